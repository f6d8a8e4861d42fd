/*
 * Carries one user's week of sign records: an ID, a name, a release flag, the full list of
 * SignBean entries and an array of SignBean lists. Both the outer class and the nested SignBean
 * implement Serializable. Java serialization of the List field walks into each element and would
 * throw NotSerializableException on an entry that is not serializable.
 */
package com.jaltelor.imc.sign.record.model;

import java.io.Serializable;
import java.util.List;

public class DepartWeekBean implements Serializable {
    private int User_ID;
    private String UserName;
    private List<SignBean> Sign;
    private boolean IsRelease;
    /**
     * An array in which each slot is its own List<SignBean>. The class neither sizes this array
     * nor fills it from Sign, and the array stays null until setClickLists is called.
     */
    private  List<SignBean>[] mClickLists;

    public boolean isRelease() {
        return IsRelease;
    }

    public void setRelease(boolean release) {
        IsRelease = release;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to its slots is seen by every
     * other holder of this bean.
     */
    public List<SignBean>[] getClickLists() {
        return mClickLists;
    }

    public void setClickLists(List<SignBean>[] mClickLists) {
        this.mClickLists = mClickLists;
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

    public List<SignBean> getSign() {
        return Sign;
    }

    public void setSign(List<SignBean> sign) {
        Sign = sign;
    }

    public static class SignBean implements Serializable {
        private int OutUser_ID;
        private int OutUnit_ID;
        private String OutUnitName;
        private String Address;
        /**
         * All three dates are Strings kept exactly as set; nothing here parses them or checks that
         * BeginDate comes before EndDate.
         */
        private String SubmitDate;
        private String BeginDate;
        private String EndDate;

        public int getOutUser_ID() {
            return OutUser_ID;
        }

        public void setOutUser_ID(int outUser_ID) {
            OutUser_ID = outUser_ID;
        }

        public int getOutUnit_ID() {
            return OutUnit_ID;
        }

        public void setOutUnit_ID(int outUnit_ID) {
            OutUnit_ID = outUnit_ID;
        }

        public String getOutUnitName() {
            return OutUnitName;
        }

        public void setOutUnitName(String outUnitName) {
            OutUnitName = outUnitName;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getSubmitDate() {
            return SubmitDate;
        }

        public void setSubmitDate(String submitDate) {
            SubmitDate = submitDate;
        }

        public String getBeginDate() {
            return BeginDate;
        }

        public void setBeginDate(String beginDate) {
            BeginDate = beginDate;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }
    }
}
