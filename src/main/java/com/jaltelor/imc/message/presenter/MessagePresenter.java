/*
 * Declares the operations a message screen's presenter offers: sending text, compressed picture,
 * audio and file messages, deleting or relaying a message, and dropping its observer.
 */
package com.jaltelor.imc.message.presenter;

import com.jaltelor.imc.message.model.MessageBean;

public interface MessagePresenter {

    void sendTextMsg(String content);

    void sendCompressPicMsg(String path, int chatType);

    void sendRadioMsg(String path, int chatType, int timeLength);

    void sendFileMsg(String path, int chatType);

    boolean deleteMsg(MessageBean bean);

    void unRegisterObserver();


    void relayMessage(MessageBean bean, boolean isCurOther);
}
