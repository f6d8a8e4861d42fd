/*
 * Contract for loading one outer mailbox's details and sending an edited version of them, each
 * with its own reply handler.
 */
package com.jaltelor.imc.email.manage.presenter;

import com.jaltelor.imc.email.manage.model.OutEmailDetailBean;

public interface OuterMailDetailPresenter {
//	获取邮箱详情
//	修改外部邮箱地址
	void sendRequest();
	void handleResponse(String response);
	void sendEditRequest(OutEmailDetailBean emailDetailBean);
	void handleEditResponse(String response);
}
