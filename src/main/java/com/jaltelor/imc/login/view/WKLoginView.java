/*
 * Callbacks for a login flow: success with a message, failure, and two steps that receive account
 * credentials.
 */
package com.jaltelor.imc.login.view;

public interface WKLoginView {
    void loginSuccess(String msg);
    void loginFailed();
    void loginYX(String wk_name, String wk_pwd);
    void registerWYYX(String userId, String wyyx_Id, String wky_pwd);
}
