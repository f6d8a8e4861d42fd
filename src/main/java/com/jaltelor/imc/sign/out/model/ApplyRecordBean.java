/*
 * Holds one summary row of an outing application: destination, contact, reason, remark, dates and
 * a numeric status. It keeps fewer fields than ApplyDetailBean and does not implement Parcelable,
 * so it cannot be put into an Intent extra as it is.
 */
package com.jaltelor.imc.sign.out.model;

public class ApplyRecordBean {
    private int Apply_ID;//申请号
    private String OutUnitName;// 外出目的地
    private String Contacts;// 联系人
    private String ReasonName;//事由
    private String Content;// 备注
    /**
     * All three dates are plain strings that are stored as given with no parsing. ApproverDate is
     * set separately from ApplyDate and ReturnDate.
     */
    private String ApproverDate;
    private String ReturnDate;// 返回时间
    /**
     * Status is an int, as in ApplyDetailBean; an unset status stays 0 and unset strings stay
     * null.
     */
    private int Status;
    private String ApplyDate;

    public int getApply_ID() {
        return Apply_ID;
    }

    public void setApply_ID(int apply_ID) {
        Apply_ID = apply_ID;
    }

    public String getOutUnitName() {
        return OutUnitName;
    }

    public void setOutUnitName(String outUnitName) {
        OutUnitName = outUnitName;
    }

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String contacts) {
        Contacts = contacts;
    }

    public String getReasonName() {
        return ReasonName;
    }

    public void setReasonName(String reasonName) {
        ReasonName = reasonName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getApproverDate() {
        return ApproverDate;
    }

    public void setApproverDate(String approverDate) {
        ApproverDate = approverDate;
    }

    public String getReturnDate() {
        return ReturnDate;
    }

    public void setReturnDate(String returnDate) {
        ReturnDate = returnDate;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getApplyDate() {
        return ApplyDate;
    }

    public void setApplyDate(String applyDate) {
        ApplyDate = applyDate;
    }
}
