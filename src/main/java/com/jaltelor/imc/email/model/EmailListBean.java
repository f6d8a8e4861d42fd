/*
 * Holds one entry of an email list: ID, name, subject, a date string, in-box and read markers kept
 * as ints, sender ID, case ID and name, item ID and an outer mail ID. Identity rests on mId alone:
 * equals and hashCode ignore every other field, so beans sharing an ID collapse to one entry in
 * hash sets and as map keys.
 */
package com.jaltelor.imc.email.model;

import java.io.Serializable;

public class EmailListBean implements Serializable {

    int mId;
    String mName;
    String mSubject;
    String mDate;
    int mIsInBox;
    int mSendUserId;
    int mCaseId;
    String mCaseName;
    int mItemId;
    int mIsRead;
    String mOuterMailId;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public int getIsInBox() {
        return mIsInBox;
    }

    public void setIsInBox(int isInBox) {
        mIsInBox = isInBox;
    }

    public int getSendUserId() {
        return mSendUserId;
    }

    public void setSendUserId(int sendUserId) {
        mSendUserId = sendUserId;
    }

    public int getCaseId() {
        return mCaseId;
    }

    public void setCaseId(int caseId) {
        mCaseId = caseId;
    }

    public String getCaseName() {
        return mCaseName;
    }

    public void setCaseName(String caseName) {
        mCaseName = caseName;
    }

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    public int getIsRead() {
        return mIsRead;
    }

    public void setIsRead(int isRead) {
        mIsRead = isRead;
    }

    public String getOuterMailId() {
        return mOuterMailId;
    }

    public void setOuterMailId(String outerMailId) {
        mOuterMailId = outerMailId;
    }


    /**
     * Two beans are equal only when they have the same runtime class and the same mId: ID 7 with
     * subject A equals ID 7 with subject B, but an EmailDetailBean with ID 7 does not equal an
     * EmailListBean with ID 7.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EmailListBean that = (EmailListBean) o;
        return mId == that.mId;
    }

    /**
     * Returns mId itself, which keeps the contract with equals since equal IDs give equal hashes;
     * changing the ID through setId while the bean is in a hash set or map leaves it filed under
     * its old hash.
     */
    @Override
    public int hashCode() {
        return mId;
    }

}
