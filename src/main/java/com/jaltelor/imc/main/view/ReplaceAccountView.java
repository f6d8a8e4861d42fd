package com.jaltelor.imc.main.view;

/**
 * Receives the outcomes of the verification-code and phone-change requests.
 */
public interface ReplaceAccountView {
    /**
     * 获取验证码的错误响应
     * @param msg
     */
    void getVerificationCodeFailResponse(String msg);

    /**
     * 账号改变后
     * @param isSuccess
     * @param msg
     */
    void changeed(boolean isSuccess, String msg);

}
