/*
 * Groups a unit's name and address with a list of UnitAllContactBean entries. The list has no
 * initializer, so getContactBeanList returns null until setContactBeanList is called, and the list
 * passed in is stored as given rather than copied.
 */
package com.jaltelor.imc.sign.record.model;

import java.util.List;

public class UnitBean {

    private String OutUnitName;
    private String Address;
    private List<UnitAllContactBean> mContactBeanList;
    
    public String getOutUnitName() {
        return OutUnitName;
    }

    public void setOutUnitName(String outUnitName) {
        OutUnitName = outUnitName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public List<UnitAllContactBean> getContactBeanList() {
        return mContactBeanList;
    }

    public void setContactBeanList(List<UnitAllContactBean> contactBeanList) {
        mContactBeanList = contactBeanList;
    }
}
