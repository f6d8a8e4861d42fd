/*
 * Holds chart totals as int fields, where most kinds come as a plain count and a _Ren count. It
 * also has three entry lists: DailyDay.WeiDaKaBean, DailyDay.ChiDaoBean and the inner WaiChu.
 * Reusing DailyDay's static beans lets the same entry objects move between a DailyDay and a chart
 * without conversion.
 */
package com.jaltelor.imc.daily.model;

import java.io.Serializable;
import java.util.List;

public class DailyWeekChart implements Serializable {
    /**
     * QtyYingDao and QtyQuanQin have no _Ren twin, unlike the four kinds below.
     */
    private int QtyYingDao;
    private int QtyQuanQin;
    private int QtyWaiChu;//外出/出差人数
    /**
     * Each _Ren count is stored apart from its plain partner and from the list sizes; nothing here
     * checks that they agree.
     */
    private int QtyWaiChu_Ren;//外出/出差次数
    private int QtyWeiDaKa;//未打卡人数
    private int QtyChiDao;//迟到人数
    private int QtyZaoTui;//早退人数
    private int QtyWeiDaKa_Ren;//未打卡次数
    private int QtyChiDao_Ren;//迟到次数
    private int QtyZaoTui_Ren;//早退次数
    private List<DailyDay.WeiDaKaBean> WeiDaKa;
    private List<DailyDay.ChiDaoBean> ChiDao;
    /**
     * The field WaiChu and the inner class WaiChu share a name; in List<WaiChu> the name resolves
     * to the class.
     */
    private List<WaiChu> WaiChu;

    public int getQtyYingDao() {
        return QtyYingDao;
    }

    public void setQtyYingDao(int qtyYingDao) {
        QtyYingDao = qtyYingDao;
    }

    public int getQtyQuanQin() {
        return QtyQuanQin;
    }

    public void setQtyQuanQin(int qtyQuanQin) {
        QtyQuanQin = qtyQuanQin;
    }

    public int getQtyWaiChu() {
        return QtyWaiChu;
    }

    public void setQtyWaiChu(int qtyWaiChu) {
        QtyWaiChu = qtyWaiChu;
    }

    public int getQtyWaiChu_Ren() {
        return QtyWaiChu_Ren;
    }

    public void setQtyWaiChu_Ren(int qtyWaiChu_Ren) {
        QtyWaiChu_Ren = qtyWaiChu_Ren;
    }

    public int getQtyWeiDaKa() {
        return QtyWeiDaKa;
    }

    public void setQtyWeiDaKa(int qtyWeiDaKa) {
        QtyWeiDaKa = qtyWeiDaKa;
    }

    public int getQtyChiDao() {
        return QtyChiDao;
    }

    public void setQtyChiDao(int qtyChiDao) {
        QtyChiDao = qtyChiDao;
    }

    public int getQtyZaoTui() {
        return QtyZaoTui;
    }

    public void setQtyZaoTui(int qtyZaoTui) {
        QtyZaoTui = qtyZaoTui;
    }

    public int getQtyWeiDaKa_Ren() {
        return QtyWeiDaKa_Ren;
    }

    public void setQtyWeiDaKa_Ren(int qtyWeiDaKa_Ren) {
        QtyWeiDaKa_Ren = qtyWeiDaKa_Ren;
    }

    public int getQtyChiDao_Ren() {
        return QtyChiDao_Ren;
    }

    public void setQtyChiDao_Ren(int qtyChiDao_Ren) {
        QtyChiDao_Ren = qtyChiDao_Ren;
    }

    public int getQtyZaoTui_Ren() {
        return QtyZaoTui_Ren;
    }

    public void setQtyZaoTui_Ren(int qtyZaoTui_Ren) {
        QtyZaoTui_Ren = qtyZaoTui_Ren;
    }

    public List<DailyDay.WeiDaKaBean> getWeiDaKa() {
        return WeiDaKa;
    }

    public void setWeiDaKa(List<DailyDay.WeiDaKaBean> weiDaKa) {
        WeiDaKa = weiDaKa;
    }

    public List<DailyDay.ChiDaoBean> getChiDao() {
        return ChiDao;
    }

    public void setChiDao(List<DailyDay.ChiDaoBean> chiDao) {
        ChiDao = chiDao;
    }

    public List<WaiChu> getWaiChu() {
        return WaiChu;
    }

    public void setWaiChu(List<WaiChu> waiChu) {
        WaiChu = waiChu;
    }

    /**
     * WaiChu is a non-static inner class, so creating one needs an enclosing chart, as in
     * chart.new WaiChu(), and serializing one also writes out that chart.
     */
    public  class WaiChu implements Serializable {
        /**
         * Date and SubmitDate are both plain strings; the format in the note is not checked, so
         * any text is accepted.
         */
        String Date; //出差时间 yyyy-MM-dd
        /**
         * OutUser_ID is a String, while DailyWeek keeps User_ID as an int, so matching users
         * across the two needs a conversion.
         */
        String OutUser_ID;
        String OutUnitName; //出差单位
        String Address; //出差地点
        String SubmitDate; //提交时间

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

        public String getOutUser_ID() {
            return OutUser_ID;
        }

        public void setOutUser_ID(String outUser_ID) {
            OutUser_ID = outUser_ID;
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
    }


}
