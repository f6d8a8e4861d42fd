/*
 * Declares the callbacks StartPresenterImp uses for phone lookup and device login results.
 */
package com.jaltelor.imc.homepage.view;

public interface StartView {
    void getPhoneSuccess(boolean isSuccess, String hasUser, String phone);

    void getPhoneFailed(boolean canConnect);

    void loginByDeviceFailed();


    void loginBind(boolean isSucceed);
}
