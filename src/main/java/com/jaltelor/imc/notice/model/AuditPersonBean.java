/*
 * Holds one audit person record (two int ids, a user name and a department name) and passes it
 * between Android components as a Parcelable. The static CREATOR rebuilds each instance through
 * the protected Parcel constructor, which must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.jaltelor.imc.notice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知审核人实体类
 */

public class AuditPersonBean implements Parcelable {
    private int ID;
    private int User_ID;
    private String UserName;
    private String DepartName;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(int user_ID) {
        User_ID = user_ID;
    }



    /**
     * Reads int, int, string, string to mirror writeToParcel; changing the order or the types on
     * one side only would put values into the wrong fields or misread the parcel.
     */
    protected AuditPersonBean(Parcel in) {
        this.ID = in.readInt();
        this.User_ID = in.readInt();
        this.UserName = in.readString();
        this.DepartName = in.readString();
    }


    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDepartName() {
        return DepartName;
    }

    public void setDepartName(String departName) {
        DepartName = departName;
    }

    /**
     * Android looks up this field by the exact name CREATOR; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<AuditPersonBean> CREATOR = new Creator<AuditPersonBean>() {
        @Override
        public AuditPersonBean createFromParcel(Parcel in) {
            return new AuditPersonBean(in);
        }

        @Override
        public AuditPersonBean[] newArray(int size) {
            return new AuditPersonBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ID);
        dest.writeInt(this.User_ID);
        dest.writeString(this.UserName);
        dest.writeString(this.DepartName);
    }
}
