/*
 * Declares six operations, taking ids, types or a url, that implementers provide; no behavior is
 * defined here.
 */
package com.jaltelor.imc.message.presenter;

public interface SystemMessageListPresenter {
	void loginByCheckStr(String url);

	void sendNoticeReadRequest(String id, int type);


	void getTaskInfo(String taskUniqueId, String type);

	void batchReadMessage(String messageIds);


	void sendReadRequest(int id);

	void sendPlanDetail(String routineId);
}
