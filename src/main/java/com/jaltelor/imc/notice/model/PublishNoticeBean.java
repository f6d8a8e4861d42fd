/*
 * Plain mutable holder for the sending department, title, content, receivers, audit and reply
 * ints, an audit user id, and file names with a Base64 string; it does no validation and
 * implements neither Serializable nor Parcelable.
 */
package com.jaltelor.imc.notice.model;

/**
 * 发布通知时的实体类
 */

public class PublishNoticeBean {
    private int SendDeptID;
    private String SendDeptName;
    /**
     * All fields except the two department fields are package-private, so classes in this package
     * can read or write them without going through the setters.
     */
    String mTitle;
    String mContent;

    String mReFileNames;

    /**
     * mAllSend and mReceiver are stored independently, and nothing here keeps them consistent.
     */
    boolean mAllSend;
    String mReceiver;

    int mAudit;
    int mReply;

    int auditUserId;

    String mFileNames;
    String mBase64Data;

    /**
     * Unlike the other accessors, this pair keeps the m prefix, so its bean property is
     * mReFileNames, while the rest drop it (title, content, fileNames).
     */
    public String getmReFileNames() {
        return mReFileNames;
    }

    public void setmReFileNames(String mReFileNames) {
        this.mReFileNames = mReFileNames;
    }

    public int getSendDeptID() {
        return SendDeptID;
    }

    public void setSendDeptID(int sendDeptID) {
        SendDeptID = sendDeptID;
    }

    public String getSendDeptName() {
        return SendDeptName;
    }

    public void setSendDeptName(String sendDeptName) {
        SendDeptName = sendDeptName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public boolean isAllSend() {
        return mAllSend;
    }

    public void setAllSend(boolean mAllSend) {
        this.mAllSend = mAllSend;
    }

    public String getReceiver() {
        return mReceiver;
    }

    public void setReceiver(String mReceiver) {
        this.mReceiver = mReceiver;
    }

    public int getAudit() {
        return mAudit;
    }

    public void setAudit(int mAudit) {
        this.mAudit = mAudit;
    }

    public int getReply() {
        return mReply;
    }

    public void setReply(int mReply) {
        this.mReply = mReply;
    }

    public int getAuditUserId() {
        return auditUserId;
    }

    public void setAuditUserId(int auditUserId) {
        this.auditUserId = auditUserId;
    }

    public String getFileNames() {
        return mFileNames;
    }

    public void setFileNames(String mFileNames) {
        this.mFileNames = mFileNames;
    }

    public String getBase64Data() {
        return mBase64Data;
    }

    public void setBase64Data(String mBase64Data) {
        this.mBase64Data = mBase64Data;
    }
}
