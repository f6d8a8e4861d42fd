/*
 * Plain mutable row holder for one notice in a list: ids, title, type, dates, sender names,
 * content, two state fields, two reply flags and three counts, with no logic beyond getters and
 * setters.
 */
package com.jaltelor.imc.notice.model;

public class NoticeListBean{
    private int NoticeID;
    private String NoticeTitle;
    private String NotifyType;
    private String PublishDate;
    private String SubmitDate;
    private String UserName;
    /**
     * State is text while NoticeState below is an int; nothing here links the two, so each must be
     * set on its own.
     */
    private String State;
    private boolean IsReply;
    private int rowID;

    /**
     * A second reply flag, independent of IsReply; its accessors are isReply2 and setReply2, so
     * bean-style lookup exposes it as the property reply2 rather than isReply2.
     */
    private boolean IsReply2;

    private String Content;
    private String SendDeptName;

    /**
     * These counts default to 0 when never set, and a caller cannot tell that apart from a real
     * zero.
     */
    private int qty1;
    private int qty2;
    private int qty3;

    private int NoticeState;

    public int getNoticeState() {
        return NoticeState;
    }

    public void setNoticeState(int noticeState) {
        NoticeState = noticeState;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getSendDeptName() {
        return SendDeptName;
    }

    public void setSendDeptName(String sendDeptName) {
        SendDeptName = sendDeptName;
    }

    public boolean isReply2() {
        return IsReply2;
    }

    public void setReply2(boolean reply2) {
        IsReply2 = reply2;
    }

    public int getNoticeID() {
        return NoticeID;
    }

    public void setNoticeID(int noticeID) {
        NoticeID = noticeID;
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        NoticeTitle = noticeTitle;
    }

    public String getNotifyType() {
        return NotifyType;
    }

    public void setNotifyType(String notifyType) {
        NotifyType = notifyType;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String submitDate) {
        SubmitDate = submitDate;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    /**
     * This pair exposes IsReply under the bean property name isReply, unlike the reply2 pair
     * above, which drops the Is.
     */
    public boolean isIsReply() {
        return IsReply;
    }

    public void setIsReply(boolean isReply) {
        IsReply = isReply;
    }

    public int getRowID() {
        return rowID;
    }

    public void setRowID(int rowID) {
        this.rowID = rowID;
    }

    public int getQty1() {
        return qty1;
    }

    public void setQty1(int qty1) {
        this.qty1 = qty1;
    }

    public int getQty2() {
        return qty2;
    }

    public void setQty2(int qty2) {
        this.qty2 = qty2;
    }

    public int getQty3() {
        return qty3;
    }

    public void setQty3(int qty3) {
        this.qty3 = qty3;
    }
}
