/*
 * Holds one notice message, with its IDs, user name, record title and text all stored as Strings.
 * It is Parcelable, so it can be written to and rebuilt from an Android Parcel. The write method
 * and the read constructor agree on an order of six Strings, which puts MemoNews_ID first, ahead
 * of where it is declared.
 */
package com.jaltelor.imc.sign.record.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe: 通知消息bean
 */
public class NewMemoMsgBean implements Parcelable {
    private String User_ID;
    private String UserName;
    private String OutUnit_ID;
    private String OutUnitName;
    private String Content;
    /**
     * Every ID here is a String, including User_ID, which other beans in this package store as an
     * int.
     */
    private String MemoNews_ID;

    public String getMemoNews_ID() {
        return MemoNews_ID;
    }

    public void setMemoNews_ID(String memoNews_ID) {
        MemoNews_ID = memoNews_ID;
    }

    public String getOutUnit_ID() {
        return OutUnit_ID;
    }

    public void setOutUnit_ID(String outUnit_ID) {
        OutUnit_ID = outUnit_ID;
    }

    public String getOutUnitName() {
        return OutUnitName;
    }

    public void setOutUnitName(String outUnitName) {
        OutUnitName = outUnitName;
    }

    public String getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(String user_ID) {
        User_ID = user_ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // MemoNews_ID goes first, then User_ID, UserName, OutUnit_ID, OutUnitName and Content. The
        // constructor below must read in this order, because a Parcel has no field tags that could
        // realign a mismatch.
        dest.writeString(this.MemoNews_ID);
        dest.writeString(this.User_ID);
        dest.writeString(this.UserName);
        dest.writeString(this.OutUnit_ID);
        dest.writeString(this.OutUnitName);
        dest.writeString(this.Content);
    }

    protected NewMemoMsgBean(Parcel in) {
        this.MemoNews_ID = in.readString();
        this.User_ID = in.readString();
        this.UserName = in.readString();
        this.OutUnit_ID = in.readString();
        this.OutUnitName = in.readString();
        this.Content = in.readString();
    }

    public NewMemoMsgBean() {
    }

    public static final Parcelable.Creator<NewMemoMsgBean> CREATOR = new Parcelable.Creator<NewMemoMsgBean>() {
        @Override
        public NewMemoMsgBean createFromParcel(Parcel source) {
            return new NewMemoMsgBean(source);
        }

        @Override
        public NewMemoMsgBean[] newArray(int size) {
            return new NewMemoMsgBean[size];
        }
    };
}
