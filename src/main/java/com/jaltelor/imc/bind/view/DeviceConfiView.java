/*
 * Callbacks for photo results, coded confirm failures, verification-code failures and a missing
 * login ID.
 */
package com.jaltelor.imc.bind.view;

public interface DeviceConfiView {
    void getPhoto(boolean isSuccess, String photo);

    void confirmFailed(int msgCode, String msg);

    void getVerificationCodeFailResponse(String info);

    void noLoginId();
}
