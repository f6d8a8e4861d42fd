/*
 * Contract for deleting and editing a listed reminder, split into a local alarm step, a server
 * request, and response handlers that report back to the view.
 */
package com.jaltelor.imc.remind.presenter;

import com.jaltelor.imc.remind.model.RemindBean;

public interface HandleRemindPresenter {

    void deleteRemind(RemindBean remindBean);
    void sendDeleteRequest(RemindBean remindBean);
    void deleteLocal(RemindBean remindBean);
    void handleDeleteResponse(String response, RemindBean remindBean);
    void editRemind(RemindBean remindBean);
    void handleEditResponse(String response);

}
