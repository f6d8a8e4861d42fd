/*
 * Detail presenter for a notice awaiting audit; it adds nothing and inherits all loading, reply
 * and recall behaviour unchanged.
 */
package com.jaltelor.imc.notice.presenter;

import com.jaltelor.imc.notice.view.NoticeDetailView;

/**
 * @Explain ：待审核通知--我的通知--详情的Presenter实现类
 */
public class AuditMyNoticeDetailPresenterImpl extends MyNoticeDetailPresenterImpl {
    public AuditMyNoticeDetailPresenterImpl(int noticeId, NoticeDetailView noticeDetailView) {
        super(noticeId, noticeDetailView);
    }
}
