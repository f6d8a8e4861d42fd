package com.jaltelor.imc.sign.sign.presenter;

import com.jaltelor.imc.sign.sign.model.AddUnitBean;

/**
 * 上传离线签到
 */
public interface UploadOfflinePresenter {
    /**
     * 签到原因
     */
    void getReason();

    /**
     * 上传离线签到记录
     */
    void upLoad(String savedTime, int resId, String personID, String local, String userPhone,
                String location, String personName, String deptName, String reason,
                String note, String photo, String personMemo, String CheckCode);

    /**
     * 新增外出单位联系人
     */
    void addSignOutUser(AddUnitBean bean, String phone);
}
