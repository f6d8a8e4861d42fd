/*
 * Detail presenter for a notice in my notices; it only forwards its constructor arguments and
 * keeps every base behaviour.
 */
package com.jaltelor.imc.notice.presenter;

import com.jaltelor.imc.notice.view.NoticeDetailView;

/**
 * @Explain ：我的通知--详情的Presenter实现类
 */
public class MyNoticeDetailPresenterImpl extends BaseNoticeDetailPresenterImpl{
    public MyNoticeDetailPresenterImpl(int noticeId, NoticeDetailView noticeDetailView) {
        super(noticeId, noticeDetailView);
    }
}
