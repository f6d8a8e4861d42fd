/*
 * Wraps a list of FileModel entries, kept by reference and left null when the no-argument
 * constructor is used.
 */
package com.jaltelor.imc.more.model;

import java.util.List;

public class FileResult {

    private List<FileModel> modelList;

    public FileResult() {
    }

    public FileResult(List<FileModel> modelList) {
        this.modelList = modelList;
    }

    public List<FileModel> getModelList() {
        return modelList;
    }

    public void setModelList(List<FileModel> modelList) {
        this.modelList = modelList;
    }



}
