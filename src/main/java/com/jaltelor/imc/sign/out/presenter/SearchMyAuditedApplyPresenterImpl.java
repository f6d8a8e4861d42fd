/*
 * Searches the current user's audit records by keyword, one page at a time, and hands the parsed
 * list to the SearchApplyView. getApply builds a request URL string and a CacheSubscriber keyed on
 * it, then subscribes that subscriber to the sign service call through HttpMethods. Cached data
 * and fresh responses both go through handleAuditedResponse, which turns the "Audit" entries into
 * ApplyAuditBean objects. The view's getMyAuditedList receives a list on success and null on a
 * request error or malformed reply.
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
 * 签到申请列表搜索--审核记录 -- 我初审的 p层实现
 */

public class SearchMyAuditedApplyPresenterImpl implements SearchApplyPresenter {

    private SearchApplyView mApplyView;
    private HttpMethods mHttpMethods;

    public SearchMyAuditedApplyPresenterImpl(SearchApplyView applyView) {
        mApplyView = applyView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getApply(String keyWord, int pageIndex, int pageSize) {
        Uri.Builder builder = new Uri.Builder();
        // The built URL is only handed to CacheSubscriber as a string; the request itself comes
        // from getAllAuditApply below, which takes its own arguments.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetListOwn4");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Status", "1");
        builder.appendQueryParameter("KeyWord", keyWord);
        builder.appendQueryParameter("PageIndex", String.valueOf(pageIndex));
        builder.appendQueryParameter("PageSize", String.valueOf(pageSize));
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Null, not an empty list, signals failure to the view.
                mApplyView.getMyAuditedList(null);
            }

            @Override
            protected void getCache(String cacheData) {
                LogUtils.e("搜索----------------SearchMyAuditedApplyPresenterImpl--cacheData=" + cacheData);
                // Cached text is parsed exactly like a live response, so the view's callback can
                // run for either.
                handleAuditedResponse(cacheData);
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("搜索----------------SearchMyAuditedApplyPresenterImpl--response=" + response);
                handleAuditedResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService().getAllAuditApply(MyConfig.SESSION_ID, MyConfig.USER_ID, keyWord, pageIndex, pageSize);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleAuditedResponse(String response) {
        try {
            // The payload must sit inside a "Jaltelor" object. A missing wrapper or malformed text
            // lands in the catch and the view gets null.
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<ApplyAuditBean> list = new ArrayList<>();
            // Gson converts each object that JudgeIsJsonArray passes to the callback, and the
            // result is appended to the list.
            JudgeIsJsonArray.judge(jsonObject, "Audit", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    ApplyAuditBean findApply = gson.fromJson(jsonObject.toString(), ApplyAuditBean.class);
                    list.add(findApply);
                }
            });
            // An empty list is passed when no entries reach the callback, since the list starts
            // empty.
            mApplyView.getMyAuditedList(list);
        } catch (JSONException e) {
            e.printStackTrace();
            mApplyView.getMyAuditedList(null);
        }
    }

}
