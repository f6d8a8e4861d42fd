/*
 * Contract for deleting one message and loading ordinary and VIP discussion groups.
 */
package com.jaltelor.imc.message.presenter;

import com.jaltelor.imc.message.model.MessageBean;

public interface MessageFragmentPresenter {
	void deleteMessage(MessageBean messageBean);
	void sendGroupRequest();
	void sendVipGroupRequest();
}
