/*
 * Read-only row with getters only. The field names copy the reply keys, and SubmitDate stays raw
 * text rather than a parsed date.
 */
package com.jaltelor.imc.homepage.model;

/**
 * A news row of the unit portal, one row of List_GetList.
 */
public class ListBean {
    private String Contents_ID;
    private String ContentTitle;
    /**
     * "date time"
     */
    private String SubmitDate;

    public String getContents_ID() {
        return Contents_ID;
    }

    public String getContentTitle() {
        return ContentTitle;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }
}
