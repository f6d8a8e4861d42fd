/*
 * Contract: request one page of plans with a condition, then parse the raw reply.
 */
package com.jaltelor.imc.plan.presenter;

public interface PlanListPresenter {
    void sendRequest(int indexPage, String condition);

    void handleResponse(String response);
}
