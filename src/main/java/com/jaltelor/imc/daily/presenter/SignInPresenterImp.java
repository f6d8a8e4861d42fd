/*
 * Submits one attendance check-in and reports the outcome to SignInView through signInSuccess.
 * addSignRequest adds today's date, the shared session, user and address values from MyConfig, and
 * the current position from MessageService.mLocation to the caller's fields. It then sends them
 * with addDaily2 through the HttpMethods singleton. Transport errors give connect_error, and
 * replies are parsed by hanldeResponse.
 */
package com.jaltelor.imc.daily.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.view.SignInView;
import com.jaltelor.imc.message.network.MessageService;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class
SignInPresenterImp implements SignInPresenter {
    private SignInView mView;
    private HttpMethods mHttpMethods;

    public SignInPresenterImp(SignInView view) {
        this.mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void addSignRequest(String atteGroupId,int timeIndex,String requiredTime,String frontImageName,String frontImageBase64,String
            rearImageName,String rearImageBase64,String atteCategory) {
        // The date comes from the device clock at call time, formatted by MyDateFormat; the caller
        // does not pick it.
        String dailyDate = MyDateFormat.getDateFormat().format(new Date());
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.signInSuccess(false, AppContext.getInstance().getString(R.string
                        .connect_error));
                LogUtils.e("打卡失败 原因：" + e.getMessage());
            }

            @Override
            protected void onResponse(String response) {
                // The raw reply is logged before parsing, so a malformed reply still shows up in
                // the log.
                LogUtils.e("打卡成功 返回数据：" + response);
                hanldeResponse(response);

            }
        };
        Observable<ResponseBody> signInService;
        // MessageService.mLocation is read here, at request time, so it must hold a location
        // before the call or getLongitude throws. Longitude goes before latitude in the argument
        // list.
        signInService = mHttpMethods.getDailyService().addDaily2(MyConfig.SESSION_ID
                , MyConfig.USER_ID, dailyDate, atteGroupId,
                requiredTime, timeIndex, MyConfig.ADDRESS, frontImageName, frontImageBase64, rearImageName
                , rearImageBase64, atteCategory, MessageService.mLocation.getLongitude()
                , MessageService.mLocation.getLatitude());

        mHttpMethods.doSubscribe(signInService, subscriber);
    }

    private void hanldeResponse(String response) {
        try {
            // Success only when Jaltelor.EID is 0. A missing Jaltelor or EID, or a missing ErrorMessage
            // on failure, ends in the json_error message.
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.getInt("EID") == 0) {
                // Success shows the sign_success resource text, and failure shows the server's
                // ErrorMessage.
                mView.signInSuccess(true, AppContext.getInstance().getString(R.string
                        .sign_success));
            } else {
                mView.signInSuccess(false, jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            mView.signInSuccess(false, AppContext.getInstance().getString(R.string.json_error));
        }
    }
}
