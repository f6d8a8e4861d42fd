/*
 * Holds one unit record: ids, name, address, contacts, phone, remark, user and dates, a delete
 * marker, and a second set of contacts, phone and remark values whose names end in New. It
 * implements Parcelable. writeToParcel writes all sixteen fields, and the Parcel constructor reads
 * them back in the same order. CREATOR is the entry point the platform uses to rebuild single
 * instances and arrays.
 */
package com.jaltelor.imc.sign.sign.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UnitBean implements Parcelable {

    /**
     * A String id, unlike the int OutUnit_ID and User_ID, so it goes through writeString and
     * readString.
     */
    private String OutUser_ID;
    private int IsSelf;
    private int OutUnit_ID;
    private String OutUnitName;
    private String Address;
    private String Contacts;
    private String Phone;
    private String Remark;
    private int User_ID;
    private String UserName;
    private String UpdateDate;
    private String SubmitDate;
    /**
     * IsDelete is a String while IsSelf is an int, and each uses the matching Parcel call.
     */
    private String IsDelete;
    /**
     * The New fields are separate from Contacts, Phone and Remark; nothing here copies values
     * between the two sets.
     */
    private String ContactsNew;
    private String PhoneNew;
    private String RemarkNew;

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    /**
     * Leaves every field null or 0.
     */
    public UnitBean() {
    }

    /**
     * Sets only the unit id and the name; every other field stays null or 0, and writeToParcel
     * still writes them, null strings included.
     */
    public UnitBean(int outUnit_ID, String outUnitName) {
        OutUnit_ID = outUnit_ID;
        OutUnitName = outUnitName;
    }

    /**
     * Reads in exactly writeToParcel's order: a string, two ints, then strings with one int after
     * Remark. If the read of OutUnitName were dropped, Address would receive the unit name, and
     * each later field would be off by one.
     */
    protected UnitBean(Parcel in) {
        OutUser_ID = in.readString();
        IsSelf = in.readInt();
        OutUnit_ID = in.readInt();
        OutUnitName = in.readString();
        Address = in.readString();
        Contacts = in.readString();
        Phone = in.readString();
        Remark = in.readString();
        User_ID = in.readInt();
        UserName = in.readString();
        UpdateDate = in.readString();
        SubmitDate = in.readString();
        IsDelete = in.readString();
        ContactsNew = in.readString();
        PhoneNew = in.readString();
        RemarkNew = in.readString();
    }

    /**
     * Called by the platform to rebuild a UnitBean from a Parcel; newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<UnitBean> CREATOR = new Creator<UnitBean>() {
        @Override
        public UnitBean createFromParcel(Parcel in) {
            return new UnitBean(in);
        }

        @Override
        public UnitBean[] newArray(int size) {
            return new UnitBean[size];
        }
    };

    public int getIsSelf() {
        return IsSelf;
    }

    public void setIsSelf(int isSelf) {
        IsSelf = isSelf;
    }

    public String getOutUser_ID() {
        return OutUser_ID;
    }

    public void setOutUser_ID(String outUser_ID) {
        OutUser_ID = outUser_ID;
    }

    public int getOutUnit_ID() {
        return OutUnit_ID;
    }

    public void setOutUnit_ID(int outUnit_ID) {
        OutUnit_ID = outUnit_ID;
    }

    public String getOutUnitName() {
        return OutUnitName;
    }

    public void setOutUnitName(String outUnitName) {
        OutUnitName = outUnitName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String contacts) {
        Contacts = contacts;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(int user_ID) {
        User_ID = user_ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String submitDate) {
        SubmitDate = submitDate;
    }

    public String getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(String isDelete) {
        IsDelete = isDelete;
    }

    public String getContactsNew() {
        return ContactsNew;
    }

    public void setContactsNew(String contactsNew) {
        ContactsNew = contactsNew;
    }

    public String getPhoneNew() {
        return PhoneNew;
    }

    public void setPhoneNew(String phoneNew) {
        PhoneNew = phoneNew;
    }

    public String getRemarkNew() {
        return RemarkNew;
    }

    public void setRemarkNew(String remarkNew) {
        RemarkNew = remarkNew;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors, which holds because every field is a
        // String or an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor, so both must be changed
        // together.
        dest.writeString(OutUser_ID);
        dest.writeInt(IsSelf);
        dest.writeInt(OutUnit_ID);
        dest.writeString(OutUnitName);
        dest.writeString(Address);
        dest.writeString(Contacts);
        dest.writeString(Phone);
        dest.writeString(Remark);
        dest.writeInt(User_ID);
        dest.writeString(UserName);
        dest.writeString(UpdateDate);
        dest.writeString(SubmitDate);
        dest.writeString(IsDelete);
        dest.writeString(ContactsNew);
        dest.writeString(PhoneNew);
        dest.writeString(RemarkNew);
    }
}
