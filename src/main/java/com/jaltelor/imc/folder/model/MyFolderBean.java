/*
 * Holder for one folder entry, filled through setters and read through getters. Nothing is checked
 * or derived here, so the caller keeps the name, path, icon and picture flag consistent.
 */
package com.jaltelor.imc.folder.model;

/**
 * One entry of a listed folder: its name, path, the icon for its kind, and whether it is a
 * picture (shown from the file itself rather than an icon).
 */
public class MyFolderBean {
    private String fileName;
    private String filePath;
    /**
     * An Android resource id, 0 until set.
     */
    private int iconResId;
    private boolean isPicture;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isPicture() {
        return isPicture;
    }

    public void setPicture(boolean picture) {
        isPicture = picture;
    }
}
