/*
 * Serializable data holder for one unit, with its ID, name, two URLs, a selection flag and a
 * nested list of child units of the same type; it holds no logic beyond field access.
 */
package com.jaltelor.imc.login.model;

import java.io.Serializable;
import java.util.List;

public class UnitBean implements Serializable {
    private int Unit_ID;
    private String UnitName;
    private String UnitUrl;
    private String UnitUrl2;
    /**
     * Child units, null until set; serializing the bean requires this list and all its elements to
     * be serializable as well.
     */
    private List<UnitBean> mUnitBeanList;
    private boolean mIsSelected;

    public String getUnitUrl2() {
        return UnitUrl2;
    }

    public void setUnitUrl2(String unitUrl2) {
        UnitUrl2 = unitUrl2;
    }

    public UnitBean() {
    }

    /**
     * Fills only the four descriptive fields; the selection flag stays false and the child list
     * stays null until their setters run.
     */
    public UnitBean(int unit_ID, String unitName, String unitUrl, String unitUrl2) {
        Unit_ID = unit_ID;
        UnitName = unitName;
        UnitUrl = unitUrl;
        UnitUrl2 = unitUrl2;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public int getUnit_ID() {
        return Unit_ID;
    }

    public void setUnit_ID(int unit_ID) {
        Unit_ID = unit_ID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getUnitUrl() {
        return UnitUrl;
    }

    public void setUnitUrl(String unitUrl) {
        UnitUrl = unitUrl;
    }

    public List<UnitBean> getUnitBeanList() {
        return mUnitBeanList;
    }

    public void setUnitBeanList(List<UnitBean> unitBeanList) {
        mUnitBeanList = unitBeanList;
    }
}
