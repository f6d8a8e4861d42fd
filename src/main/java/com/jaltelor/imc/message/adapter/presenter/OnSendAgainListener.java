/*
 * Callback through which a message row asks its owner to resend that message.
 */
package com.jaltelor.imc.message.adapter.presenter;

import com.jaltelor.imc.message.model.MessageBean;

/**
 * 消息重发回调
 */
public interface OnSendAgainListener {
    public void onSendAgain(MessageBean messageBean);
}
