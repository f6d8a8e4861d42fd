/*
 * Recovers from an expired server session for requests made through HttpMethods. MySubscriber
 * passes each raw reply to its subclass and, on a not-logged-in reply, calls checkSessionId, which
 * asks the server about the current SessionID. A non-zero IsOnline leads to getSessionId, which
 * logs in again by device binding or with the stored account and password. Success stores the new
 * identity in MyConfig and restarts MainActivity; failure closes MainActivity and opens
 * HomePageActivity.
 */
package com.jaltelor.imc.util.rxJava;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.login.presenter.LoginPresenterImpl;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 功能描述    Subscriber基类
 */
public abstract class BaseSubscriber extends Subscriber<ResponseBody> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

    }

    /**
     * 是否已经进行了sessionId的重新获取
     */
    public boolean isGetSession = false;
    /**重新登录以获取新的sessionId*/
    protected synchronized void getSessionId() {
        // The synchronized modifier covers only building and subscribing the request; the reply
        // arrives later on the main thread through doSubscribe.
        HttpMethods httpMethods = HttpMethods.getInstance();
        Observable observable;
        // MyConfig.BIND_LOGIN picks the path; device binding sends the current and old client
        // codes joined by a comma, for example "A,B", plus the stored ids and check string.
        if (MyConfig.BIND_LOGIN) {//同过绑定登录的
            observable = httpMethods.getHomePageService().loginByDevice(1, MyConfig.CLIENT_CODE + "," + MyConfig.OLD_CLIENT_CODE, MyConfig.UNIFY_ID, MyConfig.CHECK_STR, MyConfig.UNIT_ID, MyConfig.USER_ID, "128", MyConfig.DEVICE_NAME, "");
            LogUtils.e("是通过绑定登录的,开始登录 MyConfig.CLIENT_CODE/MyConfig.OLD_CLIENT_CODE===" + MyConfig.CLIENT_CODE +"," + MyConfig.OLD_CLIENT_CODE+ "\n" +
            " MyConfig.UNIFY_ID====" + MyConfig.UNIFY_ID +"\n" +
                    " MyConfig.UNIT_ID====" + MyConfig.UNIT_ID +"\n" +
                    " MyConfig.USER_ID====" + MyConfig.USER_ID +"\n" +
                    " MyConfig.DEVICE_NAME====" + MyConfig.DEVICE_NAME);
        } else {//通过帐号密码登录的
            // Credentials are stored per unit, so a unit id of 7 reads the keys "account7" and
            // "password7"; missing entries come back as empty strings.
            SharedPreferences prefs = AppContext.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
            String name = prefs.getString(("account" + MyConfig.UNIT_ID), "");
            String savedPassword = prefs.getString(("password" + MyConfig.UNIT_ID), "");
            // The second argument is a random integer from 1 to 6, because nextInt(6) yields 0 to
            // 5.
            String password = LoginPresenterImpl.getPasswordEncrypt(savedPassword, new Random().nextInt(6) + 1);
            observable = httpMethods.getHomePageService().login(name,
                    password, "128", MyConfig.DEVICE_NAME, "12");
            LogUtils.e("是同过账号密码登录的,开始登录MyConfig.DEVICE_NAME===" + MyConfig.DEVICE_NAME);
        }
        // Both login paths share this handler; network errors, a non-zero EID and malformed JSON
        // all end in restartFailed.
        httpMethods.doSubscribe(observable, new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("重新登录失败原因为===" + e.toString());
                restartFailed();
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("重新登录返回结果为===" + response.toString());
                try {
                    // The reply must hold a "Jaltelor" object; a missing key makes getString
                    // throw, which lands in the catch below.
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    String eId = jaltelor.getString("EID");
                    // EID "0" is the only success case; the new user id, user name, SessionID and
                    // unit id are saved in that order before MainActivity restarts.
                    if (eId.equals("0")) {
                        MyConfig.makeToast("重新登录成功");
                        MyConfig.saveInfo(jaltelor.getString("User_ID"), jaltelor.getString("UserName"), jaltelor.getString("SessionID"), jaltelor.getString("Unit_ID"));
                        startMainActivity();
                    } else {
                        LogUtils.e("重新登录失败原因为===" + jaltelor.getString("ErrorMessage"));
                        restartFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("重新登录失败原因为===" + e.toString());
                    restartFailed();
                }
                // These assignments run after success and after every failure handled here, but
                // not after onError.
                isGetSession = false;
                isCanCheck = true;
            }
        });
    }

    /**重新登录失败*/
    private void restartFailed() {
        MainActivity mainActivity= ActivityCollector.getActivity(MainActivity.class);
        if(mainActivity!=null){
            mainActivity.finish();
        }
        AppContext appContext=AppContext.getInstance();
        Intent intent =new Intent(appContext,HomePageActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**重新启动主页面*/
    private void startMainActivity() {
        MainActivity mainActivity= ActivityCollector.getActivity(MainActivity.class);
        if(mainActivity!=null){
            mainActivity.finish();
        }
        AppContext appContext=AppContext.getInstance();
        Intent intent = new Intent(appContext,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        LogUtils.e("重新启动主页MainActivity");
    }

    /**检查sessionId是否失效*/
    protected synchronized void checkSessionId() {
        HttpMethods httpMethods = HttpMethods.getInstance();
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // A failed check neither retries nor logs in again; it only closes MainActivity.
                super.onError(e);
                LogUtils.e("检查SessionID是否失效*-*-*-*-*-*-*-*连接失败");
                //关闭主页面
                MainActivity mainActivity= ActivityCollector.getActivity(MainActivity.class);
                if(mainActivity!=null){
                    mainActivity.finish();
                }
            }

            @Override
            protected void onResponse(String response) {
                try {
                    // Any non-zero IsOnline starts a re-login unless isGetSession is already set;
                    // zero, or a re-login underway, closes MainActivity instead. For example,
                    // IsOnline 1 with isGetSession false calls getSessionId.
                    int IsOnline=new JSONObject(response).getInt("IsOnline");
                    if (!isGetSession&&IsOnline!=0) {
                        isGetSession=true;
                        MyConfig.makeToast("检测到登录失效\n正在重新登录");
                        getSessionId();
                    } else {
                        //关闭主页面
                        MainActivity mainActivity= ActivityCollector.getActivity(MainActivity.class);
                        if(mainActivity!=null){
                            mainActivity.finish();
                        }
                    }
                } catch (JSONException e) {
                    // A reply without an integer IsOnline is handled like a failed check.
                    e.printStackTrace();
                    //关闭主页面
                    MainActivity mainActivity= ActivityCollector.getActivity(MainActivity.class);
                    if(mainActivity!=null){
                        mainActivity.finish();
                    }
                }
                LogUtils.e("检查SessionID是否失效*-*-*-*-*-*-*-*response===" + response.toString());
            }
        };
        httpMethods.doSubscribe(httpMethods.getHomePageService().checkSessionID(MyConfig.SESSION_ID), subscriber);
    }
}
