/*
 * Immutable item for a time wheel that pairs a Date with its weekday label and the text shown on
 * screen. All three are fixed at construction and only read afterwards.
 */
package com.jaltelor.imc.sign.out.model;

import java.util.Date;

/**
 * 滚轮上的一项时间：星期、日期和显示文字
 */
public class TimeBean {
    private String week;
    private Date date;
    private String showTime;

    public TimeBean(String week, Date date, String showTime) {
        this.week = week;
        this.date = date;
        this.showTime = showTime;
    }

    public String getWeek() {
        return week;
    }

    public Date getDate() {
        return date;
    }

    public String getShowTime() {
        return showTime;
    }
}
