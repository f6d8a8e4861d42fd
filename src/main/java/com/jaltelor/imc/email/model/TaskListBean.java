/*
 * Extends BaseStuffBean with the fields of one task-list row: a user record ID string, copy mail
 * ID, a long LSecond, status string, organisation and memo, submit time, copied-to users, a
 * NeedSubmit int, TUserName, OrgName, a timeSpans string, a task year and a DocUserIDs string. It
 * only stores values: nothing converts LSecond into timeSpans or checks NeedSubmit against the
 * inherited NeedSubmitNum.
 */
package com.jaltelor.imc.email.model;

public class TaskListBean extends BaseStuffBean {

    /**
     * DocUser_ID and DStatus are Strings here, while StuffSubmitBean declares fields with the same
     * names as ints.
     */
    private String DocUser_ID;
    private int CopyForMailID;
    private long LSecond;
    private String DStatus;
    private String UserOrgName;
    private String Memo;
    private String SubmitTime;
    private String CopyForUserIDs;
    private String CopyForUserNames;

    /**
     * NeedSubmit is separate from the inherited NeedSubmitNum; setting one leaves the other
     * untouched, so the two can hold different values.
     */
    private int NeedSubmit;

    private String TUserName;
    private String OrgName;
    private String timeSpans;

    /**
     * DocTaskYear is an int that reads 0 until set.
     */
    private int DocTaskYear;

    /**
     * DocUserIDs is a single string; any list of IDs inside it has to be split by the code that
     * reads it.
     */
    private String DocUserIDs;


    public String getDocUserIDs() {
        return DocUserIDs;
    }

    public void setDocUserIDs(String docUserIDs) {
        DocUserIDs = docUserIDs;
    }

    public String getDocUser_ID() {
        return DocUser_ID;
    }

    public void setDocUser_ID(String docUser_ID) {
        DocUser_ID = docUser_ID;
    }

    public String getUserOrgName() {
        return UserOrgName;
    }

    public void setUserOrgName(String userOrgName) {
        UserOrgName = userOrgName;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getDStatus() {
        return DStatus;
    }

    public void setDStatus(String DStatus) {
        this.DStatus = DStatus;
    }

    public String getSubmitTime() {
        return SubmitTime;
    }

    public void setSubmitTime(String submitTime) {
        SubmitTime = submitTime;
    }

    public String getCopyForUserIDs() {
        return CopyForUserIDs;
    }

    public void setCopyForUserIDs(String copyForUserIDs) {
        CopyForUserIDs = copyForUserIDs;
    }

    public String getCopyForUserNames() {
        return CopyForUserNames;
    }

    public void setCopyForUserNames(String copyForUserNames) {
        CopyForUserNames = copyForUserNames;
    }

    public int getCopyForMailID() {
        return CopyForMailID;
    }

    public void setCopyForMailID(int copyForMailID) {
        CopyForMailID = copyForMailID;
    }

    public long getLSecond() {
        return LSecond;
    }

    /**
     * this. is needed because the parameter shares the field's name; the same holds for
     * setTUserName.
     */
    public void setLSecond(long LSecond) {
        this.LSecond = LSecond;
    }

    public int getNeedSubmit() {
        return NeedSubmit;
    }

    public void setNeedSubmit(int needSubmit) {
        NeedSubmit = needSubmit;
    }

    public String getTUserName() {
        return TUserName;
    }

    public void setTUserName(String TUserName) {
        this.TUserName = TUserName;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getTimeSpans() {
        return timeSpans;
    }

    public void setTimeSpans(String timeSpans) {
        this.timeSpans = timeSpans;
    }

    public int getDocTaskYear() {
        return DocTaskYear;
    }

    public void setDocTaskYear(int docTaskYear) {
        DocTaskYear = docTaskYear;
    }
}
