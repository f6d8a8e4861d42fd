/*
 * Contract for loading the list of approvers to pick from.
 */
package com.jaltelor.imc.sign.out.presenter;

public interface OutApplySelAuditPresenter {
    /**
     * 获得审核人列表
     */
    void getApproverList();
}
