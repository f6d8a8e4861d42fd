/*
 * Contract for verification-code requests, phone-based bind confirmation and bound-phone lookup.
 */
package com.jaltelor.imc.bind.presenter;

public interface DeviceConfiPresenter {
    //获取验证码
    void sendVerificationCodeRequest(String mobilePhone);

    void sendConfir(String verCode, String mobilePhone, String place);

    void getBindPhoto();
}
