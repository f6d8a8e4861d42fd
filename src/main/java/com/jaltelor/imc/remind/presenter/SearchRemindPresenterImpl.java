/*
 * Runs keyword searches for current and expired reminds and passes the parsed AllRemindBean lists
 * to a RemindSearchView. Each search builds a query string that only serves as the CacheSubscriber
 * key, while the request itself goes through HttpMethods.getMoreService with the same values plus
 * the session id. Both the cached text and the fresh response go through the same parser, so the
 * view's list callback can run once for each. Current results are stored in the event content and
 * address fields, and expired ones in the bell fields and flagged as reminded.
 */
package com.jaltelor.imc.remind.presenter;

import android.net.Uri;

import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.view.RemindSearchView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SearchRemindPresenterImpl implements SearchRemindPresenter {
    private HttpMethods mHttpMethods;
    private RemindSearchView mSearchView;

    public SearchRemindPresenterImpl(RemindSearchView searchView) {
        mSearchView = searchView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getRemind(int pageIndex, int pageSize, String keyword) {
        Uri.Builder builder = new Uri.Builder();
        // The built string goes only to CacheSubscriber. SESSION_ID is not part of it, so the
        // cache entry depends only on the user, page, page size and keyword.
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/BellEvent_GetListByKeyword");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("PageIndex", pageIndex + "");
        builder.appendQueryParameter("PageSize", pageSize + "");
        builder.appendQueryParameter("Keyword", keyword);


        // getCache and onResponse both go to handleRemindResponse, so a cached page and a fresh
        // page are parsed and delivered in the same way.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleRemindResponse(cache);
            }

            @Override
            protected void onResponse(String data) {
                handleRemindResponse(data);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getSearchRemind(MyConfig.USER_ID, MyConfig.SESSION_ID, pageIndex, pageSize, keyword);

        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Each object handed to judged becomes one bean. If the JSON is malformed or has no "Jaltelor"
     * object, the catch below is reached and getRemindList is not called.
     */
    private void handleRemindResponse(String data) {
        try {
            // Final so that the anonymous callback can append to it.
            final List<AllRemindBean> allReminds = new ArrayList<>();
            JSONObject jo = new JSONObject(data);
            JudgeIsJsonArray.judge(jo.getJSONObject("Jaltelor"), "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    AllRemindBean remindBean = new AllRemindBean();
                    // A missing key makes getInt or getString throw JSONException inside judged.
                    remindBean.setBellEventId(jsonObject.getInt("BellEvent_ID"));
                    remindBean.setBellEventName(jsonObject.getString("BellEventName"));
                    remindBean.setBellFromName(jsonObject.getString("BellFromName"));
                    remindBean.setIsRepeat(jsonObject.getInt("IsRepeat"));
                    remindBean.setBellEventDate(jsonObject.getString("BellEventDate"));
                    remindBean.setTimeSpan(jsonObject.getString("TimeSpans"));
                    // Filling the event content and address fields (not the bell ones) is what
                    // SearchRemindAdapter checks first when it builds a row.
                    remindBean.setmBellEventCont(jsonObject.getString("BellEventCont"));
                    remindBean.setmBellEventAddr(jsonObject.getString("BellEventAddr"));
                    allReminds.add(remindBean);
                }
            });
            // Only reached when no JSONException was thrown. If parsing fails, the view gets no
            // list at all, not an empty one.
            mSearchView.getRemindList(allReminds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getHistoryRemind(int PageIndex, int PageSize, String Keyword) {
        Uri.Builder builder = new Uri.Builder();
        // Uses the same key-building scheme as getRemind, but on the expired-list path.
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/BellEvent_GetListExpire");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("PageIndex", PageIndex + "");
        builder.appendQueryParameter("PageSize", PageSize + "");
        builder.appendQueryParameter("Keyword", Keyword);


        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleHistoryResponse(cache, Keyword);
            }

            @Override
            protected void onResponse(String data) {
                handleHistoryResponse(data, Keyword);
            }

        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getHistoryRemindList(MyConfig.USER_ID, MyConfig.SESSION_ID, PageIndex, PageSize, Keyword);

        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleHistoryResponse(String data, String keyword) {
        // Differs from handleRemindResponse in three ways: AddDate is also required, content and
        // address go into the bell fields, and every entry is marked as reminded.
        final List<AllRemindBean> dataList = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(data);
            JudgeIsJsonArray.judge(jo.getJSONObject("Jaltelor"), "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    AllRemindBean bean = new AllRemindBean();
                    bean.setBellEventId(jsonObject.getInt("BellEvent_ID"));
                    bean.setBellEventName(jsonObject.getString("BellEventName"));
                    bean.setBellFromName(jsonObject.getString("BellFromName"));
                    bean.setIsRepeat(jsonObject.getInt("IsRepeat"));
                    bean.setBellEventDate(jsonObject.getString("BellEventDate"));
                    bean.setTimeSpan(jsonObject.getString("TimeSpans"));
                    bean.setAddDate(jsonObject.getString("AddDate"));
                    bean.setBellContent(jsonObject.getString("BellEventCont"));
                    bean.setBellAddress(jsonObject.getString("BellEventAddr"));
                    // TodayRemindAdapter shows this flag as the row's selected state.
                    bean.setHasReminded(true);
                    dataList.add(bean);

                }
            });
            // Called only if every entry parsed, as in handleRemindResponse.
            mSearchView.getHistoryRemindList(dataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
