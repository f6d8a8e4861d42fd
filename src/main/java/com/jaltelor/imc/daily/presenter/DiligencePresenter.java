/*
 * Contract for one call that fetches diligence data between a begin date and an end date.
 */
package com.jaltelor.imc.daily.presenter;

public interface DiligencePresenter {
    void getDiligenceList(String beginDate, String endDate);
}
