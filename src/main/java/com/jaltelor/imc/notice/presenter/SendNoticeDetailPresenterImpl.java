/*
 * Sent-notice detail presenter that takes all its behavior from BaseNoticeDetailPresenterImpl,
 * forwarding the notice id and view.
 */
package com.jaltelor.imc.notice.presenter;

import com.jaltelor.imc.notice.view.NoticeDetailView;

public class SendNoticeDetailPresenterImpl extends BaseNoticeDetailPresenterImpl {

    public SendNoticeDetailPresenterImpl(int h_notice, NoticeDetailView noticeDetailView) {
        super(h_notice, noticeDetailView);
    }

}
