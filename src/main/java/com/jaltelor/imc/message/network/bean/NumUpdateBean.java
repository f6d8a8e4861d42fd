/*
 * Holds one entry of a "NumUpdate" array, built by Gson in NumUpdatePresenterImpl. By default Gson
 * maps JSON keys onto fields of the same name, so these field names must match the server keys
 * exactly.
 */
package com.jaltelor.imc.message.network.bean;

import java.io.Serializable;

public class NumUpdateBean implements Serializable{
    /**
     * Compared with NOTICE_NUM_KEY and APPROVE_NUM_KEY to decide which entries reach plan
     * observers.
     */
    private int Remind_ID;
    private String RemindName;
    private int SubPlate_ID;
    private String NumKey;
    /**
     * Entries whose Num is 0 are dropped during parsing. A missing Num key also leaves this int at
     * 0, so such entries are dropped too.
     */
    private int Num;
    private int UpdateType;
    private String UpdateIDs;

    public int getRemind_ID() {
        return Remind_ID;
    }

    public void setRemind_ID(int remind_ID) {
        Remind_ID = remind_ID;
    }

    public String getRemindName() {
        return RemindName;
    }

    public void setRemindName(String remindName) {
        RemindName = remindName;
    }

    public int getSubPlate_ID() {
        return SubPlate_ID;
    }

    public void setSubPlate_ID(int subPlate_ID) {
        SubPlate_ID = subPlate_ID;
    }

    public String getNumKey() {
        return NumKey;
    }

    public void setNumKey(String numKey) {
        NumKey = numKey;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getUpdateType() {
        return UpdateType;
    }

    public void setUpdateType(int updateType) {
        UpdateType = updateType;
    }

    public String getUpdateIDs() {
        return UpdateIDs;
    }

    public void setUpdateIDs(String updateIDs) {
        UpdateIDs = updateIDs;
    }
}
