package com.jaltelor.imc.email.presenter;

import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.email.model.EmailDetailBean;
import com.jaltelor.imc.email.model.EmailListBean;

/**
 * Actions on a single mail. Each request method has a matching handle method for the server reply,
 * and the mail's bean is passed through so the view can update that mail when the action succeeds.
 */
public interface EmailHandlePresenter {
    /**
     * 删除邮件
     *
     * @param deleteFlag    删除标志
     * @param emailListBean 此邮件具体信息
     */
    void deleteEmail(final int deleteFlag, final EmailListBean emailListBean);

    /**
     * @param response      删除邮件的结果
     * @param emailListBean 此邮件具体信息
     */
    void handleDeleteResponse(String response, EmailListBean emailListBean);

    /**
     * 备注邮件
     */
    void remarkEmail(final CaseBean caseBean, final EmailListBean emailListBean);

    /**
     * @param response      备注结果
     * @param emailListBean 此邮件具体信息
     * @param caseBean      案件信息
     */
    void handleRemarkResponse(String response, EmailListBean emailListBean, CaseBean caseBean);

    /**
     * 移动邮件
     *
     * @param folderId      移动至的文件夹ID
     * @param emailListBean 此邮件具体信息
     */
    void moveEmail(final int folderId, final EmailListBean emailListBean);

    /**
     * @param response      移动邮件的结果
     * @param emailListBean 此邮件具体信息
     */
    void handleMoveResponse(String response, EmailListBean emailListBean);

    /**
     * 转发邮件
     *
     * @param emailListBean 此邮件Bean
     * @param emailName     邮箱名称
     */
    void transmitEmail(EmailListBean emailListBean, final String emailName);

    /**
     * @param response       转发邮件信息的结果
     * @param emailDetailBean 当前邮件详细信息
     */
    void handleTransmitResponse(String response, EmailDetailBean emailDetailBean);
}
