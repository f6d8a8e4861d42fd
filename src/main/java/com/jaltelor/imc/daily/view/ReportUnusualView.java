/*
 * Two callbacks, each passing a success flag and a message to the implementing view.
 */
package com.jaltelor.imc.daily.view;

/**
 * 处理异常情况的接口类
 */
public interface ReportUnusualView {

    void getUnusualApprove(boolean isSuccess, String message);

    void postSuccess(boolean isSuccess, String message);
}
