/*
 * Loads a schedule entry and can delete it, each request paired with a handler for its raw
 * response, plus a getter for the current ScheduleBean.
 */
package com.jaltelor.imc.schedule.presenter;

import com.jaltelor.imc.schedule.model.ScheduleBean;

import org.json.JSONException;

public interface ScheduleDetailPresenter {
    void handleDeleteResponse(String response) throws JSONException;

    void sendDeleteRequest();

    ScheduleBean getScheduleBean();

    void sendRequest(String enterAction);

    void sendRequest();

    void handleResponse(String response);
}
