package com.jaltelor.imc.message.network.presenter;

import com.jaltelor.imc.message.model.FileMessageBean;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.presenter.SendSensitiveListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contract for parsing, sending and storing messages and for telling registered observers and
 * listeners about them. Response-parsing methods throw JSONException on malformed data.
 */
public interface MessageHandlePresenter {

    /**
     * 接收消息log
     *
     * @param response 接收的返回的数据
     * @return MessageLogBean
     * @throws JSONException
     */
    List<MessageLogBean> handleMessageLogResponse(JSONObject response) throws JSONException ;

    /**
     * 接收消息
     *
     * @param response 接收的返回的数据
     * @return MessageBean
     * @throws JSONException
     */
    List<MessageBean> handleMessageResponse(JSONObject response) throws JSONException ;

    /**
     * 将返回解析为MessageBean
     * @param response response
     * @return bean
     */
    MessageBean handleResponseToMessage(JSONObject response) throws JSONException ;
    void insertMessageToDatabase( MessageBean messageBean);
    void relayMessage(MessageBean messageBean) ;

    /**
     * 发送文本消息
     * @param bean
     */
    void sendMessage(MessageBean bean);

    /**
     * 发送文件消息
     * @param bean
     */
    void sendFileMessage(FileMessageBean bean) ;


    int getMessageLogId();

    int getMaxMessageId();

    String getParamsFromFileMessageBean(FileMessageBean bean);

    void saveMessageLogId(int messageLogId) ;

    /**
     * 添加消息接收观察者
     * @param observer MessageObserver
     */
    void registerObserver(MessageObserver observer);

    /**
     * 删除消息接收观察者
     * @param observer MessageObserver
     */
    void removeObserver(MessageObserver observer);

    /**
     * 接收到消息时通知观察者
     * @param messageBean
     */
    void notifyObserversReceive(List<MessageBean> messageBean, boolean isByDate);

    /**
     * 发送消息时通知观察者
     * @param messageBean
     */
    void notifyObserversSend(MessageBean messageBean);


    /**
     * Log counterpart of notifyObserversReceive. The isByDate flag comes with the whole batch,
     * not with each entry.
     */
    void notifyObserversReceiveLog(List<MessageLogBean> messageLogBeanList, boolean isByDate);

    /**
     * 消息发送失败回调
     * @param listener SendMessageFailListener
     */
    void setSendMessageFailListener(SendMessageFailListener listener);

    /**
     * 消息回复回调
     * @param listener ReplyMessageListener
     */
    void setReplyMessageListener(ReplyMessageListener listener);

    /**
     * 更新发送进度回调
     * @param listener SendFileProgressListener
     */
    void setSendFileProgressListener(SendFileProgressListener listener);

    /**
     * 更新数据库数据
     * @param bean MessageBean
     */
    void sendUpdateDatabase(MessageBean bean);
    /**
     * Set separately from the fail, reply and progress listeners. Each setter takes a single
     * listener rather than a list.
     */
    void setSensitiveListener(SendSensitiveListener listener);
}
