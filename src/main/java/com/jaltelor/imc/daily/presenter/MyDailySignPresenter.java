/*
 * Contract for a date-range report request and a rule-list request.
 */
package com.jaltelor.imc.daily.presenter;

public interface MyDailySignPresenter {
    void sendRequest(String beginDate, String endDate);

    void getDailyRule();
}
