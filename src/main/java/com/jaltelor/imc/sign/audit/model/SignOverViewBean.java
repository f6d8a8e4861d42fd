/*
 * Plain holder for the sign-in approval overview: the outing unit's id and name, the user id, the
 * address, and the submit, begin and end times, exposed only through getters and setters. It
 * implements neither Parcelable nor Serializable, so it cannot be put into an Intent as it stands.
 */
package com.jaltelor.imc.sign.audit.model;

/**
 * 说明：签到审批概览数据
 */

public class SignOverViewBean {
    private int OutUnit_ID;

    private String OutUnitName;
    private int OutUser_ID;

    /**
     * 外出地点
     */
    private String Address;

    /**
     * The times are kept as strings; this class does no parsing or formatting of them.
     */
    private String SubmitDate;
    private String BeginDate;
    private String EndDate;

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

    public int getOutUser_ID() {
        return OutUser_ID;
    }

    public void setOutUser_ID(int outUser_ID) {
        OutUser_ID = outUser_ID;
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
}
