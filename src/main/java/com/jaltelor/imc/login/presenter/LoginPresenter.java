/*
 * Contract for the login flow: sending and parsing the login, saving credentials, and the
 * follow-up bind, version and board checks.
 */
package com.jaltelor.imc.login.presenter;

public interface LoginPresenter {

    void sendLoginRequest(String username, String passwrod);

    void handleLoginResponse(String result, String username, String password);

    void saveUnitInfo(String account, String password);

    void sendCheckUserBindRequest();


    void sendCheckVersionRequest();

    void sendCheckBoardRequest();

}
