/*
 * Binds this device to an account by phone number: request a verification code, confirm it, then
 * store the returned identity and server settings in MyConfig and on disk. The view receives every
 * result, and success and failure of confirmation both arrive through confirmFailed. The success
 * path of sendConfir writes MyConfig first and only then runs sendCheckBoardRequest, which reads
 * USER_ID and SESSION_ID from it. getBindPhoto is independent and reports whether the device
 * already has a bound user.
 */
package com.jaltelor.imc.bind.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltelor.imc.bind.view.DeviceConfiView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class DeviceConfiPresenterImp implements DeviceConfiPresenter {
    private DeviceConfiView mDeviceView;
    private HttpMethods mHttpMethods;

    public DeviceConfiPresenterImp(DeviceConfiView deviceView) {
        this.mDeviceView = deviceView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendVerificationCodeRequest(String mobilePhone) {
        // onError only delegates to the base class, so a network failure here produces no view
        // callback.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onResponse(String json) {
                handleVerificationCodeResponse(json);
            }
        };
        // A null USER_NAME is replaced by an empty string before sending, and the change stays in
        // MyConfig afterwards.
        if (MyConfig.USER_NAME == null) {
            MyConfig.USER_NAME = "";
        }
        // The literal 3 and the trailing empty string are passed as they stand.
        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().getVerificationCode2
                (1, MyConfig.USER_NAME, mobilePhone, 3, "");
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleVerificationCodeResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jaltelorJSONObject = jsonObject.getJSONObject("Jaltelor");
            // Only a reply carrying ErrorMsg reaches the view; a reply without it produces no
            // callback at all.
            if (jaltelorJSONObject.has("ErrorMsg")) {
                mDeviceView.getVerificationCodeFailResponse(jaltelorJSONObject.getString("ErrorMsg"));
            }
        } catch (JSONException e) {
            // Unparsable JSON or a missing wrapper object is shown to the user as a generic data
            // error.
            mDeviceView.getVerificationCodeFailResponse("数据异常！");
        }
    }

    @Override
    public void sendConfir(String verCode, String mobilePhone, String place) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // 666 is used for transport and parse failures, here and in the catch of
                // handleSendConfirmResponse, rather than a server EID.
                mDeviceView.confirmFailed(666, "请求失败");
            }

            @Override
            protected void onResponse(String json) {
                handleSendConfirmResponse(json);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().login_ByMobilePhone(1,
                MyConfig.CLIENT_CODE, mobilePhone, verCode, 128, place);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleSendConfirmResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jaltelorJsonObject = jsonObject.getJSONObject("Jaltelor");
            String EID = jaltelorJsonObject.getString("EID");
            if (EID.equals("0")) {

                //保存unifyId,checkStr
                String unifyId = jaltelorJsonObject.getString("Unify_ID");
                String checkStr = jaltelorJsonObject.getString("CheckStr");
                String loginId = jaltelorJsonObject.getString("LoginID");
                // saveInfo below reads UNIT_NAME and BASE_URL, so both are assigned before it
                // runs; reversing the order would persist the previous unit's values.
                MyConfig.UNIT_NAME=jaltelorJsonObject.getString("UnitName");
                MyConfig.BASE_URL=jaltelorJsonObject.getString("UnitUrl");
                // The local saveInfo copies USER_ID, SESSION_ID, USER_NAME and UNIT_ID out of
                // MyConfig, so these MyConfig calls come first and it sees whatever they leave
                // there.
                MyConfig.saveInfo(jaltelorJsonObject.getString("User_ID"), jaltelorJsonObject.getString("UserName"),
                        jaltelorJsonObject.getString("SessionID"), jaltelorJsonObject.getString("Unit_ID"));
                MyConfig.saveUserInfo(loginId, jaltelorJsonObject.getInt("UserType_ID"));
                MyConfig.setBindInfo(unifyId, checkStr);
                saveInfo(unifyId, checkStr,loginId);
                MyConfig.setCanConnect(true);
                MyConfig.isBindLogin(true);

                //保存账号，密码的sp里
                Map<String,String> map=new HashMap<>();
                // The password is stored as an empty string; the list key is UNIT_ID plus
                // "loginList", so unit "12" gives "12loginList" and each unit keeps its own list.
                map.put("account",loginId);
                map.put("password","");
                MyConfig.saveLoginInfo(map,MyConfig.UNIT_ID+"loginList");
                // Called after BASE_URL and the login values are stored, and before the board
                // check request is sent.
                HttpMethods.getInstance().initRetrofit();
                // Success is reported through confirmFailed with code 0 and an empty message, so
                // the view must treat EID 0 as success.
                mDeviceView.confirmFailed(Integer.parseInt(EID), "");
                //获取是否是企业版标识
                sendCheckBoardRequest();
            } else {
                // A nonzero EID without ErrorMessage leaves the view without any callback.
                if (jaltelorJsonObject.has("ErrorMessage")) {
                    mDeviceView.confirmFailed(Integer.parseInt(EID), jaltelorJsonObject.getString("ErrorMessage"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key on the success path, such as Unify_ID, also lands here, possibly after
            // some MyConfig fields have already been written.
            mDeviceView.confirmFailed(666, "请求错误,请重试");
        }
    }

    //保存绑定信息
    private void saveInfo(String unifyId, String checkStr,String loginId) {
        // The application context is used, so the write does not depend on any activity.
        Context context = AppContext.getInstance();
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("unifyId", unifyId);
        edit.putString("checkStr", checkStr);

        edit.putString("ID", MyConfig.USER_ID);
        edit.putString("SessionID", MyConfig.SESSION_ID);
        edit.putString("UnitName", MyConfig.UNIT_NAME);
        edit.putString("UserName", MyConfig.USER_NAME);
        edit.putString("IP", MyConfig.BASE_URL);
        // The account key carries the unit id, so unit "7" stores the login id under "account7"
        // and each unit keeps its own entry.
        edit.putString("account"+MyConfig.UNIT_ID,loginId);
        edit.putString("Unit_ID", MyConfig.UNIT_ID);

        // commit writes synchronously on the calling thread, unlike apply.
        edit.commit();
    }

    @Override
    public void getBindPhoto() {
        MySubscriber subcriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mDeviceView.getPhoto(false, "手机号获取失败：" + e.getMessage());
            }

            @Override
            protected void onResponse(String json) {
                handlegetBindPhotoResponse(json);
            }
        };
        // OLD_CLIENT_CODE is set by SwitchAccountPresenterImpl.sendRequest; if that has not run,
        // whatever MyConfig holds is sent.
        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().getBindPhoto2(1, MyConfig.CLIENT_CODE,
                MyConfig.OLD_CLIENT_CODE, "");
        mHttpMethods.doSubscribe(observable, subcriber);

    }

    private void handlegetBindPhotoResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jaltelorJsonObject = jsonObject.getJSONObject("Jaltelor");
            if (jaltelorJsonObject.getString("EID").equals("0")) {
                String hasUser = jaltelorJsonObject.getString("HasUser");
                // HasUser "1" returns the bound phone; any other value, such as "0", means no
                // login id is bound to the device.
                if (hasUser.equals("1")) {//有
                    mDeviceView.getPhoto(true, jaltelorJsonObject.getString("MobilePhone"));
                } else {
                    mDeviceView.noLoginId();
                }
            } else {
                // An error EID needs an ErrorMsg key; without it getString throws and the catch
                // shows a toast instead.
                mDeviceView.getPhoto(false, jaltelorJsonObject.getString("ErrorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyConfig.makeToast("请求错误！");
        }

    }

    /**
     * Called here only from the success path of the bind confirmation; the result goes to
     * MyConfig.saveBoardIDs and the log, and the view is never told.
     */
    public void sendCheckBoardRequest() {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*sendCheckBoardRequest连接失败");
                super.onError(e);
            }

            @Override
            protected void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject jaltelorJsonObject = jsonObject.getJSONObject("Jaltelor");
                    // A reply without EID is logged as a data error instead of throwing.
                    if (jaltelorJsonObject.has("EID")) {
                        int EID = jaltelorJsonObject.getInt("EID");
                        if (EID == 0) {
                            String hasRigth = jaltelorJsonObject.getString("HasRight");
                            MyConfig.saveBoardIDs(hasRigth);
                            LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*HasRight===" + hasRigth);
                        } else {
                            String errorMessage = jaltelorJsonObject.getString("ErrorMessage");
                            LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*" + errorMessage);
                        }
                    } else {
                        LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*sendCheckBoardRequest数据异常11111");
                    }
                } catch (JSONException e) {
                    LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*sendCheckBoardRequest数据异常");
                }
            }
        };
        // USER_ID and SESSION_ID come from the login just saved; BOARD_ID is sent as MyConfig
        // holds it.
        Observable<ResponseBody> observable = mHttpMethods.getMainService().checkBoards(MyConfig.USER_ID,
                MyConfig.SESSION_ID, MyConfig.BOARD_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
