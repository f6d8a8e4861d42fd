/*
 * Callbacks the sign presenter uses to report back to the sign screen: recent units, sign reasons,
 * and the results of adding contacts, records, memos and pictures. It also reports sign info and
 * the week's finish states. Most of these pair a success flag with either a payload or an error
 * text.
 */
package com.jaltelor.imc.sign.sign.view;

import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;
import com.jaltelor.imc.sign.sign.model.UnitBean;

import java.util.List;

/**
 * 外出签到页
 */
public interface SignView {
    /**
     * 最近外出单位；list 为 null 表示获取失败
     */
    void getRecentUnit(List<UnitBean> unitBeanList, String applyOutUnitName, String applyOutUnitId,
                       String applyOutUserId, String content);

    void getSignReasonList(List<SignReasonNewBean> signReasonList);

    void addSignRecordContactSuccess(boolean success, int id, String error);

    void addSuccess(boolean success, String error);

    void updateSignReasonSuccess(boolean success, int position, String error);

    void getSignInfoBean(boolean success, SignInfoBean signInfoBean, String error);

    void addSignMemoSuccess(boolean success, String error);

    void addPicSuccess(boolean success, String path);

    void deletePicSuccess(boolean success, String error);

    /**
     * 一周每天是否完成签到
     */
    void getSignIsFinish(String isFinish);
}
