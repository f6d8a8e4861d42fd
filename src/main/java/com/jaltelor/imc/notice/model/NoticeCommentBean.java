/*
 * Plain mutable holder for one receiver's entry on a notice: two ids, a receiver name, a look
 * time, two flags and a BkContent text, with no validation or other logic.
 */
package com.jaltelor.imc.notice.model;

public class NoticeCommentBean {
    /**
     * Fields that are never set keep Java defaults: 0 for the ints, false for the flags and null
     * for the strings.
     */
    private int ID;
    private String ReceiverName;
    private String LookTime;
    private boolean IsReply;
    private boolean State;
    private int ReceiverID;
    private String BkContent;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getLookTime() {
        return LookTime;
    }

    public void setLookTime(String lookTime) {
        LookTime = lookTime;
    }

    /**
     * The accessor puts the is prefix in front of the field name IsReply, so bean-style lookup
     * exposes it as the property isReply.
     */
    public boolean isIsReply() {
        return IsReply;
    }

    public void setIsReply(boolean isReply) {
        IsReply = isReply;
    }

    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

    public int getReceiverID() {
        return ReceiverID;
    }

    public void setReceiverID(int receiverID) {
        ReceiverID = receiverID;
    }

    public String getBkContent() {
        return BkContent;
    }

    public void setBkContent(String bkContent) {
        BkContent = bkContent;
    }
}
