/*
 * Declares the one request that loads the org list for the statistics view.
 */
package com.jaltelor.imc.schedule.presenter;

public interface ScheduleStatisticsPresenter {
    public void getGetOrgList();
}
