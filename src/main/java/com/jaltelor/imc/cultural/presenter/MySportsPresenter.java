/*
 * Declares one request for a user's step data by week.
 */
package com.jaltelor.imc.cultural.presenter;

public interface MySportsPresenter {
    void getStepsListByWeek(int userId, String userName);
}
