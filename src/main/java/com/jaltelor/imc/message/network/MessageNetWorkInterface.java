/*
 * Contract for the message network layer: starting and continuing the poll keyed by four highest
 * ids, sending text and file messages, registering send listeners, exposing three presenters, and
 * reading stored ids from preferences.
 */
package com.jaltelor.imc.message.network;

import com.jaltelor.imc.message.model.FileMessageBean;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.network.presenter.EmailNumUpdatePresenter;
import com.jaltelor.imc.message.network.presenter.MessageHandlePresenter;
import com.jaltelor.imc.message.network.presenter.NumUpdatePresenter;
import com.jaltelor.imc.message.network.presenter.ReplyMessageListener;
import com.jaltelor.imc.message.network.presenter.SendFileProgressListener;
import com.jaltelor.imc.message.network.presenter.SendMessageFailListener;
import com.jaltelor.imc.message.presenter.SendSensitiveListener;

public interface MessageNetWorkInterface {
    void getMaxMessageLogIdFromNet();

    /**
     * Arguments are the message log, message, count-update and bell ids, in that order.
     */
    void getMessageByMaxMessageId(int mMaxMessageLogId, int mMaxMessageId, int mMaxNumUpdateLogId, int mMaxBellLogId);

    void sendMessage(MessageBean bean);

    void sendFileMessage(FileMessageBean messageBean);

    void setSendFileProgress(SendFileProgressListener listener);

    void setSendFileFailListener(SendMessageFailListener listener);

    void setSendSensitiveListener(SendSensitiveListener listener);

    void setReplyMessageListener(ReplyMessageListener listener);

    /**
     * After release, polling stops for this instance.
     */
    void release();

    void setOnNetWorkDisConn(OnNetWorkDisConn onNetWorkDisConn);

    MessageHandlePresenter getMessageHandlePresenter();

    EmailNumUpdatePresenter getEmailNumUpdateHandlePresenter();

    NumUpdatePresenter getNumUpdateHandlePresenter();

    /**
     * Parses one poll reply; isByDate is passed on unchanged to the message observers.
     */
    void getMessageResponse(String result, boolean isByDate);

    int getSharedPreferenceMessageLogId();

    int getSharedPreferenceMaxBellLogId();

    int getSharedPreferenceMaxNumUpdateLogId();

}
