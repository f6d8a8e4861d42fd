/*
 * Polls a server for new messages, message logs, bell logs and count updates, keeping the highest
 * id of each so every request asks only for newer entries. The constructor seeds those ids from
 * the local database and per-user shared preferences and passes them to four presenters. Each
 * server reply reaches getMessageResponse through the MessageHttpUtil callback, which parses it on
 * an io thread, lets the presenters take their parts, reloads the ids, and then on the main thread
 * notifies observers and calls getMessageByMaxMessageId again, so each reply starts the next
 * request until release clears mIsAlive. Sending and listener setup go to the message presenter.
 */
package com.jaltelor.imc.message.network;

import android.content.Context;

import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.FileMessageBean;
import com.jaltelor.imc.message.model.GetMessageBean;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.network.bean.EmailNumUpdateBean;
import com.jaltelor.imc.message.network.presenter.BellHandlePresenter;
import com.jaltelor.imc.message.network.presenter.BellHandlerPresenterImpl;
import com.jaltelor.imc.message.network.presenter.EmailNumUpdatePresenter;
import com.jaltelor.imc.message.network.presenter.EmailNumUpdatePresenterImpl;
import com.jaltelor.imc.message.network.presenter.MessageHandlePresenter;
import com.jaltelor.imc.message.network.presenter.MessageHandlePresenterImpl;
import com.jaltelor.imc.message.network.presenter.NumUpdatePresenter;
import com.jaltelor.imc.message.network.presenter.NumUpdatePresenterImpl;
import com.jaltelor.imc.message.network.presenter.ReplyMessageListener;
import com.jaltelor.imc.message.network.presenter.SendFileProgressListener;
import com.jaltelor.imc.message.network.presenter.SendMessageFailListener;
import com.jaltelor.imc.message.presenter.SendSensitiveListener;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageNetWork implements MessageNetWorkInterface {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MessageNetWork mInstance;
    /**
     * Cleared only by release; getMessageByMaxMessageId checks it before each request, which is
     * what ends the polling loop.
     */
    private boolean mIsAlive = true;
    private OnNetWorkDisConn mOnNetWorkDisConn;
    private MessageSqlLiteDao mDao;
    private HttpMethods mHttpMethods;
    /**
     * These four ids are the marks sent with each poll; 0 is what the preference reads return when
     * nothing has been stored yet.
     */
    private int mMaxMessageLogId;
    private int mMaxMessageId;
    private int mMaxBellLogId;
    private int mMaxNumUpdateLogId;
    private MessageHandlePresenter mMessageHandlePresenter;
    private BellHandlePresenter mBellHandlePresenter;
    private EmailNumUpdatePresenter mEmailNumUpdatePresenter;
    private NumUpdatePresenter mNumUpdatePresenter;
    private MessageHttpUtil mMessageHttpUtil;

    private MessageNetWork() {
        mDao = MessageSqlLiteDao.getInstance();
        mHttpMethods = HttpMethods.getInstance();
        // The message id comes from the local database, while the three log ids come from shared
        // preferences keyed by unit and user.
        mMaxMessageId = mDao.getMessageMaxId();
        LogUtils.e("最大消息mMaxMessageId=" + mMaxMessageId);
        mMaxMessageLogId = getSharedPreferenceMessageLogId();
        LogUtils.e("最大LogmMaxMessageLogId=" + mMaxMessageLogId);
        mMaxBellLogId = getSharedPreferenceMaxBellLogId();
        mMaxNumUpdateLogId = getSharedPreferenceMaxNumUpdateLogId();
        // The presenters start from the same ids, and getMessageResponse later reads the updated
        // values back from them.
        mMessageHandlePresenter = new MessageHandlePresenterImpl(mMaxMessageId, mMaxMessageLogId);
        mBellHandlePresenter = new BellHandlerPresenterImpl(mMaxBellLogId);
        mEmailNumUpdatePresenter = new EmailNumUpdatePresenterImpl(mMaxNumUpdateLogId);
        mNumUpdatePresenter = new NumUpdatePresenterImpl();
        // Every HTTP result, with its isByDate flag, is routed into getMessageResponse, which
        // closes the polling loop.
        mMessageHttpUtil = new MessageHttpUtil(new MessageHttpUtil.OnResponse() {
            @Override
            public void OnResponse(String result, boolean isByDate) throws JSONException {
                getMessageResponse(result, isByDate);
            }
        });
    }

    private void initBindInfo() {
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from building two instances.
     */
    public static MessageNetWork getInstance() {
        if (mInstance == null)
            synchronized (MessageNetWork.class) {
                if (mInstance == null) {
                    mInstance = new MessageNetWork();
                }
            }
        return mInstance;
    }

    @Override
    public void getMessageResponse(String result, boolean isByDate) {
        // These final holders are filled inside map on the io thread and read by the subscriber on
        // the main thread; with a single item from just, the subscriber runs only after map has
        // finished filling them.
        final List<MessageBean> list = new ArrayList<>();
        final List<MessageLogBean> messageLogList = new ArrayList<>();
        final EmailNumUpdateBean bean = new EmailNumUpdateBean();
        Observable.just(result)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        try {
                            // Every presenter reads from this one wrapper object; a missing key or
                            // bad JSON throws JSONException and the step returns false.
                            JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                            //处理系统消息列表
                            List<MessageBean> messageTemp = mMessageHandlePresenter.handleMessageResponse(jsonObject);
                            list.addAll(messageTemp);
                            //处理消息日志
                            List<MessageLogBean> messageLogList1 = mMessageHandlePresenter.handleMessageLogResponse(jsonObject);
                            messageLogList.addAll(messageLogList1);

                            //处理消息响铃日志
                            mBellHandlePresenter.handleBellMessage(jsonObject);
                            mEmailNumUpdatePresenter.handleNumUpdateMessage(jsonObject, bean);

                            //处理数量更新
                            mNumUpdatePresenter.handleNumUpdate(jsonObject);

                            // The message log id is read back from shared preferences and the
                            // other three from their presenters, so the next request carries the
                            // values this reply produced.
                            mMaxMessageLogId = getSharedPreferenceMessageLogId();
                            mMaxBellLogId = mBellHandlePresenter.getMaxBellLogId();
                            mMaxNumUpdateLogId = mEmailNumUpdatePresenter.getMaxNumUpdateLogId();
                            mMaxMessageId = mMessageHandlePresenter.getMaxMessageId();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On false nothing is notified and the ids are not reloaded, but the
                            // subscriber still issues the next request with the ids as they were.
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            //处理完消息体
                            mDao.notifyMainActivity();
                            //接收消息
                            if (list.size() > 0) {
                                mMessageHandlePresenter.notifyObserversReceive(list, isByDate);
                            }
                            //接收消息日志
                            if (messageLogList.size() > 0) {
                                mMessageHandlePresenter.notifyObserversReceiveLog(messageLogList, isByDate);
                            }

                            if (bean.getInnerList().size() > 0) {
                                mEmailNumUpdatePresenter.notifyInnerMailObserver(bean.getInnerList());
                            }

                            if (bean.getOuterList().size() > 0) {
                                mEmailNumUpdatePresenter.notifyOuterMailObserver(bean.getOuterList());
                            }

                            //循环获取消息体
                            getMessageByMaxMessageId(mMaxMessageLogId, mMaxMessageId, mMaxNumUpdateLogId, mMaxBellLogId);
                            mNumUpdatePresenter.notifyObserver();

                        } else {
                            getMessageByMaxMessageId(mMaxMessageLogId, mMaxMessageId, mMaxNumUpdateLogId, mMaxBellLogId);
                        }

                    }
                });
    }

    /**
     * Only when EID is 0 are the count-update, message and message log ids copied from the reply,
     * and the two log ids also saved through their presenters; any other EID or a JSONException
     * leaves all fields as they were.
     */
    private void saveMaxId(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("EID") == 0) {
                mMaxNumUpdateLogId = jsonObject.getInt("MaxNumUpdateLog_ID");
                mEmailNumUpdatePresenter.saveMaxNumUpdateLogId(mMaxNumUpdateLogId);
                mMaxMessageId = jsonObject.getInt("CurMaxMessage_ID");

                mMaxMessageLogId = jsonObject.getInt("CurMaxMessageLog_ID");
                mMessageHandlePresenter.saveMessageLogId(mMaxMessageLogId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getMessageByMaxMessageId(int mMaxMessageLogId, int mMaxMessageId, int mMaxNumUpdateLogId, int mMaxBellLogId) {
        if (!mIsAlive)
            return;
        GetMessageBean bean = new GetMessageBean(mMaxMessageId, mMaxMessageLogId, mMaxBellLogId, mMaxNumUpdateLogId);
        mMessageHttpUtil.connect(bean);
        // The disconnect listener is handed to the HTTP util again after each connect, once one
        // has been set.
        if (mOnNetWorkDisConn != null)
            mMessageHttpUtil.setOnNetWorkDisConn(mOnNetWorkDisConn);
    }

    @Override
    public void sendMessage(MessageBean bean) {
        mMessageHandlePresenter.sendMessage(bean);
    }

    @Override
    public void sendFileMessage(FileMessageBean bean) {
        mMessageHandlePresenter.sendFileMessage(bean);
    }

    @Override
    public void setSendFileProgress(SendFileProgressListener listener) {
        mMessageHandlePresenter.setSendFileProgressListener(listener);
    }

    @Override
    public void setSendFileFailListener(SendMessageFailListener listener) {
        mMessageHandlePresenter.setSendMessageFailListener(listener);
    }

    @Override
    public void setSendSensitiveListener(SendSensitiveListener listener) {
        mMessageHandlePresenter.setSensitiveListener(listener);
    }

    @Override
    public void setReplyMessageListener(ReplyMessageListener listener) {
        mMessageHandlePresenter.setReplyMessageListener(listener);
    }

    @Override
    public void release() {
        // Clearing mInstance makes the next getInstance build a fresh object that reloads its ids;
        // this object stays stopped because mIsAlive is never set back.
        mIsAlive = false;
        mInstance = null;
    }


    @Override
    public void setOnNetWorkDisConn(OnNetWorkDisConn onNetWorkDisConn) {
        this.mOnNetWorkDisConn = onNetWorkDisConn;
    }

    @Override
    public MessageHandlePresenter getMessageHandlePresenter() {
        return mMessageHandlePresenter;
    }

    @Override
    public EmailNumUpdatePresenter getEmailNumUpdateHandlePresenter() {
        return mEmailNumUpdatePresenter;
    }

    @Override
    public NumUpdatePresenter getNumUpdateHandlePresenter() {
        return mNumUpdatePresenter;
    }

    @Override
    public void getMaxMessageLogIdFromNet() {
        // Runs the bell and count-update lookups one after another and then starts polling. Both
        // lookups subscribe on io threads and return at once, so the poll started below uses the
        // field values as they stand when the lookups are issued, not their replies.
        Observable.just(mMaxMessageLogId)
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer) {
                        getMaxBellLogId();
                        return mMaxBellLogId;
                    }
                }).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer integer) {
                getMaxNumUpdateId();
                return mMaxNumUpdateLogId;
            }
        }).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                getMessageByMaxMessageId(mMaxMessageLogId, mMaxMessageId, mMaxNumUpdateLogId, mMaxBellLogId);
            }
        });
    }

    /**
     * On success this stores the count-update id and saves it; on a parse failure it starts a poll
     * with count-update id 0 instead.
     */
    private void getMaxNumUpdateId() {
        mHttpMethods.getMessageService().getMaxNumUpdateLogId(MyConfig.USER_ID, MyConfig.SESSION_ID).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new MySubscriber() {
                    @Override
                    protected void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                            mMaxNumUpdateLogId = jsonObject.getInt("MaxNumUpdateLog_ID");
                            mNumUpdatePresenter.handleNumUpdate(jsonObject);
                            mEmailNumUpdatePresenter.saveMaxNumUpdateLogId(mMaxNumUpdateLogId);
                        } catch (JSONException e) {
                            getMessageByMaxMessageId(mMaxMessageLogId, mMaxMessageId, 0, mMaxBellLogId);
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getMaxBellLogId() {
        // A bell log id is fetched only when none is known yet, that is while the field is still
        // 0.
        if (mMaxBellLogId != 0) {
            return;
        }
        mHttpMethods.getMessageService().getMaxBellLogId(MyConfig.USER_ID, MyConfig.SESSION_ID).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new MySubscriber() {
                    @Override
                    protected void onResponse(String s) {
                        try {
                            JSONObject response = new JSONObject(s);
                            JSONObject jsonObject = response.getJSONObject("Jaltelor");
                            // The id is taken and saved only when EID is 0; any other value leaves
                            // mMaxBellLogId at 0.
                            if (jsonObject.getInt("EID") == 0) {
                                mMaxBellLogId = jsonObject.getInt("MaxBellLog_ID");
                                mBellHandlePresenter.saveMaxBellLogId(mMaxBellLogId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * When the id is 0 this returns at once. Otherwise the stored log id can only drop to the
     * server's value: stored 500 and server 420 gives 420, while server 600 keeps 500, and the
     * result is saved either way.
     */
    private void getMaxMessageLogId() {
        if (mMaxMessageLogId == 0)
            return;
        mHttpMethods.getMessageService().getMaxMessageLogId(MyConfig.USER_ID, MyConfig.SESSION_ID, mMaxMessageId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new MySubscriber() {
                    @Override
                    protected void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                            if (jsonObject.getInt("EID") == 0) {
                                int messageLogIdTemp = jsonObject.getInt("MessageLog_ID");
                                if (mMaxMessageLogId > messageLogIdTemp) {
                                    mMaxMessageLogId = messageLogIdTemp;
                                }
                                mMessageHandlePresenter.saveMessageLogId(mMaxMessageLogId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public int getSharedPreferenceMessageLogId() {
        // Both the preferences file name and the key include the unit and user ids, so each user
        // has their own stored value, and a missing entry reads as 0.
        int messageLogId = AppContext.getInstance().getSharedPreferences(MyConfig.UNIT_ID + " maxMessageLogId " + MyConfig.USER_ID, Context.MODE_PRIVATE).getInt("maxMessageLogId", 0);
        return messageLogId;
    }

    @Override
    public int getSharedPreferenceMaxBellLogId() {
        int messageLogId = AppContext.getInstance().getSharedPreferences(MyConfig.UNIT_ID + " maxBellLogId " + MyConfig.USER_ID, Context.MODE_PRIVATE).getInt("maxBellLogId", 0);
        return messageLogId;
    }

    @Override
    public int getSharedPreferenceMaxNumUpdateLogId() {
        int messageLogId = AppContext.getInstance().getSharedPreferences(MyConfig.UNIT_ID + " maxNumUpdateLogId " + MyConfig.USER_ID, Context.MODE_PRIVATE).getInt("maxNumUpdateLogId", 0);
        return messageLogId;
    }

    /**
     * Relaying goes straight to the message presenter, like the other send methods.
     */
    public void relayMessage(MessageBean bean) {
        mMessageHandlePresenter.relayMessage(bean);
    }
}
