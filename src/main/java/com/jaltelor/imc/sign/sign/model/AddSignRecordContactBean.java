/*
 * Holds one contact entry tied to a unit id: contact name, phone, remark and a chosen date as
 * plain fields, with accessors that do no checking.
 */
package com.jaltelor.imc.sign.sign.model;

public class AddSignRecordContactBean {

    /**
     * Stays 0 until setOutUnitId is called, since nothing else assigns it; the String fields stay
     * null until set.
     */
    int mOutUnitId;
    String mContacts;
    String mPhone;
    String mRemark;
    String mChooseDate;

    public int getOutUnitId() {
        return mOutUnitId;
    }

    public void setOutUnitId(int outUnitId) {
        mOutUnitId = outUnitId;
    }

    public String getContacts() {
        return mContacts;
    }

    public void setContacts(String contacts) {
        mContacts = contacts;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public String getChooseDate() {
        return mChooseDate;
    }

    public void setChooseDate(String chooseDate) {
        mChooseDate = chooseDate;
    }
}
