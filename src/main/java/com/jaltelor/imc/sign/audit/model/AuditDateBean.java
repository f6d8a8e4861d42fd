/*
 * Holds one cell of the out-of-office calendar: the Date, its year, month and day as separate
 * strings, which month the cell belongs to, whether the user signed out that day, and how many
 * times.
 */
package com.jaltelor.imc.sign.audit.model;

import java.util.Date;

/**
 * 外出概览日历中的一天
 */
public class AuditDateBean {
    private Date Date;
    /**
     * 1 上个月，2 本月，3 下个月
     */
    private int Type;
    /**
     * Year, Month and Day are kept as strings beside Date, and nothing here keeps them in step.
     * Whoever sets one must set the others to match.
     */
    private String Year;
    private String Month;
    private String Day;
    /**
     * 当天是否有外出签到
     */
    private boolean Sign;
    /**
     * 当天外出次数
     */
    private int Count;

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    /**
     * Sign and Count are set independently, so a caller cannot assume Sign is true whenever Count
     * is above zero.
     */
    public boolean isSign() {
        return Sign;
    }

    public void setSign(boolean sign) {
        Sign = sign;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
