/*
 * One term of the term table. Its weeks, held in mList, are what GetWeekStr reads. Because
 * TermBean is Serializable, the objects given to setList must also be serializable for a
 * serialized copy to keep its weeks.
 */
package com.jaltelor.imc.schedule.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 学期表
 */

public class TermBean implements Serializable{
    private String mTermId;

    private String mTermName;

    /**
     * GetWeekStr does not read the term's begin and end dates; it takes its bounds from the first
     * and last weeks in mList.
     */
    private String mBeginDate;

    private String mEndDate;

    private String mUnitId;

    /**
     * Each map needs a "Time" value of "begin,end" and a "Name" value such as "第3周", both of which
     * GetWeekStr reads.
     */
    private List<Map<String, String>> mList;

    public String getTermId() {
        return mTermId;
    }

    public void setTermId(String termId) {
        mTermId = termId;
    }

    public String getTermName() {
        return mTermName;
    }

    public void setTermName(String termName) {
        mTermName = termName;
    }

    public String getBeginDate() {
        return mBeginDate;
    }

    public void setBeginDate(String beginDate) {
        mBeginDate = beginDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public void setUnitId(String unitId) {
        mUnitId = unitId;
    }

    public List<Map<String, String>> getList() {
        return mList;
    }

    public void setList(List<Map<String, String>> list) {
        mList = list;
    }
}
