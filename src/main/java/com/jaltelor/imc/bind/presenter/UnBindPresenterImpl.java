/*
 * Sends an unbind request for a bound user and reports the result to an UnBindView. sendRequest
 * posts through the shared HttpMethods instance with a MySubscriber whose onResponse forwards the
 * response string to handleResponse. handleResponse reads the IsError flag and calls one view
 * callback, or none if parsing fails.
 */
package com.jaltelor.imc.bind.presenter;

import com.jaltelor.imc.bind.view.UnBindView;
import com.jaltelor.imc.homepage.model.BindUserBean;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UnBindPresenterImpl implements UnBindPresenter {
    protected HttpMethods mHttpMethods;
    protected UnBindView mUnBindView;

    public UnBindPresenterImpl(UnBindView unBindView) {
        mUnBindView = unBindView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest(final BindUserBean bean) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };

        mHttpMethods = HttpMethods.getInstance();
        // The user's unit and user IDs travel with the fixed client code, unify ID and check
        // string from MyConfig.
        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().
                unBind(1,bean.getUnit_ID(),bean.getUser_ID(), MyConfig.CLIENT_CODE, MyConfig.UNIFY_ID, MyConfig.CHECK_STR);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject obj = jsonObject.getJSONObject("Jaltelor");
            int isError = obj.getInt("IsError");
            // Only IsError 0 counts as success; any other integer calls unBindFailed.
            if (isError == 0) {
                mUnBindView.unBindSucceed();
            } else {
                mUnBindView.unBindFailed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
