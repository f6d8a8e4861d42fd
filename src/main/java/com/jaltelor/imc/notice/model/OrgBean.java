/*
 * Serializable tree node: each OrgBean carries two id and name pairs plus an int T, and Record
 * holds child OrgBeans of the same type.
 */
package com.jaltelor.imc.notice.model;

import java.io.Serializable;
import java.util.List;

public class OrgBean implements Serializable{
    private int OrgBean_ID;
    private String OrgBean_NAME;
    private int T;
    private int ID;
    private String NAME;
    /**
     * Null until set. Java serialization writes the whole subtree, and the list's runtime class
     * must itself be Serializable, or writing fails with NotSerializableException.
     */
    private List<OrgBean> Record;

    public int getOrgBean_ID() {
        return OrgBean_ID;
    }

    public void setOrgBean_ID(int orgBean_ID) {
        OrgBean_ID = orgBean_ID;
    }

    public String getOrgBean_NAME() {
        return OrgBean_NAME;
    }

    public void setOrgBean_NAME(String orgBean_NAME) {
        OrgBean_NAME = orgBean_NAME;
    }

    public int getT() {
        return T;
    }

    public void setT(int t) {
        T = t;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public List<OrgBean> getRecord() {
        return Record;
    }

    public void setRecord(List<OrgBean> record) {
        Record = record;
    }
}
