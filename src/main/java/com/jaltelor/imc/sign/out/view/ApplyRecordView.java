package com.jaltelor.imc.sign.out.view;

import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.out.model.ApplyDetailBean;

import java.util.List;

/**
 * 申请记录 v层接口
 */

public interface ApplyRecordView {

    /**
     * 获取申请记录列表
     * @param list 申请列表
     */
    void getAllList(List<ApplyAuditBean> list);

    /**
     * 修改申请状态结果
     * @param isSuccess 是否成功
     */
    void updateSuccess(boolean isSuccess);

    /**
     * 获取详情
     * @param applyDetailBean 详情bean
     */
    void getApplyDetail(ApplyDetailBean applyDetailBean);

}
