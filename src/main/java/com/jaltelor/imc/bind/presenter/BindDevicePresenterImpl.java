/*
 * Sends the verification SMS, device-bind, unit-info and user-info requests through HttpMethods.
 * Each send method builds an Observable and a subscriber whose onResponse hands the raw string to
 * the matching handle method. A successful bind stores the returned credentials in MyConfig and
 * the "login" preferences before the view is told. The two info requests use CacheSubscriber,
 * whose getCache also feeds the same handler, so a handler can run for a cached copy as well as
 * for the network reply.
 */
package com.jaltelor.imc.bind.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jaltelor.imc.bind.model.BindBean;
import com.jaltelor.imc.bind.view.BindDeviceView;
import com.jaltelor.imc.main.model.UserBean;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Replies wrap their data in a "Jaltelor" JSON object. Results and errors go to the BindDeviceView.
 */
public class BindDevicePresenterImpl implements BindDevicePresenter {

    HttpMethods mHttpMethods;
    BindDeviceView mBindDeviceView;
    Context mContext;

    public BindDevicePresenterImpl(BindDeviceView bindDeviceView, Context context) {
        mBindDeviceView = bindDeviceView;
        mContext = context;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendVerificationCodeRequest(final String phone) {
        // A failed SMS request is only logged; the view gets no callback.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("短信--------------------请求失败");
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("短信--------------------" + response);
                handleVerificationCodeResponse(response);
            }
        };
        Observable observable =  mHttpMethods.getHomePageService().getVerificationCode(1, MyConfig.USER_NAME, phone);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleVerificationCodeResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            // Only a non-zero IsError reaches the view; a successful send produces no callback.
            if(jsonObject.getInt("IsError") != 0) {
                String errorMsg = jsonObject.getString("ErrorMsg");
                mBindDeviceView.getBindFailResponse(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply or a missing ErrorMsg ends here and the exception message goes to
            // the view.
            mBindDeviceView.getBindFailResponse(e.getMessage());
        }
    }

    @Override
    public void sendBindRequest(final BindBean bindBean) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network failures give the view a fixed failure text rather than the exception.
                mBindDeviceView.getBindFailResponse("请求失败");
            }

            @Override
            protected void onResponse(String response) {
                // the response carries the server check string, so it is not logged
                LogUtils.e("发送请求绑定设备--------------------");
                handleBindResponse(response);
            }
        };
        // Device, unit and user identity come from MyConfig, and the bean supplies the entered
        // details.
        Observable observable = mHttpMethods.getHomePageService().
                bindUser(1, MyConfig.CLIENT_CODE, MyConfig.DEVICE_NAME, MyConfig.UNIT_ID, MyConfig.USER_ID,
                        bindBean.getLoginId(), bindBean.getUserTypeId(), bindBean.getUserName(), bindBean.getSex(),
                        bindBean.getIdNum(), bindBean.getTitle(), bindBean.getUnitName(), bindBean.getUnitAddress(),
                        bindBean.getHomeAddress(), bindBean.getMobilePhone(), bindBean.getVerCode());
        mHttpMethods.doSubscribe(observable, subscriber);

    }

    @Override
    public void handleBindResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            // On success a fresh bean carries only the two credentials. MyConfig is set first,
            // then preferences, then the view. A missing key throws and is only printed.
            if(jsonObject.getInt("IsError") == 0) {
                BindBean bindBean = new BindBean();
                bindBean.setUnifyId(jsonObject.getString("Unify_ID"));
                bindBean.setCheckStr(jsonObject.getString("CheckStr"));
                MyConfig.setBindInfo(bindBean.getUnifyId(), bindBean.getCheckStr());
                saveInfo(bindBean);
                mBindDeviceView.getBindSuccessResponse(bindBean);
            } else {
                // An error reply without ErrorMsg produces no view callback.
                if(jsonObject.has("ErrorMsg")) {
                    String errorMsg = jsonObject.getString("ErrorMsg");
                    mBindDeviceView.getBindFailResponse(errorMsg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendInformationRequest() {
        Uri.Builder builder = new Uri.Builder();
        // The built URL is given only to CacheSubscriber, for example
        // ".../UnitInfo_Get?User_ID=7&Unit_ID=3"; the network call itself is getUserInfo below.
        builder.encodedPath(MyConfig.BASE_URL+"BasePlate/Interface/IInterfaceJson.asmx/UnitInfo_Get");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String result) {
                handleInformationResponse(result);
            }

            @Override
            protected void onResponse(String response) {
                handleInformationResponse(response);
            }
        };
        Observable observable = mHttpMethods.getHomePageService().getUserInfo(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }


    @Override
    public void handleInformationResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            int eid = jsonObject.getInt("EID");
            // Only EID 0 forwards the Address; any other EID, and any parse failure, leaves the
            // view without a callback.
            if(eid == 0) {
                mBindDeviceView.getInformation(jsonObject.getString("Address"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Written to the same "login" preferences the activity uses; commit is synchronous.
     */
    private void saveInfo(BindBean bindBean) {
        SharedPreferences pref = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("unifyId", bindBean.getUnifyId());
        editor.putString("checkStr", bindBean.getCheckStr());
        editor.commit();
    }

    @Override
    public void sendUserInfoRequest() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The view gets a null bean with a connection-failure message.
                mBindDeviceView.getResponse(null, "连接失败");
            }

            @Override
            protected void getCache(String result) {
                handResponse(result);
            }

            @Override
            protected void onResponse(String response) {
                handResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMainService().getUserHead(MyConfig.USER_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            // EID is read as a string here and must equal "0".
            if(jsonObject.getString("EID").equals("0")) {
                Gson gson = new Gson();
                // Gson maps the whole "Jaltelor" object onto UserBean.
                UserBean userBean = gson.fromJson(jsonObject.toString(), UserBean.class);
                mBindDeviceView.getResponse(userBean,"");
            } else {
                // The error text comes from "ErrorMessage", not "ErrorMsg"; if that key is
                // missing, the catch below sends the generic data-error text.
                mBindDeviceView.getResponse(null, jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            mBindDeviceView.getResponse(null, "数据异常");
        }
    }
}
