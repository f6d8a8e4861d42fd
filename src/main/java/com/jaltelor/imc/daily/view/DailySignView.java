package com.jaltelor.imc.daily.view;

import com.jaltelor.imc.daily.model.DailyBean;

/**
 * 当日考勤记录接口类
 */
public interface DailySignView {
    /**
     * Delivers the day's record with isNet (true only for a network response) and a message.
     */
    void getDailySignDetail(DailyBean dailyBean, boolean isNet, String message);

    void isAudit();
}
