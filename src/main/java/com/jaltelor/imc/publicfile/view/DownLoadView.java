/*
 * Declares the callback a download screen receives with the outcome.
 */
package com.jaltelor.imc.publicfile.view;

/**
 * 下载界面接口
 */
public interface DownLoadView {

    void downLoad(boolean isSuccess);

}
