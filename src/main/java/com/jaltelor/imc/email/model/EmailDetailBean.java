/*
 * Extends EmailListBean with the detail of one email: recipient names and IDs, sender, receiver,
 * copy list, a mail name, an attachment list and the body. It inherits EmailListBean's equals and
 * hashCode, so two detail beans are equal when their mId matches, whatever their detail fields
 * hold. Because that equals compares runtime classes, a detail bean never equals a plain
 * EmailListBean that has the same ID.
 */
package com.jaltelor.imc.email.model;

import java.util.List;
import java.util.Map;

public class EmailDetailBean extends EmailListBean {

    int OuterReceive_ID;
    String mTo;
    String mToIds;
    String mSender ;
    String mReceiver;
    String mCc;
    String mEmailName;
    /**
     * Each attachment is a string-to-string map; the setter stores the given list reference
     * without copying it, and the field is null until set.
     */
    List<Map<String, String>> mAttachList;
    String mBody;

    public int getOuterReceive_ID() {
        return OuterReceive_ID;
    }

    public void setOuterReceive_ID(int OuterReceive_ID) {
        this.OuterReceive_ID = OuterReceive_ID;
    }

    public String getTo() {
        return mTo;
    }

    public void setTo(String to) {
        mTo = to;
    }


    public String getToIds() {
        return mToIds;
    }

    public void setToIds(String toIds) {
        mToIds = toIds;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    public String getReceiver() {
        return mReceiver;
    }

    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    public String getCc() {
        return mCc;
    }

    public void setCc(String cc) {
        mCc = cc;
    }

    public String getEmailName() {
        return mEmailName;
    }

    public void setEmailName(String emailName) {
        mEmailName = emailName;
    }

    public List<Map<String, String>> getAttachList() {
        return mAttachList;
    }

    public void setAttachList(List<Map<String, String>> attachList) {
        mAttachList = attachList;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }
}
