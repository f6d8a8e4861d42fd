/*
 * Pairs one document file's record (two int IDs plus name, URL, type and size strings) with an
 * OkGo download task and progress object. The no-argument constructor leaves every field unset,
 * while the two-argument one fills only the name and URL. The task and progress fields start null
 * and hold references only: this class neither starts the task nor updates the progress.
 */
package com.jaltelor.imc.email.model;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadTask;

import java.io.Serializable;

public class StuffFileBean implements Serializable{

    /**
     * DocUserFile_ID and DocUser_ID are ints here, whereas StuffSubmitBean stores its
     * DocUserFile_ID as a String, so moving a value between the two needs conversion.
     */
    private int DocUserFile_ID;
    private int DocUser_ID;
    private String DocFileName;
    private String DocFileUrl;
    private String FileType;
    /**
     * FileSize is a String, so comparing or summing sizes requires parsing it first.
     */
    private String FileSize;

    //下载任务
    private DownloadTask task;
    //进度
    private Progress progress;




    public StuffFileBean() {
    }


    /**
     * Sets only name and URL; both IDs stay 0, type and size stay null, and task and progress stay
     * null.
     */
    public StuffFileBean(String docFileName, String docFileUrl) {
        DocFileName = docFileName;
        DocFileUrl = docFileUrl;
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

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

    public String getDocFileUrl() {
        return DocFileUrl;
    }

    public void setDocFileUrl(String docFileUrl) {
        DocFileUrl = docFileUrl;
    }

    public String getDocFileName() {
        return DocFileName;
    }

    public void setDocFileName(String docFileName) {
        DocFileName = docFileName;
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
