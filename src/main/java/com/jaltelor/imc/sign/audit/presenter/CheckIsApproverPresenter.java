/*
 * Declares one request that checks whether the current user is an approver.
 */
package com.jaltelor.imc.sign.audit.presenter;

public interface CheckIsApproverPresenter {

    /**
     * 发送网络请求检查用户是否是审核人
     */
    void checkIsApprover();
}
