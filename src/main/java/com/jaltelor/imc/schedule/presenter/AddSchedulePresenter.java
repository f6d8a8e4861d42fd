/*
 * Pairs each schedule or project request with a handler that parses its raw response string.
 */
package com.jaltelor.imc.schedule.presenter;

import com.jaltelor.imc.schedule.model.ScheduleBean;

public interface AddSchedulePresenter {
    void sendRequest(ScheduleBean scheduleBean);

    void handleResponse(String response);

    void sendProjectRequest();

    void handleProjectResponse(String response);

}
