/*
 * Carries one file entry through the file screens. The local pickers build it from a File and set
 * Selected as the user checks it. The selection store matches it by the absolute path in
 * FileAppPath. Every member is a plain getter or setter that neither checks nor converts its
 * value.
 */
package com.jaltelor.imc.publicfile.model;

import java.io.Serializable;

/**
 * One file: a shared or personal file of the server (filled by Gson, so the field names are the
 * JSON keys) or a local file picked for upload (FileName, FileSize in bytes, FileAppPath, Icon).
 * Status and Base64 hold an upload's progress text and the file's data.
 */
public class FileBean implements Serializable {
    private int FileInfo_ID;
    private int PublicFile_ID;
    private int UserFile_ID;
    private String FileName;
    private String Title;
    private String UploadUserName;
    private String UploadDate;
    /**
     * Byte count as a decimal string, for example "2048". The local list parses it with
     * Long.parseLong, so a local entry must hold digits only.
     */
    private String FileSize;
    /**
     * Absolute path of a local file. The pages compare stored selections against this value to
     * restore their checks.
     */
    private String FileAppPath;
    private int IsCreate;
    /**
     * Drawable resource id that is passed straight to ImageView.setImageResource.
     */
    private int Icon;
    /**
     * Local entries start at "0%".
     */
    private String Status;
    /**
     * Local entries start as an empty string.
     */
    private String Base64;
    /**
     * Check state used by the pickers. A tap toggles it, and it is set to true when the path
     * appears in the stored selection.
     */
    private boolean Selected;

    public int getFileInfo_ID() {
        return FileInfo_ID;
    }

    public void setFileInfo_ID(int fileInfo_ID) {
        this.FileInfo_ID = fileInfo_ID;
    }

    public int getPublicFile_ID() {
        return PublicFile_ID;
    }

    public void setPublicFile_ID(int publicFile_ID) {
        this.PublicFile_ID = publicFile_ID;
    }

    public int getUserFile_ID() {
        return UserFile_ID;
    }

    public void setUserFile_ID(int userFile_ID) {
        this.UserFile_ID = userFile_ID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        this.FileName = fileName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getUploadUserName() {
        return UploadUserName;
    }

    public void setUploadUserName(String uploadUserName) {
        this.UploadUserName = uploadUserName;
    }

    public String getUploadDate() {
        return UploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.UploadDate = uploadDate;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        this.FileSize = fileSize;
    }

    public String getFileAppPath() {
        return FileAppPath;
    }

    public void setFileAppPath(String fileAppPath) {
        this.FileAppPath = fileAppPath;
    }

    public int getIsCreate() {
        return IsCreate;
    }

    public void setIsCreate(int isCreate) {
        this.IsCreate = isCreate;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int icon) {
        this.Icon = icon;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getBase64() {
        return Base64;
    }

    public void setBase64(String base64) {
        this.Base64 = base64;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        this.Selected = selected;
    }
}
