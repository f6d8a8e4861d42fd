/*
 * Fetches the approvers a sign-out application can be sent to and hands them to the view as
 * AuditBean objects. getApproverList builds a request key, starts the request through the shared
 * HttpMethods instance, and sends both cached and live bodies to handleResponse. A network error
 * only shows a toast. A parse error shows a different toast. In both cases the view receives
 * nothing.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.audit.model.AuditBean;
import com.jaltelor.imc.sign.out.view.OutApplySelAuditView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 选择审核人
 */

public class OutApplySelAuditPresenterImpl implements OutApplySelAuditPresenter {
    private OutApplySelAuditView mView;
    private HttpMethods mHttpMethods;

    public OutApplySelAuditPresenterImpl(OutApplySelAuditView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getApproverList() {
        // The URL built here, with the user and unit IDs, is only passed to the CacheSubscriber
        // constructor. The request itself is made by the service call below, which sends the
        // session and user IDs.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/"
                + "MSGSignOut.asmx/Approver_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);

        CacheSubscriber subscriber = new CacheSubscriber
                (builder.toString()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("网络出错，审批人获取失败！");
            }

            @Override
            protected void getCache(String cacheData) {
                handleResponse(cacheData);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .getApproverList(MyConfig.SESSION_ID, MyConfig.USER_ID);

        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Cached and live data share this parser. A body without a "Jaltelor" object ends in the toast
     * and the view is not called. Each object under "R" becomes one AuditBean, and an empty list
     * is still passed on.
     */
    private void handleResponse(String net) {
        try {
            JSONObject jsonObject = new JSONObject(net).getJSONObject("Jaltelor");
            // One Gson instance is created per response and reused for every element the callback
            // receives.
            Gson gson = new Gson();
            // Declared final so the anonymous callback can add to it; once judge returns, the view
            // receives this same list.
            final List<AuditBean> auditList = new ArrayList<>();
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    AuditBean bean = gson.fromJson(jsonObject.toString(), AuditBean.class);
                    auditList.add(bean);
                }
            });

            mView.getAuditList(auditList);

        } catch (JSONException e) {
            MyConfig.makeToast("数据异常！");
        }
    }
}
