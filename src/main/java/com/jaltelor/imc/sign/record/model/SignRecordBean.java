/*
 * Holds one sign record, with its IDs, title, address and three date Strings. It is Parcelable and
 * offers copy() for a separate instance. The parcel write, the Parcel constructor and copy() all
 * list the same seven fields. A new field must be added in all three places, or it is silently
 * dropped when the bean is parceled or copied.
 */
package com.jaltelor.imc.sign.record.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe: 签到记录bean
 */
public class SignRecordBean implements Parcelable {
    private int OutUnit_ID;
    private int OutUser_ID;
    private String OutUnitName;
    private String Address;
    private String SubmitDate;
    private String BeginDate;
    private String EndDate;

    public SignRecordBean() {
    }

    protected SignRecordBean(Parcel in) {
        OutUnit_ID = in.readInt();
        OutUser_ID = in.readInt();
        OutUnitName = in.readString();
        Address = in.readString();
        SubmitDate = in.readString();
        BeginDate = in.readString();
        EndDate = in.readString();
    }

    /**
     * Creator works here by its simple name because a class inherits the member types of the
     * interfaces it implements, in this case Parcelable.Creator.
     */
    public static final Creator<SignRecordBean> CREATOR = new Creator<SignRecordBean>() {
        @Override
        public SignRecordBean createFromParcel(Parcel in) {
            return new SignRecordBean(in);
        }

        @Override
        public SignRecordBean[] newArray(int size) {
            return new SignRecordBean[size];
        }
    };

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

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String submitDate) {
        SubmitDate = submitDate;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public int getOutUser_ID() {
        return OutUser_ID;
    }

    public void setOutUser_ID(int outUser_ID) {
        OutUser_ID = outUser_ID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, two ints followed by five Strings, must match the reads in the Parcel
        // constructor.
        dest.writeInt(OutUnit_ID);
        dest.writeInt(OutUser_ID);
        dest.writeString(OutUnitName);
        dest.writeString(Address);
        dest.writeString(SubmitDate);
        dest.writeString(BeginDate);
        dest.writeString(EndDate);
    }

    /**
     * 复制当前实例
     * @return 复制后的实例
     */
    public SignRecordBean copy() {
        // Builds a new bean field by field through the setters. The ints are copied by value and
        // the Strings are shared, and String is immutable. So after copying a bean with OutUnit_ID
        // 5 and Address "A", calling setAddress("B") on the copy leaves the original at "A".
        SignRecordBean _classifyBean = new SignRecordBean();
        _classifyBean.setOutUnit_ID(this.OutUnit_ID);
        _classifyBean.setOutUser_ID(this.OutUser_ID);
        _classifyBean.setOutUnitName(this.OutUnitName);
        _classifyBean.setAddress(this.Address);
        _classifyBean.setSubmitDate(this.SubmitDate);
        _classifyBean.setBeginDate(this.BeginDate);
        _classifyBean.setEndDate(this.EndDate);
        return _classifyBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
