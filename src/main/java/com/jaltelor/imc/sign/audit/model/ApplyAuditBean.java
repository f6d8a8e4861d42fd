/*
 * Parcelable row of the outing-application approval list. It carries the application and user ids,
 * the applicant's name, the unit, contacts, reason, content, start and end times, status, the
 * approver's message and a selection flag. The only constructor reads from a Parcel in exactly the
 * order writeToParcel writes, so any added or moved field must change in both places at the same
 * position.
 */
package com.jaltelor.imc.sign.audit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说明：外出申请审批列表数据
 */

public class ApplyAuditBean implements Parcelable {
    /**
     * Lets Android rebuild these objects from a Parcel, for example when they are passed in an
     * Intent or Bundle; newArray only allocates an empty array.
     */
    public static final Creator<ApplyAuditBean> CREATOR = new Creator<ApplyAuditBean>() {
        @Override
        public ApplyAuditBean createFromParcel(Parcel in) {
            return new ApplyAuditBean(in);
        }

        @Override
        public ApplyAuditBean[] newArray(int size) {
            return new ApplyAuditBean[size];
        }
    };
    private int Apply_ID;
    private int User_ID;
    private String UserName;
    private String SubmitDate;
    private String OutUnitName;
    private String Contacts;//联系电话
    private String ReasonName;//外出事由
    private String Content;
    private String ApplyDate;//开始时间
    private String ReturnDate;//结束时间
    private int Status;//状态
    /**
     * UI selection state, not data from the application record. It is still carried through the
     * Parcel as one byte.
     */
    private boolean mIsSelected;//是否选中
    private String ApproverContent;//审核完的留言

    /**
     * Reads in write order: Apply_ID, User_ID, eight strings, Status, ApproverContent, then the
     * selection byte. A mismatch would shift every later field.
     */
    protected ApplyAuditBean(Parcel in) {
        Apply_ID = in.readInt();
        User_ID = in.readInt();
        UserName = in.readString();
        SubmitDate = in.readString();
        OutUnitName = in.readString();
        Contacts = in.readString();
        ReasonName = in.readString();
        Content = in.readString();
        ApplyDate = in.readString();
        ReturnDate = in.readString();
        Status = in.readInt();
        ApproverContent = in.readString();
        // Any nonzero byte restores true; writeToParcel only writes 1 or 0.
        mIsSelected = in.readByte() != 0;
    }

    public int getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(int user_ID) {
        User_ID = user_ID;
    }

    public String getApproverContent() {
        return ApproverContent;
    }

    public void setApproverContent(String approverContent) {
        ApproverContent = approverContent;
    }

    public int getApply_ID() {
        return Apply_ID;
    }

    public void setApply_ID(int apply_ID) {
        Apply_ID = apply_ID;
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

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Apply_ID);
        dest.writeInt(User_ID);
        dest.writeString(UserName);
        dest.writeString(SubmitDate);
        dest.writeString(OutUnitName);
        dest.writeString(Contacts);
        dest.writeString(ReasonName);
        dest.writeString(Content);
        dest.writeString(ApplyDate);
        dest.writeString(ReturnDate);
        dest.writeInt(Status);
        dest.writeString(ApproverContent);
        // Written as the last field, matching the final read in the Parcel constructor.
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}
