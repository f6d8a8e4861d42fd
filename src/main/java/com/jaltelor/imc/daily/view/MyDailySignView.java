/*
 * Callback contract for a view. One call delivers DailyBean records with five integer counters, an
 * error message and two further lists. A separate call delivers DailyRule entries with text.
 */
package com.jaltelor.imc.daily.view;

import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.daily.model.DailyRule;
import com.jaltelor.imc.daily.model.DailyWeek;
import com.jaltelor.imc.daily.model.DailyWeekChart;

import java.util.List;

public interface MyDailySignView {
    void getMyDailySign(List<DailyBean> list, int outCount, int laterCount, int leaveCount, int askLeaveCount, int unCheckInCount, String errMsg, List<DailyWeekChart.WaiChu> waiChuList, List<DailyWeek.WeiDaKa> weiDaKas);

    void getRuleList(List<DailyRule> list, String text);
}
