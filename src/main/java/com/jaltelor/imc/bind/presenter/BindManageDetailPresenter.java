/*
 * Contract for fetching bound-account details and the current user's profile.
 */
package com.jaltelor.imc.bind.presenter;

public interface BindManageDetailPresenter {
    void sendRequest();
    void handleResponse(String json);
    void getOrgName();
}
