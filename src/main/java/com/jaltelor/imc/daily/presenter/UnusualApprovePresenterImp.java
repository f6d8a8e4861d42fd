/*
 * Loads a list of unusual-attendance apply records for the current user and sends a pass or reject
 * for one of them. getUnusualApproveList fills mList from the reply and hands it to the view.
 * approve later looks up the Apply_ID by position in that same mList, so the list must be loaded
 * before approve is called. Both calls go through the HttpMethods singleton with the shared
 * session and user IDs. Replies are unwrapped from Jaltelor, with EID 0 as success.
 */
package com.jaltelor.imc.daily.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.view.UnusualApproveView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import okhttp3.ResponseBody;


import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class UnusualApprovePresenterImp implements UnusualApprovePresenter {
    private UnusualApproveView mView;
    protected HttpMethods mHttpMethods;
    /** The records last listed, the same list the view shows. */
    private List<ApplyAuditBean> mList = new ArrayList<>();
    public UnusualApprovePresenterImp(UnusualApproveView view){
        this.mView=view;
        mHttpMethods=HttpMethods.getInstance();
    }

    @Override
    public void getUnusualApproveList() {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getUnusualApproveList(null, AppContext.getInstance().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handleListResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getUnusualApproveList(MyConfig.SESSION_ID, MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * position indexes mList as last loaded, and a value outside it throws
     * IndexOutOfBoundsException from mList.get before any request is sent. type and remark are
     * passed to approveUnusual unchanged.
     */
    @Override
    public void approve(final int position, int type, String remark) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.approveSuccess(false, AppContext.getInstance().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().approveUnusual(MyConfig.SESSION_ID, MyConfig.USER_ID,
                mList.get(position).getApply_ID(), type, remark);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * EID 0 reports true with an empty message, any other EID reports false with ErrorMessage, and
     * a parse error reports json_error. mList is not changed here.
     */
    private void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.getInt("EID")==0){
                mView.approveSuccess(true,"");
            }else {
                mView.approveSuccess(false,jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            mView.approveSuccess(false, AppContext.getInstance().getString(R.string.json_error));
        }
    }

    private void handleListResponse(String response){
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            // A failed reply returns before mList.clear(), so the records from the last good load
            // stay in place and positions used by approve still match them.
            if (jsonObject.getInt("EID")!=0){
                mView.getUnusualApproveList(null,jsonObject.getString("ErrorMessage"));
                return;
            }
            final Gson gson = new Gson();
            // The view receives this same list instance, not a copy, so the next successful load
            // clears and refills what it was given.
            mList.clear();
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) {
                    mList.add(gson.fromJson(object.toString(), ApplyAuditBean.class));
                }
            });
            mView.getUnusualApproveList(mList, "");
        } catch (JSONException e) {
            mView.getUnusualApproveList(null, AppContext.getInstance().getString(R.string.json_error));
        }
    }
}
