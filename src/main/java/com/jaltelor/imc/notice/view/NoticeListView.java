package com.jaltelor.imc.notice.view;

import com.jaltelor.imc.notice.model.NoticeListBean;

import java.util.List;

/**
 * The list comes back with a count and the load state.
 */
public interface NoticeListView {
	public void getResponse(List<NoticeListBean> noticeListBeans, int count, boolean loadState);
	public void dekSuccess(boolean result,String message,int position);
}
