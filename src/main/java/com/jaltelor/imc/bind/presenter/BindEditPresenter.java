/*
 * Contract for sending edited bind details and handling the server's reply.
 */
package com.jaltelor.imc.bind.presenter;

import com.jaltelor.imc.bind.model.BindBean;

public interface BindEditPresenter {
    void sendRequest(BindBean bindBean);
    void handleResponse(String response);
}
