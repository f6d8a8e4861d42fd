/*
 * Contract for the portal's presenter: each send method starts a request, and the matching handle
 * method takes the raw reply text. An implementation must therefore accept a response string from
 * whatever path delivered it. No method returns a value, so results reach the caller only through
 * the implementation's own callbacks.
 */
package com.jaltelor.imc.homepage.presenter;

/**
 * Presenter of the unit portal: logging in from it, its banner, modules and news, the version
 * check and the accounts bound to this device.
 */
public interface HomePagePresenter {

    void loginByDevice();

    void handleLoginResponse(String responseStr);

    void login();

    void loginByAccountPwd();

    void loginByBind();

    void loginNoNetWork();

    void checkSessionID();

    void sendCheckBoardRequest();

    void sendPicUrlRequest();

    void handlePicUrlResponse(String responseStr);

    void sendModuleRequest();

    void handleModuleResponse(String responseStr);

    void sendListRequest();

    void handleListResponse(String responseStr);

    void sendCheckVersionRequest();

    void handleVersionResponse(String responseStr);

    void sendBindInfoRequest();

    void handleBindInfoResponse(String responseStr);
}
