/*
 * Holds the full details of one outing application and carries them between screens as a
 * Parcelable. Getters and setters expose each field. The Parcel constructor and writeToParcel copy
 * the same fields in one fixed order: two ints followed by sixteen strings. CREATOR lets Android
 * rebuild the object from a Parcel, as when the detail screen passes it whole as the "bean" extra
 * to the edit screen.
 */
package com.jaltelor.imc.sign.out.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplyDetailBean implements Parcelable {
    private int Apply_ID;// 申请号
    private int Status;
    private String User_ID;
    private String UserName;// 名称
    private String SubmitDate;// 提交日期
    private String OutUser_ID;//外出人
    /**
     * The ids here are strings, while AddApplyBean holds the same kinds of id as ints, so moving
     * data between the two needs a conversion.
     */
    private String OutUnit_ID;// 外出目的地ID
    private String OutUnitName;// 外出目的地
    private String Address;// 地址
    private String Reason_ID;//事由ID
    private String ReasonName;// 事由
    private String Content;// 备注
    /**
     * Parcelled between Content and ApplyDate; the detail screen shows ApplyDate and does not read
     * this field.
     */
    private String ApplyDate1;
    private String ApplyDate;
    private String ReturnDate;// 计划返回时间
    private String Approver_ID;//审批人id
    private String ApproverName;// 审批人
    /**
     * Parcelled as the last string.
     */
    private String approverContent;



    public String getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(String user_ID) {
        User_ID = user_ID;
    }

    public String getOutUser_ID() {
        return OutUser_ID;
    }

    public void setOutUser_ID(String outUser_ID) {
        OutUser_ID = outUser_ID;
    }

    public String getApplyDate1() {
        return ApplyDate1;
    }

    public void setApplyDate1(String applyDate1) {
        ApplyDate1 = applyDate1;
    }

    public int getApply_ID() {
        return Apply_ID;
    }

    public void setApply_ID(int apply_ID) {
        Apply_ID = apply_ID;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getReason_ID() {
        return Reason_ID;
    }

    public void setReason_ID(String reason_ID) {
        Reason_ID = reason_ID;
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

    public String getApplyDate() {
        return ApplyDate;
    }

    public void setApplyDate(String applyDate) {
        ApplyDate = applyDate;
    }

    public String getReturnDate() {
        return ReturnDate;
    }

    public void setReturnDate(String returnDate) {
        ReturnDate = returnDate;
    }

    public String getApprover_ID() {
        return Approver_ID;
    }

    public void setApprover_ID(String approver_ID) {
        Approver_ID = approver_ID;
    }

    public String getApproverName() {
        return ApproverName;
    }

    public void setApproverName(String approverName) {
        ApproverName = approverName;
    }

    public String getApproverContent() {
        return approverContent;
    }

    public void setApproverContent(String approverContent) {
        this.approverContent = approverContent;
    }

    /**
     * No-argument constructor for building the bean field by field through the setters.
     */
    public ApplyDetailBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. If a field is added, removed or moved
     * on only one side, every later value shifts and lands in the wrong field. A string written as
     * null reads back as null.
     */
    protected ApplyDetailBean(Parcel in) {
        Apply_ID = in.readInt();
        Status = in.readInt();
        User_ID = in.readString();
        UserName = in.readString();
        SubmitDate = in.readString();
        OutUser_ID = in.readString();
        OutUnit_ID = in.readString();
        OutUnitName = in.readString();
        Address = in.readString();
        Reason_ID = in.readString();
        ReasonName = in.readString();
        Content = in.readString();
        ApplyDate1 = in.readString();
        ApplyDate = in.readString();
        ReturnDate = in.readString();
        Approver_ID = in.readString();
        ApproverName = in.readString();
        approverContent = in.readString();
    }

    /**
     * Android calls this to rebuild instances from a Parcel, for example when the edit screen
     * reads the "bean" extra; newArray only allocates an empty array of the requested size.
     */
    public static final Creator<ApplyDetailBean> CREATOR = new Creator<ApplyDetailBean>() {
        @Override
        public ApplyDetailBean createFromParcel(Parcel in) {
            return new ApplyDetailBean(in);
        }

        @Override
        public ApplyDetailBean[] newArray(int size) {
            return new ApplyDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Apply_ID);
        dest.writeInt(Status);
        dest.writeString(User_ID);
        dest.writeString(UserName);
        dest.writeString(SubmitDate);
        dest.writeString(OutUser_ID);
        dest.writeString(OutUnit_ID);
        dest.writeString(OutUnitName);
        dest.writeString(Address);
        dest.writeString(Reason_ID);
        dest.writeString(ReasonName);
        dest.writeString(Content);
        // same order as the Parcel constructor reads
        dest.writeString(ApplyDate1);
        dest.writeString(ApplyDate);
        dest.writeString(ReturnDate);
        dest.writeString(Approver_ID);
        dest.writeString(ApproverName);
        dest.writeString(approverContent);
    }
}
