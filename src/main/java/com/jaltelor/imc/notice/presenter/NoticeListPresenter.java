/*
 * Notice list contract: paged and keyword loading, reply parsing flagged as cache or network,
 * deleting and marking read.
 */
package com.jaltelor.imc.notice.presenter;

/**
 * @Explain ：通知列表的Presenter接口
 */
public interface NoticeListPresenter {

    void sendRequest(int currentIndex, int size);

    void handleResponse(String back, boolean isNet);

    void delNotice(int noticeId, int position);

    void changeRead(int noticeId);

    void sendRequestNew(int size, String currentStr);
}
