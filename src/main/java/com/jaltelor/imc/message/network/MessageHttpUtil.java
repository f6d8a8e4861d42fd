/*
 * Runs the message poll loop against the server and hands each raw response to an OnResponse
 * listener. connect() picks the request. Right after a reinstall (stage 0 with zero ids), it makes
 * a one-time Rx request for the last month's messages. Otherwise a worker thread GETs the max-id
 * URL and posts the body to a Handler, which calls handleResponse. Session expiry (EID "1") leads
 * to a re-login that calls connect() again on success. The loop state lives in the MyConfig
 * statics RPCOUNT, CAN_CONNECT, IS_ONLINE and SESSION_ID, plus mBean, which every retry reuses.
 * The constructor must run on a thread with a Looper, because new Handler() binds to the calling
 * thread's looper.
 */
package com.jaltelor.imc.message.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jaltelor.imc.login.presenter.LoginPresenterImpl;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.model.GetMessageBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Polls the server for new messages. Failed polls call connect() again while online, so polling
 * keeps going until CAN_CONNECT is false, the network drops, or a re-login stops without success.
 * The connectivity receiver starts polling again when the network returns.
 */
public class MessageHttpUtil {
    /**
     * Sent as Message.what over EventBus when the first poll finds no messages (EID "5" while
     * NONE_DATA is 1).
     */
    public static final int FIRST_NO_DATA = 0X0B;
    /**
     * The what value that marks a worker-thread response for the Handler.
     */
    private static final int RESPONSE_CODE = 1;
    /**
     * The last bean passed to connect(); retries, re-logins and network restarts all poll again
     * with it. It starts with all ids at zero.
     */
    private GetMessageBean mBean = new GetMessageBean(0, 0, 0, 0);
    private NetWorkBroadcastReceiver mBroadcastReceiver;
    private OnNetWorkDisConn mOnNetWorkDisConn;
    protected OnResponse mOnResponse;
    private Handler mHandler;
    private AppContext mAppContext;

    public MessageHttpUtil(OnResponse onResponse) {
        mBroadcastReceiver = new NetWorkBroadcastReceiver();
        mAppContext = AppContext.getInstance();
        mAppContext.registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mOnResponse = onResponse;
        initHandler();
    }

