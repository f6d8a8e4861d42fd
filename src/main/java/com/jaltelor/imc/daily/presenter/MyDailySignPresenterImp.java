/*
 * Loads the current user's attendance report for a date range, and the attendance rules, and
 * passes both to MyDailySignView. Each request subscribes a CacheSubscriber whose cached and
 * network bodies share one parser. The report parser first builds the daily beans, then the WaiChu
 * and WeiDaKa lists, then marks leave days on the daily beans, and finally reads five counts.
 * Every failure reaches the view as null lists, zero counts and an error text.
 */
package com.jaltelor.imc.daily.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.daily.model.DailyRule;
import com.jaltelor.imc.daily.model.DailyWeek;
import com.jaltelor.imc.daily.model.DailyWeekChart;
import com.jaltelor.imc.daily.view.MyDailySignView;
import com.jaltelor.imc.util.application.AppContext;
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

public class MyDailySignPresenterImp implements MyDailySignPresenter {

    private MyDailySignView mView;
    private HttpMethods mHttpMethods;

    /**
     * Keeps the view and takes the shared HttpMethods instance for both requests.
     */
    public MyDailySignPresenterImp(MyDailySignView mView) {
        this.mView = mView;
        mHttpMethods = HttpMethods.getInstance();
    }


    @Override
    public void sendRequest(String beginDate, String endDate) {
        // The URL string only goes to the CacheSubscriber; the request itself is
        // getDailyReportByMonth with the same user and dates.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_MyMonthlyReport");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);
        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(builder.toString()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure uses the same shape as a parse failure: null lists, all five
                // counts 0, and the connect_error text.
                mView.getMyDailySign(null, 0, 0, 0, 0, 0, AppContext.getInstance().getResources().getString(R.string.connect_error), null, null);
            }

            @Override
            protected void getCache(String result) {
                handleResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getDailyReportByMonth(MyConfig.SESSION_ID, MyConfig.USER_ID, beginDate, endDate);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject jaltelor = object.getJSONObject("Jaltelor");
            // Without Daily the report stops here and ErrorMessage is passed on; a missing
            // ErrorMessage throws into the json_error path.
            if (jaltelor.isNull("Daily")) {
                mView.getMyDailySign(null, 0, 0, 0, 0, 0, jaltelor.getString("ErrorMessage"), null, null);
                return;
            }
            final Gson gson = new Gson();
            final List<DailyBean> list = new ArrayList<>();
            JudgeIsJsonArray.judge(jaltelor, "Daily", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject array) throws JSONException {
                    DailyBean bean = gson.fromJson(array.toString(), DailyBean.class);
                    list.add(bean);
                }
            });
            // WaiChu and WeiDaKa entries become separate lists and do not change the daily beans.
            final List<DailyWeekChart.WaiChu> waichuList = new ArrayList<>();
            JudgeIsJsonArray.judge(jaltelor, "WaiChu", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject array) throws JSONException {
                    DailyWeekChart.WaiChu waiChu = gson.fromJson(array.toString(), DailyWeekChart.WaiChu.class);
                    waichuList.add(waiChu);
                }
            });
            final List<DailyWeek.WeiDaKa> weiDaKaist = new ArrayList<>();
            JudgeIsJsonArray.judge(jaltelor, "WeiDaKa", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject array) throws JSONException {
                    DailyWeek.WeiDaKa weiDaKa = gson.fromJson(array.toString(), DailyWeek.WeiDaKa.class);
                    weiDaKaist.add(weiDaKa);
                }
            });

            // This must run after the Daily list is built. Each AskForLeave Date flags the first
            // DailyBean with the same TargetDate, and a Date with no match is ignored; a Date
            // equal to the second bean's TargetDate sets only that bean's flag.
            JudgeIsJsonArray.judge(jaltelor, "AskForLeave", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject array) throws JSONException {
                    String targetDate = array.getString("Date");
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getTargetDate().equals(targetDate)) {
                            list.get(i).setIsAskLeave(true);
                            break;
                        }
                    }
                }
            });

            // The counts are read last, so a single missing key replaces the whole reply, lists
            // included, with the json_error callback.
            int outQty = jaltelor.getInt("OutQty");
            int lateQty = jaltelor.getInt("LateQty");
            int leaveEarlyQty = jaltelor.getInt("LeaveEarylyQyt");
            int askForLeaveQty = jaltelor.getInt("AskForLeaveQty");
            int missQty = jaltelor.getInt("MissQty");
            mView.getMyDailySign(list, outQty, lateQty, leaveEarlyQty, askForLeaveQty, missQty, "", waichuList, weiDaKaist);
        } catch (JSONException e) {
            mView.getMyDailySign(null, 0, 0, 0, 0, 0, AppContext.getInstance().getResources().getString(R.string.json_error), null, null);

        }
    }

    @Override
    public void getDailyRule() {
        // The URL string only goes to the CacheSubscriber; the request is getDailyRule for
        // MyConfig.USER_ID.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_RuleGetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(builder.toString()) {

            @Override
            public void onError(Throwable e) {
                // A failed request reaches only the superclass, and getRuleList is not called.
                super.onError(e);
            }

            @Override
            protected void getCache(String result) {
                handleRuleResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleRuleResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getDailyRule(MyConfig.SESSION_ID, MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleRuleResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject jaltelor = object.getJSONObject("Jaltelor");
            // A null R sends the server's ErrorMessage with a null list; otherwise each R entry
            // becomes a DailyRule in arrival order.
            if (jaltelor.isNull("R")) {
                mView.getRuleList(null, jaltelor.getString("ErrorMessage"));
                return;
            }
            final Gson gson = new Gson();
            final List<DailyRule> list = new ArrayList<>();
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject array) throws JSONException {
                    DailyRule bean = gson.fromJson(array.toString(), DailyRule.class);
                    list.add(bean);
                }
            });
            // Empty error text signals success to the view.
            mView.getRuleList(list, "");
        } catch (JSONException e) {
            mView.getRuleList(null, AppContext.getInstance().getResources().getString(R.string.json_error));

        }
    }
}
