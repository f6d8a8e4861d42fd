/*
 * Mutable record of one schedule entry in the weekly statistics, filled by Gson from the "S"
 * arrays of ScheduleWeekBean. Every value is a String except the entry id.
 * StaffScheduleStatisticsClassifyBean reads its begin and end times to file it under morning or
 * afternoon.
 */
package com.jaltelor.imc.schedule.model;

/**
 * 个人周日程安排的统计
 */

public class StatisticsWeekBean {

    private String Date;//日期

    /**
     * Unlike the int in ScheduleBean, this flag is the raw string from the JSON.
     */
    private String IsAllDay;//是否是全天

    /**
     * Compared as text against "12:00" when the entry is sorted into morning or afternoon, so it
     * needs a zero-padded hour.
     */
    private String BeginTime;//开始时间

    /**
     * StaffScheduleStatisticsClassifyBean.add calls equals on this value, so it has to be non-null
     * there; an empty string is accepted.
     */
    private String EndTime;//结束时间

    private String Work;//主题

    private String Content;//内容

    private String Address;//地点

    private String RelatedUser;//相关领导

    private String CaseName;//案由

    private String Remark;//备注

    /**
     * WeekStatisticsFragment turns this id into a string and passes it to the detail screen as
     * ScheduleID when the entry is clicked.
     */
    private int MySchedule_ID;

    public int getMySchedule_ID() {
        return MySchedule_ID;
    }

    public void setMySchedule_ID(int mySchedule_ID) {
        MySchedule_ID = mySchedule_ID;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getIsAllDay() {
        return IsAllDay;
    }

    public void setIsAllDay(String isAllDay) {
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

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getRelatedUser() {
        return RelatedUser;
    }

    public void setRelatedUser(String relatedUser) {
        RelatedUser = relatedUser;
    }

    public String getCaseName() {
        return CaseName;
    }

    public void setCaseName(String caseName) {
        CaseName = caseName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
