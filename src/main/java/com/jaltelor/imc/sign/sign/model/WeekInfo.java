/*
 * Plain holder for one day of the week strip on the sign page: weekday label, day text, finish
 * state and the day's Position.
 */
package com.jaltelor.imc.sign.sign.model;

/**
 * 签到页一周中的一天：星期、日期、是否完成签到（0 未完成，1 已完成，2 未到）
 */
public class WeekInfo {
    private String Week;
    private String Day;
    /**
     * IsFinish is a three-way code rather than a boolean, so checks must compare it against 0, 1
     * and 2 explicitly; treating it as true or false would mix up two of the states.
     */
    private int IsFinish;
    private int Position;

    public String getWeek() {
        return Week;
    }

    public void setWeek(String week) {
        Week = week;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        IsFinish = isFinish;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }
}
