/*
 * Callback receiving the current user's message bean and a received message string.
 */
package com.jaltelor.imc.message.presenter;

import com.jaltelor.imc.message.model.MessageBean;

public interface SendSensitiveListener {
	public void sendSensitive(MessageBean currentUserMessageBean, String receiveMessage);
}
