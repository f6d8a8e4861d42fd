/*
 * Declares the read-all, system-message-type and check-string login requests of the system message
 * screen.
 */
package com.jaltelor.imc.message.presenter;

public interface NewSystemPresenter {

    void sendReadAllRequest();

    void sendReadRequest();

    void loginByCheckStr(String url);
}
