/*
 * Builds outgoing chat messages for one conversation partner, stores them locally, shows them in
 * the view and hands them to the network layer, and filters pushed messages down to that partner.
 * Each send method fills a bean with content or file fields and passes it through messageHandle.
 * That step stamps sender, partner, time and client data, inserts the bean through the DAO and
 * updates the list view before anything is sent. File and recording sends wait for a FileHandle
 * callback to supply Base64 data before sending. The constructor registers this object as an
 * observer of the network message handler, and the observer callbacks forward pushed results to
 * the MessageView until unRegisterObserver removes it.
 */
package com.jaltelor.imc.message.presenter;

import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.FileMessageBean;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.presenter.MessageObserver;
import com.jaltelor.imc.message.view.MessageView;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发送消息接口的presenter实现类
 */

public class MessagePresenterImpl implements MessagePresenter, MessageObserver {

    private MessageView mMessageView;

    /**
     * Partner id used both to address outgoing beans and to filter incoming ones in
     * onReceiveMessage.
     */
    private int mReceiveId = 0;//对方id

    /**
     * Copied into outgoing beans; when it is null or empty at send time, messageHandle fills it
     * from queryGroupNameByVip and keeps the result here.
     */
    private String mReceiveName = "";//对方名称

    private MessageNetWork mMessageNetWork;

    private MessageSqlLiteDao mDao;

    /**
     * Takes the shared network and DAO singletons; the observer registration made here lasts until
     * unRegisterObserver.
     */
    public MessagePresenterImpl(int receiveId, String receiveName, MessageView messageView) {
        mMessageNetWork = MessageNetWork.getInstance();
        mMessageNetWork.getMessageHandlePresenter().registerObserver(this);
        mDao = MessageSqlLiteDao.getInstance();
        this.mReceiveId = receiveId;
        this.mReceiveName = receiveName;
        this.mMessageView = messageView;
    }


    @Override
    public void sendTextMsg(String msg) {
        // Empty text shows a prompt and sends nothing, and a null msg throws NullPointerException
        // here.
        if (msg.equals("")) {
            MyConfig.makeToast("请输入");
            return;
        }
        final MessageBean messageBean = new MessageBean();
        messageBean.setContent(msg);
        messageBean.setUrl("");
        messageBean.setMsgType(MessageFlag.MESSAGE_TEXT);
        // messageHandle runs first, so the bean is saved and shown as sending, with its client
        // message id set, before the network send.
        messageHandle(messageBean);
        mMessageNetWork.sendMessage(messageBean);
    }


    @Override
    public void sendCompressPicMsg(String comPressPicPath, int chatType) {
        final FileMessageBean fileMessageBean = new FileMessageBean();
        fileMessageBean.setContent("");
        fileMessageBean.setUrl(comPressPicPath);
        fileMessageBean.setMsgType(chatType);
        fileMessageBean.setFileName(comPressPicPath.substring(comPressPicPath.lastIndexOf("/") + 1));
        messageHandle(fileMessageBean);
        String filePath = comPressPicPath.replace("file://", "");
        String base64 = BitmapHelper.compressImageToBase64Data(filePath);
        fileMessageBean.setBase64Data(base64);
        mMessageNetWork.sendFileMessage(fileMessageBean);
    }

