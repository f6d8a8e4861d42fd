/*
 * The two outcomes of the device-list request: a list of OtherDevice, or an error message.
 */
package com.jaltelor.imc.main.view;

import com.jaltelor.imc.main.model.OtherDevice;

import java.util.List;

public interface UnBindOtherDeviceView {
    /**
     * 成功后响应
     */
    void getBindDeviceView(List<OtherDevice> data);

    /**
     * 失败后响应
     */
    void getBindDeviceErrorView(String errorMsg);
}
