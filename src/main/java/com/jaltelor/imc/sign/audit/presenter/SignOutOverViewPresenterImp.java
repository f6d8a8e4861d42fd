/*
 * Loads one user's sign-out data for the audit screens and hands parsed results to a
 * SignOutOverView. Each public request method builds a query URL that serves only as the
 * CacheSubscriber's cache key, while the real request goes through HttpMethods' sign service with
 * the session and user ids. Cached and fresh responses go through the same private handler, so the
 * view can be called twice for one request: once from cache and once from the network.
 * getSignOutDay feeds handleSignDayResponse, and getSignByDay feeds handleSignResponse.
 */
package com.jaltelor.imc.sign.audit.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.audit.model.AuditDateBean;
import com.jaltelor.imc.sign.audit.model.SignOverViewBean;
import com.jaltelor.imc.sign.audit.view.SignOutOverView;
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

public class SignOutOverViewPresenterImp implements SignOutOverViewPresenter {
    private SignOutOverView mView;
    private HttpMethods mHttpMethods;
    /**
     * Day list from the last day-summary response; it is reset at the start of each parse, so a
     * failed or non-"0" response never passes on an older list.
     */
    private String[] split;

    public SignOutOverViewPresenterImp(SignOutOverView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getSignOutDay(int mObjectUserId, String beginDate, String endDate) {
        Uri.Builder builder = new Uri.Builder();
        // The path is set as already encoded and the query values are appended encoded, so the
        // resulting string is a stable cache key for these exact parameters.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_OutDay");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);
        builder.appendQueryParameter("ObjectUser_ID", mObjectUserId + "");

        // The anonymous subscriber ties the cache key to the handlers; the Observable built below
        // is what actually carries the request.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("网络出错！");
            }

            @Override
            protected void getCache(String result) {
                // Cached text goes through the same parser as live data, so the view sees a cached
                // answer first and may be updated again when the network replies.
                handleSignDayResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleSignDayResponse(result);
            }

        };
        Observable<ResponseBody> signOutDay = mHttpMethods.getSignService().getSignOutDay(MyConfig.SESSION_ID, MyConfig.USER_ID, beginDate, endDate, mObjectUserId);
        mHttpMethods.doSubscribe(signOutDay, subscriber);
    }

    /**
     * The counts start at "0", so the view always gets four values. When EID is not "0", the view
     * gets a null day list.
     */
    private void handleSignDayResponse(String result) {
        String Day = "0";
        String SumCount = "0";
        String UnitCount = "0";
        String Count = "0";
        // Reset before parsing, because the field outlives each call.
        split = null;
        try {
            // A missing "Jaltelor" object, missing key or non-JSON text throws here or in the
            // getString calls. The catch then reports whichever counts were already read.
            JSONObject jsonObject = new JSONObject(result).getJSONObject("Jaltelor");
            String evalString = jsonObject.getString("EID");
            if (evalString.equals("0")) {
                Day = jsonObject.getString("Day");
                SumCount = jsonObject.getString("SumCount");
                UnitCount = jsonObject.getString("UnitCount");
                Count = jsonObject.getString("Count");
                split = Day.split(",");
            }
            mView.getSignOutDay(split, SumCount, UnitCount, Count);
        } catch (JSONException e) {
            // report the counts read so far without day list
            mView.getSignOutDay(null, SumCount, UnitCount, Count);
        }
    }

    @Override
    public void getSignByDay(AuditDateBean auditDateBean, int mObjectUserId) {
        String year = auditDateBean.getYear();
        // The month may arrive with a "月" suffix, as in "3月"; stripping it gives "3", which both
        // the cache key and Integer.parseInt below need.
        String month = auditDateBean.getMonth().replace("月", "");
        String day = auditDateBean.getDay();
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListDay2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Year", year);
        builder.appendQueryParameter("Month", month);
        builder.appendQueryParameter("Day", day);
        builder.appendQueryParameter("ObjectUser_ID", mObjectUserId + "");
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("网络出错！");
                // The view gets null on failure so it can clear or stop waiting, unlike the
                // day-summary request, which only shows a toast.
                mView.getSignBean(null);
            }

            @Override
            protected void getCache(String result) {
                handleSignResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleSignResponse(result);
            }
        };

        // Integer.parseInt throws NumberFormatException if year, month or day is not a plain
        // number, before any request is subscribed.
        Observable<ResponseBody> signByDay2 = mHttpMethods.getSignService().getSignByDay2(MyConfig.SESSION_ID, MyConfig.USER_ID, Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day), mObjectUserId);
        mHttpMethods.doSubscribe(signByDay2, subscriber);
    }

    private void handleSignResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result).getJSONObject("Jaltelor");
            String eid = jsonObject.getString("EID");
            if (eid.equals("0")) {
                final Gson gson = new Gson();
                final List<SignOverViewBean> signOverViewBeenList = new ArrayList<>();
                // Each JSONObject that JudgeIsJsonArray passes back for the "Sign" key is mapped
                // to a SignOverViewBean by Gson and collected in order.
                JudgeIsJsonArray.judge(jsonObject, "Sign", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        SignOverViewBean signOverViewBean = gson.fromJson(object.toString(), SignOverViewBean.class);
                        signOverViewBeenList.add(signOverViewBean);
                    }
                });
                // With EID "0" the view always gets a list, which is empty if no entries were
                // found; other EIDs give null.
                mView.getSignBean(signOverViewBeenList);

            } else {
                mView.getSignBean(null);

            }
        } catch (JSONException e) {
            // A malformed body shows a data error instead of a network error, and the view still
            // gets null so it is not left waiting.
            MyConfig.makeToast("数据异常！");
            mView.getSignBean(null);

        }
    }


}
