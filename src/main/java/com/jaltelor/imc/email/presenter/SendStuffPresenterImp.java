/*
 * Submits a document for a target user through the stuff service's addUserDoc call and reports the
 * outcome to SendStuffView as a success flag plus a message. submitStuff builds a MySubscriber and
 * hands the request to the shared HttpMethods instance. The subscriber's reply path parses the
 * JSON in handleSubmitResponse, and its error path reports a prefixed connect_error text. Session
 * and user identity are read from MyConfig at call time rather than passed in.
 */
package com.jaltelor.imc.email.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.view.SendStuffView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SendStuffPresenterImp implements SendStuffPresenter {
    private SendStuffView mView;

    private HttpMethods mHttpMethods;

    /**
     * The view is kept for the presenter's lifetime and is called back from both subscriber paths.
     * HttpMethods is taken from its shared getInstance.
     */
    public SendStuffPresenterImp(SendStuffView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }


    @Override
    public void submitStuff(String docUserId, String docTaskName, String fileNames, String base64Datas, String memo, String ccIds, String ccNames) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The network-failure message is a fixed failure prefix followed by the
                // connect_error resource text, and the flag is always false here.
                mView.submitSuccess(false, "提交失败:" + AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handleSubmitResponse(response);
            }
        };
        // fileNames and base64Datas are forwarded unchanged as single strings. The memo sits
        // between the task name and two fixed arguments, so the argument order must match
        // addUserDoc's parameter list exactly.
        Observable<ResponseBody> observable = mHttpMethods.getStuffService()
                .addUserDoc(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME, docUserId, docTaskName, memo, "0", "", ccIds, ccNames, fileNames, base64Datas);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Success means Jaltelor.EID is exactly the string "0". A non-zero EID shows ErrorMessage if
     * present, otherwise "EID=<value>". With no EID at all, ErrorMessage is required. If it is
     * absent, or the JSON is malformed, the view gets the json_error text.
     */
    private void handleSubmitResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.has("EID")) {
                if (jsonObject.getString("EID").equals("0")) {
                    mView.submitSuccess(true, "提交成功");
                } else {
                    mView.submitSuccess(false, jsonObject.has("ErrorMessage") ? jsonObject.getString("ErrorMessage") : "提交失败：EID=" + jsonObject.getString("EID"));
                }
            } else {
                mView.submitSuccess(false, jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.submitSuccess(false, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }
}
