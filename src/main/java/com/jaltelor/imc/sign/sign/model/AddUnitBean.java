/*
 * Carries a unit's ids, name, address, person, phone and remark so an instance can go through an
 * Android Parcel or through Java serialization. The Parcel constructor and writeToParcel must
 * handle the fields in the same order, because a Parcel stores values by position with no names.
 * CREATOR is what the platform calls to rebuild instances from that stream.
 */
package com.jaltelor.imc.sign.sign.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Both interfaces work for this class because every field is an int or a String.
 */
public class AddUnitBean implements Parcelable, Serializable {

    int mOutUnitId;
    /**
     * Held as a String while mOutUnitId is an int, so the two ids go through different Parcel
     * calls (readString versus readInt).
     */
    String mOutUserID;
    String mUnitName;
    String mUnitAddress;
    String mPerson;
    String mPersonPhone;
    String mRemark;

    public int getOutUnitId() {
        return mOutUnitId;
    }

    public void setOutUnitId(int outUnitId) {
        mOutUnitId = outUnitId;
    }

    public String getUnitName() {
        return mUnitName;
    }

    public void setUnitName(String unitName) {
        mUnitName = unitName;
    }

    public String getUnitAddress() {
        return mUnitAddress;
    }

    public void setUnitAddress(String unitAddress) {
        mUnitAddress = unitAddress;
    }

    public String getPerson() {
        return mPerson;
    }

    public void setPerson(String person) {
        mPerson = person;
    }

    public String getPersonPhone() {
        return mPersonPhone;
    }

    public void setPersonPhone(String personPhone) {
        mPersonPhone = personPhone;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public String getOutUserID() {
        return mOutUserID;
    }

    public void setOutUserID(String outUserID) {
        mOutUserID = outUserID;
    }

    public AddUnitBean() {

    }

    /**
     * Reads six strings and then one int, matching writeToParcel exactly; moving readInt to the
     * front would misalign every field that follows it.
     */
    protected AddUnitBean(Parcel in) {
        mOutUserID = in.readString();
        mUnitName = in.readString();
        mUnitAddress = in.readString();
        mPerson = in.readString();
        mPersonPhone = in.readString();
        mRemark = in.readString();
        mOutUnitId = in.readInt();
    }

    public static final Creator<AddUnitBean> CREATOR = new Creator<AddUnitBean>() {
        @Override
        public AddUnitBean createFromParcel(Parcel in) {
            return new AddUnitBean(in);
        }

        @Override
        public AddUnitBean[] newArray(int size) {
            return new AddUnitBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors, which holds because every field is a
        // String or an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor, so any change here must be
        // made there too.
        dest.writeString(mOutUserID);
        dest.writeString(mUnitName);
        dest.writeString(mUnitAddress);
        dest.writeString(mPerson);
        dest.writeString(mPersonPhone);
        dest.writeString(mRemark);
        dest.writeInt(mOutUnitId);
    }
}
