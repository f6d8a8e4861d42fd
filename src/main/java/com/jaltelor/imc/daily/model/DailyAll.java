/*
 * Holds one user's summary: a user name, a department name, a count, and two lists of entries
 * built from DailyDay's nested WeiDaKaBean and ChiDaoBean types. The same entry types also fill
 * DailyDay and DailyWeekChart, so one entry object can sit in any of the three holders.
 */
package com.jaltelor.imc.daily.model;

import java.util.List;

public class DailyAll {
    private String UserName;
    private String DepartName;
    /**
     * Count is set on its own; nothing here derives it from the two lists or checks it against
     * their sizes.
     */
    private int Count;
    private List<DailyDay.ChiDaoBean> ChiDao;
    private List<DailyDay.WeiDaKaBean> WeiDaKa;

    public List<DailyDay.WeiDaKaBean> getWeiDaKa() {
        return WeiDaKa;
    }

    public void setWeiDaKa(List<DailyDay.WeiDaKaBean> weiDaKa) {
        WeiDaKa = weiDaKa;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDepartName() {
        return DepartName;
    }

    public void setDepartName(String departName) {
        DepartName = departName;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public List<DailyDay.ChiDaoBean> getChiDao() {
        return ChiDao;
    }

    public void setChiDao(List<DailyDay.ChiDaoBean> chiDao) {
        ChiDao = chiDao;
    }
}
