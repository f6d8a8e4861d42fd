/*
 * Carries one row of the matter lists from the reply to the screens. Gson fills the fields by
 * exact name; after that the presenter overwrites Type, and the list screen toggles select, which
 * exists only in memory. Ints missing from the reply read as 0, and strings and the Remark list
 * read as null.
 */
package com.jaltelor.imc.plan.model;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a matter list, filled by Gson, so the field names are the JSON keys. Type is set by
 * the presenter from the array the row came in: 1 Audit, 2 Applying, 3 R.
 */
public class PlanBean implements Serializable {
    /**
     * Stays 0 until the presenter sets it, and 0 matches none of the three source arrays.
     */
    private int Type;
    private int Plan_ID;
    private int PlanType;
    private String Work;
    private String CreateUserName;
    /**
     * CreateUser_ID is a String here but an int in MyPlanDetailBean, so comparing the two needs a
     * conversion.
     */
    private String CreateUser_ID;
    private String ReadTime;
    private String ReceiveUserNames;
    private String StartTime;
    private String EndDate;
    private String FinishDate;
    private int PublishStatus;
    private int IsRead;
    /**
     * IsAuthorFinish is a key of its own, distinct from the IsFinish key of the detail bean; a
     * missing one reads as 0.
     */
    private int IsAuthorFinish;
    private int Count_0;
    private int Count_1;
    private int Category;
    private int ExpireDays;
    /**
     * The field, its element type and the inner text field are all named Remark because each must
     * equal its JSON key, so renaming any of them breaks parsing.
     */
    private List<Remark> Remark;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public int getPlan_ID() {
        return Plan_ID;
    }

    public void setPlan_ID(int plan_ID) {
        this.Plan_ID = plan_ID;
    }

    public int getPlanType() {
        return PlanType;
    }

    public void setPlanType(int planType) {
        this.PlanType = planType;
    }

    public String getWork() {
        return Work;
    }

    public void setWork(String work) {
        this.Work = work;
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

    public String getReadTime() {
        return ReadTime;
    }

    public void setReadTime(String readTime) {
        this.ReadTime = readTime;
    }

    public String getReceiveUserNames() {
        return ReceiveUserNames;
    }

    public void setReceiveUserNames(String receiveUserNames) {
        this.ReceiveUserNames = receiveUserNames;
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

    public int getPublishStatus() {
        return PublishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.PublishStatus = publishStatus;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        this.IsRead = isRead;
    }

    public int getIsAuthorFinish() {
        return IsAuthorFinish;
    }

    public void setIsAuthorFinish(int isAuthorFinish) {
        this.IsAuthorFinish = isAuthorFinish;
    }

    public int getCount_0() {
        return Count_0;
    }

    public void setCount_0(int count_0) {
        this.Count_0 = count_0;
    }

    public int getCount_1() {
        return Count_1;
    }

    public void setCount_1(int count_1) {
        this.Count_1 = count_1;
    }

    public int getCategory() {
        return Category;
    }

    public void setCategory(int category) {
        this.Category = category;
    }

    public int getExpireDays() {
        return ExpireDays;
    }

    public void setExpireDays(int expireDays) {
        this.ExpireDays = expireDays;
    }

    /**
     * Returns the stored list itself, which is null when the row had no Remark key, so callers
     * check before iterating.
     */
    public List<Remark> getRemark() {
        return Remark;
    }

    public void setRemark(List<Remark> remark) {
        this.Remark = remark;
    }

    /**
     * Whether the row is selected in the list; not part of the reply.
     */
    private transient boolean select;

    /**
     * Because select is transient, both Java serialization and Gson's default settings skip it, so
     * a row that is serialized and restored, or parsed again, comes back unselected.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * One finish remark shown under the row.
     */
    public static class Remark implements Serializable {
        /**
         * Static, so Gson can create each entry without a PlanBean instance while filling the
         * Remark list.
         */
        private String UserName;
        private String Remark;

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            this.UserName = userName;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            this.Remark = remark;
        }
    }
}
