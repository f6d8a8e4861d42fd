/*
 * Posts a new reminder to the server and reports the outcome to an AddRemindView. sendRequest
 * builds the call from the bean plus the user, session and unit ids in MyConfig. Its subscriber
 * routes a transport error to addFailed and a body to handleResponse. EditRemindPresenterImpl
 * reuses the fields and the response parsing.
 */
package com.jaltelor.imc.remind.presenter;

import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.view.AddRemindView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AddRemindPresenterImpl implements AddRemindPresenter {

    protected HttpMethods mHttpMethods;
    protected AddRemindView mAddRemindView;

    public AddRemindPresenterImpl(AddRemindView addRemindView) {
        mAddRemindView = addRemindView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest(AllRemindBean remindBean) {

        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                AddRemindPresenterImpl.this.mAddRemindView.addFailed();
            }

            @Override
            protected void onResponse(String response) {
                AddRemindPresenterImpl.this.handleResponse(response);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().addRemind(
                MyConfig.USER_ID,
                MyConfig.SESSION_ID,
                remindBean.getBellEventName(),
                remindBean.getBellContent(),
                remindBean.getBellEventDate(),
                remindBean.getTimeSpan(),
                remindBean.getIsRepeat(),
                MyConfig.UNIT_ID,
                remindBean.getBellAddress()
        );

        mHttpMethods.doSubscribe(observable, subscriber);

    }

    @Override
    public void handleResponse(String s) {
        // Expects a body like {"Jaltelor":{"EID":0}}. EID 0 calls addSucceed and any other value,
        // say 5, calls addFailed. A missing key or a malformed body is only printed, so the view
        // then gets neither callback.
        try {
            JSONObject jsonObject = new JSONObject(s);
            jsonObject = jsonObject.getJSONObject("Jaltelor");

            int errorCode = jsonObject.getInt("EID");

            if (errorCode == 0) {
                mAddRemindView.addSucceed();
            } else {
                mAddRemindView.addFailed();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
