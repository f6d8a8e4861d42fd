/*
 * Sends the approver check through the shared HttpMethods service and reports the result to the
 * view given at construction. The request uses the session and user IDs held in MyConfig. A new
 * subscriber is built on each call to handle both outcomes. A network error shows a toast after
 * the base error handling, and a response is parsed into the flag passed to the view.
 */
package com.jaltelor.imc.sign.audit.presenter;

import com.jaltelor.imc.sign.out.view.CheckIsApproverView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class CheckIsApproverPresenterImpl implements CheckIsApproverPresenter {

    private CheckIsApproverView mView;
    private HttpMethods mHttpMethods;

    public CheckIsApproverPresenterImpl(CheckIsApproverView view){
        this.mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void checkIsApprover() {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("网络出错！");
            }

            @Override
            protected void onResponse(String resultString) {
                // Expects {"Jaltelor":{"IsApprover":n}} and passes n to the view unchanged. Malformed
                // JSON or a missing key shows a toast, and the view is not called.
                try {
                    JSONObject response = new JSONObject(resultString);
                    JSONObject jaltelor = response.getJSONObject("Jaltelor");
                    int isApprover = jaltelor.getInt("IsApprover");
                    mView.getIsApprover(isApprover);
                } catch (JSONException e) {
                    MyConfig.makeToast("数据异常！");
                }
            }
        };
        // MyConfig's session and user IDs are read at call time, so they must be set before this
        // runs.
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .checkIsApprover(MyConfig.SESSION_ID, MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }
}
