/*
 * Serializable data holder for the device-binding form. BindDevicePresenterImpl reads the entered
 * identity and contact fields to build the bind request, and uses a fresh instance to carry the
 * Unify_ID and CheckStr from a successful reply. Fields are package-visible and unvalidated, so
 * unset strings stay null and unset ints stay 0. Serializable lets an instance travel as an Intent
 * or Bundle extra.
 */
package com.jaltelor.imc.bind.model;

import java.io.Serializable;

/**
 * Description:绑定时发送的实体
 */
public class BindBean implements Serializable {
    /**
     * Codes stored in mSex; the default 0 matches neither of them.
     */
    public static final int MAN = 1;
    public static final int WOMAN = 2;

    /**
     * No access modifier, so classes in this package can read and write these directly, skipping
     * the setters.
     */
    String mDepterName;    //部门名称
    String mLoginId;  //登录名
    int mUserTypeId;  //用户类型ID
    String mUserName;  //用户名
    int mSex;    //性别
    String mVerCode; //验证码
    String mMobilePhone; //电话号码
    String mIdNum;   //身份证号
    String mTitle;   //职务
    String mUnitName;   //单位名称
    String mUnitAddress; //单位地址
    String mHomeAddress; //家庭地址
    String mUserId;  //用户ID
    String mUnitId;  //机构ID
    String mDeviceName;  //设备名称
    String mDeviceCode;  //设备编号
    int mAppId; //移动应用ID
    /**
     * Set from a successful bind reply together with mCheckStr; the presenter also saves both into
     * MyConfig and the "login" preferences.
     */
    String mUnifyId; //手机认证号
    String mCheckStr;   //服务器认证字符串
    String mUnitUrl; //单位url

    public String getDepterName() {
        return mDepterName;
    }

    public void setDepterName(String depterName) {
        mDepterName = depterName;
    }

    public String getUnitUrl() {
        return mUnitUrl;
    }

    public void setUnitUrl(String unitUrl) {
        mUnitUrl = unitUrl;
    }

    public String getCheckStr() {
        return mCheckStr;
    }

    public void setCheckStr(String checkStr) {
        mCheckStr = checkStr;
    }

    public String getUnifyId() {
        return mUnifyId;
    }

    public void setUnifyId(String unifyId) {
        mUnifyId = unifyId;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public String getDeviceCode() {
        return mDeviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public void setUnitId(String unitId) {
        mUnitId = unitId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getLoginId() {
        return mLoginId;
    }

    public void setLoginId(String loginId) {
        mLoginId = loginId;
    }

    public int getUserTypeId() {
        return mUserTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        mUserTypeId = userTypeId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        mSex = sex;
    }

    public String getIdNum() {
        return mIdNum;
    }

    public void setIdNum(String idNum) {
        mIdNum = idNum;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUnitName() {
        return mUnitName;
    }

    public void setUnitName(String unitName) {
        mUnitName = unitName;
    }

    public String getUnitAddress() {
        return mUnitAddress;
    }

    public void setUnitAddress(String unitAddress) {
        mUnitAddress = unitAddress;
    }

    public String getHomeAddress() {
        return mHomeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        mHomeAddress = homeAddress;
    }

    public String getMobilePhone() {
        return mMobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        mMobilePhone = mobilePhone;
    }

    public String getVerCode() {
        return mVerCode;
    }

    public void setVerCode(String verCode) {
        mVerCode = verCode;
    }

    /**
     * Only MAN gives the male label; WOMAN, the default 0 and any other value all give the female
     * label.
     */
    public String getSexStr() {
        return mSex == MAN? "男":"女";
    }
}
