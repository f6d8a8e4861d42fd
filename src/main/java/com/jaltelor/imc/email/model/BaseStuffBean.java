/*
 * Holds plain data shared by StuffSubmitBean and TaskListBean, which both extend it: user ID and
 * name strings, submit counts, begin and end time strings, a task ID and name, template file
 * details and a row number. Every field is private and reached only through its own getter and
 * setter pair, with no validation or derived values, so an unset string reads as null and an unset
 * number as 0. Implementing Serializable lets an instance be written out whole, and the
 * subclasses' own fields are carried along with these.
 */
package com.jaltelor.imc.email.model;

import java.io.Serializable;

public class BaseStuffBean implements Serializable {

    private String UserIDs;
    private String UserNames;
    /**
     * NeedSubmitNum and AreadySubmitNum are independent ints and nothing here checks that the
     * second stays at or below the first, so a caller computing what remains (5 needed, 3 already
     * gives 2) must guard against negative results itself.
     */
    private int NeedSubmitNum;
    private int AreadySubmitNum;
    private String FUserNames;
    /**
     * BTime and ETime are stored as strings, so no parsing or ordering check happens here;
     * comparing them means parsing them first.
     */
    private String BTime;
    private String ETime;

    private String CreateTime;
    /**
     * HasChange and HasTemp are ints, not booleans; they default to 0 and the setters accept any
     * value.
     */
    private int HasChange;
    private String Period;
    private String TSName;

    /**
     * DocTask_ID is an int while User_ID is a String, so the two IDs cannot be compared or
     * exchanged without conversion.
     */
    private int DocTask_ID;
    private String User_ID;
    private String UserName;
    private String DocTaskName;
    private String TempFileName;
    private String TempFileUrl;

    private int HasTemp;
    private int RNo;

    public int getHasTemp() {
        return HasTemp;
    }

    public void setHasTemp(int hasTemp) {
        HasTemp = hasTemp;
    }

    public String getUserIDs() {
        return UserIDs;
    }

    public void setUserIDs(String userIDs) {
        UserIDs = userIDs;
    }

    public String getUserNames() {
        return UserNames;
    }

    public void setUserNames(String userNames) {
        UserNames = userNames;
    }

    public String getFUserNames() {
        return FUserNames;
    }

    public void setFUserNames(String FUserNames) {
        // The parameter has exactly the field's name, so the this. prefix is required; without it
        // the parameter would be assigned to itself and the field would stay unchanged.
        this.FUserNames = FUserNames;
    }

    public int getDocTask_ID() {
        return DocTask_ID;
    }

    public void setDocTask_ID(int docTask_ID) {
        DocTask_ID = docTask_ID;
    }

    public String getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(String user_ID) {
        User_ID = user_ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDocTaskName() {
        return DocTaskName;
    }

    public void setDocTaskName(String docTaskName) {
        DocTaskName = docTaskName;
    }

    public String getTempFileName() {
        return TempFileName;
    }

    public void setTempFileName(String tempFileName) {
        TempFileName = tempFileName;
    }

    public String getTempFileUrl() {
        return TempFileUrl;
    }

    public void setTempFileUrl(String tempFileUrl) {
        TempFileUrl = tempFileUrl;
    }

    public String getBTime() {
        return BTime;
    }

    public void setBTime(String BTime) {
        this.BTime = BTime;
    }

    public String getETime() {
        return ETime;
    }

    public void setETime(String ETime) {
        this.ETime = ETime;
    }

    public int getNeedSubmitNum() {
        return NeedSubmitNum;
    }

    public void setNeedSubmitNum(int needSubmitNum) {
        NeedSubmitNum = needSubmitNum;
    }

    public int getAreadySubmitNum() {
        return AreadySubmitNum;
    }

    public void setAreadySubmitNum(int areadySubmitNum) {
        AreadySubmitNum = areadySubmitNum;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getHasChange() {
        return HasChange;
    }

    public void setHasChange(int hasChange) {
        HasChange = hasChange;
    }

    public String getPeriod() {
        return Period;
    }

    public void setPeriod(String period) {
        Period = period;
    }

    public String getTSName() {
        return TSName;
    }

    public void setTSName(String TSName) {
        this.TSName = TSName;
    }


    public int getRNo() {
        return RNo;
    }

    public void setRNo(int rNo) {
        RNo = rNo;
    }
}
