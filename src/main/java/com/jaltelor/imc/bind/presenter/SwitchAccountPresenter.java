/*
 * Contract for listing this device's bound accounts and switching the session between them.
 */
package com.jaltelor.imc.bind.presenter;

public interface SwitchAccountPresenter {
    void sendRequest();
    void handleResponse(String json);
    void switchAccountQuite(int unit_id,String user_id,String baseUrl);
    void loginByDevice(int unitId, String userId);
}
