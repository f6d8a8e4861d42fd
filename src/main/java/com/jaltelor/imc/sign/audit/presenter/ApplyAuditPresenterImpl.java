/*
 * Fetches the current user's leave applications that are awaiting review (Status 0) and those
 * already reviewed (Status 1), and passes the parsed lists to the view. Each fetch builds a URL
 * string and hands it to a CacheSubscriber, then subscribes that subscriber to the matching
 * sign-service observable through HttpMethods. Cached and fresh results both go to the same
 * handler. The handler unwraps the "Jaltelor" object and converts each entry under "R" into an
 * ApplyAuditBean with Gson. mKeyWord is shared by both requests.
 */
package com.jaltelor.imc.sign.audit.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.audit.view.ApplyAuditView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 审核逻辑实现类
 */
public class ApplyAuditPresenterImpl implements ApplyAuditPresenter {
    private ApplyAuditView mAuditView;
    /**
     * Keyword filter sent with both requests and written into both URL strings; nothing in this
     * class reassigns it, so it stays empty here.
     */
    private String mKeyWord = "";
    private HttpMethods mHttpMethods;

    public ApplyAuditPresenterImpl(ApplyAuditView auditView) {
        this.mAuditView = auditView;
        // Takes the HttpMethods instance from getInstance, whose sign service and doSubscribe are
        // used by both fetch methods.
        mHttpMethods = HttpMethods.getInstance();
    }

    /**
     * 通过接口获得待审核外出申请信息
     */
    @Override
    public void getToAuditList() {
        // The URL string goes to CacheSubscriber, apart from the service call below; its Status
        // value of 0 matches the status argument 0 passed to getNeedAuditApply2.
        Uri.Builder builder=new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetListAudit2");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Status","0");
        builder.appendQueryParameter("KeyWord",mKeyWord);

        // getCache and onResponse both call handleToAuditResponse, so a single fetch can update
        // the view once from cache and again from the network.
        CacheSubscriber cacheSubscriber=new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String result) {
                LogUtils.e("获得待审核列表-------------" + result);
                handleToAuditResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                LogUtils.e("获得待审核列表-------------" + result);
                handleToAuditResponse(result);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                                        .getNeedAuditApply2(MyConfig.SESSION_ID, MyConfig.USER_ID, 0, mKeyWord);

        // Nothing is requested until this subscription is made.
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    /**
     * 处理返回的待审核结果
     * @param result
     */
    private void handleToAuditResponse(String result){
        try {
            JSONObject object = new JSONObject(result);
            // A missing "Jaltelor" object throws JSONException and ends in the catch below.
            JSONObject object1 = object.getJSONObject("Jaltelor");
            final List<ApplyAuditBean> userList = new ArrayList<>();
            final Gson gson = new Gson();
            // For each JSONObject the helper yields from "R", a bean is parsed and added to
            // userList.
            if (!object1.isNull("R")) {
                JudgeIsJsonArray.judge(object1, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject R) throws JSONException {
                        ApplyAuditBean userBean = gson.fromJson(R.toString(), ApplyAuditBean.class);
                        userList.add(userBean);
                    }
                });
            } else {
                // With a null "R", the view gets null here and then, from the next line, an empty
                // list.
                mAuditView.getToAuditList(null);
            }
            mAuditView.getToAuditList(userList);

        } catch (JSONException e) {
            // Malformed JSON or a missing "Jaltelor" object gives the view null for the pending
            // list.
            mAuditView.getToAuditList(null);
        }
    }

    /**
     * 获得已审核外出申请列表
     */
    @Override
    public void getAuditedList() {
        Uri.Builder builder=new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetListAudit2");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        // Status 1 selects reviewed applications and matches the status argument 1 passed below.
        builder.appendQueryParameter("Status","1");
        builder.appendQueryParameter("KeyWord",mKeyWord);

        CacheSubscriber cacheSubscriber=new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String result) {
                LogUtils.e("获得待审核列表--------获得已审核列表-----" + result);
                handleAuditedResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                LogUtils.e("获得待审核列表--------获得已审核列表-----" + result);
                handleAuditedResponse(result);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .getNeedAuditApply2(MyConfig.SESSION_ID, MyConfig.USER_ID, 1, mKeyWord);

        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    /**
     * 处理返回的已审核结果
     * @param result
     */
    private void handleAuditedResponse(String result){

        try {
            JSONObject object = new JSONObject(result);
            JSONObject object1 = object.getJSONObject("Jaltelor");
            final List<ApplyAuditBean> userList = new ArrayList<>();
            final Gson gson = new Gson();
            if (!object1.isNull("R")) {
                JudgeIsJsonArray.judge(object1, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject R) throws JSONException {
                        ApplyAuditBean userBean = gson.fromJson(R.toString(), ApplyAuditBean.class);
                        userList.add(userBean);
                    }
                });
            }
            // With a null "R" there is no separate branch, so the view receives an empty list.
            mAuditView.getAuditedList(userList);

        } catch (JSONException e) {
            // A parse failure only shows a toast and the view gets no call, unlike the pending
            // handler, which passes null.
            MyConfig.makeToast("数据异常！");
        }
    }
}
