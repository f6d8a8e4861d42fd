package com.jaltelor.imc.daily.view;

import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.daily.model.DailyRule;
import com.jaltelor.imc.daily.model.DailyWeek;
import com.jaltelor.imc.daily.model.DailyWeekChart;

import java.util.List;

public interface MyDailySignView {
    /**
     * One callback delivers the record list, five per-status counts and both chart lists.
     */
    void getMyDailySign(List<DailyBean> list, int normalCount, int lateCount, int leaveCount, int missedCount, int goOutCount, String stringWithAlert, List<DailyWeekChart.WaiChu> dailyList, List<DailyWeek.WeiDaKa> dailyList1);

    void getRuleList(List<DailyRule> list, String text);
}
