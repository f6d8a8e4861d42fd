/*
 * Two calls: send a verification code, and change the phone with one.
 */
package com.jaltelor.imc.main.presenter;

public interface ReplaceAccountPresenter {
    void changePhone(String phone,String verifyStr);

    void sendVerifyCode(String phoneNumber);
}
