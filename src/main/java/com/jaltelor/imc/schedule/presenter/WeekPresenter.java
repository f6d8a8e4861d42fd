/*
 * Declares the week schedule steps: each send method starts a server call, and its reply goes to
 * the matching handle method.
 */
package com.jaltelor.imc.schedule.presenter;

public interface WeekPresenter {
    void sendRequest(String beginTime, String endTimes);
    void handleResponse(String response,boolean isNetwork,String beginTime, String endTimes);
    void sendClassTimeRequest();
    void handleClassTimeResponse(String response);
    void sendTimeTableRequest(String beginTime, String endTimes);
    void handleTimeTableResponse(boolean isNetwork,String response);
}
