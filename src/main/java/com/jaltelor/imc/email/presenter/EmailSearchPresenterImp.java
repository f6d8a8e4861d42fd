/*
 * Fetches the user's case list and runs paged mail searches, handing each result to the
 * EmailSearchView. Both requests go through HttpMethods.doSubscribe, which pairs an Observable of
 * the raw response body with a subscriber whose onResponse receives the text; a private handler
 * then parses that text. Each handler unwraps the "Jaltelor" object and treats an EID other than
 * "0" as a server error, passing its ErrorMessage on. Otherwise it walks "R" through
 * JudgeIsJsonArray, and any parse failure reports a fixed failure text with a null list.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.google.gson.Gson;
import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.email.model.EmailSearchBean;
import com.jaltelor.imc.email.view.EmailSearchView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 电函搜索: EMailSearch_GetList rows map onto EmailSearchBean by their keys; Count is the total.
 */
public class EmailSearchPresenterImp implements EmailSearchPresenter {
    private EmailSearchView mView;
    private HttpMethods mHttpMethods;

    public EmailSearchPresenterImp(EmailSearchView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendCaseRequest() {
        // The URL built here is passed only to CacheSubscriber and is not what the Observable
        // below requests: the request itself comes from getProjectInfo with the session and user
        // IDs.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGCase/InterfaceJson.asmx/Case_ListGet");
        uriBuilder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        // Both getCache and onResponse feed handleCaseResponse, so the view may receive the case
        // list twice, once from a cached string and once from the live reply.
        CacheSubscriber cacheSubscriber = new CacheSubscriber(uriBuilder.toString()) {
            @Override
            protected void getCache(String string) {
                handleCaseResponse(string);
            }

            @Override
            protected void onResponse(String string) {
                handleCaseResponse(string);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getProjectInfo(MyConfig.SESSION_ID,
                MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    /**
     * Builds a CaseBean from the Case_ID and CaseName of each "R" row. A missing "Jaltelor"
     * object, a row lacking either key, or malformed text throws JSONException, which ends in a
     * null list with the failure text. An absent EID reads as "" through optString and so counts
     * as an error.
     */
    private void handleCaseResponse(String string) {
        final List<CaseBean> list = new ArrayList<>();
        try {
            JSONObject jaltelor = new JSONObject(string).getJSONObject("Jaltelor");
            if (!"0".equals(jaltelor.optString("EID"))) {
                mView.getCaseList(null, jaltelor.optString("ErrorMessage"));
                return;
            }
            // The callback adds each row object it receives; the list is final so the anonymous
            // class can reach it.
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject o) throws JSONException {
                    CaseBean caseBean = new CaseBean();
                    caseBean.setCaseId(o.getInt("Case_ID"));
                    caseBean.setCaseName(o.getString("CaseName"));
                    list.add(caseBean);
                }
            });
            mView.getCaseList(list, "");
        } catch (JSONException e) {
            mView.getCaseList(null, "获取案件失败");
        }
    }

    /**
     * type is sent as text, while size and page go to emailSearch unchanged, so paging bounds are
     * left to the caller and the server.
     */
    @Override
    public void sendRequest(String keyWord, int size, int page, int type) {
        // A network failure calls super.onError first and then reports a null list, a count of 0
        // and the failure text, the same shape as a parse failure in handleResponse.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getSearchList(null, 0, "搜索失败");
            }

            @Override
            protected void onResponse(String string) {
                handleResponse(string);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().emailSearch(MyConfig.SESSION_ID,
                MyConfig.USER_ID, type + "", keyWord, size, page);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Unlike handleCaseResponse, this reads EID with getString, so a reply without EID throws and
     * shows the generic failure instead of a server message. Count is read with optInt and becomes
     * 0 when absent. Gson maps each row straight from its JSON text, so the EmailSearchBean field
     * names must match the row keys.
     */
    private void handleResponse(String string) {
        final List<EmailSearchBean> list = new ArrayList<>();
        final Gson gson = new Gson();
        try {
            JSONObject jaltelor = new JSONObject(string).getJSONObject("Jaltelor");
            if (!"0".equals(jaltelor.getString("EID"))) {
                mView.getSearchList(null, 0, jaltelor.optString("ErrorMessage"));
                return;
            }
            int count = jaltelor.optInt("Count");
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject o) throws JSONException {
                    list.add(gson.fromJson(o.toString(), EmailSearchBean.class));
                }
            });
            mView.getSearchList(list, count, "");
        } catch (JSONException e) {
            mView.getSearchList(null, 0, "搜索失败");
        }
    }
}
