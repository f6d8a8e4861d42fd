/*
 * Describes one sign reason: its role, order number, position and reason ids, reason name, user,
 * submit date and an IsOpen number, plus a selection flag. All members are plain accessors, so the
 * ints are 0 and the strings null until set.
 */
package com.jaltelor.imc.sign.sign.model;

public class SignReasonBean {

    private String RoleName;
    /**
     * OrderNum is stored as given; this class does no sorting by it.
     */
    private int OrderNum;
    private int Position_ID;
    private int Reason_ID;
    private String ReasonName;
    private int User_ID;
    private String UserName;
    private String SubmitDate;
    /**
     * IsOpen is an int, and its values are not checked here.
     */
    private int IsOpen;
    /**
     * Starts false and is changed only by setSelected.
     */
    private boolean mIsSelected;

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public int getPosition_ID() {
        return Position_ID;
    }

    public void setPosition_ID(int position_ID) {
        Position_ID = position_ID;
    }

    public int getReason_ID() {
        return Reason_ID;
    }

    public void setReason_ID(int reason_ID) {
        Reason_ID = reason_ID;
    }

    public String getReasonName() {
        return ReasonName;
    }

    public void setReasonName(String reasonName) {
        ReasonName = reasonName;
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

    public int getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(int isOpen) {
        IsOpen = isOpen;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }
}
