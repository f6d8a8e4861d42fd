/*
 * Notice detail contract: load and parse the notice, send and parse a reply, and recall a notice
 * by id.
 */
package com.jaltelor.imc.notice.presenter;

/**
 * @Explain ：通告详情的Presenter接口
 */
public interface NoticeDetailPresenter {

    void sendRequest();

    void handleResponse(String back);

    void sendReplyRequest(String content);

    void handleReplyResponse(String back, String content);

    void reCall(int noticeId);
}
