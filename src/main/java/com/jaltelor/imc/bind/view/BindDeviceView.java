/*
 * Callbacks through which the device-binding screen receives bind results, verification-code
 * failures, user data with an error text, and an address.
 */
package com.jaltelor.imc.bind.view;

import com.jaltelor.imc.bind.model.BindBean;
import com.jaltelor.imc.main.model.UserBean;

/**
 * 绑定设备页面View层接口
 */
public interface BindDeviceView {
    void getBindSuccessResponse(BindBean bindBean);

    void getBindFailResponse(String info);

    void getVerificationCodeFailResponse(String info);

    void getResponse(UserBean data,String error);

    void getInformation(String address);
}
