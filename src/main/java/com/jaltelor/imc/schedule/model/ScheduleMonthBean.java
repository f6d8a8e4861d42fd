/*
 * Per-user monthly statistics row holding the user's id, the user's name and the number of
 * personal schedule entries for the month.
 */
package com.jaltelor.imc.schedule.model;

/**
 * 本月统计，用户的日程数
 */

public class ScheduleMonthBean {
    private int User_ID;//用户ID

    private String UserName;//用户名

    private int MyScheduleCount;//月统计个人日程数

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

    public int getMyScheduleCount() {
        return MyScheduleCount;
    }

    public void setMyScheduleCount(int myScheduleCount) {
        MyScheduleCount = myScheduleCount;
    }
}
