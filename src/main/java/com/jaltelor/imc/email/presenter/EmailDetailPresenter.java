/*
 * Declares an email detail presenter: request by id, parse the response, read a date, build
 * attachment views.
 */
package com.jaltelor.imc.email.presenter;

import android.app.Activity;

import com.jaltelor.imc.email.model.EmailDetailBean;

public interface EmailDetailPresenter {

    void sendRequest(int id);

    void handleResponse(String resultJson);

    String getDate(String resultJson);

    void getAttachView(EmailDetailBean bean, Activity activity);
}
