package com.jaltelor.imc.sign.out.presenter;

import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;

import java.util.List;

/**
 * 签到申请列表修改申请状态 p层接口
 */

public interface UpdateApplyStatusPresenter {

    /**
     * 批量修改申请状态
     * @param applyBeanList 申请列表
     * @param status 申请状态 已出校 - 0 ; 已撤销 - 1 ; 已拒绝 - 2 ; 已通过 - 3 ;
     * @param reason 批注
     */
    void update(List<ApplyAuditBean> applyBeanList, int status, String reason);

    /**
     * 修改申请状态
     * @param applyId 申请id
     * @param status 申请状态 已出校 - 0 ; 已撤销 - 1 ; 已拒绝 - 2 ; 已通过 - 3 ;
     * @param reason 批注
     */
    void update(int applyId, int status, String reason);

}
