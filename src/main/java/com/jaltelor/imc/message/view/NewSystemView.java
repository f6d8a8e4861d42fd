/*
 * Callbacks for a system-notice screen; each reports a success flag together with either an error
 * string or the fetched NoticeRemind list.
 */
package com.jaltelor.imc.message.view;

import com.jaltelor.imc.message.model.NoticeRemind;

import java.util.List;

public interface NewSystemView {
    void loginByCheckStrSuccess(boolean isSuccess,String strError);
    void getNoticeUpdateList(boolean isSuccess, List<NoticeRemind> noticeReminds);
    void ReadAllSuccess(boolean isSuccess, String errorMessage);
}
