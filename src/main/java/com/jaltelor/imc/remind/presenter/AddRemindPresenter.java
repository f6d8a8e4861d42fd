/*
 * Contract for creating a reminder: sendRequest posts the bean to the server and handleResponse
 * turns the reply into a view outcome.
 */
package com.jaltelor.imc.remind.presenter;

import com.jaltelor.imc.remind.model.AllRemindBean;

import org.json.JSONException;

/**
 * <p>Description: 添加提醒</p>
 */
public interface AddRemindPresenter {

    void sendRequest(AllRemindBean remindBean);
    void handleResponse(String s) throws JSONException;

}
