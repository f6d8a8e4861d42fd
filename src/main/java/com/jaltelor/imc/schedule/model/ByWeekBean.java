/*
 * Schedule entry placed on a weekly grid by day and lesson number. Its private mIsClass is a
 * separate field from ScheduleBean's, so setIsClass and setClass set different flags.
 */
package com.jaltelor.imc.schedule.model;

public class ByWeekBean extends ScheduleBean {

    //个人排课的课时节数
    public int mClass;

    //一周中的 一天
    public int mDay;

    //如果是个人排课的
    private boolean mIsClass;

    public void setDay(int day) {
        mDay = day;
    }

    public int getDay() {
        return mDay;
    }

    public void setByWeekClass(int theClass){
        mClass=theClass;
    }

    public int getByWeekClass(){
        return mClass;
    }

    public boolean getIsClass() {
        return mIsClass;
    }

    public void setIsClass(boolean isClass) {
        mIsClass = isClass;
    }
}
