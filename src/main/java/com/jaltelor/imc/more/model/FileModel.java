/*
 * Holds a named file's data string together with its length and url; neither constructor sets
 * length or fUrl, so they stay 0 and null until their setters run.
 */
package com.jaltelor.imc.more.model;

public class FileModel {

    private String fName;
    private String fData;
    private int length;
    private String fUrl;
    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getfData() {
        return fData;
    }


    public void setfData(String fData) {
        this.fData = fData;
    }


    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getfUrl() {
        return fUrl;
    }

    public void setfUrl(String fUrl) {
        this.fUrl = fUrl;
    }

    /**
     * Sets only the name and data, so callers fill in length and url separately.
     */
    public FileModel(String fName, String fData) {
        this.fName = fName;
        this.fData = fData;
    }

    public FileModel(){;}
}
