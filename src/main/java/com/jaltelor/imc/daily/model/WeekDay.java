/*
 * Plain holder for one day of a week view: the weekday text, the Date, the day-of-month text and a
 * report count. The count has a setter but no getter in this class.
 */
package com.jaltelor.imc.daily.model;

import java.util.Date;

/**
 * 一周中的一天: 星期几、日期、几号、第几天
 */
public class WeekDay {

    private String week;
    private Date date;
    private String day;
    private int reports;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setReports(int reports) {
        this.reports = reports;
    }
}
