/*
 * Callbacks through which a notice detail screen gets the loaded detail, reply outcome, reply list
 * and recall result.
 */
package com.jaltelor.imc.notice.view;

import com.jaltelor.imc.notice.model.NoticeDetailBean;

public interface NoticeDetailView {
	public void getResponse(NoticeDetailBean noticeDetailBean,String message);
	public void getReplyResponse(String message);
	public void getReplyList(NoticeDetailBean noticeDetailBean);
	public void getRecallResponse(boolean result, String message);
}
