/*
 * Holds one search result row: ID, an int RType, subject, date string, title, body and row number.
 * Unlike most beans in this package it does not implement Serializable, and it defines no equals
 * or hashCode, so two rows compare by reference only.
 */
package com.jaltelor.imc.email.model;

public class EmailSearchBean {
    private int ID;
    private int RType;
    private String Subject;
    private String Date;
    private String Title;
    private String Body;
    private int RowNo;

    public int getID() {
        return ID;
    }

    /**
     * Each setter here names its parameter exactly like the field, so this. is required; without
     * it the assignment would target the parameter.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getRType() {
        return RType;
    }

    public void setRType(int RType) {
        this.RType = RType;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String Body) {
        this.Body = Body;
    }

    public int getRowNo() {
        return RowNo;
    }

    public void setRowNo(int RowNo) {
        this.RowNo = RowNo;
    }
}
