/*
 * Describes one organization node, with its ID, a POrganization_ID field, type, sort key, counts
 * and leader text, and lets it cross Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move eleven values in the order the fields are declared. The isSelect flag is
 * outside that pair: it is never written, so any copy rebuilt from a Parcel starts with isSelect
 * false.
 */
package com.jaltelor.imc.sign.record.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 机构
 */
public class SignDepartBean implements Parcelable {
    /**
     * Not parceled, so a bean read back through CREATOR always reports false here, whatever the
     * sending instance held.
     */
    private boolean isSelect ;

    private int Organization_ID;
    private int POrganization_ID;
    private int OrgType_ID;

    private String OrganizationName;
    private int SortID;

    /**
     * IsVirtual and IsSystem are Strings moved with writeString/readString, so changing either to
     * a boolean would also mean changing the matching calls in both parcel methods.
     */
    private String IsVirtual;
    private String IsSystem;
    private String OrgTypeName;
    private int UserCount;
    private int OrgCount;

    private String OrgLeaders;

    public SignDepartBean() {
    }

    /**
     * Sets only the ID and the name; the other ints stay 0, the other Strings stay null and
     * isSelect stays false.
     */
    public SignDepartBean(int organization_ID, String organizationName) {
        this.Organization_ID = organization_ID;
        this.OrganizationName = organizationName;
    }

    protected SignDepartBean(Parcel in) {
        // Reads mirror the write sequence one for one: three ints, the name, SortID, three
        // Strings, two counts, then OrgLeaders. If writeToParcel gained an int after OrgType_ID
        // and this constructor did not, readString for OrganizationName would land on that int,
        // and every later field would shift.
        this.Organization_ID = in.readInt();
        this.POrganization_ID = in.readInt();
        this.OrgType_ID = in.readInt();

        this.OrganizationName = in.readString();
        this.SortID = in.readInt();

        this.IsVirtual = in.readString();
        this.IsSystem = in.readString();
        this.OrgTypeName = in.readString();
        this.UserCount = in.readInt();
        this.OrgCount = in.readInt();
        this.OrgLeaders = in.readString();
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getOrganization_ID() {
        return Organization_ID;
    }

    public void setOrganization_ID(int organization_ID) {
        Organization_ID = organization_ID;
    }

    public int getPOrganization_ID() {
        return POrganization_ID;
    }

    public void setPOrganization_ID(int POrganization_ID) {
        this.POrganization_ID = POrganization_ID;
    }

    public int getOrgType_ID() {
        return OrgType_ID;
    }

    public void setOrgType_ID(int orgType_ID) {
        OrgType_ID = orgType_ID;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public void setOrganizationName(String organizationName) {
        OrganizationName = organizationName;
    }

    public int getSortID() {
        return SortID;
    }

    public void setSortID(int sortID) {
        SortID = sortID;
    }

    public String getIsVirtual() {
        return IsVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        IsVirtual = isVirtual;
    }

    public String getIsSystem() {
        return IsSystem;
    }

    public void setIsSystem(String isSystem) {
        IsSystem = isSystem;
    }

    public String getOrgTypeName() {
        return OrgTypeName;
    }

    public void setOrgTypeName(String orgTypeName) {
        OrgTypeName = orgTypeName;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public int getOrgCount() {
        return OrgCount;
    }

    public void setOrgCount(int orgCount) {
        OrgCount = orgCount;
    }

    public String getOrgLeaders() {
        return OrgLeaders;
    }

    public void setOrgLeaders(String orgLeaders) {
        OrgLeaders = orgLeaders;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Organization_ID);
        dest.writeInt(this.POrganization_ID);
        dest.writeInt(this.OrgType_ID);

        dest.writeString(this.OrganizationName);
        dest.writeInt(this.SortID);

        dest.writeString(this.IsVirtual);
        dest.writeString(this.IsSystem);
        dest.writeString(this.OrgTypeName);
        dest.writeInt(this.UserCount);
        dest.writeInt(this.OrgCount);
        dest.writeString(this.OrgLeaders);

    }



    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SignDepartBean> CREATOR = new Parcelable.Creator<SignDepartBean>() {
        @Override
        public SignDepartBean createFromParcel(Parcel source) {
            return new SignDepartBean(source);
        }

        @Override
        public SignDepartBean[] newArray(int size) {
            return new SignDepartBean[size];
        }
    };
}
