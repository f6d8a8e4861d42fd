/*
 * Describes one user's totals: identity and department, int tallies, a double ExtraMin, and two
 * lists of nested ChiDao and WeiDaKa entries. Both nested classes are static and Serializable, so
 * a whole DailyWeek, lists included, can be written with Java serialization. DailyAllDepart groups
 * these rows by department. Nothing here derives a tally from the lists, so tallies and lists
 * agree only if the caller sets them together.
 */
package com.jaltelor.imc.daily.model;

import java.io.Serializable;
import java.util.List;

public class DailyWeek implements Serializable{
    private int User_ID;
    /**
     * IsDirector is an int flag, not a boolean; the class gives its values no meaning, and it
     * defaults to 0.
     */
    private int IsDirector;
    private String UserName;
    private String DeptName;
    private int Organization_ID;
    private int TotalDays;
    private int AtteDays;
    private int LateQty;
    private int LeaveEarlyQty;
    private int AbsenceQty;
    /**
     * ExtraMin is a double while the other tallies are ints, so fractional values are kept;
     * DiligenceBean has a field with the same name and type.
     */
    private double ExtraMin;
    /**
     * ChiDao and WeiDaKa each name both a field and a nested class. Java keeps type names and
     * variable names apart, so List<ChiDao> resolves to the nested class, while ChiDao alone in an
     * expression means the field.
     */
    private List<ChiDao> ChiDao;
    private List<WeiDaKa> WeiDaKa;

    public int getIsDirector() {
        return IsDirector;
    }

    public void setIsDirector(int isDirector) {
        IsDirector = isDirector;
    }

    public List<ChiDao> getChiDao() {
        return ChiDao;
    }

    public void setChiDao(List<ChiDao> chiDao) {
        ChiDao = chiDao;
    }

    public List<WeiDaKa> getWeiDaKa() {
        return WeiDaKa;
    }

    public void setWeiDaKa(List<WeiDaKa> weiDaKa) {
        WeiDaKa = weiDaKa;
    }

    public int getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(int user_ID) {
        User_ID = user_ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getOrganization_ID() {
        return Organization_ID;
    }

    public void setOrganization_ID(int organization_ID) {
        Organization_ID = organization_ID;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public int getTotalDays() {
        return TotalDays;
    }

    public void setTotalDays(int totalDays) {
        TotalDays = totalDays;
    }

    public int getAtteDays() {
        return AtteDays;
    }

    public void setAtteDays(int atteDays) {
        AtteDays = atteDays;
    }

    public int getLateQty() {
        return LateQty;
    }

    public void setLateQty(int lateQty) {
        LateQty = lateQty;
    }

    public int getLeaveEarlyQty() {
        return LeaveEarlyQty;
    }

    public void setLeaveEarlyQty(int leaveEarlyQty) {
        LeaveEarlyQty = leaveEarlyQty;
    }

    public int getAbsenceQty() {
        return AbsenceQty;
    }

    public void setAbsenceQty(int absenceQty) {
        AbsenceQty = absenceQty;
    }

    public double getExtraMin() {
        return ExtraMin;
    }

    public void setExtraMin(double extraMin) {
        ExtraMin = extraMin;
    }

    /**
     * count is stored beside Date and TimeIndex; it is not computed from merge or from anything
     * else here.
     */
    public static class WeiDaKa implements Serializable {
        private String Date; //没打卡的日期 yyyy-MM-dd
        private int TimeIndex;
        private int count;
        /**
         * merge has package access and no initial value, so it is null until set.
         */
        List<String> merge;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMerge(List<String> merge) {
            this.merge = merge;
        }

        public List<String> getMerge() {
            return merge;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

        public int getTimeIndex() {
            return TimeIndex;
        }

        public void setTimeIndex(int timeIndex) {
            TimeIndex = timeIndex;
        }
    }

    /**
     * Unlike DailyDay.ChiDaoBean, this class holds LateMin as an int. TimeIndex accepts any int
     * despite the note beside it.
     */
    public static class ChiDao implements Serializable {
        String Date;
        int TimeIndex; //迟到的第几次打卡:0,1
        String AtteTime; //应打卡时间
        String User_ID;
        String UserName;
        int LateMin; //迟到的时长
        List<String> merge;

        public String getUser_ID() {
            return User_ID;
        }

        public void setUser_ID(String user_ID) {
            User_ID = user_ID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public void setMerge(List<String> merge) {
            this.merge = merge;
        }

        public List<String> getMerge() {
            return merge;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

        public int getTimeIndex() {
            return TimeIndex;
        }

        public void setTimeIndex(int timeIndex) {
            TimeIndex = timeIndex;
        }

        public String getAtteTime() {
            return AtteTime;
        }

        public void setAtteTime(String atteTime) {
            AtteTime = atteTime;
        }

        public int getLateMin() {
            return LateMin;
        }

        public void setLateMin(int lateMin) {
            LateMin = lateMin;
        }
    }
}
