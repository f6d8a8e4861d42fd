/*
 * Holds a matter's form as plain strings and flags with no checks, defaults or conversion;
 * whatever the screens set is what the getters return.
 */
package com.jaltelor.imc.plan.model;

/**
 * The form of a new or edited matter, as the add and send screens fill it and the presenters
 * post it.
 */
public class AddPlanBean {
    /**
     * Each String stays null until its setter runs, so a field the screen never touches reaches
     * the presenter as null.
     */
    private String Work;
    private String Content;
    /**
     * The two flags default to false, so an untouched form reads as not public and not
     * auto-finished.
     */
    private boolean Public;
    /**
     * Dates and times are stored as text exactly as set; no format is checked here.
     */
    private String EndDate;
    private String StartTime;
    private boolean AutoFinish;
    private String Case_ID;
    private String CaseName;
    private String Location;
    private String Source;
    /**
     * The ids and names are kept as single strings as given; nothing here splits them or keeps
     * ReceiveUserIds and ReceiveUserNames in step.
     */
    private String AuditUserIDs;
    private String ReceiveUserIds;
    private String ReceiveUserNames;
    private String FileNames;
    /**
     * Stored as given; no encoding happens here.
     */
    private String Base64Data;
    /**
     * TimeSpans is free text as well; nothing here parses it.
     */
    private String TimeSpans;

    public String getWork() {
        return Work;
    }

    public void setWork(String work) {
        this.Work = work;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public boolean isPublic() {
        return Public;
    }

    /**
     * The parameter is isPublic because public is a reserved word in Java.
     */
    public void setPublic(boolean isPublic) {
        this.Public = isPublic;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public boolean isAutoFinish() {
        return AutoFinish;
    }

    public void setAutoFinish(boolean autoFinish) {
        this.AutoFinish = autoFinish;
    }

    public String getCase_ID() {
        return Case_ID;
    }

    public void setCase_ID(String case_ID) {
        this.Case_ID = case_ID;
    }

    public String getCaseName() {
        return CaseName;
    }

    public void setCaseName(String caseName) {
        this.CaseName = caseName;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        this.Source = source;
    }

    public String getAuditUserIDs() {
        return AuditUserIDs;
    }

    public void setAuditUserIDs(String auditUserIDs) {
        this.AuditUserIDs = auditUserIDs;
    }

    public String getReceiveUserIds() {
        return ReceiveUserIds;
    }

    public void setReceiveUserIds(String receiveUserIds) {
        this.ReceiveUserIds = receiveUserIds;
    }

    public String getReceiveUserNames() {
        return ReceiveUserNames;
    }

    public void setReceiveUserNames(String receiveUserNames) {
        this.ReceiveUserNames = receiveUserNames;
    }

    public String getFileNames() {
        return FileNames;
    }

    public void setFileNames(String fileNames) {
        this.FileNames = fileNames;
    }

    public String getBase64Data() {
        return Base64Data;
    }

    public void setBase64Data(String base64Data) {
        this.Base64Data = base64Data;
    }

    public String getTimeSpans() {
        return TimeSpans;
    }

    public void setTimeSpans(String timeSpans) {
        this.TimeSpans = timeSpans;
    }
}
