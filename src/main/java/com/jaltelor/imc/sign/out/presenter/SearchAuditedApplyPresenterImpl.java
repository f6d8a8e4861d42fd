/*
 * Searches the current user's already-audited sign-out applications by keyword and passes the
 * matches to a SearchApplyView. getApply builds a cache key, starts the request, and sends cached
 * and live bodies through handleAuditedResponse. The view receives null on a network or parse
 * error, and otherwise a list that may be empty.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.out.view.SearchApplyView;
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
 * 搜索审批历史
 */

public class SearchAuditedApplyPresenterImpl implements SearchApplyPresenter {

    private SearchApplyView mApplyView;
    private HttpMethods mHttpMethods;

    public SearchAuditedApplyPresenterImpl(SearchApplyView view) {
        mApplyView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getApply(String keyWord, int page, int pageSize) {
        // The URL with user, Status=1 and keyword is only the CacheSubscriber's argument. The
        // service call below sends the session, the user, status 1 and the keyword.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/"
                + "MSGSignOut.asmx/Apply_GetListAudit2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Status", "1");
        builder.appendQueryParameter("KeyWord", keyWord);

        CacheSubscriber subscriber = new CacheSubscriber
                (builder.toString()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mApplyView.getAuditedList(null);
            }

            @Override
            protected void getCache(String cacheData) {
                // Cached and live bodies are logged in full before parsing.
                LogUtils.e("搜索----------------SearchAuditedApplyPresenterImpl--cacheData="
                        + cacheData);
                handleAuditedResponse(cacheData);
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("搜索----------------SearchAuditedApplyPresenterImpl--response="
                        + response);
                handleAuditedResponse(response);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService().getNeedAuditApply2(
                MyConfig.SESSION_ID, MyConfig.USER_ID, 1, keyWord);

        mHttpMethods.doSubscribe(observable, subscriber);
    }


    private void handleAuditedResponse(String net) {
        try {
            JSONObject json = new JSONObject(net).getJSONObject("Jaltelor");
            final List<ApplyAuditBean> auditList = new ArrayList<>();

            final Gson gson = new Gson();

            // isNull is true both for a missing R and for a JSON null, so no results give an empty
            // list rather than null.
            if (!json.isNull("R")) {
                // Each object the judge callback yields becomes one ApplyAuditBean, mapped with
                // the single Gson instance and added in the order it arrives.
                JudgeIsJsonArray.judge(json, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        ApplyAuditBean bean = gson.fromJson(object.toString(), ApplyAuditBean.class);

                        auditList.add(bean);
                    }
                });
            }
            mApplyView.getAuditedList(auditList);
        } catch (JSONException e) {
            // A body that is not JSON, or that lacks a Jaltelor object, ends here, and the view
            // gets null, the same signal as a network error.
            e.printStackTrace();
            mApplyView.getAuditedList(null);
        }
    }
}
