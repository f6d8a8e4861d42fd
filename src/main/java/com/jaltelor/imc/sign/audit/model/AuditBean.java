/*
 * Approver record holding the approver, organization and user ids and names, a deletion flag, a
 * submit time and a selection flag. It can travel either as a Parcelable, through CREATOR and
 * writeToParcel, or through Java serialization. The Parcel constructor reads the fields in the
 * same order writeToParcel writes them, so both must change together.
 */
package com.jaltelor.imc.sign.audit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 说明：审批人数据
 */

public class AuditBean implements Parcelable, Serializable {
    /**
     * Recreates instances from a Parcel; newArray only allocates the array.
     */
    public static final Creator<AuditBean> CREATOR = new Creator<AuditBean>() {
        @Override
        public AuditBean createFromParcel(Parcel in) {
            return new AuditBean(in);
        }

        @Override
        public AuditBean[] newArray(int size) {
            return new AuditBean[size];
        }
    };
    private int Approver_ID;
    private String ApproverName;//审批人姓名
    private int Organization_ID;
    private String OrganizationName;
    /**
     * Kept as the raw int received and stored as is; this class gives its values no meaning.
     */
    private int IsDelete;//是否删除
    private int User_ID;//用户ID
    private String UserName;//用户名称
    private String SubmitDate;//申请时间
    /**
     * UI selection flag. It is not transient, so Java serialization keeps it, and the Parcel
     * carries it as a trailing byte.
     */
    private boolean mIsSelected;//是否选中

    /**
     * Leaves every field at its default: 0 for ids, null for strings, false for the selection
     * flag.
     */
    public AuditBean() {
    }

    /**
     * Order: Approver_ID, ApproverName, Organization_ID, OrganizationName, IsDelete, User_ID,
     * UserName, SubmitDate, then the selection byte.
     */
    protected AuditBean(Parcel in) {
        Approver_ID = in.readInt();
        ApproverName = in.readString();
        Organization_ID = in.readInt();
        OrganizationName = in.readString();
        IsDelete = in.readInt();
        User_ID = in.readInt();
        UserName = in.readString();
        SubmitDate = in.readString();
        // A nonzero byte means selected, matching the 1 or 0 written by writeToParcel.
        mIsSelected = in.readByte() != 0;
    }

    public int getApprover_ID() {
        return Approver_ID;
    }

    public void setApprover_ID(int approver_ID) {
        Approver_ID = approver_ID;
    }

    public String getApproverName() {
        return ApproverName;
    }

    public void setApproverName(String approverName) {
        ApproverName = approverName;
    }

    public int getOrganization_ID() {
        return Organization_ID;
    }

    public void setOrganization_ID(int organization_ID) {
        Organization_ID = organization_ID;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public void setOrganizationName(String organizationName) {
        OrganizationName = organizationName;
    }

    public int getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(int isDelete) {
        IsDelete = isDelete;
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

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Approver_ID);
        dest.writeString(ApproverName);
        dest.writeInt(Organization_ID);
        dest.writeString(OrganizationName);
        dest.writeInt(IsDelete);
        dest.writeInt(User_ID);
        dest.writeString(UserName);
        dest.writeString(SubmitDate);
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
