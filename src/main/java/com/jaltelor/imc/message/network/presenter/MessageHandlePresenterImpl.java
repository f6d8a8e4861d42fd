/*
 * Turns server polling responses into local chat state, and sends outgoing text, file and relayed
 * messages. handleMessageResponse and handleMessageLogResponse parse JSON arrays through
 * JudgeIsJsonArray. They then write the parsed beans to SQLite through the shared
 * MessageSqlLiteDao, in one transaction per section. Each pass moves the in-memory ids
 * mMaxMessageId and mMaxMessageLogId forward and puts them back if that transaction rolls back.
 * Outgoing sends go through HttpMethods or AsyncProgressHttpPost. Their replies update the stored
 * bean and reach either the registered MessageObserver list or the single optional listeners set
 * by the setters.
 */
package com.jaltelor.imc.message.network.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.FileMessageBean;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.model.NoticeReadBean;
import com.jaltelor.imc.message.presenter.SendSensitiveListener;
import com.jaltelor.imc.more.WebViewActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.AsyncProgressHttpPost;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MessageHandlePresenterImpl implements MessageHandlePresenter {

    public static final int NOTICE_BOOK_DINNER_CODE = 17;//通知预定午饭

    private List<MessageObserver> mObserverList;
    private MessageSqlLiteDao mDao;
    private HttpMethods mHttpMethods;
    /**
     * Id of the last message walked by handleMessageResponse. The constructor seeds it, each
     * message in the transaction loop advances it, and it is reset to its value at entry if that
     * transaction rolls back.
     */
    private int mMaxMessageId;//最大消息id
    /**
     * Same role for message log entries, except that it moves while parsing and is also persisted
     * through saveMessageLogId when MyConfig.RPCOUNT is 2.
     */
    private int mMaxMessageLogId;//最大消息log id
    /**
     * Optional single listeners; every call site checks for null, so leaving one unset simply
     * drops that kind of event.
     */
    private SendFileProgressListener mSendFileProgressListener;
    private SendMessageFailListener mSendMessageFailListener;
    private ReplyMessageListener mReplyMessageListener;
    private SendSensitiveListener mSensitiveListener;

    /**
     * The two ids are the caller's starting points for the next batches; the DAO and HTTP helper
     * are obtained through their getInstance methods.
     */
    public MessageHandlePresenterImpl(int maxMessageId, int maxMessageLogId) {
        mObserverList = new ArrayList<>();
        mDao = MessageSqlLiteDao.getInstance();
        mHttpMethods = HttpMethods.getInstance();
        mMaxMessageId = maxMessageId;
        mMaxMessageLogId = maxMessageLogId;
    }

    /**
     * Handles up to four optional sections of one poll response in a fixed order: M (chat
     * messages, stored and returned), ReceiveClassify (summary beans, only returned), NumUpdate
     * (reminder counters, stored and pushed to open screens) and MessageNum. M is parsed before
     * its transaction starts, so a JSONException there leaves the database and mMaxMessageId
     * untouched and propagates to the caller.
     */
    @Override
    public List<MessageBean> handleMessageResponse(JSONObject jsonObject) throws JSONException {

        final List<MessageBean> list = new ArrayList<>();
        // The same database handle serves both transactions below; each section opens and closes
        // its own.
        SQLiteDatabase db = mDao.getDb();
        if (!jsonObject.isNull("M")) {
            // Snapshot of the id before this batch, kept final so the rollback listener can
            // restore it.
            final int maxMessageId = mMaxMessageId;
            // Parses every entry under M into a MessageBean; nothing is stored yet.
            JudgeIsJsonArray.judge(jsonObject, "M", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                   MessageBean message =  handleResponseToMessage(jsonObject);
                   list.add(message);
                }
            });

            //启动事务监听方法
            db.beginTransactionWithListener(new SQLiteTransactionListener() {
                @Override
                public void onBegin() {
                }

                @Override
                public void onCommit() {

                }

                // Runs when endTransaction is reached without setTransactionSuccessful, that is
                // after any exception in the loop below. It empties the list and restores the id,
                // so the caller never gets messages whose writes were undone.
                @Override
                public void onRollback() {
                    list.clear();
                    mMaxMessageId = maxMessageId;
                }
            });
            try {
                // One request object is built once and handed to sendReadRequest for each new
                // message. These read receipts are network calls outside the SQLite transaction,
                // so a rollback does not undo them.
                GetRequest<String> request = OkGo.get(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/Message_ReadMulti");
                
                for (int i = 0; i < list.size(); i++) {
                    // Unknown messages are inserted only when IsShow is 1; hidden unknown ones are
                    // skipped but remain in the returned list. Messages already known by client
                    // message id are rewritten in the message table and then in Message_List.
                    if (!mDao.checkClientMessageIdIsExist(list.get(i))) { //不存在
                        if (list.get(i).getIsShow() == 1) { //不存在且IsShow=1
                            insertMessageToDatabase(list.get(i));
                            sendReadRequest(list.get(i).getMessageId(), request);
                        }
                    } else {//如果已存在
                        mDao.upDateMessageAll(list.get(i));  //做更新
                        mDao.handleMessageList(list.get(i));  //更新Message_List表
                    }
                    // The id advances for every entry, stored or not. After a batch with ids 101,
                    // 102, 105 it reads 105: the last entry wins, not the largest.
                    mMaxMessageId = list.get(i).getMessageId();
                }
                // Without this call endTransaction rolls back. An exception skips it and is only
                // printed, so the method still returns normally, with the M messages cleared by
                // the listener.
                db.setTransactionSuccessful();

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }

        }

        // Each entry becomes a display-only bean. A Num of 3 yields the text 您有3封未读电函 under the
        // app name, with type 0, an empty send date and other id 0. These are appended after the M
        // transaction has ended, so a rollback there does not remove them.
        if (!jsonObject.isNull("ReceiveClassify")) {
            JudgeIsJsonArray.judge(jsonObject, "ReceiveClassify", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    MessageBean messageBean = new MessageBean();
                    String content = "您有" + jsonObject.getInt("Num") + "封未读电函";
                    messageBean.setOtherName(AppContext.getInstance().getResources().getString(R.string.app_name));
                    messageBean.setContent(content);
                    messageBean.setMsgType(0);
                    messageBean.setSendDate("");
                    messageBean.setOtherId(0);
                    list.add(messageBean);
                }
            });
        }


        if (!jsonObject.isNull("NumUpdate")) {
            final List<NoticeReadBean> noticeReadList= new ArrayList<>();
            JudgeIsJsonArray.judge(jsonObject, "NumUpdate", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    // Fields are mapped by Gson straight from each entry's JSON text.
                    Gson gson = new Gson();
                    NoticeReadBean noticeReadBean = gson.fromJson(jsonObject.toString(), NoticeReadBean.class);
                    noticeReadList.add(noticeReadBean);
                }
            });
            //启动事务监听方法
            db.beginTransactionWithListener(new SQLiteTransactionListener() {
                @Override
                public void onBegin() {
                }

                @Override
                public void onCommit() {

                }

                @Override
                public void onRollback() {
                }
            });
            JSONArray msgArray = new JSONArray();
            try {
                // Looked up once. When this screen is open, every reminder is also collected into
                // msgArray and posted to it in a single call after the loop.
                WebViewActivity webViewActivity = ActivityCollector.getActivity(WebViewActivity.class);

                for (int i = 0; i < noticeReadList.size(); i++) {
                    // Upsert: update the counter row when queryNoticeCount reports one, otherwise
                    // insert it.
                    if(mDao.queryNoticeCount(noticeReadList.get(i))) { //查询数据库数据是否存在 存在且不为空
                        mDao.upDateNoticeNum(noticeReadList.get(i));
                    } else {//数据不存在
                        mDao.insertNoticeNum(noticeReadList.get(i));
                    }
                    if(webViewActivity != null){
                        JSONObject jsonRemind = new JSONObject();
                        jsonRemind.put("remindName",noticeReadList.get(i).getRemindName());
                        jsonRemind.put("remindId",noticeReadList.get(i).getRemind_ID());
                        jsonRemind.put("remindNum",noticeReadList.get(i).getNum());
                        msgArray.put(jsonRemind);
                    }
                    // Remind_ID arrives as a string. A non-numeric value throws here; the catch
                    // below then rolls back the whole NumUpdate batch and the web view post is
                    // skipped.
                    int remindId = Integer.parseInt(noticeReadList.get(i).getRemind_ID());
                    // Three remind ids act on MainActivity when it is open. 9415 calls
                    // updateScheduleTsw, and 9426 passes the id to setEmailUnread. 9427 does the
                    // same and then calls getEmailUnreadNumber with the activity's emailNun.
                    if (remindId == 9415) { //用于日程表消息提醒
                        MainActivity mainActivity = ActivityCollector.getActivity(MainActivity.class);
                        if (mainActivity != null){
                            mainActivity.updateScheduleTsw();
                        }
                    } else if(remindId == 9426){ //邮件未读
                        MainActivity mainActivity = ActivityCollector.getActivity(MainActivity.class);
                        if(mainActivity != null){
                            mainActivity.setEmailUnread(remindId);
                        }
                    } else if(remindId == 9427){ //邮件未读，并刷新未读数
                        MainActivity mainActivity = ActivityCollector.getActivity(MainActivity.class);
                        if(mainActivity != null){
                            mainActivity.setEmailUnread(remindId);
                            mainActivity.getEmailUnreadNumber(mainActivity.emailNun,false);
                        }
                    }
                }
                if(webViewActivity != null){
                    webViewActivity.postRemindJson(msgArray.toString());
                }
                // Marked successful only after the web view post, so an exception while posting
                // also rolls back the counters.
                db.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }

        }


        if (!jsonObject.isNull("MessageNum")) {
            JudgeIsJsonArray.judge(jsonObject, "MessageNum", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                }
            });
        }

        // Holds the M messages (empty after a rollback) followed by any ReceiveClassify beans;
        // NumUpdate data is never returned.
        return list;
    }

    /**
     * Applies ML log entries to stored messages in one transaction and returns the parsed entries,
     * or an empty list if that transaction rolled back.
     */
    @Override
    public List<MessageLogBean> handleMessageLogResponse(JSONObject jsonObject) throws JSONException {

        SQLiteDatabase db = mDao.getDb();

        final List<MessageLogBean> messageLogList = new ArrayList<>();
        if (!jsonObject.isNull("ML")) {

            // Snapshot taken before parsing, because parsing itself moves mMaxMessageLogId.
            final int messageLogId = mMaxMessageLogId;

            JudgeIsJsonArray.judge(jsonObject, "ML", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {

                    MessageLogBean messageLog = new MessageLogBean();
                    messageLog.setMessageLogId(jsonObject.getInt("MessageLog_ID"));
                    messageLog.setMessageId(jsonObject.getInt("Message_ID"));
                    messageLog.setSendId(jsonObject.getInt("Send_ID"));
                    messageLog.setSendId2(jsonObject.getInt("Send_ID2"));
                    messageLog.setReceiveId(jsonObject.getInt("Receive_ID"));
                    messageLog.setLogType(jsonObject.getInt("LogType"));
                    messageLog.setFromStat(jsonObject.getInt("FromStat"));
                    messageLog.setToStat(jsonObject.getInt("ToStat"));
                    if (jsonObject.has("LogDate")) {
                        messageLog.setLogDate(jsonObject.getString("LogDate"));
                    }

                    // Set while parsing, so the last entry parsed wins. With RPCOUNT equal to 2,
                    // each entry is also written to SharedPreferences, one synchronous commit per
                    // entry.
                    mMaxMessageLogId = messageLog.getMessageLogId();
                    if(MyConfig.RPCOUNT==2) {
                        //轮询请求情况下每次控制台设置中都成功解析出来ML就保存一次maxMessageLogId
                        saveMessageLogId(messageLog.getMessageLogId());
                    }

                    messageLogList.add(messageLog);
                }
            });

            //启动事务监听方法
            db.beginTransactionWithListener(new SQLiteTransactionListener() {
                @Override
                public void onBegin() {
                }

                @Override
                public void onCommit() {

                }

                // On rollback the list is emptied and the id goes back to its value at entry. With
                // RPCOUNT 2, the restored value then overwrites the values already saved during
                // parsing.
                @Override
                public void onRollback() {
                    messageLogList.clear();
                    mMaxMessageLogId = messageLogId;
                    LogUtils.e(" 轮询请求---------------------------------------mMaxMessageLogId=" + mMaxMessageLogId);
                    if(MyConfig.RPCOUNT==2) {
                        //回滚时保存恢复后的maxMessageLogId
                        saveMessageLogId(mMaxMessageLogId);
                        LogUtils.e(" 轮询请求---------------------------------------mMaxMessageLogId=" + mMaxMessageLogId);
                    }
                }
            });

            try {
                for (int i = 0; i < messageLogList.size(); i++) {
                    MessageLogBean messageLog = messageLogList.get(i);
                    // LogType 2 deletes the referenced message; every other type passes the log to
                    // upDateByMessageLog.
                    if (messageLog.getLogType() == 2) {  //如果是撤回
                        mDao.deleteMessageByLog(messageLog);
                    } else {
                        mDao.upDateByMessageLog(messageLog);
                    }
                }
                db.setTransactionSuccessful();

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }
        }

        return messageLogList;
    }

    /**
     * Inserts the message row, then passes the same bean to handleMessageList, mirroring the
     * update branch of handleMessageResponse.
     */
    @Override
    public void insertMessageToDatabase(MessageBean messageBean){
        mDao.insertIntoMessageAll(messageBean);
        mDao.handleMessageList(messageBean);
    }

    /**
     * Only the message table is touched. In this class it runs after a send, upload or relay reply
     * has changed IsSend and the server id on the bean.
     */
    @Override
    public void sendUpdateDatabase(MessageBean messageBean){
        mDao.upDateMessageAll(messageBean);
    }

    /**
     * Posts a text message and reports the outcome on one of three paths: observers on success,
     * the sensitive-word listener on EID 10, or the fail listener otherwise. The bean is captured
     * by the subscriber and changed in place when the reply arrives.
     */
    @Override
    public void sendMessage(final MessageBean messageBean) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // The base subscriber handles the error first; the send is then reported as
                // failed.
                super.onError(e);
                if(mSendMessageFailListener != null){
                    mSendMessageFailListener.sendFail(messageBean);
                }
            }

            @Override
            protected void onResponse(String response) {
                try {
                    // Replies are wrapped in a Jaltelor object whose EID is 0 on success.
                    JSONObject body = (new JSONObject(response)).getJSONObject("Jaltelor");
                    int eid = body.getInt("EID");
                    if(eid==0){
                        int messageId = body.getInt("Message_ID");
                        // The server id may come back negative and its absolute value is stored,
                        // so -57 becomes 57.
                        messageId = Math.abs(messageId);
                        messageBean.setIsSend(MessageFlag.SEND_SUCCESS);
                        messageBean.setMessageId(messageId);
                        sendUpdateDatabase(messageBean);
                        notifyObserversSend(messageBean);
                    } else if(eid==10){//敏感词
                        String errorMsg = body.getString("ErrorMessage");
                        if(mSensitiveListener != null){
                            mSensitiveListener.sendSensitive(messageBean,errorMsg);
                        }

                    }else {
                        // Any other error code shows the server's ErrorMessage as a toast, but
                        // only when a fail listener is registered.
                        if(mSendMessageFailListener != null){
                            mSendMessageFailListener.sendFail(messageBean);
                            MyConfig.makeToast(body.getString("ErrorMessage"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(mSendMessageFailListener != null){
                        mSendMessageFailListener.sendFail(messageBean);

                    }
                }
            }
        };
        String otherName = messageBean.getOtherName();
        // Group chats have no otherName on the bean, so the group name is looked up by otherId for
        // the request only; the bean itself keeps null.
        if (otherName == null) { //群聊otherName为null
            otherName = mDao.queryGroupName(messageBean.getOtherId());
        }
        Observable<ResponseBody> observable = mHttpMethods.getMessageService().sendTextMsg(messageBean.getUserId(),
                MyConfig.SESSION_ID, messageBean.getUserName(), messageBean.getOtherId(), otherName,
                messageBean.getContent(), messageBean.getClientMessageId(), messageBean.getClientCode(), messageBean.getUnitId());
        // doSubscribe starts the request and the reply arrives later in onResponse or onError, so
        // this method returns before the outcome is known.
        mHttpMethods.doSubscribe(observable, subscriber);

    }

    /**
     * Uploads a file message with progress callbacks. The bean is marked sent or failed from the
     * reply, stored, and handed to observers. Transport failures only reach the fail listener and
     * write nothing to the database.
     */
    @Override
    public void sendFileMessage(final FileMessageBean fileMessageBean) {
        AsyncProgressHttpPost post = new AsyncProgressHttpPost(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/Message_SendFile",
                getParamsFromFileMessageBean(fileMessageBean));
        post.setOnPostFinish(new AsyncProgressHttpPost.OnPostFinish() {
            @Override
            public void onPostFinish(String bodyResult) throws JSONException {
                JSONObject body = new JSONObject(bodyResult).getJSONObject("Jaltelor");
                // The base64 payload is cleared before the bean is stored and handed on, so the
                // encoded file is no longer carried on it.
                fileMessageBean.setBase64Data("");
                int eid = body.getInt("EID");
                // Unlike sendMessage, a non-zero EID still stores the bean, marked failed, and
                // passes it to observers rather than to the fail listener.
                if(eid==0){
                    int mId = body.getInt("Message_ID");
                    mId = Math.abs(mId);
                    fileMessageBean.setIsSend(MessageFlag.SEND_SUCCESS);
                    fileMessageBean.setMessageId(mId);
                }else{
                    fileMessageBean.setIsSend(MessageFlag.SEND_FAILED);
                }
                // For MESSAGE_RADIO the time is appended after sending: url a.amr with time 6
                // becomes a.amr|6, the path|time shape handleResponseToMessage builds for received
                // ones.
                if(fileMessageBean.getMsgType() == MessageFlag.MESSAGE_RADIO){
                    //发送完成以后再将消息的时间拼到消息连接字段的后面
                    fileMessageBean.setUrl(fileMessageBean.getUrl() + "|" + fileMessageBean.getTime());
                }

                sendUpdateDatabase(fileMessageBean);
                notifyObserversSend(fileMessageBean);
            }
        });
        post.setOnSendProgressUpDate(new AsyncProgressHttpPost.OnSendProgressUpdate() {
            @Override
            public void onSendProgressUpdate(int percent) {
                // The percent is recorded on the bean only when a progress listener is set.
                if(mSendFileProgressListener != null){
                    fileMessageBean.setPercent(percent);
                    mSendFileProgressListener.sendProgress(percent);
                }

            }
        });
        post.setOnSendFailListener(new AsyncProgressHttpPost.OnSendFailListener() {
            @Override
            public void onSendFail(String info) {
                if(mSendMessageFailListener != null){
                    mSendMessageFailListener.sendFail(fileMessageBean);
                }
            }
        });
        // execute starts the upload; completion, progress and failure arrive through the three
        // callbacks set above.
        post.execute();

    }

    /**
     * Builds a query string by letting Uri.Builder percent-encode each value. A builder holding
     * only query parameters prints as ?SessionID=...&User_ID=..., and substring(1) drops the
     * leading question mark. Numeric ids are turned into text with +"".
     */
    @Override
    public String getParamsFromFileMessageBean(FileMessageBean fileMessageBean){

        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("SessionID",MyConfig.SESSION_ID);
        builder.appendQueryParameter("User_ID",fileMessageBean.getUserId()+"");
        builder.appendQueryParameter("UserName",fileMessageBean.getUserName());
        builder.appendQueryParameter("Other_ID",fileMessageBean.getOtherId()+"");
        builder.appendQueryParameter("OtherName",fileMessageBean.getOtherName());
        builder.appendQueryParameter("MsgType",fileMessageBean.getMsgType()+"");
        builder.appendQueryParameter("FileName",fileMessageBean.getFileName());
        builder.appendQueryParameter("Base64Data",fileMessageBean.getBase64Data());
        builder.appendQueryParameter("ClientMessage_ID",fileMessageBean.getClientMessageId()+"");
        builder.appendQueryParameter("ClientCode",fileMessageBean.getClientCode());
        builder.appendQueryParameter("Unit_ID",fileMessageBean.getUnitId()+"");

        String uri = builder.toString().substring(1);
        LogUtils.e("发送文件时获取文件参数-------------uri");
        return uri;
    }

    /**
     * Maps one server message into a bean seen from the current user's side: otherId is the chat
     * partner or group, and SendOrReceive records which side sent it.
     */
    @Override
    public MessageBean handleResponseToMessage(JSONObject json) throws JSONException {
        MessageBean messageBean = new MessageBean();
        messageBean.setMessageId(json.getInt("Message_ID"));

        String name;
        int other_ID ;
        int other_ID2=0;
       // A negative Receive_ID is taken as the conversation and becomes otherId. If Send_ID is
       // positive, the receiver's name is used and the message counts as sent; otherwise the
       // sender's name is used and it counts as received. Example: Receive_ID -12 with Send_ID 34
       // gives otherId -12, ReceiveName and SEND.
       if(json.getInt("Receive_ID") < 0 ){
           other_ID = json.getInt("Receive_ID");
           //如果发送人的id>0，显示的是接收人的名字
           if (json.getInt("Send_ID") > 0){
               name = json.getString("ReceiveName");
               messageBean.setSendOrReceive(MessageFlag.SEND);
           } else { //如果是发送人为讨论组
               name = json.getString("SendName");
               messageBean.setSendOrReceive(MessageFlag.RECEIVE);
           }

       } else {
           // Otherwise the partner is whichever side is not MyConfig.USER_ID. With USER_ID 8,
           // Send_ID 5 and Receive_ID 8 give otherId 5, SendName and RECEIVE. Send_ID 8 and
           // Receive_ID 5 give otherId 5, ReceiveName and SEND.
           if (json.getInt("Send_ID") != Integer.parseInt(MyConfig.USER_ID)) {
               other_ID = json.getInt("Send_ID");
               if (json.has("Send_ID2")) {
                   // Send_ID2 is optional; a value that is not an integer is ignored, leaving
                   // otherId2 at 0.
                   try {
                       other_ID2 = json.getInt("Send_ID2");
                   } catch (JSONException e) {
                   }
               }
               name = json.getString("SendName");
               messageBean.setSendOrReceive(MessageFlag.RECEIVE);
           } else {
               other_ID = json.getInt("Receive_ID");
               name = json.getString("ReceiveName");
               messageBean.setSendOrReceive(MessageFlag.SEND);
           }
        }

        messageBean.setOtherId(other_ID);
        messageBean.setOtherId2(other_ID2);
        messageBean.setOtherName(name);
        // The user side always comes from MyConfig, not from the JSON.
        messageBean.setUserId(Integer.parseInt(MyConfig.USER_ID));
        messageBean.setUserName(MyConfig.USER_NAME);
        messageBean.setSendDate(DataTransform.transformDateAndTime(json.getString("SendDate")));
        messageBean.setMsgType(json.getInt("MsgType"));
        messageBean.setContent(json.getString("MsgContent"));
        String url = json.getString("MsgUrl");
        // MsgUrl may hold several parts joined by '|'. For MESSAGE_RADIO with four parts, the
        // fourth is the time: a.amr|x|y|7 becomes BASE_URL + Upload/a.amr|7 with time 7. Any other
        // part count keeps only the first part under Upload/.
        if(messageBean.getMsgType() == MessageFlag.MESSAGE_RADIO){
            if (url.contains("|")) {
                String[] split = url.split("\\|");
                if (split.length == 4) {
                    String time = split[3];
                    if (time.equals("")) {
                        time = "0";
                    }
                    int voiceTime = Integer.parseInt(time);
                    messageBean.setTime(voiceTime);
                    url = MyConfig.BASE_URL + "Upload/" + url.substring(0,url.indexOf("|")) + "|" + voiceTime;
                } else {
                    url = MyConfig.BASE_URL + "Upload/" + url.substring(0,url.indexOf("|"));
                }

            }
        } else {
            // For other types with a '|', MESSAGE_FILE takes the text between the first and last
            // '|', so a|b/c.doc|z gives b/c.doc with no BASE_URL prefix. Other types take the
            // first part under BASE_URL + Upload/. A url without '|' is kept as received, in both
            // branches.
            if (url.contains("|")) {
                if (json.getInt("MsgType") == MessageFlag.MESSAGE_FILE) {
                    url = url.substring(url.indexOf("|") + 1, url.lastIndexOf("|"));
                } else {
                    url = MyConfig.BASE_URL + "Upload/" + (url.substring(0, url.indexOf("|")));
                }


            }
        }
        messageBean.setUrl(url);
        messageBean.setIsDel(json.getInt("IsDel"));
        messageBean.setIsRead(json.getInt("IsRead"));
        messageBean.setIsShow(json.getInt("IsShow"));
        messageBean.setClientMessageId(json.getString("ClientMessage_ID"));
        messageBean.setClientCode(json.getString("ClientCode"));
        // Every message parsed from the server is marked sent; UNIT_ID falls back to 0 when unset.
        messageBean.setIsSend(MessageFlag.SEND_SUCCESS);
        messageBean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID!=null?MyConfig.UNIT_ID:"0"));

        return messageBean;
    }

    /**
     * Reads the bean's url as a date-time string. Only when the text before the first space equals
     * today's date in MyDateFormat's date format, and the parsed time is at least 11 minutes
     * (660000 ms) ahead, does it look up MainActivity. A parse failure is printed and the message
     * content logged.
     */
    public static void toAddSchedule(MessageBean message){
        String content = message.getUrl();
        if (content != null && !content.equals("")) {
            String[] split = content.split(" ");//提取日期

            Date data = new Date(System.currentTimeMillis());
            SimpleDateFormat dateTimeFormat = MyDateFormat.getDateTimeFormat();
            try {
                if (split[0].equals(MyDateFormat.getDateFormat().format(data))) {//提取日期
                    if (dateTimeFormat.parse(content).getTime() - data.getTime() >= 11 * 60 * 1000) {

                        MainActivity mainActivity = ActivityCollector.getActivity(MainActivity.class);

                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                LogUtils.e("订餐提醒---------------------"+message.getContent());
            }
        }
    }

    /**
     * Reflects rollbacks, so after a failed batch it returns the value from before that batch.
     */
    @Override
    public int getMaxMessageId() {
        return mMaxMessageId;
    }

    @Override
    public void setSendFileProgressListener(SendFileProgressListener sendFileProgressListener) {
        mSendFileProgressListener = sendFileProgressListener;
    }

    @Override
    public void setSendMessageFailListener(SendMessageFailListener sendMessageFailListener) {
        mSendMessageFailListener = sendMessageFailListener;
    }

    @Override
    public void setSensitiveListener(SendSensitiveListener sensitiveListener) {
        mSensitiveListener = sensitiveListener;
    }


    /**
     * Marks one message read on the server with IsRead 1. Success is ignored and an error is only
     * logged, so a failed receipt is not retried here.
     */
    private void sendReadRequest(int messageId,GetRequest<String> request){
        request.params("User_ID", MyConfig.USER_ID).params("SessionID", MyConfig.SESSION_ID)
                .params("MessageIDs", messageId).params("IsRead", 1)
                .params("Unit_ID", MyConfig.UNIT_ID).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String body = response.body();
                LogUtils.e("轮询请求----message入库-------------------onError：" + body);
            }

        });
    }

    /**
     * 保存MessageLogId
     */
    @Override
    public void saveMessageLogId(int messageLogId) {
        Context context = AppContext.getInstance();
        // The preference file is keyed per unit and user; for example unit 3 and user 8 use the
        // file named 3 maxMessageLogId 8. commit writes synchronously and blocks until the value
        // is stored.
        SharedPreferences.Editor unitEditor = context.getSharedPreferences(MyConfig.UNIT_ID + " maxMessageLogId " + MyConfig.USER_ID, Context.MODE_PRIVATE).edit();
        unitEditor.putInt("maxMessageLogId", messageLogId);
        unitEditor.commit();
    }

    /**
     * In-memory value; it may run ahead of the persisted one when RPCOUNT is not 2.
     */
    @Override
    public int getMessageLogId(){
        return mMaxMessageLogId;
    }


    /**
     * No duplicate check: registering the same observer twice delivers each event to it twice.
     */
    @Override
    public void registerObserver(MessageObserver messageObserver) {
        mObserverList.add(messageObserver);
    }

    /**
     * Removes a single registration, so an observer registered twice needs two calls.
     */
    @Override
    public void removeObserver(MessageObserver messageObserver) {
        if (mObserverList.contains(messageObserver)) {
            mObserverList.remove(messageObserver);
        }
    }

    /**
     * Observers are called in registration order on the caller's thread. An observer that
     * registers or removes itself inside the callback makes this for-each loop throw
     * ConcurrentModificationException; the same holds for the two methods below.
     */
    @Override
    public void notifyObserversReceive(List<MessageBean> messageBeanList, boolean isByDate) {

        for (MessageObserver observer : mObserverList) {
            observer.onReceiveMessage(messageBeanList, isByDate);
        }
    }

    @Override
    public void notifyObserversSend(MessageBean messageBean) {

        for (MessageObserver observer : mObserverList) {
            observer.onGetSendMessageReturnInfo(messageBean);
        }
    }

    @Override
    public void notifyObserversReceiveLog(List<MessageLogBean> messageLogList, boolean isByDate) {

        for (MessageObserver observer : mObserverList) {
            observer.onReceiveMessageLog(messageLogList, isByDate);
        }
    }

    /**
     * Forwards an existing server message, by Message_ID, to another conversation; every result
     * goes to the reply listener.
     */
    @Override
    public void relayMessage(final MessageBean messageBean) {

        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/Message_Relay");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        builder.appendQueryParameter("UserName", MyConfig.USER_NAME);
        builder.appendQueryParameter("Other_ID", messageBean.getOtherId()+"");
        builder.appendQueryParameter("OtherName", messageBean.getOtherName());
        builder.appendQueryParameter("Message_ID", messageBean.getMessageId()+"");
        builder.appendQueryParameter("ClientMessage_ID",messageBean.getClientMessageId());
        builder.appendQueryParameter("ClientCode",messageBean.getClientCode());
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);

        // Transport errors are reported as a failed relay with the text 转发失败.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(mReplyMessageListener != null){
                    mReplyMessageListener.replySuccess(false,"转发失败",messageBean);
                }
            }

            @Override
            protected void onResponse(String response) {
                handRelayMessageResponse(response,messageBean);
            }
        };
        LogUtils.e("转发-----------转发文件："+messageBean.getOtherId());
        Observable<ResponseBody> observable = mHttpMethods.getMessageService().relayMessage(MyConfig.USER_ID,
                MyConfig.SESSION_ID,MyConfig.USER_NAME,messageBean.getOtherId(),messageBean.getOtherName(),
                messageBean.getMessageId(),messageBean.getClientMessageId(),messageBean.getClientCode(),MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);


    }

    /**
     * EID 0 is acted on only when a reply listener is set; without one, even the database update
     * is skipped. A zero id after Math.abs reports success with 消息已存在 and leaves the bean
     * unchanged. A non-zero EID passes the server's ErrorMessage, and a parse error reports 数据异常.
     */
    private void handRelayMessageResponse(String response, MessageBean messageBean) {
        try {
            JSONObject body = (new JSONObject(response)).getJSONObject("Jaltelor");
            int eid = body.getInt("EID");
            if(eid==0){
                if(mReplyMessageListener!=null){
                    int messageId = body.getInt("Message_ID");
                    messageId = Math.abs(messageId);
                    if (messageId > 0) {
                        messageBean.setIsSend(MessageFlag.SEND_SUCCESS);
                        messageBean.setMessageId(messageId);
                        sendUpdateDatabase(messageBean);
                        //发送更新会话消息状态
                        if (mReplyMessageListener != null) {
                            mReplyMessageListener.replySuccess(true, "转发成功", messageBean);
                        }

                    }else{
                        if (mReplyMessageListener != null) {
                            mReplyMessageListener.replySuccess(true, "消息已存在", messageBean);
                        }
                    }
                }
            }else{
                if(mReplyMessageListener!=null){
                    mReplyMessageListener.replySuccess(false,body.getString("ErrorMessage"),messageBean);
                }
            }
        } catch (JSONException e) {
            if(mReplyMessageListener!=null){
                mReplyMessageListener.replySuccess(false,"数据异常",messageBean);
            }
        }

    }

    /**
     * Only one reply listener is kept; a new call replaces the previous one.
     */
    @Override
    public void setReplyMessageListener(ReplyMessageListener replyMessageListener) {
        mReplyMessageListener = replyMessageListener;
    }
}
