/*
 * A Serializable holder for one meeting, its invitees and attachments, so a whole booking can
 * travel as one object, with the invitees in the nested Users type. Nothing here validates or
 * derives: counts, flags and the invitee list are each kept exactly as set. The expand flag is the
 * only field for the screen's own use.
 */
package com.jaltelor.imc.plan.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One meeting booking, filled by Gson from a list row or from MeetingAppoint_GetSingle, so the
 * field names are the JSON keys. AttachList is set by the presenter from the Attach array.
 */
public class MeetBean implements Serializable {
    /**
     * Strings stay null when the reply has no such key.
     */
    private String MeetingSubject;
    private String MeetingContent;
    private String StartTime;
    private String EndTime;
    private String Case_ID;
    private String CaseName;
    private String Location;
    private String UserIDs;
    private String UserNames;
    private String FileNames;
    /**
     * Base64Datas and FileNames are stored as given; nothing here pairs or decodes them.
     */
    private String Base64Datas;
    private String CreateTime;
    /**
     * CreateTime and FormatTime are separate texts; neither is computed from the other here.
     */
    private String FormatTime;
    private String CreateUserName;
    private String CreateUser_ID;
    /**
     * Int fields read 0 when their key is missing, so a 0 id or flag cannot be told apart from an
     * absent one.
     */
    private int MeetingAppoint_ID;
    /**
     * The three edit flags are ints, not booleans, so any JSON number lands here as is.
     */
    private int IsLocationEdit;
    private int IsStartTimeEdit;
    private int IsEndTimeEdit;
    private int IsCanceled;
    private int IsRead;
    /**
     * The meeting's own AttendStatus is a separate value from each invitee's AttendStatus in
     * Users; nothing here keeps them in step.
     */
    private int AttendStatus;
    /**
     * AttendCount and UserTotalCount are kept as set and are never worked out from the Users list,
     * so they can differ from its size.
     */
    private int AttendCount;
    private int UserTotalCount;
    private List<Map<String, String>> AttachList;
    /**
     * The field shares its name with the nested type; Java tells them apart by context, so
     * List<Users> means the class.
     */
    private List<Users> Users;

    public String getMeetingSubject() {
        return MeetingSubject;
    }

    public void setMeetingSubject(String meetingSubject) {
        this.MeetingSubject = meetingSubject;
    }

    public String getMeetingContent() {
        return MeetingContent;
    }

    public void setMeetingContent(String meetingContent) {
        this.MeetingContent = meetingContent;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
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

    public String getUserIDs() {
        return UserIDs;
    }

    public void setUserIDs(String userIDs) {
        this.UserIDs = userIDs;
    }

    public String getUserNames() {
        return UserNames;
    }

    public void setUserNames(String userNames) {
        this.UserNames = userNames;
    }

    public String getFileNames() {
        return FileNames;
    }

    public void setFileNames(String fileNames) {
        this.FileNames = fileNames;
    }

    public String getBase64Datas() {
        return Base64Datas;
    }

    public void setBase64Datas(String base64Datas) {
        this.Base64Datas = base64Datas;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public String getFormatTime() {
        return FormatTime;
    }

    public void setFormatTime(String formatTime) {
        this.FormatTime = formatTime;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.CreateUserName = createUserName;
    }

    public String getCreateUser_ID() {
        return CreateUser_ID;
    }

    public void setCreateUser_ID(String createUser_ID) {
        this.CreateUser_ID = createUser_ID;
    }

    public int getMeetingAppoint_ID() {
        return MeetingAppoint_ID;
    }

    public void setMeetingAppoint_ID(int meetingAppoint_ID) {
        this.MeetingAppoint_ID = meetingAppoint_ID;
    }

    public int getIsLocationEdit() {
        return IsLocationEdit;
    }

    public void setIsLocationEdit(int isLocationEdit) {
        this.IsLocationEdit = isLocationEdit;
    }

    public int getIsStartTimeEdit() {
        return IsStartTimeEdit;
    }

    public void setIsStartTimeEdit(int isStartTimeEdit) {
        this.IsStartTimeEdit = isStartTimeEdit;
    }

    public int getIsEndTimeEdit() {
        return IsEndTimeEdit;
    }

    public void setIsEndTimeEdit(int isEndTimeEdit) {
        this.IsEndTimeEdit = isEndTimeEdit;
    }

    public int getIsCanceled() {
        return IsCanceled;
    }

    public void setIsCanceled(int isCanceled) {
        this.IsCanceled = isCanceled;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        this.IsRead = isRead;
    }

    public int getAttendStatus() {
        return AttendStatus;
    }

    public void setAttendStatus(int attendStatus) {
        this.AttendStatus = attendStatus;
    }

    public int getAttendCount() {
        return AttendCount;
    }

    public void setAttendCount(int attendCount) {
        this.AttendCount = attendCount;
    }

    public int getUserTotalCount() {
        return UserTotalCount;
    }

    public void setUserTotalCount(int userTotalCount) {
        this.UserTotalCount = userTotalCount;
    }

    /**
     * Returns the list itself, so changes made through it show up in this bean.
     */
    public List<Map<String, String>> getAttachList() {
        return AttachList;
    }

    public void setAttachList(List<Map<String, String>> attachList) {
        this.AttachList = attachList;
    }

    public List<Users> getUsers() {
        return Users;
    }

    public void setUsers(List<Users> users) {
        this.Users = users;
    }

    /**
     * An alias for getCase_ID: both pairs read and write the same Case_ID field, so setCaseId("7")
     * makes getCase_ID return "7". Gson goes by fields, so the alias adds no JSON key.
     */
    public String getCaseId() {
        return Case_ID;
    }

    public void setCaseId(String caseId) {
        this.Case_ID = caseId;
    }

    /**
     * Whether the list row is unfolded; not part of the reply.
     */
    private transient boolean expand;

    /**
     * The flag is transient, so Gson and Java serialization both skip it and a copy made that way
     * comes back folded (false).
     */
    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * One invited person and their answer: AttendStatus 0 not answered, 1 attends, 2 declines.
     */
    public static class Users implements Serializable {
        /**
         * User_ID is a String, as CreateUser_ID is in the meeting, so comparisons against a user
         * id need equals, not ==.
         */
        private String User_ID;
        private String UserName;
        private String AttendRemark;
        /**
         * Defaults to 0, not answered, when the key is missing.
         */
        private int AttendStatus;

        public String getUser_ID() {
            return User_ID;
        }

        public void setUser_ID(String user_ID) {
            this.User_ID = user_ID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            this.UserName = userName;
        }

        /**
         * Null when the key is absent.
         */
        public String getAttendRemark() {
            return AttendRemark;
        }

        public void setAttendRemark(String attendRemark) {
            this.AttendRemark = attendRemark;
        }

        public int getAttendStatus() {
            return AttendStatus;
        }

        public void setAttendStatus(int attendStatus) {
            this.AttendStatus = attendStatus;
        }
    }
}
