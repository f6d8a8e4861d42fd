/*
 * Plain data holder for one section inside a time block: its name, begin and end times as "HH:mm"
 * text, a selection flag, and two indices that place it within its block. It has no logic, so each
 * field is set and read only through its paired accessors.
 */
package com.jaltelor.imc.schedule.model;

/**
 * 节次：一个时间段（上午、下午…）中的一节，开始、结束时间为 "HH:mm"
 */

public class SectionBean {

    private String Name;//节次名

    /**
     * Begin and End are plain strings, so nothing here checks the "HH:mm" format or that Begin
     * comes before End. Readers must also handle null for the custom entry.
     */
    private String Begin;//开始时间，"自定义" 项为 null

    private String End;//结束时间，"自定义" 项为 null

    private boolean selected;//是否选中

    private int time;//所在时间段的序号

    private int theClass;//在时间段中的序号

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBegin() {
        return Begin;
    }

    public void setBegin(String begin) {
        Begin = begin;
    }

    public String getEnd() {
        return End;
    }

    public void setEnd(String end) {
        End = end;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTheClass() {
        return theClass;
    }

    public void setTheClass(int theClass) {
        this.theClass = theClass;
    }
}
