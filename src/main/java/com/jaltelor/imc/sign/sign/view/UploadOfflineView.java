/*
 * Callbacks for the offline-upload screen: the reason list, the result of creating the
 * out-of-office contact, and the result of the upload itself.
 */
package com.jaltelor.imc.sign.sign.view;

import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;

import java.util.List;

/**
 * 上传离线签到
 */
public interface UploadOfflineView {
    /**
     * list 为 null 表示获取失败
     */
    void getReasonList(List<SignReasonNewBean> list);

    /**
     * 成功时 id 为外出记录 ID，失败时 error 为错误信息
     */
    void addSignOutUserSuccess(boolean isSuccess, String id, String error);

    void addSuccess(boolean success, String result);
}
