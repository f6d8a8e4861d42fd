/*
 * Callbacks a message screen implements to receive incoming message lists and message logs, show a
 * message just sent, and learn that send information came back.
 */
package com.jaltelor.imc.message.view;

import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;

import java.util.List;

public interface MessageView {

    void receiveMessage(List<MessageBean> messageBeanList);

    void sendMessageUpDateListView(MessageBean messageBean);

    void receiveMessageLog(List<MessageLogBean> messageLogBeanList);

    void onGetSendMessageReturnInfo();

}
