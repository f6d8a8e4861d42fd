package com.jaltelor.imc.notice.view;

import com.jaltelor.imc.notice.model.NoticeListBean;

import java.util.List;

/**
 * Type and loadState come back with the list, so the caller can tell which load produced it.
 */
public interface NoticeListView {
	public void getResponse(List<NoticeListBean> noticeListBeans, int Type, boolean loadState);
	public void dekSuccess(boolean result,String message,int position);
}
