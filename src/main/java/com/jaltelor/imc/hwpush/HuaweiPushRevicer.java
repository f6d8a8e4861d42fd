/*
 * Receives push events from the Huawei push SDK. A new token is stored in MyConfig.TOKEN and
 * uploaded, and MyConfig.TOKEN is cleared on failure. When a notification is tapped while a
 * MainActivity instance is tracked, it cancels all notifications and URL-decodes the "pushMsg"
 * extra. It then splits that text into a sender id, a remind id and a URL, looks up a display
 * name, and hands these to loginByBind. loginByBind opens either the chat screen or the
 * notification screen. onEvent sets the context field before calling loginByBind, which depends on
 * it.
 */
package com.jaltelor.imc.hwpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaltelor.imc.homepage.StartActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.NotificationHandleActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.huawei.hms.support.api.push.PushReceiver;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class HuaweiPushRevicer extends PushReceiver {

    /**
     * Set in onEvent before loginByBind runs; loginByBind builds and starts its intent with it.
     */
    private Context context;
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        MyConfig.TOKEN = token;
        String content = "获取token和belongId成功，belongId = " + belongId;
        LogUtils.e( "**************************onToken" + content);
        // The first upload uses the current client code; upLoadToken retries with the old code
        // when the server asks for it.
        upLoadToken(token,MyConfig.CLIENT_CODE);
    }


    /**
     * Static, so callers outside the receiver can upload a token. An error or unparseable reply
     * clears MyConfig.TOKEN.
     */
    public static void  upLoadToken(String token ,String code){
        final  HttpMethods mHttpmethods = HttpMethods.getInstance();
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("*********上传Token/**********"+ e.toString() );
                MyConfig.TOKEN = null;
            }

            @Override
            protected void onResponse(String s) {
                LogUtils.e("************上传Token/**********"+ s.toString() );
                try {
                    JSONObject obj = new JSONObject(s);
                    JSONObject jaltelor = obj.getJSONObject("Jaltelor");
                    int eid = jaltelor.getInt("EID");
                    // EID 1 triggers a second upload of the same token under
                    // MyConfig.OLD_CLIENT_CODE; other EID values are ignored.
                    if (eid == 1) {
                        // 老版
                        upLoadToken(token,MyConfig.OLD_CLIENT_CODE);
                    }

                } catch (JSONException e) {
                    LogUtils.e("********上传Token/******数据异常"+ e.toString() );
                    MyConfig.TOKEN = null;
                }
            }
        };

        Observable<ResponseBody> upLoadToken = mHttpmethods.getMainService()
                .upLoadToken(1, code, MyConfig.UNIFY_ID, MyConfig.CHECK_STR, "2", token);

        mHttpmethods.doSubscribe(upLoadToken,subscriber);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "查询push通道状态： " + (pushState ? "已连接" : "未连接");
            LogUtils.e(  "*************PushLog" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msgBytes, Bundle bundle) {
        try
        {
            String content = "收到一条Push消息： " + new String(msgBytes, "UTF-8");
            LogUtils.e("****************onPushMsg" + content );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returning false is this receiver's answer to the SDK for pass-through messages, which
        // are only logged.
        return false;
    }

    /**
     * 点击消息，处理登录
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        LogUtils.e("华为推送点击回调onEvent");
        // Only notification opens and notification button clicks are handled, and only when a
        // MainActivity instance is tracked; otherwise nothing happens.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            MainActivity instance = ActivityCollector.getActivity(MainActivity.class);
            if (instance != null ) {
                this.context = context;
                int notifyId = extras.getInt("pushNotifyId",0);
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                LogUtils.e("华为推送--------------本通知notifyId=" + notifyId);

                LogUtils.e("华为推送-------------- 本通知extras=" +extras.toString());
                LogUtils.e("华为推送-------------- 本通知notifyId=" +notifyId);

                // Clears every notification of the app, not only the tapped one whose notifyId was
                // logged.
                nm.cancelAll();

                String content = extras.getString("pushMsg");
                LogUtils.e( "华为推送点击回调----------content="+content );
                LogUtils.e( "13----------华为推送点击回调----------content="+content );

                try {
                     content = URLDecoder.decode(content, "UTF-8") ;
                    LogUtils.e( "14----------华为推送-----------URLDecoder----content=="+content );

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtils.e( "-----------"+e.getMessage() );
                }

                // Brackets are removed and fields are cut out by position. For example,
                // "a=12&b=5&msg_url=xyz" gives str1 "12" (between the first '=' and the first
                // '&'). split("=")[2] is "5&msg_url", which is cut at '&' to a remind_ID of "5".
                // The text after "msg_url=" is "xyz".
                String replace = content.replace("[", "").replace("]", "");
                String str1 = replace.substring(replace.indexOf("=") + 1, replace.indexOf("&"));
                LogUtils.e("华为推送点击回调----------replace="+replace );

             int   other_id=0;
                // A non-numeric sender id launches StartActivity, but parsing still continues with
                // other_id left at 0.
                try {
                    other_id = Integer.parseInt(str1);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    Intent intent = new Intent(context, StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    LogUtils.e("华为推送点击回调----------StartActivity"  );
                }
                LogUtils.e("华为推送点击回调----------other_id="+other_id  );

                String str = replace.split("=")[2];

                LogUtils.e( "0000-----------华为推送--------replace="+replace );
                LogUtils.e( "0001-----------华为推送--------str="+str );


                String remind_ID = str.indexOf("&") >= 0 ? str.substring(0,  str.indexOf("&")) : str;

                String msgSplit = "";
                try {
                    // With no "msg_url=" in the text, the index 1 access throws, and msgSplit
                    // stays empty so msg_url stays empty.
                    msgSplit = replace.split("msg_url=")[1];
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }
                LogUtils.e( "-1-1-1-1-1-1-1-1-1-1-1msgSplit="+msgSplit );
                String msg_url = "";
                if(! msgSplit.equals("")  ){
                    // The last two characters of the tail are dropped; for example "abcde" becomes
                    // "abc".
                    msg_url = (msgSplit.substring(0, msgSplit.length() - 2));
                }



                LogUtils.e( "0002-----------华为推送--------Other_ID="+other_id );
                LogUtils.e( "0003-----------华为推送--------remind_ID="+remind_ID );
                LogUtils.e( "0004-----------华为推送--------msg_url="+msg_url );

                LogUtils.e("华为推送点击回调----------remind_ID="+remind_ID  );
                Map<String, Object> selectMap = new HashMap<>();
                selectMap.put("id", other_id);
                selectMap.put("remind_ID", remind_ID);
                selectMap.put("url", msg_url);
                // A positive id is looked up as a user name; zero or negative ids are looked up as
                // a group name.
                if(other_id > 0){//个人聊天
                    MessageSqlLiteDao messageSqlLiteDao = MessageSqlLiteDao.getInstance();
                    String name = messageSqlLiteDao.queryUserName(other_id);
                    LogUtils.e("华为推送--------userName="+name );
                    selectMap.put("name", name);
                }else{
                    MessageSqlLiteDao messageSqlLiteDao = MessageSqlLiteDao.getInstance();
                    String groupName = messageSqlLiteDao.queryGroupName(other_id);
                    LogUtils.e("华为推送--------groupName="+ groupName );
                    selectMap.put("name", groupName);

                }
                // The map carries id, remind_ID and url, plus name, which may be null if the
                // lookup finds nothing.
                loginByBind(selectMap);
            }
        }
    }

    /**
     * Branches on id != 0, not id > 0, so a negative id opens MainActivity with a group name,
     * while 0 opens the notification screen. The HashMap is passed whole as a Serializable extra.
     */
    private void loginByBind(Map<String, Object> selectMap) {

        Intent intent = new Intent();

        LogUtils.e("华为推送------------聊天消息" );
        int id = ( int)selectMap.get("id");
        if (id!=0){
            LogUtils.e("0005-----------华为推送------聊天消息--登录" );
            intent.setClass(context , MainActivity.class);
            intent.putExtra("toMessage", "message");
            intent.putExtra("selectMap", (Serializable) selectMap);
        }
        else {
            LogUtils.e("0006-----------华为推送----系统消息----登录" );
        intent.setClass(context ,NotificationHandleActivity.class);
        Bundle bundle = new Bundle();

            // remind_ID is stored in the map as a String
            int  remind_ID=Integer.parseInt((String) selectMap.get("remind_ID"));

            MessageBean messageBean = new MessageBean();

            // In this branch id is always 0, so the bean's first id is 0 and the parsed remind id
            // goes into the second.
            messageBean.setOtherId(id);
            messageBean.setOtherId2(remind_ID);
            String url = (String) selectMap.get("url");
            messageBean.setUrl(url);
            bundle.putSerializable("message",messageBean);
            intent.putExtra("extra",bundle);
        }

        // A receiver's context can start an activity only in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Flags the next start as coming from a push tap; it is set after startActivity has been
        // called.
        MyConfig.isBindLogin(true);
    }
}
