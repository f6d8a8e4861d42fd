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
    void upLoad(String outUserId, int reasonId, String address, String fileName, String base64Data,
                String fileAddress, String isMorning, String isFirst, String memo,
                String fileNameMin, String base64DataMin, String submitDate, String fileDate);

    /**
     * 新增外出单位联系人
     */
    void addSignOutUser(AddUnitBean bean, String chooseDate);
}
