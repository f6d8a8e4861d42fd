/*
 * Callbacks through which the presenter reports delete results and delivers discussion groups as
 * Group_ID/GroupName maps.
 */
package com.jaltelor.imc.message.presenter;

import com.jaltelor.imc.message.model.MessageBean;

import java.util.List;
import java.util.Map;

public interface MessageFragmentView {
	void deleteMessageView(boolean isSuccess, MessageBean messageBean);
	void getGroup(List<Map<String, Object>> groupList);
}
