/*
 * Lists the accounts bound to this device and switches the app to one of them. sendRequest reads
 * the device identifier and fetches the list through a cache-backed subscriber; handleResponse
 * then gives the view the whole list at once. Switching is a chain: switchAccountQuite ends the
 * current session, then on success points BASE_URL at the chosen server, rebuilds the client and
 * calls loginByDevice. Its reply is parsed by handleLoginResponse, which stores the new identity
 * in MyConfig and the "login" preferences. mList is reused across calls.
 */
package com.jaltelor.imc.bind.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.jaltelor.imc.bind.view.SwitchAccountView;
import com.jaltelor.imc.homepage.model.BindUserBean;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SwitchAccountPresenterImpl implements SwitchAccountPresenter {
    private SwitchAccountView mSwitchAccountView;
    private List<BindUserBean> mList;
    private HttpMethods httpMethods;

    public SwitchAccountPresenterImpl(SwitchAccountView switchAccountView){
        this.mSwitchAccountView =switchAccountView;
        mList =new ArrayList<>();
        httpMethods =HttpMethods.getInstance();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendRequest() {
        try {
            // Reading the device id needs the phone-state permission; the lint warning is
            // suppressed, and any exception here falls back to an empty OLD_CLIENT_CODE.
            TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // A null device id also becomes an empty string, so after this block OLD_CLIENT_CODE
            // is never null.
            MyConfig.OLD_CLIENT_CODE = tm.getDeviceId() == null ? "" : tm.getDeviceId();
        } catch (Exception e) {
            MyConfig.OLD_CLIENT_CODE = "";
        }
        // The built URL serves only as the cache key and mirrors the service arguments below,
        // including the empty jsonpCallback.
        String URL="http://www.portal.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//User_GetListByDeviceCode3";
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(URL);
        builder.appendQueryParameter("App_ID","1");
        builder.appendQueryParameter("DeviceCode",MyConfig.CLIENT_CODE);
        builder.appendQueryParameter("Unify_ID",MyConfig.UNIFY_ID);
        builder.appendQueryParameter("CheckStr",MyConfig.CHECK_STR);
        builder.appendQueryParameter("OldDeviceCode",MyConfig.OLD_CLIENT_CODE);
        builder.appendQueryParameter("jsonpCallback","");
        // getCache and onResponse both rebuild the list, so the view may receive getResponse more
        // than once per request.
        CacheSubscriber subscriber =new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("获取本机绑定的账号----------onError："+e.getMessage());
            }

            @Override
            protected void getCache(String json) {
                LogUtils.e("获取本机绑定的账号----------getCache："+json);
                handleResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                LogUtils.e("获取本机绑定的账号----------onResponse："+json);
                handleResponse(json);
            }
        };
        Observable<ResponseBody> observable=httpMethods.getHomePageService().getBindInfoList3(1,MyConfig.CLIENT_CODE,MyConfig.UNIFY_ID,
                MyConfig.CHECK_STR,MyConfig.OLD_CLIENT_CODE,"");
        httpMethods.doSubscribe(observable,subscriber);

    }

    @Override
    public void handleResponse(String response) {
        // Clearing first makes each parse replace the list, so a cached result followed by a fresh
        // one does not duplicate entries.
        mList.clear();
        final Gson gson =new Gson();
        try {
            JSONObject jsonObject =new JSONObject(response);
            // Each object handed to judged becomes one BindUserBean; a JSONException thrown inside
            // it reaches the outer catch.
            JudgeIsJsonArray.judge(jsonObject.getJSONObject("Jaltelor"), "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    BindUserBean bindUserBean =gson.fromJson(jsonObject.toString(),BindUserBean.class);
                    mList.add(bindUserBean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This sits outside the try, so after a JSONException the view still gets the list,
        // possibly empty or partly filled; it is the same list object each time, and the next call
        // clears it.
        mSwitchAccountView.getResponse(mList);
    }

    @Override
    public void switchAccountQuite(final int unit_id, final String user_id, final String baseUrl) {
        MySubscriber subscriber =new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // If quitting fails, only a toast is shown and no login is attempted, leaving the
                // old account active.
                MyConfig.makeToast("退出失败");
            }

            @Override
            protected void onResponse(String json) {
                // BASE_URL changes only after the quit reply arrives, so the quit request is sent
                // before the server switch.
                MyConfig.BASE_URL =baseUrl;
                HttpMethods.getInstance().initRetrofit();
                loginByDevice(unit_id,user_id);
            }
        };
        Observable<ResponseBody> observable=httpMethods.getMainService().quit(MyConfig.SESSION_ID);
        httpMethods.doSubscribe(observable,subscriber);
    }

    @Override
    public void loginByDevice(int unitId, String userId) {
        MySubscriber subscriber =new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSwitchAccountView.changeSucceed(false);
            }

            @Override
            protected void onResponse(String json) {
                handleLoginResponse(json);

            }
        };
        // The device code joins CLIENT_CODE and OLD_CLIENT_CODE with a comma, so "abc" and "" give
        // "abc,"; the literals "128" and "101" are passed as they stand.
        Observable<ResponseBody> observable =httpMethods.getHomePageService().loginByDevice(1,MyConfig.CLIENT_CODE+","+MyConfig.OLD_CLIENT_CODE,
                MyConfig.UNIFY_ID, MyConfig.CHECK_STR,String.valueOf(unitId),userId,"128",MyConfig.DEVICE_NAME,"101");
        httpMethods.doSubscribe(observable,subscriber);
    }

    public void handleLoginResponse(String json){
        try {
            JSONObject jsonObject =new JSONObject(json);
            JSONObject jaltelorJsonObject =jsonObject.getJSONObject("Jaltelor");
            int EID =jaltelorJsonObject.getInt("EID");
            if(EID==0){
                // Any running MainActivity is finished before the view is told of success.
                MainActivity mainActivity = ActivityCollector.getActivity(MainActivity.class);
                if(mainActivity!=null){
                    mainActivity.finish();
                }
                mSwitchAccountView.changeSucceed(true);
                // changeSucceed runs before the new identity is saved, so view code reacting
                // synchronously still sees the old MyConfig values.
                MyConfig.saveInfo(jaltelorJsonObject.getString("User_ID"),jaltelorJsonObject.getString("UserName"),
                        jaltelorJsonObject.getString("SessionID"),jaltelorJsonObject.getString("Unit_ID"));
                MyConfig.saveUserInfo(jaltelorJsonObject.getString("LoginID"),jaltelorJsonObject.getInt("UserType_ID"));
                // IsVip arrives as a string and is parsed to an int; a non-numeric value throws
                // NumberFormatException, which the JSONException catch does not handle.
                MyConfig.isVip(Integer.parseInt(jaltelorJsonObject.getString("IsVip")));
                if(MyConfig.UNIT_NAME!=jaltelorJsonObject.getString("UnitName")){
                    MyConfig.saveUnitName(jaltelorJsonObject.getString("UnitName"));
                    HttpMethods.getInstance().initRetrofit();
                }
                // Marks the session as a device-bound login before the preferences are written.
                MyConfig.BIND_LOGIN =true;
                SharedPreferences sp= AppContext.getInstance().getSharedPreferences("login",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=sp.edit();
                edit.putString("ID",MyConfig.USER_ID);
                edit.putString("SessionID",MyConfig.SESSION_ID);
                edit.putString("UnitName",MyConfig.UNIT_NAME);
                edit.putString("UserName",MyConfig.USER_NAME);
                edit.putString("IP",MyConfig.BASE_URL);
                // Keys carry the unit id, so unit "3" writes "account3" and "password3"; the
                // password entry is written empty.
                edit.putString("account"+MyConfig.UNIT_ID,MyConfig.ACCOUNT);
                edit.putString("password"+MyConfig.UNIT_ID,"");
                edit.putString("Unit_ID", MyConfig.UNIT_ID);
                edit.commit();
            }else {
                // On a nonzero EID only a toast appears and changeSucceed is not called, unlike
                // the network-error path.
                MyConfig.makeToast("重新登录失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
