/*
 * Sorts one day's StatisticsWeekBean entries into morning and afternoon lists for display. Callers
 * set the date text and the weekday label, then call add for each entry.
 */
package com.jaltelor.imc.schedule.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 下级人员日程统计的实体类,用于对项目经理的安排按时间分段排序
 */

public class StaffScheduleStatisticsClassifyBean {
    //时间和日期，如 ”12月1日 周一”字符串
    private String mDateAndTime;

    //周 如"周一"
    private String mWeek;

    //上午的日程安排
    List<StatisticsWeekBean> mMorningList = new ArrayList<>();

    //下午的日程安排
    List<StatisticsWeekBean> mAfternoonList = new ArrayList<>();

    public String getDateAndTime() {
        return mDateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        mDateAndTime = dateAndTime;
    }

    public String getWeek() {
        return mWeek;
    }

    public void setWeek(String week) {
        mWeek = week;
    }

    public List<StatisticsWeekBean> getMorningList() {
        return mMorningList;
    }

    public void setMorningList(List<StatisticsWeekBean> morningList) {
        mMorningList = morningList;
    }

    public List<StatisticsWeekBean> getAfternoonList() {
        return mAfternoonList;
    }

    public void setAfternoonList(List<StatisticsWeekBean> afternoonList) {
        mAfternoonList = afternoonList;
    }

    /**
     * getEndTime must not be null, because equals is called on it. Both branches file the bean by
     * begin time alone: a begin time that sorts before "12:00" goes to the morning list, and a
     * null or later begin time goes to the afternoon list. The comparison is by string, so "09:30"
     * goes to the morning list while "9:30" goes to the afternoon list. Each bean is inserted at
     * index 0, so the lists end up in reverse order of the add calls.
     */
    public void add(StatisticsWeekBean bean) {
        String beginTime1 = bean.getBeginTime();

        if ((bean.getEndTime()).equals("")) {//有可能结束时间为""
            if (beginTime1!=null&&beginTime1.compareTo("12:00") < 0) {//12:00为分界点
                mMorningList.add(0,bean);
            }else{
                mAfternoonList.add(0,bean);
            }
        } else {
            if (beginTime1!=null&&beginTime1.compareTo("12:00") < 0) {//12:00为分界点
                mMorningList.add(0,bean);
            }else{//12:00为分界点
                mAfternoonList.add(0,bean);
            }
        }
    }
}
