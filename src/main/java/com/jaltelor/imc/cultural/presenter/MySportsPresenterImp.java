/*
 * Fetches a user's weekly step records, sending the current time as the Date argument, and hands
 * them to MySportsView as StepWeekBean objects. A CacheSubscriber sends cached and fresh bodies
 * into the same parser, which reads the entries under Jaltelor.R.
 */
package com.jaltelor.imc.cultural.presenter;

import android.net.Uri;

import com.jaltelor.imc.cultural.model.StepWeekBean;
import com.jaltelor.imc.cultural.view.MySportsView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MySportsPresenterImp implements MySportsPresenter {

    private MySportsView mView;
    private HttpMethods mHttpMethods;

    public MySportsPresenterImp(MySportsView mView) {
        this.mView = mView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getStepsListByWeek(int userId, String userName) {
        // The time is formatted with the device's default time zone and locale. HH is a 24-hour
        // hour, and month, day, hour, minute and second are each zero-padded to two digits.
        String format = "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // stepsTime is computed once and used in both the cache string and the request, so the two
        // carry the same timestamp.
        String stepsTime = sdf.format(new Date(System.currentTimeMillis()));
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsNumbers_GetWeek");
        // This method takes userId and userName from its arguments rather than from MyConfig, so
        // it can query a user other than the logged-in one. Only the session id comes from
        // MyConfig.
        builder.appendQueryParameter("User_ID", userId + "");
        builder.appendQueryParameter("UserName", userName);
        builder.appendQueryParameter("Date", stepsTime + "");
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors show a toast only, and the view gets no callback.
                MyConfig.makeToast("请求失败,请重试!");

            }

            @Override
            protected void getCache(String s) {
                handleStepsListByWeekResponse(s);

            }

            @Override
            protected void onResponse(String s) {
                handleStepsListByWeekResponse(s);
            }
        };
        Observable<ResponseBody> stepsNum = mHttpMethods.getCulturalService().getStepsNum
                (MyConfig.SESSION_ID, userId, userName, stepsTime);
        mHttpMethods.doSubscribe(stepsNum, cacheSubscriber);
    }

    private void handleStepsListByWeekResponse(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<StepWeekBean> stepsNumBouns = new ArrayList<>();
            JudgeIsJsonArray.judge(jsonObject1, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    StepWeekBean bean = gson.fromJson(jsonObject.toString(), StepWeekBean.class);
                    stepsNumBouns.add(bean);
                }
            });
            // Reached only when the body parses. A JSONException is printed and the view is left
            // without a callback.
            mView.getStepListByWeekView(stepsNumBouns);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