    private void initHandler() {
        // The worker thread posts here, so parsing and the listener run on the looper thread that
        // built this object, not on the network thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == RESPONSE_CODE) {
                    String returnValue = (String) msg.obj;
                    try {
                        handleResponse(returnValue, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSONException can only reach here from the listener, since
                        // handleResponse catches its own parse errors. The next poll starts
                        // without checking IS_ONLINE.
                        connect(mBean);
                    }
                }
            }
        };
    }

    public void connect(GetMessageBean bean) {
        mBean = bean;
        // Stage 0 with both ids at zero takes the date-based fetch once. RPCOUNT becomes 1 and is
        // saved, so a later connect(), including the retry from that fetch's onError, goes to the
        // max-id branch.
        if (MyConfig.RPCOUNT == 0&&bean.getMaxMessageId()==0&&bean.getMessageLogId()==0) {
            MyConfig.RPCOUNT = 1;
            setRLData(MyConfig.RPCOUNT);
            getMessageByDate();
        }else {
            // Moves to stage 2 and saves it only when the stage changes, so repeated polls don't
            // rewrite preferences.
            if (MyConfig.RPCOUNT != 2) {
                MyConfig.RPCOUNT = 2;
                setRLData(MyConfig.RPCOUNT);
            }
            final String messageUrl = getMessageByMaxMessageIdUrl(mBean);
            // When CAN_CONNECT is false, no thread starts and nothing retries. Polling resumes
            // only when something calls connect() again after the flag is set.
            if (MyConfig.CAN_CONNECT) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection conn;
                        InputStream inputStream;
                        try {
                            URL url = new URL(messageUrl);
                            conn = (HttpURLConnection) url.openConnection();
        /* 设置Header */
                            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                            conn.setRequestProperty("Content-Type", "text/plain;Charset=UTF-8");
                            //设置超时时间为10秒
                            conn.setConnectTimeout(10000);
                            inputStream = conn.getInputStream();
                            //对获取到的输入流进行读取
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                            StringBuilder response = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                            }
                            String result = response.toString();
                            Message message = new Message();
                            message.what = RESPONSE_CODE;
                            message.obj = result;
                            // The whole body is read as one string, with line breaks dropped,
                            // before it is handed to the Handler. The streams are closed after
                            // sending.
                            mHandler.sendMessage(message);
                            inputStream.close();
                            reader.close();
                        }catch (Exception e) {
                            e.printStackTrace();
                            // Any failure, including a connect timeout, starts the next poll from
                            // this worker thread while online; once offline, the receiver restarts it.
                            if (MyConfig.IS_ONLINE) {
                                connect(mBean);
                            }
                            LogUtils.e("SocketTimeoutException-------连接失败/超时继续下一次轮询");
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Fetches messages dated from one month before now. Calendar.add clamps the day, so a day of
     * the month past the previous month's end becomes that month's last day. Errors retry through
     * connect() only while online.
     */
    private void getMessageByDate() {
        MySubscriber subscriber = new MySubscriber(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("轮询请求-----卸载重装后拉取最近消息--------MessageFragment--------------e=" + e.getMessage());
                if (MyConfig.IS_ONLINE) {
                    connect(mBean);
                }
            }

            @Override
            protected void onResponse(String result) {
                try {
                    // isByDate is true, so the listener can tell this batch from a regular max-id
                    // poll.
                    handleResponse(result, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    connect(mBean);
                }
            }
        };
        HttpMethods mHttpMethods = HttpMethods.getInstance();
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, -1);
        String date = MyDateFormat.getDateFormat().format(instance.getTime());
        mHttpMethods
                .doSubscribe(mHttpMethods.getMessageService().getMessageByDate(
                        MyConfig.USER_ID, MyConfig.SESSION_ID,date), subscriber);
    }

    /**
     * The whole base URL goes in as an already-encoded path with no scheme, so toString() returns
     * it as is, followed by "?" and the encoded query. MaxMessage_ID is always sent as "0", so
     * only the log, bell and count ids change between polls.
     */
    public String getMessageByMaxMessageIdUrl(GetMessageBean bean) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/" +
                "IInterfaceJson.asmx/Message_GetByMaxID2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        builder.appendQueryParameter("MaxMessage_ID", "0");
        builder.appendQueryParameter("MaxMessageLog_ID", "" + bean.getMessageLogId());
        builder.appendQueryParameter("MaxBellLog_ID", "" + bean.getMaxBellLogId());
        builder.appendQueryParameter("MaxNumUpdateLog_ID", "" + bean.getMaxNumUpdateLogId());
        // (int)(Math.random() * 100) gives a value from 0 to 99.
        builder.appendQueryParameter("MathNum", "" + (int) (Math.random() * 100));
        return builder.toString();
    }


    /**
     * If EID is "1", it logs in again and skips the listener. Every other EID reaches the
     * listener. Text that isn't valid JSON, or that has no "Jaltelor" object, is also passed to the
     * listener raw.
     */
    protected void handleResponse(String result, boolean isByDate) throws JSONException {
        try {
            JSONObject response = new JSONObject(result);
            LogUtils.e("\n轮询请求-------------MessageFragment---response=" + result);
            JSONObject jsonObject = response.getJSONObject("Jaltelor");
            // isNull() guards only this check. A missing EID makes getString below throw, which
            // sends the raw text to the listener.
            if (!jsonObject.isNull("EID") && jsonObject.getString("EID").equals("1")) {
                getSessionId();
            } else {
                if(jsonObject.getString("EID").equals("5")){
                    //说明无任何消息
                    //没有数据，轮询通知主页
                    if(MyConfig.NONE_DATA==1){// 首次未获取到数据
                        Message message = new Message();
                        message.what = FIRST_NO_DATA;
                        EventBus.getDefault().post(message);
                    }
                    // The loading indicator is hidden only if a MainActivity instance is
                    // registered with ActivityCollector.
                    MainActivity mainActivity = ActivityCollector.getActivity(MainActivity.class);
                    if(mainActivity!=null){
                        mainActivity.setMessageLoadingGone();
                    }
                }
                // This call sits inside the try, so a JSONException from the listener lands in the
                // catch below and the listener gets the same text again. Only a throw from that
                // second call leaves this method.
                mOnResponse.OnResponse(result, isByDate);
            }
        } catch (JSONException jsonException) {
            mOnResponse.OnResponse(result, isByDate);
        }
    }

    /**
     * Re-logs in after session expiry, either by device binding or with the account and password
     * stored per unit. Missing preferences read as empty strings. Only EID "0" saves the new
     * session and resumes polling; any other reply, and any error, ends the loop here.
     */
    protected void getSessionId() {
        HttpMethods mHttpMethods = HttpMethods.getInstance();
        Observable<ResponseBody> observable;
        if (MyConfig.BIND_LOGIN) {
            observable = mHttpMethods.getHomePageService().loginByDevice(1
                    , MyConfig.CLIENT_CODE + "," + MyConfig.OLD_CLIENT_CODE, MyConfig.UNIFY_ID,
                    MyConfig.CHECK_STR, MyConfig.UNIT_ID, MyConfig.USER_ID,
                    "128", MyConfig.DEVICE_NAME, "");
        } else {
            SharedPreferences sp = AppContext.getInstance().getSharedPreferences(
                    "login", Context.MODE_PRIVATE);
            String account = sp.getString("account" + MyConfig.UNIT_ID, "");
            String password = sp.getString("password" + MyConfig.UNIT_ID, "");
            Random ran = new Random();
            // nextInt(6) + 1 gives a value from 1 to 6 as the second argument to
            // getPasswordEncrypt.
            password = LoginPresenterImpl.getPasswordEncrypt(password, ran.nextInt(6) + 1);
            observable = mHttpMethods.getHomePageService().login(account, password, "128",MyConfig.DEVICE_NAME,"12");
        }
        mHttpMethods.doSubscribe(observable, new MySubscriber(){
            @Override
            protected void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("Jaltelor");
                    if (jsonObject.getString("EID").equals("0")) {
                        MyConfig.saveInfo(
                                jsonObject.getString("User_ID"),
                                jsonObject.getString("UserName"),
                                jsonObject.getString("SessionID"),
                                jsonObject.getString("Unit_ID"));
                        connect(mBean);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void setOnNetWorkDisConn(OnNetWorkDisConn onNetWorkDisConn) {
        mOnNetWorkDisConn = onNetWorkDisConn;
    }

    private void notifyNetWork() {
        if (mOnNetWorkDisConn != null) {
            mOnNetWorkDisConn.netWorkDisConn();
        }
    }

    public void setOnResponse(OnResponse onResponse) {
        mOnResponse = onResponse;
    }

    /**
     * Sorts each connectivity change into mobile-only, none or Wi-Fi. Polling restarts only on an
     * offline-to-online change; with no session it logs in first, and the login's callbacks then
     * call connect(). IS_ONLINE is set after that check so the change can be detected, and the
     * listener is told on every event, whether or not the state changed.
     */
    class NetWorkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A device without mobile networking returns null here, which is treated as
            // disconnected, so the later checks never see a null mobile state.
            NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();
            if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED == mobile) {// 当前使用手机网络上网
                if (!MyConfig.IS_ONLINE) {
                    if (MyConfig.SESSION_ID.equals("")) {
                        login();
                    } else {
                        connect(mBean);
                    }
                }
                MyConfig.IS_ONLINE = true;
                notifyNetWork();
            } else if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != mobile) {// 无网络连接可用
                // Going offline ends the loop, because a failed poll retries only while IS_ONLINE
                // is true.
                MyConfig.IS_ONLINE = false;
                notifyNetWork();
            } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {// 当前使用WIFI上网
                if (!MyConfig.IS_ONLINE) {
                    if (MyConfig.SESSION_ID.equals("")) {
                        login();
                    } else {
                        connect(mBean);
                    }
                }
                MyConfig.IS_ONLINE = true;
                notifyNetWork();
            }
        }
    }

    /**
     * 网络恢复且无会话时重新登录
     */
    private void login() {
        MySubscriber subscriber = new MySubscriber(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed login still restarts polling with the current session values.
                connect(mBean);
            }

            @Override
            protected void onResponse(String result) {
                handleLoginResponse(result);
            }
        };
        HttpMethods mHttpMethods = HttpMethods.getInstance();
        mHttpMethods.doSubscribe(mHttpMethods.getHomePageService().loginByDevice(
                1, MyConfig.CLIENT_CODE + "," + MyConfig.OLD_CLIENT_CODE,
                MyConfig.UNIFY_ID, MyConfig.CHECK_STR, MyConfig.UNIT_ID,
                MyConfig.USER_ID, "128", MyConfig.DEVICE_NAME, ""), subscriber);
    }

    /**
     * 处理登录信息
     */
    public void handleLoginResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result).getJSONObject("Jaltelor");
            // org.json's getInt also accepts a numeric string, so both 0 and "0" count as success.
            if (jsonObject.getInt("EID") == 0) {
                MyConfig.saveInfo(
                        jsonObject.getString("User_ID"),
                        jsonObject.getString("UserName"),
                        jsonObject.getString("SessionID"),
                        jsonObject.getString("Unit_ID"));
                MyConfig.saveUserInfo(jsonObject.getString("LoginID"), jsonObject.getInt("UserType_ID"));
                MyConfig.isVip(Integer.parseInt(jsonObject.getString("IsVip")));
                MyConfig.setCanConnect(true);
                Map<String, String> map = new HashMap<>();
                map.put("account", MyConfig.ACCOUNT);
                map.put("password", "");
                MyConfig.saveLoginInfo(map, MyConfig.UNIT_ID + "loginList");
                SharedPreferences mSharedP = mAppContext.getSharedPreferences(
                        "login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedP.edit();
                editor.putString("ID", MyConfig.USER_ID);
                editor.putString("SessionID", MyConfig.SESSION_ID);
                editor.putString("UnitName", MyConfig.UNIT_NAME);
                editor.putString("UserName", MyConfig.USER_NAME);
                editor.putString("IP", MyConfig.BASE_URL);
                editor.putString("account" + MyConfig.UNIT_ID, MyConfig.ACCOUNT);
                editor.putString("password" + MyConfig.UNIT_ID, "");
                editor.putBoolean("IsVip", MyConfig.isVIP);
                editor.putString("Unit_ID", MyConfig.UNIT_ID);
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyConfig.makeToast("" + e.toString());
        }
        connect(mBean);
    }

    /**
     * Saves the value in the "yxtcount" preferences under a key made from USER_ID and UNIT_ID, so
     * each user-and-unit pair keeps its own value; commit() writes synchronously.
     */
    public static void setNoData(int yxtcount) {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("yxtcount", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("hasData" + MyConfig.USER_ID + MyConfig.UNIT_ID, yxtcount);
        et.commit();
    }

    /**
     * Saves the poll stage in the same file under a key made from USER_ID and UNIT_ID (1 after the
     * date fetch starts, 2 once max-id polling runs).
     */
    public static void setRLData(int rlCount) {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("yxtcount", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("yxt_roll_poling" + MyConfig.USER_ID + MyConfig.UNIT_ID, rlCount);
        et.commit();
    }

    /**
     * Receives each raw response and whether it came from the date fetch. A JSONException thrown
     * here makes the Handler or the date subscriber start another poll.
     */
    public interface OnResponse {
        public void OnResponse(String result, boolean isByDate) throws JSONException;
    }

}
