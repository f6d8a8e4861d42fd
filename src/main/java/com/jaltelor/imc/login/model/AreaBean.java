/*
 * Plain serializable data holder for one entry of an area or unit selection list. It is read and
 * written only through getters and setters, with no logic between them. One bean can carry area
 * fields (Area_ID, AreaName), unit fields (Unit_ID, UnitName and two URLs) and a generic Name and
 * ID, with the isArea flag telling which kind it is. It can also nest child beans of the same
 * type; the selection adapters read Name, AreaName and the selected flag.
 */
package com.jaltelor.imc.login.model;

import java.io.Serializable;
import java.util.List;

public class AreaBean implements Serializable{
    private  boolean  isArea;//默认为单位
    private  int  ID; //父区域或单位ID
    /**
     * Selection state read by the area adapters to mark a row; false until setSelected is called,
     * and this class never changes it on its own.
     */
    private boolean mIsSelected;
    private  String  Name;
    private int Unit_ID;
    private String UnitName;
    private String UnitUrl;
    private String UnitUrl2;
    /**
     * Child beans of the same type, null until setAreaBeanList runs; Java serialization of this
     * bean only succeeds if the list and every child in it are serializable too.
     */
    private List<AreaBean>  mAreaBeanList;
    private int  Area_ID;
    private  String AreaName;

    public int getArea_ID() {
        return Area_ID;
    }

    public void setArea_ID(int area_ID) {
        Area_ID = area_ID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public boolean isArea() {
        return isArea;
    }

    public void setArea(boolean area) {
        isArea = area;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public List<AreaBean> getAreaBeanList() {
        return mAreaBeanList;
    }

    public void setAreaBeanList(List<AreaBean> areaBeanList) {
        mAreaBeanList = areaBeanList;
    }

    public String getUnitUrl2() {
        return UnitUrl2;
    }

    public void setUnitUrl2(String unitUrl2) {
        UnitUrl2 = unitUrl2;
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

}
