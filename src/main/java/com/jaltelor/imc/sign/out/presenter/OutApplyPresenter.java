/*
 * Contract for submitting an out-of-office application and loading the reasons a user may choose.
 */
package com.jaltelor.imc.sign.out.presenter;

import com.jaltelor.imc.sign.out.model.AddApplyBean;

public interface OutApplyPresenter {
    /**
     * 新增外出申请
     * @param bean 申请实体
     */
    void addOutApply(AddApplyBean bean);

    /**
     * 获得外出事由列表集合
     * */
    void getOutReasonList();
}
