/*
 * Extends BaseStuffBean with one submission's details: a user record ID, copy mail ID, status,
 * organisation name, memo, submit time, copied-to user IDs and names, a selection flag, file IDs
 * and names, and a size. Every field is reached only through accessors that store or return it
 * unchanged, so nothing here derives one value from another. The selection flag uses isSelect and
 * setSelect, and nothing in this class changes it on its own.
 */
package com.jaltelor.imc.email.model;

public class StuffSubmitBean extends BaseStuffBean {

    /**
     * DocUser_ID and DStatus are ints here but Strings in TaskListBean, the other BaseStuffBean
     * subclass, so code treating both subclasses alike cannot read these as a single type.
     */
    private int DocUser_ID;
    private int CopyForMailID;
    private int DStatus;
    private String UserOrgName;
    private String Memo;
    private String SubmitTime;
    private String CopyForUserIDs;
    private String CopyForUserNames;
    private boolean isSelect;
    /**
     * DocUserFile_ID is a String here, while StuffFileBean and TaskFileBean store an int field of
     * the same name.
     */
    private String DocUserFile_ID;
    private String mFileNames;


    /**
     * size is a long that defaults to 0; this class fixes no unit for it.
     */
    private long size;

    public String getDocUserFile_ID() {
        return DocUserFile_ID;
    }

    public void setDocUserFile_ID(String docUserFile_ID) {
        DocUserFile_ID = docUserFile_ID;
    }

    /**
     * getmFileNames/setmFileNames and getFileNames/setFileNames all read and write the same
     * mFileNames field, so a value set through either pair is seen by the other.
     */
    public String getmFileNames() {
        return mFileNames;
    }

    public void setmFileNames(String mFileNames) {
        this.mFileNames = mFileNames;
    }

    public String getFileNames() {
        return mFileNames;
    }

    public void setFileNames(String fileNames) {
        mFileNames = fileNames;
    }



    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getDocUser_ID() {
        return DocUser_ID;
    }

    public void setDocUser_ID(int docUser_ID) {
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

    public int getDStatus() {
        return DStatus;
    }

    /**
     * The parameter shares the field's name, so this. is needed to assign the field rather than
     * the parameter.
     */
    public void setDStatus(int DStatus) {
        this.DStatus = DStatus;
    }
}
