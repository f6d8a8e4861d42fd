/*
 * Mutable record for one schedule entry, covering both the statistics for subordinates and a
 * person's own entries. It holds the entry's date and times, title, place, participants and notes,
 * plus display values: week, lesson number, a lesson flag and a vertical position. It has no logic
 * beyond getters and setters. ByWeekBean extends it and adds its own day, lesson and flag fields
 * alongside these.
 */
package com.jaltelor.imc.schedule.model;

/**
 * 日程安排的实体类
 * （1）包括下级管理人员的日程统计
 * （2）   个人安排的日程
 */

public class ScheduleBean {

    private String RelatedUser;//相关领导

    private String Leaders;//相关人员

    private String Remark;//备注

    private String Members;//参加人员

    private String WMembers;//参与人员

    /**
     * Membership is held as an int flag rather than a boolean; the shown code gives no meaning to
     * its values.
     */
    private int IsMember;

    private int ID;

    private String Date;//日期

    private String TimeSpans;//节次段

    /**
     * An int here, while StatisticsWeekBean stores its all-day value as a String.
     */
    private int IsAllDay;//是否是全天

    private String BeginTime;//开始时间

    private String EndTime;//结束时间

    private String Work;//事件标题

    private String Address;//地点

    /**
     * Case id, paired with mCaseName, which holds the case title.
     */
    private String mCaseId;
    private String mCaseName;//案由

    private String mContent;//内容

    private int Type;

    /**
     * Read through getWeek and setWeek; ByWeekBean keeps its day in its own separate mDay field.
     */
    private int mWeek;

    /**
     * Lesson number read through getTheClass; ByWeekBean's mClass is a separate field and does not
     * share this value.
     */
    private int mTheClass;

    /**
     * Read by isClass and written by setClass; ByWeekBean's setIsClass writes a different private
     * field with the same name.
     */
    private boolean mIsClass;

    /**
     * A float position; the shown code gives it no unit.
     */
    private float mTopLocation;


    public String getRelatedUser() {
        return RelatedUser;
    }

    public void setRelatedUser(String relatedUser) {
        RelatedUser = relatedUser;
    }

    public String getLeaders() {
        return Leaders;
    }

    public void setLeaders(String leaders) {
        Leaders = leaders;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getMembers() {
        return Members;
    }

    public void setMembers(String members) {
        Members = members;
    }

    public String getWMembers() {
        return WMembers;
    }

    public void setWMembers(String WMembers) {
        this.WMembers = WMembers;
    }

    public int getIsMember() {
        return IsMember;
    }

    public void setIsMember(int isMember) {
        IsMember = isMember;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getIsAllDay() {
        return IsAllDay;
    }

    public void setIsAllDay(int isAllDay) {
        IsAllDay = isAllDay;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getWork() {
        return Work;
    }

    public void setWork(String work) {
        Work = work;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getWeek() {
        return mWeek;
    }

    public void setWeek(int week) {
        mWeek = week;
    }

    public int getTheClass() {
        return mTheClass;
    }

    public void setTheClass(int theClass) {
        mTheClass = theClass;
    }

    public boolean isClass() {
        return mIsClass;
    }

    /**
     * Named setClass instead of setIsClass so that it pairs with isClass as a boolean property.
     */
    public void setClass(boolean aClass) {

        mIsClass = aClass;
    }

    public float getTopLocation() {
        return mTopLocation;
    }

    public void setTopLocation(float topLocation) {

        mTopLocation = topLocation;
    }

    public String getCaseId() {
        return mCaseId;
    }

    public void setCaseId(String caseId) {
        mCaseId = caseId;
    }

    public String getCaseName() {
        return mCaseName;
    }

    public void setCaseName(String caseName) {
        mCaseName = caseName;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getTimeSpans() {
        return TimeSpans;
    }

    public void setTimeSpans(String timeSpans) {
        TimeSpans = timeSpans;
    }
}
