/*
 * Runs the two server calls of the unusual-attendance report screen and turns each reply into a
 * ReportUnusualView callback. Both requests carry the shared session and user IDs from MyConfig
 * and go through the HttpMethods singleton with a MySubscriber. A transport error yields the
 * connect_error text. A reply is unwrapped from its Jaltelor object, where EID 0 means success.
 * The approver lookup reports to getUnusualApprove and the submission reports to postSuccess.
 */
package com.jaltelor.imc.daily.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.view.ReportUnusualView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ReportUnusualPresenterImp implements ReportUnusualPresenter {
    private ReportUnusualView mView;
    private HttpMethods mHttpMethods;
    public ReportUnusualPresenterImp(ReportUnusualView view){
        this.mView=view;
        mHttpMethods=HttpMethods.getInstance();
    }

    @Override
    public void getUnusualApprove(String atteGroupId) {
        // On failure the base class's onError runs first, then the view is told false with the
        // connect_error text.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getUnusualApprove(false, AppContext.getInstance().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handleApproveResponse(response);
            }
        };
        // atteGroupId is the AtteGroup_ID of the record being reported.
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getUnusualApprover(MyConfig.SESSION_ID, MyConfig.USER_ID, atteGroupId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void sendPostUnusual(String atteGroupId,String content) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.postSuccess(false, AppContext.getInstance().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        // The caller passes the AtteGroup_ID first and the typed text second.
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().addUnusual(MyConfig.SESSION_ID, MyConfig.USER_ID, atteGroupId, content);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Example: {"Jaltelor":{"EID":0}} reports true with a fixed success text, and
     * {"Jaltelor":{"EID":3,"ErrorMessage":"x"}} reports false with "x". A body that is not JSON,
     * lacks Jaltelor or EID, or fails without ErrorMessage reports false with json_error.
     */
    private void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.getInt("EID")==0){
                mView.postSuccess(true,"提交成功");
            }else {
                mView.postSuccess(false,jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            mView.postSuccess(false, AppContext.getInstance().getString(R.string.json_error));
        }
    }

    /**
     * Follows the same rules as handleResponse, but success hands the view the text of the Approve
     * field. A success reply without Approve lands in the json_error branch.
     */
    private void handleApproveResponse(String response){
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.getInt("EID")==0){
                mView.getUnusualApprove(true,jsonObject.getString("Approve"));
            }else {
                mView.getUnusualApprove(false,jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            mView.getUnusualApprove(false, AppContext.getInstance().getString(R.string.json_error));
        }
    }
}
