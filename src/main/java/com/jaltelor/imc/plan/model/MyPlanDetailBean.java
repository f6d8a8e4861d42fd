/*
 * Carries one matter's full detail from the server reply to the detail screens, together with the
 * four lists attached to it after parsing. Gson writes the private fields directly, matching each
 * field name exactly against a JSON key, so renaming a field quietly stops it from being filled;
 * the getters and setters serve the rest of the app. Audit and Receiver describe the rows of
 * AuditList and ReceiverList, and RemarkBean the rows of RemarkList. Keys missing from the reply
 * leave ints at 0 and strings and lists at null.
 */
package com.jaltelor.imc.plan.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The detail of one matter (R[0] of Plan_GetSingle2), filled by Gson, so the field names are the
 * JSON keys. The presenter sets the audit, attachment, remark and receiver lists from the Audit,
 * Attach, Remark and Receiver arrays. PublishStatus: -1 draft, 0 in audit, 1 submitted, 2 running,
 * 3 ended.
 */
public class MyPlanDetailBean implements Serializable {
    /**
     * Plan_ID is parsed as an int, so a reply with text that is not a number there makes Gson
     * reject the whole object, while Case_ID is kept as text.
     */
    private int Plan_ID;
    private String CreateUserName;
    /**
     * All dates and times are the raw strings of the reply; nothing in this class parses or checks
     * their format.
     */
    private String CreateDate;
    private String Work;
    private String Content;
    private String Location;
    private String StartTime;
    private String EndDate;
    private String FinishDate;
    private String CaseName;
    private String Case_ID;
    private String ReceiveUserNames;
    /**
     * ReceiveUserNames and ReceiveUserIDs are each one string covering all receivers; the
     * per-person rows, with their read and finish state, are in ReceiverList.
     */
    private String ReceiveUserIDs;
    private String Timestamp;
    /**
     * CreateUser_ID is an int here, while PlanBean keeps the same key as a String, so comparing
     * the two needs a conversion.
     */
    private int CreateUser_ID;
    /**
     * IsFinish, IsPublic and IsAutoFinish are ints rather than booleans, so code tests them
     * against numbers, and a missing key reads as 0.
     */
    private int IsFinish;
    /**
     * A reply without PublishStatus reads as 0, the in-audit value, not -1 for a draft.
     */
    private int PublishStatus;
    private int IsPublic;
    private int IsAutoFinish;
    /**
     * Attachments are kept as raw string maps rather than a typed bean, so each value is read by
     * its key, and a missing key gives null.
     */
    private List<Map<String, String>> AttachList;
    /**
     * These three lists, like AttachList, stay null until they are set or parsed, so readers must
     * check for null as well as for empty.
     */
    private List<Audit> AuditList;
    private List<Receiver> ReceiverList;
    private List<RemarkBean> RemarkList;

    public int getPlan_ID() {
        return Plan_ID;
    }

    public void setPlan_ID(int plan_ID) {
        this.Plan_ID = plan_ID;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.CreateUserName = createUserName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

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

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }

    public String getFinishDate() {
        return FinishDate;
    }

    public void setFinishDate(String finishDate) {
        this.FinishDate = finishDate;
    }

    public String getCaseName() {
        return CaseName;
    }

    public void setCaseName(String caseName) {
        this.CaseName = caseName;
    }

    public String getCase_ID() {
        return Case_ID;
    }

    public void setCase_ID(String case_ID) {
        this.Case_ID = case_ID;
    }

    public String getReceiveUserNames() {
        return ReceiveUserNames;
    }

    public void setReceiveUserNames(String receiveUserNames) {
        this.ReceiveUserNames = receiveUserNames;
    }

    public String getReceiveUserIDs() {
        return ReceiveUserIDs;
    }

    public void setReceiveUserIDs(String receiveUserIDs) {
        this.ReceiveUserIDs = receiveUserIDs;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.Timestamp = timestamp;
    }

    public int getCreateUser_ID() {
        return CreateUser_ID;
    }

    public void setCreateUser_ID(int createUser_ID) {
        this.CreateUser_ID = createUser_ID;
    }

    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        this.IsFinish = isFinish;
    }

    public int getPublishStatus() {
        return PublishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.PublishStatus = publishStatus;
    }

    public int getIsPublic() {
        return IsPublic;
    }

    public void setIsPublic(int isPublic) {
        this.IsPublic = isPublic;
    }

    public int getIsAutoFinish() {
        return IsAutoFinish;
    }

    public void setIsAutoFinish(int isAutoFinish) {
        this.IsAutoFinish = isAutoFinish;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this bean;
     * the same holds for the other list getters.
     */
    public List<Map<String, String>> getAttachList() {
        return AttachList;
    }

    public void setAttachList(List<Map<String, String>> attachList) {
        this.AttachList = attachList;
    }

    public List<Audit> getAuditList() {
        return AuditList;
    }

    public void setAuditList(List<Audit> auditList) {
        this.AuditList = auditList;
    }

    public List<Receiver> getReceiverList() {
        return ReceiverList;
    }

    public void setReceiverList(List<Receiver> receiverList) {
        this.ReceiverList = receiverList;
    }

    public List<RemarkBean> getRemarkList() {
        return RemarkList;
    }

    public void setRemarkList(List<RemarkBean> remarkList) {
        this.RemarkList = remarkList;
    }

    /**
     * One confirmer: Status 0 waiting, 1 passed, 255 rejected.
     */
    public static class Audit implements Serializable {
        /**
         * Java serialization of the bean reaches into its lists, so Audit and Receiver implement
         * Serializable as well; being static, they can be created without an outer instance.
         */
        private int User_ID;
        private String UserName;
        /**
         * A row without Status reads as 0, so it counts as waiting rather than passed or rejected.
         */
        private int Status;
        private String Remark;

        public int getUser_ID() {
            return User_ID;
        }

        public void setUser_ID(int user_ID) {
            this.User_ID = user_ID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            this.UserName = userName;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            this.Status = status;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            this.Remark = remark;
        }
    }

    /**
     * One receiver of the matter, with whether they read and finished it and their reminder.
     */
    public static class Receiver implements Serializable {
        private int User_ID;
        private String UserName;
        private int IsFinish;
        private int IsRead;
        /**
         * TimeSpans holds this receiver's reminder as one raw string; nothing here splits or
         * checks it.
         */
        private String TimeSpans;
        /**
         * FinishDate and Remark belong to this receiver alone and are separate from the matter's
         * FinishDate and from the RemarkBean rows in RemarkList.
         */
        private String FinishDate;
        private String Remark;

        public int getUser_ID() {
            return User_ID;
        }

        public void setUser_ID(int user_ID) {
            this.User_ID = user_ID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            this.UserName = userName;
        }

        public int getIsFinish() {
            return IsFinish;
        }

        public void setIsFinish(int isFinish) {
            this.IsFinish = isFinish;
        }

        public int getIsRead() {
            return IsRead;
        }

        public void setIsRead(int isRead) {
            this.IsRead = isRead;
        }

        public String getTimeSpans() {
            return TimeSpans;
        }

        public void setTimeSpans(String timeSpans) {
            this.TimeSpans = timeSpans;
        }

        public String getFinishDate() {
            return FinishDate;
        }

        public void setFinishDate(String finishDate) {
            this.FinishDate = finishDate;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            this.Remark = remark;
        }
    }
}
