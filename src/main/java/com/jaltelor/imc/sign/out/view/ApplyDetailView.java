package com.jaltelor.imc.sign.out.view;

import com.jaltelor.imc.sign.out.model.ApplyDetailBean;

/**
 * 申请详情 v层接口
 */

public interface ApplyDetailView {

    /**
     * 获取详情
     * @param applyDetailBean 详情bean
     */
    void getApplyDetail(ApplyDetailBean applyDetailBean);

}
