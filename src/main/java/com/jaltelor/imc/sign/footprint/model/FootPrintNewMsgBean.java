/*
 * Flat, serializable record that combines reply fields (author, target user, content, flags) with
 * entry fields (picture URL, address, submit date, owner) and read-state fields. It holds values
 * and exposes a getter and setter for each field, with no logic of its own. Being Serializable, it
 * can be put into extras or written with Java serialization as one object.
 */
package com.jaltelor.imc.sign.footprint.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field makes previously serialized instances fail to deserialize.
 */
public class FootPrintNewMsgBean implements Serializable {

    /**
     * Field names are capitalised with no annotations, so any name-based mapping depends on these
     * exact spellings. int fields default to 0 and String fields to null.
     */
    private int SignReply_ID;
    private String Content;
    private int ReplyUser_ID;
    private String ReplyUserName;
    private int ReplyObject_ID;
    private String ReplyObjectName;
    private int IsLeader;
    private int IsObjectLeader;
    private String SubmitDate;
    /**
     * A String, unlike the int flags IsLeader, IsObjectLeader and IsRead, so comparisons must be
     * string-based.
     */
    private String IsGood;
    private int OutUser_ID;
    /**
     * A single picture URL as a String, not a list.
     */
    private String PicUrl;
    private String Address;
    private int SignNews_ID;
    private int User_ID;
    private String UserName;
    /**
     * A separate field from SignReply_ID. The two are set and read independently.
     */
    private int SignReply_ID1;
    /**
     * Together with ReadDate, records the read state. Neither value is checked against the other.
     */
    private int IsRead;
    private String ReadDate;

    public int getSignReply_ID() {
        return SignReply_ID;
    }

    public void setSignReply_ID(int SignReply_ID) {
        this.SignReply_ID = SignReply_ID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getReplyUser_ID() {
        return ReplyUser_ID;
    }

    public void setReplyUser_ID(int ReplyUser_ID) {
        this.ReplyUser_ID = ReplyUser_ID;
    }

    public String getReplyUserName() {
        return ReplyUserName;
    }

    public void setReplyUserName(String ReplyUserName) {
        this.ReplyUserName = ReplyUserName;
    }

    public int getReplyObject_ID() {
        return ReplyObject_ID;
    }

    public void setReplyObject_ID(int ReplyObject_ID) {
        this.ReplyObject_ID = ReplyObject_ID;
    }

    public String getReplyObjectName() {
        return ReplyObjectName;
    }

    public void setReplyObjectName(String ReplyObjectName) {
        this.ReplyObjectName = ReplyObjectName;
    }

    public int getIsLeader() {
        return IsLeader;
    }

    public void setIsLeader(int IsLeader) {
        this.IsLeader = IsLeader;
    }

    public int getIsObjectLeader() {
        return IsObjectLeader;
    }

    public void setIsObjectLeader(int IsObjectLeader) {
        this.IsObjectLeader = IsObjectLeader;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String SubmitDate) {
        this.SubmitDate = SubmitDate;
    }

    public String getIsGood() {
        return IsGood;
    }

    public void setIsGood(String IsGood) {
        this.IsGood = IsGood;
    }

    public int getOutUser_ID() {
        return OutUser_ID;
    }

    public void setOutUser_ID(int OutUser_ID) {
        this.OutUser_ID = OutUser_ID;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public int getSignNews_ID() {
        return SignNews_ID;
    }

    public void setSignNews_ID(int SignNews_ID) {
        this.SignNews_ID = SignNews_ID;
    }

    public int getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(int User_ID) {
        this.User_ID = User_ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public int getSignReply_ID1() {
        return SignReply_ID1;
    }

    public void setSignReply_ID1(int SignReply_ID1) {
        this.SignReply_ID1 = SignReply_ID1;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int IsRead) {
        this.IsRead = IsRead;
    }

    public String getReadDate() {
        return ReadDate;
    }

    public void setReadDate(String ReadDate) {
        this.ReadDate = ReadDate;
    }
}
