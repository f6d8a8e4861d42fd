/*
 * Holds one target date's report: a WarningCount and a list of Staff entries, each with ids and
 * two int flags. WarningCount is stored on its own, so it matches the Staff list only if the
 * caller keeps the two in step.
 */
package com.jaltelor.imc.daily.model;

import java.io.Serializable;
import java.util.List;

public class TrackReport implements Serializable {
    private String TargetDate; //日期
    private int WarningCount; //未达标人数
    private List<Staff> Staff; //员工

    public String getTargetDate() {
        return TargetDate;
    }

    public void setTargetDate(String targetDate) {
        TargetDate = targetDate;
    }

    public int getWarningCount() {
        return WarningCount;
    }

    public void setWarningCount(int warningCount) {
        WarningCount = warningCount;
    }

    public List<Staff> getStaff() {
        return Staff;
    }

    public void setStaff(List<Staff> staff) {
        Staff = staff;
    }

    /**
     * Staff is a non-static inner class, so each instance is tied to the TrackReport that created
     * it, and serializing one also writes out that report.
     */
    public class Staff implements Serializable {
        private String User_ID;
        private String UserName;
        /**
         * HasTrack and IsTrackOK are ints, not booleans, and nothing here limits their values.
         */
        private int HasTrack;//是否有轨迹
        private int IsTrackOK;//是否轨迹达标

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

        public int getHasTrack() {
            return HasTrack;
        }

        public void setHasTrack(int hasTrack) {
            HasTrack = hasTrack;
        }

        public int getIsTrackOK() {
            return IsTrackOK;
        }

        public void setIsTrackOK(int isTrackOK) {
            IsTrackOK = isTrackOK;
        }
    }
}
