/*
 * Contract for the daily sign requests: detail, special list, HR list and audit permission.
 */
package com.jaltelor.imc.daily.presenter;

public interface DailySignPresenter {
    void getDailySignDetail(String targetDate);
    void getNoNeedDailyList();
    void getHRList();
    void getAuditPermission();
}
