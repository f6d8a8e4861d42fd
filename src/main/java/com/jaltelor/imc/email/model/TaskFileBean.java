/*
 * Serializable record of one task file: two int IDs plus name, URL, type and size strings. Its
 * fields match StuffFileBean's data fields name for name and type for type, but it carries no
 * download task or progress, so copying between the two moves only these six values.
 */
package com.jaltelor.imc.email.model;

import java.io.Serializable;

public class TaskFileBean implements Serializable{

    private int DocUserFile_ID;
    private int DocUser_ID;
    private String DocFileName;
    private String DocFileUrl;
    private String FileType;
    /**
     * FileSize is a String, as in StuffFileBean, so numeric use needs parsing.
     */
    private String FileSize;

    public int getDocUserFile_ID() {
        return DocUserFile_ID;
    }

    public void setDocUserFile_ID(int docUserFile_ID) {
        DocUserFile_ID = docUserFile_ID;
    }

    public int getDocUser_ID() {
        return DocUser_ID;
    }

    public void setDocUser_ID(int docUser_ID) {
        DocUser_ID = docUser_ID;
    }

    public String getDocFileName() {
        return DocFileName;
    }

    public void setDocFileName(String docFileName) {
        DocFileName = docFileName;
    }

    public String getDocFileUrl() {
        return DocFileUrl;
    }

    public void setDocFileUrl(String docFileUrl) {
        DocFileUrl = docFileUrl;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }
}
