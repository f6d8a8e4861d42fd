/*
 * Contract in which each send method issues a server call and its handle method parses the raw
 * reply for the view.
 */
package com.jaltelor.imc.bind.presenter;

import com.jaltelor.imc.bind.model.BindBean;

public interface BindDevicePresenter {
    //发送短信请求
    void sendVerificationCodeRequest(String phone);
    void handleVerificationCodeResponse(String response);
    //发送绑定设备请求
    void sendBindRequest(BindBean bindBean);
    void handleBindResponse(String response);
    void sendInformationRequest();
    void handleInformationResponse(String response);
    void sendUserInfoRequest();
    void handResponse(String response);
}
