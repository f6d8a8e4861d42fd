/*
 * Carries one user's results for a target date: identity and group fields, tallies held as text,
 * an error message, and a list of inner DailyRecord entries. DailyBean and DailyRecord are both
 * Serializable. That matters because each DailyRecord is a non-static inner class bound to an
 * enclosing DailyBean, so writing a record also writes its bean. Values are only stored and
 * returned; no method computes or checks anything.
 */
package com.jaltelor.imc.daily.model;

import java.io.Serializable;
import java.util.List;

public class DailyBean implements Serializable {

    /**
     * Three distinct int codes, 1, 2 and 3. Nothing in this class reads them or limits type to
     * them, so any int can be stored there.
     */
    public static final int PRE_MONTH = 1;
    public static final int CURRENT_MONTH = 2;
    public static final int AFTER_MONTH = 3;

    private String UserName;
    private String OrganizationName;
    private String AtteGroup_ID;
    /**
     * IsRestDay is an int, not a boolean, so callers compare it to a value rather than test it;
     * the class gives no particular number a meaning.
     */
    private int IsRestDay;
    private boolean IsAskLeave;
    private String AtteCategory;
    private String TargetDate; //统计日期
    /**
     * These tallies are stored as String, so callers must parse them before doing arithmetic. They
     * must also handle null, which each field holds until its setter runs, and text that is not a
     * number.
     */
    private String TotalDays; //应出勤天数
    private String AtteDays;  //工作日天数
    private String LateDays;  //迟到次数
    private String LeaveEarlyDays;  //早退次数
    private String AbsenceDays;  //缺勤天数
    private String OutDays;  //外出天数
    /**
     * R starts as null, not as an empty list, so code that iterates it needs a null check.
     */
    private List<DailyRecord> R;  //打卡记录
    private String ErrorMessage;
    private String TargetWeekName;
    /**
     * type defaults to 0, which is none of the three month constants above.
     */
    private  int type;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    private String EID;

    public int getIsRestDay() {
        return IsRestDay;
    }

    public void setIsRestDay(int isRestDay) {
        IsRestDay = isRestDay;
    }

    public List<DailyRecord> getR() {
        return R;
    }

    public void setR(List<DailyRecord> r) {
        R = r;
    }

    /**
     * The boolean getter uses the get prefix rather than is; JavaBeans introspection accepts
     * either form for a boolean property.
     */
    public boolean getIsAskLeave() {
        return IsAskLeave;
    }

    public void setIsAskLeave(boolean isAskLeave) {
        IsAskLeave = isAskLeave;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public void setOrganizationName(String organizationName) {
        OrganizationName = organizationName;
    }

    public String getTargetDate() {
        return TargetDate;
    }

    public void setTargetDate(String targetDate) {
        TargetDate = targetDate;
    }

    public String getTargetWeekName() {
        return TargetWeekName;
    }

    public void setTargetWeekName(String targetWeekName) {
        TargetWeekName = targetWeekName;
    }

    public String getEID() {
        return EID;
    }

    public void setEID(String EID) {
        this.EID = EID;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public String getAtteCategory() {
        return AtteCategory;
    }

    public void setAtteCategory(String atteCategory) {
        AtteCategory = atteCategory;
    }

    public String getTotalDays() {
        return TotalDays;
    }

    public void setTotalDays(String totalDays) {
        TotalDays = totalDays;
    }

    public String getAtteDays() {
        return AtteDays;
    }

    public void setAtteDays(String atteDays) {
        AtteDays = atteDays;
    }

    public String getLateDays() {
        return LateDays;
    }

    public void setLateDays(String lateDays) {
        LateDays = lateDays;
    }

    public String getLeaveEarlyDays() {
        return LeaveEarlyDays;
    }

    public void setLeaveEarlyDays(String leaveEarlyDays) {
        LeaveEarlyDays = leaveEarlyDays;
    }

    public String getAbsenceDays() {
        return AbsenceDays;
    }

    public void setAbsenceDays(String absenceDays) {
        AbsenceDays = absenceDays;
    }

    public String getOutDays() {
        return OutDays;
    }

    public void setOutDays(String outDays) {
        OutDays = outDays;
    }

    public String getAtteGroup_ID() {
        return AtteGroup_ID;
    }

    public void setAtteGroup_ID(String atteGroup_ID) {
        AtteGroup_ID = atteGroup_ID;
    }

    /**
     * As a non-static inner class, each DailyRecord keeps a hidden reference to the DailyBean that
     * created it. It is built with outerBean.new DailyRecord(), and serializing one also
     * serializes that enclosing bean.
     */
    public class DailyRecord implements Serializable {
        private String AtteLocation;
        private String AutoLocation;
        /**
         * TimeIndex, HasRecord and AtteResult are plain ints whose values the class gives no
         * meaning to; HasRecord is held as an int rather than a boolean.
         */
        private int TimeIndex;
        private int HasRecord;
        private String RequiredTime;
        private  String AtteTime;
        /**
         * The four image fields are independent strings: setting a full image does not set its
         * thumbnail, and setting a thumbnail does not set the full image.
         */
        private String FrontImage;
        private String FrontThumbImage;
        private String RearImage;
        private String RearThumbImage;
        private int AtteResult;
        /**
         * AtteResultText is stored apart from AtteResult, so this class does not keep the code and
         * its text in step.
         */
        private String AtteResultText;

        public String getAutoLocation() {
            return AutoLocation;
        }

        public void setAutoLocation(String autoLocation) {
            AutoLocation = autoLocation;
        }

        public int getTimeIndex() {
            return TimeIndex;
        }

        public void setTimeIndex(int timeIndex) {
            TimeIndex = timeIndex;
        }

        public int getHasRecord() {
            return HasRecord;
        }

        public void setHasRecord(int hasRecord) {
            HasRecord = hasRecord;
        }

        public String getRequiredTime() {
            return RequiredTime;
        }

        public void setRequiredTime(String requiredTime) {
            RequiredTime = requiredTime;
        }

        public String getAtteTime() {
            return AtteTime;
        }

        public void setAtteTime(String atteTime) {
            AtteTime = atteTime;
        }

        public String getAtteLocation() {
            return AtteLocation;
        }

        public void setAtteLocation(String atteLocation) {
            AtteLocation = atteLocation;
        }

        public String getFrontImage() {
            return FrontImage;
        }

        public void setFrontImage(String frontImage) {
            FrontImage = frontImage;
        }

        public String getFrontThumbImage() {
            return FrontThumbImage;
        }

        public void setFrontThumbImage(String frontThumbImage) {
            FrontThumbImage = frontThumbImage;
        }

        public String getRearImage() {
            return RearImage;
        }

        public void setRearImage(String rearImage) {
            RearImage = rearImage;
        }

        public String getRearThumbImage() {
            return RearThumbImage;
        }

        public void setRearThumbImage(String rearThumbImage) {
            RearThumbImage = rearThumbImage;
        }

        public int getAtteResult() {
            return AtteResult;
        }

        public void setAtteResult(int atteResult) {
            AtteResult = atteResult;
        }

        public String getAtteResultText() {
            return AtteResultText;
        }

        public void setAtteResultText(String atteResultText) {
            AtteResultText = atteResultText;
        }
    }

}
