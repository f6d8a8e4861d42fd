/*
 * Mutable holder for the fields of an outing application being added or edited: destination,
 * reason and approver as int ids, free-text content, and the apply and return dates as strings.
 */
package com.jaltelor.imc.sign.out.model;

public class AddApplyBean {
    /**
     * Fields are package-private, so classes in this package can set them without the setters;
     * unset ints stay 0 and unset strings stay null.
     */
    int mApplyId;
    int mOutUnitId;
    int mReasonId;
    String mContent;
    String mApplyDate;
    String mReturnDate;
    int mApproverId;

    public int getApplyId() {
        return mApplyId;
    }

    public void setApplyId(int applyId) {
        this.mApplyId = applyId;
    }

    public int getOutUnitId() {
        return mOutUnitId;
    }

    public void setOutUnitId(int outUnitId) {
        this.mOutUnitId = outUnitId;
    }

    public int getReasonId() {
        return mReasonId;
    }

    public void setReasonId(int reasonId) {
        this.mReasonId = reasonId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getApplyDate() {
        return mApplyDate;
    }

    public void setApplyDate(String applyDate) {
        this.mApplyDate = applyDate;
    }

    public String getReturnDate() {
        return mReturnDate;
    }

    public void setReturnDate(String returnDate) {
        this.mReturnDate = returnDate;
    }

    public int getApproverId() {
        return mApproverId;
    }

    public void setApproverId(int approverId) {
        this.mApproverId = approverId;
    }
}
