package com.jaltelor.imc.message.network.presenter;

import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;

import java.util.List;

/**
 * Callbacks for received messages, for the result of a send, and for received message logs. Each
 * received batch carries one isByDate flag.
 */
public interface MessageObserver {
    void onReceiveMessage(List<MessageBean> messageBean, boolean isByDate);
    void onGetSendMessageReturnInfo(MessageBean messageBean);
    void onReceiveMessageLog(List<MessageLogBean> messageLogBeanList, boolean isByDate);
}
