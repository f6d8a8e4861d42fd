/*
 * Groups DailyWeek rows under one department, which is identified by DeptName and Organization_ID.
 */
package com.jaltelor.imc.daily.model;

import java.util.List;

public class DailyAllDepart {
    /**
     * size is stored apart from DailyList, so it can differ from DailyList.size() unless the
     * caller sets both together.
     */
    private int size;
    private String DeptName;
    private int Organization_ID;
    private List<DailyWeek> DailyList;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public int getOrganization_ID() {
        return Organization_ID;
    }

    public void setOrganization_ID(int organization_ID) {
        Organization_ID = organization_ID;
    }

    public List<DailyWeek> getDailyList() {
        return DailyList;
    }

    public void setDailyList(List<DailyWeek> dailyList) {
        DailyList = dailyList;
    }
}
