/*
 * Callback that receives the MessageBean whose send failed.
 */
package com.jaltelor.imc.message.network.presenter;

import com.jaltelor.imc.message.model.MessageBean;

public interface SendMessageFailListener {
    void sendFail(MessageBean messageBean);
}
