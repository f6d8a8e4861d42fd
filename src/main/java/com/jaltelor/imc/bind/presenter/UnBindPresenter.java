/*
 * Contract for unbinding a user: send the request, then interpret the server's reply.
 */
package com.jaltelor.imc.bind.presenter;

import com.jaltelor.imc.homepage.model.BindUserBean;

public interface UnBindPresenter {
    void sendRequest(BindUserBean bean);

    void handleResponse(String response);
}
