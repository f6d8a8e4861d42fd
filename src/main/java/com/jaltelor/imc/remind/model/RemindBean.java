/*
 * Serializable base record for a reminder row, holding two identifiers, timing, repeat, naming,
 * content and address as plain get/set pairs. mBellId keys the local alarm and the
 * single-occurrence delete. mBellEventId keys the detail fetch and the delete of a whole event in
 * the presenters.
 */
package com.jaltelor.imc.remind.model;

import java.io.Serializable;

public class RemindBean implements Serializable {

    /**
     * HandleRemindPresenterImpl.deleteLocal copies this into a BellBean to cancel the matching
     * alarm, and its server delete sends it as Bell_ID.
     */
    int mBellId;

    /**
     * Event-level id. HandleAllRemindPresenterImpl deletes by it and editRemind fetches details by
     * it.
     */
    int mBellEventId; // ID
    String mTimeSpan; // 提前量
    String mBellFromName; // 来源
    String mBellTime;

    /**
     * Holds one of the RemindFlag values, and AllRemindAdapter uses it as an array index into the
     * repeat labels.
     */
    int mIsRepeat;   //重复提醒
    String mBellName; // 名称
    String mBellDate; // 提醒时间

    String mBellContent; // 备注
    String mBellAddress; // 地点

    public int getBellId() {
        return mBellId;
    }

    public void setBellId(int bellId) {
        mBellId = bellId;
    }

    public int getIsRepeat() {
        return mIsRepeat;
    }

    public void setIsRepeat(int isRepeat) {
        mIsRepeat = isRepeat;
    }

    public String getBellDate() {
        return mBellDate;
    }

    public void setBellDate(String bellDate) {
        mBellDate = bellDate;
    }

    public int getBellEventId() {
        return mBellEventId;
    }

    public void setBellEventId(int bellEventId) {
        mBellEventId = bellEventId;
    }

    public String getBellName() {
        return mBellName;
    }

    public void setBellName(String bellName) {
        mBellName = bellName;
    }

    public String getTimeSpan() {
        return mTimeSpan;
    }

    public void setTimeSpan(String timeSpan) {
        mTimeSpan = timeSpan;
    }

    public String getBellFromName() {
        return mBellFromName;
    }

    public void setBellFromName(String bellFromName) {
        mBellFromName = bellFromName;
    }

    public String getBellTime() {
        return mBellTime;
    }

    public void setBellTime(String bellTime) {
        mBellTime = bellTime;
    }

    public String getBellContent() {
        return mBellContent;
    }

    public void setBellContent(String bellContent) {
        mBellContent = bellContent;
    }

    public String getBellAddress() {
        return mBellAddress;
    }

    public void setBellAddress(String bellAddress) {
        mBellAddress = bellAddress;
    }
}
