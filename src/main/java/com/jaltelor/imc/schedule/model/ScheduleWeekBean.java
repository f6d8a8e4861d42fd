/*
 * One row of the weekly statistics, built by Gson in WeekStatisticsFragment from each object under
 * "R". Gson fills ID, Name and the S entry list by matching field names. The morning and afternoon
 * lists and mClickLists are set through their setters, and nothing shown in WeekStatisticsFragment
 * sets them.
 */
package com.jaltelor.imc.schedule.model;

import java.util.List;

/**
 *　　周日程安排
 */

public class ScheduleWeekBean {
    /**
     * The raw entries of this row; it is null when the JSON has no "S" key.
     */
    private List<StatisticsWeekBean> S;

    private List<StatisticsWeekBean> mMorningClassifyBeanList;
    private List<StatisticsWeekBean> mAfterClassifyBeanList;

    /**
     * An array of lists whose length and meaning come from the caller of setClickLists.
     */
    private List<StatisticsWeekBean>[] mClickLists;

    private int ID;

    private String Name;

    public List<StatisticsWeekBean>[] getClickLists() {
        return mClickLists;
    }

    public void setClickLists(List<StatisticsWeekBean>[] clickLists) {
        mClickLists = clickLists;
    }

    public List<StatisticsWeekBean> getMorningClassifyBeanList() {
        return mMorningClassifyBeanList;
    }

    public void setMorningClassifyBeanList(List<StatisticsWeekBean> morningClassifyBeanList) {
        mMorningClassifyBeanList = morningClassifyBeanList;
    }

    public List<StatisticsWeekBean> getAfterClassifyBeanList() {
        return mAfterClassifyBeanList;
    }

    public void setAfterClassifyBeanList(List<StatisticsWeekBean> afterClassifyBeanList) {
        mAfterClassifyBeanList = afterClassifyBeanList;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<StatisticsWeekBean> getS() {
        return S;
    }

    public void setS(List<StatisticsWeekBean> s) {
        S = s;
    }
}
