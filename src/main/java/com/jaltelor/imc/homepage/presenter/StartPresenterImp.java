/*
 * Runs the two network calls on the start screen and reports each result to the StartView. The
 * first asks which phone number is bound to this device; the second logs in with the stored device
 * credentials. Both use the HttpMethods singleton and parse a "Jaltelor" JSON object whose EID
 * field is 0 on success. A successful login writes user and session data into MyConfig static
 * state. It then starts a board-rights request that reads MyConfig.USER_ID, SESSION_ID and
 * BOARD_ID, so saveInfo runs before that request is built.
 */
package com.jaltelor.imc.homepage.presenter;

import com.jaltelor.imc.homepage.view.StartView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class StartPresenterImp implements StartPresenter {
    /**
     * Receives every callback; the presenter never clears it, so the view must stay valid while
     * requests are in flight.
     */
    private StartView mView;
    private HttpMethods mHttpMethods;

    public StartPresenterImp(StartView mView) {
        this.mView = mView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getBindPhone() {
        // Network or subscriber errors call getPhoneFailed(false), while any response body, even
        // an error one, goes through handlegetBindPhotoResponse.
        MySubscriber mySubscriber = new MySubscriber() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getPhoneFailed(false);
            }

            @Override
            protected void onResponse(String s) {
                LogUtils.e("StartActivity登录流程*-*-*-*-*-获取本设备绑定的手机号---------response=" + s);
                handlegetBindPhotoResponse(s);
            }
        };

        // Both client codes are passed as separate arguments here.
        Observable<ResponseBody> bindPhoto = mHttpMethods.getHomePageService()
                .getBindPhoto2(1, MyConfig.CLIENT_CODE, MyConfig.OLD_CLIENT_CODE, "");

        mHttpMethods.doSubscribe(bindPhoto, mySubscriber);

    }

    /**
     * EID is compared as a string here, whereas handleLoginResponse reads it with getInt. EID "0"
     * stores the phone in MyConfig.PHOTO and passes HasUser through. Any other EID still reports
     * success with empty strings. Unparseable JSON reports false and shows a toast.
     */
    private void handlegetBindPhotoResponse(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            JSONObject jaltelor = obj.getJSONObject("Jaltelor");
            if (jaltelor.getString("EID").equals("0")) {
                MyConfig.PHOTO = jaltelor.getString("MobilePhone");
                mView.getPhoneSuccess(true, jaltelor.getString("HasUser"), MyConfig.PHOTO);

            } else {//如果获取错误按提示登陆
                mView.getPhoneSuccess(true, "", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mView.getPhoneSuccess(false, "", "");
            MyConfig.makeToast("请求错误！");
        }
    }

    @Override
    public void loginByDevice() {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("StartActivity登录流程*-*-*-*-*-绑定登录失败,跳到账号密码，登录---------" + e.toString());

                mView.loginByDeviceFailed();
            }

            @Override
            protected void onResponse(String s) {
                LogUtils.e("StartActivity登录流程*-*-*-*-*-*-*-*绑定登录成功");

                handleLoginResponse(s);
            }
        };

        // Unlike getBindPhoto2, this call joins the two client codes into one comma-separated
        // argument.
        Observable<ResponseBody> responseBodyObservable = mHttpMethods.getHomePageService()
                .loginByDevice(1, MyConfig.CLIENT_CODE + "," + MyConfig.OLD_CLIENT_CODE, MyConfig.UNIFY_ID,
                        MyConfig.CHECK_STR, MyConfig.UNIT_ID, MyConfig.USER_ID, "128", MyConfig.DEVICE_NAME,"");

        mHttpMethods.doSubscribe(responseBodyObservable, mySubscriber);
    }

    /**
     * Only EID 0 counts as a login; a missing field or bad JSON reaches loginBind(false) through
     * the catch.
     */
    public void handleLoginResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject result = obj.getJSONObject("Jaltelor");
            int EID = result.getInt("EID");
            if (EID == 0) {

                // These saves run before sendCheckBoardRequest, which reads MyConfig.USER_ID and
                // SESSION_ID when it builds its request.
                MyConfig.saveInfo(result.getString("User_ID"), result.getString("UserName")
                        , result.getString("SessionID"), result.getString("Unit_ID"));
                MyConfig.saveUserInfo(result.getString("LoginID"), result.getInt("UserType_ID"));

                MyConfig.isVip(Integer.parseInt(result.getString("IsVip")));
                MyConfig.setCanConnect(true);//长连接
                // The board request is asynchronous and loginBind(true) follows at once, so the
                // view can move on before saveBoardIDs has run.
                sendCheckBoardRequest();//获取是否为企业版

                mView.loginBind(true);
            } else {
                mView.loginBind(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.loginBind(false);
        }
    }

    /**
     * Failures of this request are only logged and never reach the view.
     */
    public void sendCheckBoardRequest() {

        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("StartActivity登录流程*-*-*是否企业版-*-*-*sendCheckBoardRequest连接失败");
            }

            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    JSONObject jaltelor = obj.getJSONObject("Jaltelor");

                    // A reply without EID is logged separately from one that cannot be parsed at
                    // all.
                    if (jaltelor.has("EID")) {
                        int eid = jaltelor.getInt("EID");
                        if (eid == 0) {
                            String hasRight = jaltelor.getString("HasRight");
                            MyConfig.saveBoardIDs(hasRight);
                            LogUtils.e("StartActivity登录流程*-*-*是否企业版-*-*-*HasRight===" + hasRight);
                        } else {
                            String errorMessage = jaltelor.getString("ErrorMessage");
                            LogUtils.e("StartActivity登录流程*-*-*是否企业版-*-*-*" + errorMessage);
                        }

                    } else {
                        LogUtils.e("StartActivity登录流程*-*-*是否企业版-*-*-*sendCheckBoardRequest数据异常11111");
                    }

                } catch (JSONException e) {
                    LogUtils.e("StartActivity登录流程*-*-*是否企业版-*-*-*sendCheckBoardRequest数据异常");
                }
            }
        };

        Observable<ResponseBody> responseBodyObservable = mHttpMethods.getMainService()
                .checkBoards(MyConfig.USER_ID, MyConfig.SESSION_ID, MyConfig.BOARD_ID);

        mHttpMethods.doSubscribe(responseBodyObservable, mySubscriber);

    }
}
