package com.jaltelor.imc.bind.presenter;

public interface DeviceConfiPresenter {
    //获取验证码
    void sendVerificationCodeRequest(String mobilePhone);

    void sendConfir(String mobilePhone, String checkCode, String code);

    void getBindPhoto();
}
