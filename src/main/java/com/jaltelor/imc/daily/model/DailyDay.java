/*
 * Holds day-level counts as numbered pairs of int fields, plus two pairs of entry lists built from
 * the nested WeiDaKaBean and ChiDaoBean types. The nested beans are static, so DailyAll and
 * DailyWeekChart can create and hold them without any DailyDay instance. Each count and each list
 * is set on its own, so this class does not keep a count equal to the size of a list.
 */
package com.jaltelor.imc.daily.model;

import java.io.Serializable;
import java.util.List;

public class DailyDay implements Serializable {
    /**
     * QtyYingDao has no numbered twin. Every other count below exists as a 1 field and a 2 field,
     * and the suffix is the only thing that tells the two apart.
     */
    private int QtyYingDao;
    private int QtyShiDao1;
    private int QtyShiDao2;
    private int QtyWaiChu1;
    private int QtyWaiChu2;
    private int QtyWeiDaKa1;
    private int QtyWeiDaKa2;
    private int QtyChiDao1;
    private int QtyChiDao2;
    private int QtyZaoTui1;
    private int QtyZaoTui2;
    /**
     * The four lists are null until set, so a reader must check for null before taking a size or
     * iterating.
     */
    private List<WeiDaKaBean> WeiDaKa1;
    private List<WeiDaKaBean> WeiDaKa2;
    private List<ChiDaoBean> ChiDao1;
    private List<ChiDaoBean> ChiDao2;

    public List<WeiDaKaBean> getWeiDaKa1() {
        return WeiDaKa1;
    }

    public void setWeiDaKa1(List<WeiDaKaBean> weiDaKa1) {
        WeiDaKa1 = weiDaKa1;
    }

    public List<WeiDaKaBean> getWeiDaKa2() {
        return WeiDaKa2;
    }

    public void setWeiDaKa2(List<WeiDaKaBean> weiDaKa2) {
        WeiDaKa2 = weiDaKa2;
    }

    public List<ChiDaoBean> getChiDao1() {
        return ChiDao1;
    }

    public void setChiDao1(List<ChiDaoBean> chiDao1) {
        ChiDao1 = chiDao1;
    }

    public List<ChiDaoBean> getChiDao2() {
        return ChiDao2;
    }

    public void setChiDao2(List<ChiDaoBean> chiDao2) {
        ChiDao2 = chiDao2;
    }

    public int getQtyYingDao() {
        return QtyYingDao;
    }

    public void setQtyYingDao(int qtyYingDao) {
        QtyYingDao = qtyYingDao;
    }

    public int getQtyShiDao1() {
        return QtyShiDao1;
    }

    public void setQtyShiDao1(int qtyShiDao1) {
        QtyShiDao1 = qtyShiDao1;
    }

    public int getQtyShiDao2() {
        return QtyShiDao2;
    }

    public void setQtyShiDao2(int qtyShiDao2) {
        QtyShiDao2 = qtyShiDao2;
    }

    public int getQtyWaiChu1() {
        return QtyWaiChu1;
    }

    public void setQtyWaiChu1(int qtyWaiChu1) {
        QtyWaiChu1 = qtyWaiChu1;
    }

    public int getQtyWaiChu2() {
        return QtyWaiChu2;
    }

    public void setQtyWaiChu2(int qtyWaiChu2) {
        QtyWaiChu2 = qtyWaiChu2;
    }

    public int getQtyWeiDaKa1() {
        return QtyWeiDaKa1;
    }

    public void setQtyWeiDaKa1(int qtyWeiDaKa1) {
        QtyWeiDaKa1 = qtyWeiDaKa1;
    }

    public int getQtyWeiDaKa2() {
        return QtyWeiDaKa2;
    }

    public void setQtyWeiDaKa2(int qtyWeiDaKa2) {
        QtyWeiDaKa2 = qtyWeiDaKa2;
    }

    public int getQtyChiDao1() {
        return QtyChiDao1;
    }

    public void setQtyChiDao1(int qtyChiDao1) {
        QtyChiDao1 = qtyChiDao1;
    }

    public int getQtyChiDao2() {
        return QtyChiDao2;
    }

    public void setQtyChiDao2(int qtyChiDao2) {
        QtyChiDao2 = qtyChiDao2;
    }

    public int getQtyZaoTui1() {
        return QtyZaoTui1;
    }

    public void setQtyZaoTui1(int qtyZaoTui1) {
        QtyZaoTui1 = qtyZaoTui1;
    }

    public int getQtyZaoTui2() {
        return QtyZaoTui2;
    }

    public void setQtyZaoTui2(int qtyZaoTui2) {
        QtyZaoTui2 = qtyZaoTui2;
    }

    /**
     * Because it is static nested, it can be created as new DailyDay.WeiDaKaBean() on its own. Its
     * fields are package-private, so code in this package can read them without going through the
     * getters.
     */
    public static class WeiDaKaBean implements Serializable{
        String Date;
        String User_ID;
        String UserName;
        int TimeIndex;
        /**
         * This class neither builds nor checks the contents of merge, and merge is null until
         * setMerge runs.
         */
        List<String> merge;

        public List<String> getMerge() {
            return merge;
        }

        public void setMerge(List<String> merge) {
            this.merge = merge;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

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

        public int getTimeIndex() {
            return TimeIndex;
        }

        public void setTimeIndex(int timeIndex) {
            TimeIndex = timeIndex;
        }
    }

    /**
     * ChiDaoBean is also static nested and is shared with DailyAll and DailyWeekChart, so changing
     * its fields changes what all three holders carry.
     */
    public static class ChiDaoBean implements Serializable{
        String Date;
        int TimeIndex;
        /**
         * AtteTime is kept apart from Date; both are free text, and no format is enforced here.
         */
        String AtteTime;
        String User_ID;
        String UserName;
        /**
         * LateMin is a String here, while the similar DailyWeek.ChiDao holds it as an int, so
         * values copied between the two need converting.
         */
        String LateMin;
        List<String> merge;


        public List<String> getMerge() {
            return merge;
        }

        public void setMerge(List<String> merge) {
            this.merge = merge;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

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

        public int getTimeIndex() {
            return TimeIndex;
        }

        public void setTimeIndex(int timeIndex) {
            TimeIndex = timeIndex;
        }

        public String getLateMin() {
            return LateMin;
        }

        public void setLateMin(String lateMin) {
            LateMin = lateMin;
        }

        public String getAtteTime() {
            return AtteTime;
        }

        public void setAtteTime(String atteTime) {
            AtteTime = atteTime;
        }
    }
}
