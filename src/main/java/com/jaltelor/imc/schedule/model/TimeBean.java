/*
 * Holds a named time block and the list of SectionBean entries in it. setList stores the given
 * reference and getList returns that same list, so changes made through either show up in the
 * bean.
 */
package com.jaltelor.imc.schedule.model;

import java.util.List;

/**
 * 时间段（全天、上午、中午、下午…）及其节次
 */

public class TimeBean {

    private String Name;//时间段名

    private List<SectionBean> list;//节次列表

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<SectionBean> getList() {
        return list;
    }

    public void setList(List<SectionBean> list) {
        this.list = list;
    }
}
