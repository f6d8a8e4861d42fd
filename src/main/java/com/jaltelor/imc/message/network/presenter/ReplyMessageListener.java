/*
 * Callback for a message reply, carrying a boolean, the sent text and the MessageBean.
 */
package com.jaltelor.imc.message.network.presenter;

import com.jaltelor.imc.message.model.MessageBean;

public interface ReplyMessageListener {
    void replySuccess(boolean b, String sendWord, MessageBean messageBean);
}