    /**
     * 发送文件
     *
     * @param path
     * @param chatType
     */
    @Override
    public void sendFileMsg(String path, int chatType) {
        FileHandle fileHandle = new FileHandle(path.replace("file://", ""));
        final FileMessageBean fileMessageBean = new FileMessageBean();
        fileMessageBean.setContent("");
        fileMessageBean.setUrl(path);
        fileMessageBean.setMsgType(chatType);
        fileMessageBean.setFileName(fileHandle.getFileName());
        // The message is stored and shown before the file content is ready.
        messageHandle(fileMessageBean);

        // The bean is sent only from this callback, once onAnalyzeComplete supplies the Base64
        // data.
        fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
            @Override
            public void onAnalyzeComplete(String base64) {
                fileMessageBean.setBase64Data(base64);
                mMessageNetWork.sendFileMessage(fileMessageBean);
            }
        });
    }

    /**
     * 发送录音
     *
     * @param recordPath
     * @param chatType
     * @param timeLength
     */
    @Override
    public void sendRadioMsg(String recordPath, int chatType, int timeLength) {
        FileHandle fileHandle = new FileHandle(recordPath.replace("file://", ""));
        final FileMessageBean fileMessageBean = new FileMessageBean();
        fileMessageBean.setContent("");
        fileMessageBean.setUrl(recordPath);
        fileMessageBean.setMsgType(chatType);
        fileMessageBean.setTime(timeLength);
        // The duration is appended to the file name after a pipe, e.g. rec.amr with 12 gives
        // rec.amr|12, and is also stored in the time field.
        fileMessageBean.setFileName(fileHandle.getFileName() + "|" + timeLength);
        messageHandle(fileMessageBean);

        fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
            @Override
            public void onAnalyzeComplete(String base64) {
                fileMessageBean.setBase64Data(base64);
                mMessageNetWork.sendFileMessage(fileMessageBean);
            }
        });

    }

    /**
     * 发送消息统一加的信息
     */
    public void messageHandle(MessageBean messageBean) {
        // Every send method of this presenter passes through this step; relayMessage repeats most
        // of the stamping but leaves the bean's partner fields as they are.
        messageBean.setOtherId(mReceiveId);
        messageBean.setOtherId2(0);

        // Because the looked-up name is cached in mReceiveName, the query runs again only while it
        // keeps returning null or empty.
        if (mReceiveName == null || mReceiveName.equals("")) {
            mReceiveName = mDao.queryGroupNameByVip(mReceiveId);
        }

        messageBean.setOtherName(mReceiveName);
        messageBean.setSendOrReceive(MessageFlag.SEND);
        messageBean.setIsSend(MessageFlag.SEND_PROCESSING);//是否发送中途
        // -1 marks that no server message id has been assigned to this bean.
        messageBean.setMessageId(-1);
        // USER_ID and UNIT_ID are parsed as integers; a non-numeric value throws
        // NumberFormatException before anything is stored.
        messageBean.setUserId(Integer.parseInt(MyConfig.USER_ID));
        messageBean.setUserName(MyConfig.USER_NAME);
        messageBean.setSendDate(MyDateFormat.getDateTimeFormat().format(new Date()));
        messageBean.setIsRead(MessageFlag.UNREAD);
        messageBean.setIsDel(MessageFlag.UNDEL);
        messageBean.setClientCode(MyConfig.CLIENT_CODE);//标识当前手机
        LogUtils.e("发送消息-----------------本机CLIENT_CODE=" + MyConfig.CLIENT_CODE);
        messageBean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));

        // The insert result becomes the client message id as a string, e.g. 57 gives "57", so the
        // insert has to come before the id is set.
        int insertResult = mDao.insertIntoMessageAll(messageBean);

        //设置ClientMessageId
        messageBean.setClientMessageId(insertResult + "");
        // handleMessageList receives the bean only after its client message id is set.
        mDao.handleMessageList(messageBean);
        mDao.getMessageBeanList();

        // The view is told last, so the bean it shows already carries its client message id.
        mMessageView.sendMessageUpDateListView(messageBean);
    }

    /**
     * 收到服务的推送消息监听回调方法
     *
     * @param messageBeanList
     */
    @Override
    public void onReceiveMessage(List<MessageBean> messageBeanList, boolean isByDate) {
        // Keeps only pushes whose otherId equals mReceiveId. Each kept message is inserted at
        // index 0, so the result is in reverse arrival order. Server message ids to be reported as
        // read are collected into sID.
        List<MessageBean> reMeaagelist = new ArrayList<>();
        StringBuilder sID = new StringBuilder();
        for (int i = 0; i < messageBeanList.size(); i++) {
            if (messageBeanList.get(i).getOtherId() == mReceiveId) {
                //未读判断，已删除未读极其他（非群）消息直接置为1
                if (!mDao.checkClientMessageIdIsExist(messageBeanList.get(i))) {
                    // isRead is forced to 1 when checkClientMessageIdIsExist returns false for the
                    // message.
                    messageBeanList.get(i).setIsRead(1);
                }
                reMeaagelist.add(0, messageBeanList.get(i));
                // Limits each incoming message to one entry in sID even when several
                // conversation-list items match the partner.
                boolean idCollected = false;
                // Every conversation-list item for this partner has its unread count cleared, and
                // setMessageListUnReadNum is called once per such item.
                for (int j = 0; j < mDao.getMessageBeanList().size(); j++) {
                    if (mDao.getMessageBeanList().get(j).getOtherId() == mReceiveId) {

                        //重置当前对方的未读是否为0（排除新建群时，消息少的还未创建，未读数不为0）
                        mDao.getMessageBeanList().get(j).setNumber(0);
                        mDao.setMessageListUnReadNum(mReceiveId);

                        MessageBean messageBean = messageBeanList.get(i);
                        String url = messageBean.getUrl();
                        try {
                            // A url containing "ID" skips the rest of this pass, so such a message
                            // adds no id; a null url throws inside the try and the empty catch
                            // drops it.
                            int s1 = url.indexOf("ID");
                            if (-1 != s1) continue;

                            // Only received messages not yet marked read contribute; ids are
                            // comma-joined, e.g. 12 then 15 gives 12,15.
                            if (messageBean.getSendOrReceive() == MessageFlag.RECEIVE && messageBean.getIsRead() != MessageFlag.IS_READ && !idCollected) {
                                //判断是文件消息就不用读取
                                sID.append(sID.length() == 0 ? (messageBean.getMessageId() + "") : "," + messageBean.getMessageId());
                                idCollected = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }
        }

        // The read request is sent only when at least one id was collected.
        if (!sID.toString().equals("")) {
            mDao.sendReadRequestCurrent(sID);
        }

        // The view receives the filtered list even when it is empty.
        mMessageView.receiveMessage(reMeaagelist);
    }

    @Override
    public void onGetSendMessageReturnInfo(MessageBean messageBean) {
        // The returned bean is not passed on; the view only learns that a send reply arrived.
        mMessageView.onGetSendMessageReturnInfo();
    }

    @Override
    public void onReceiveMessageLog(List<MessageLogBean> messageBeanList, boolean isByDate) {
        mMessageView.receiveMessageLog(messageBeanList);
    }

    @Override
    public void unRegisterObserver() {
        // Undoes the registration made in the constructor.
        mMessageNetWork.getMessageHandlePresenter().removeObserver(this);
    }

    @Override
    public boolean deleteMsg(MessageBean bean) {
        int result = mDao.deleteMessage(bean);
        LogUtils.e("发送失败消息删除-------" + result);
        // True only when the DAO reports more than zero deleted rows.
        return (result > 0);
    }

    @Override
    public void relayMessage(MessageBean bean, boolean isCurOther) {

        // Restamps the given bean as a new outgoing message from this user, keeping its content
        // and partner fields, and then inserts it to get a new client message id.
        bean.setSendOrReceive(MessageFlag.SEND);
        bean.setIsSend(MessageFlag.SEND_PROCESSING);
        bean.setUserId(Integer.parseInt(MyConfig.USER_ID));
        bean.setUserName(MyConfig.USER_NAME);
        bean.setSendDate(MyDateFormat.getDateTimeFormat().format(new Date()));
        bean.setIsRead(MessageFlag.UNREAD);
        bean.setIsDel(MessageFlag.UNDEL);
        bean.setClientCode(MyConfig.CLIENT_CODE);//标识当前手机
        bean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
        int clientMessageId = mDao.insertIntoMessageAll(bean);
        LogUtils.e("clientMessageId====" + clientMessageId);
        bean.setClientMessageId(clientMessageId + "");
        mDao.handleMessageList(bean);
        mDao.getMessageBeanList();
        // The bean is stored and relayed whether or not it is shown.
        mMessageNetWork.relayMessage(bean);
        LogUtils.e("发送消息--------------isCurOther=" + isCurOther);
        // Only a relay to the partner currently on screen is added to the visible list.
        if (isCurOther) {
            mMessageView.sendMessageUpDateListView(bean);
        }
    }


}
