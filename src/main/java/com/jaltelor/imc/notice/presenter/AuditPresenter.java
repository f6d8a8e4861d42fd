/*
 * Approve or refuse a notice: each send method's server reply goes to its matching handle method.
 */
package com.jaltelor.imc.notice.presenter;

/**
 * @Explain ：审核通知的Presenter接口
 */
public interface AuditPresenter {

    void sendAuditRequest();

    void handAuditResponse(String back);

    void sendRefuseRequest(String reason);

    void handleRefuseResponse(String back);
}
