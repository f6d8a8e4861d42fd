package com.jaltelor.imc.sign.audit.presenter;

/**
 * 请销假需审核界面的操作过程，待审核列表以及已审核列表
 */
public interface ApplyAuditPresenter {
    /**
     * 获得待审核的列表
     */
    void getToAuditList();

    /**
     * 获得已审核的列表
     */
    void getAuditedList();
}
