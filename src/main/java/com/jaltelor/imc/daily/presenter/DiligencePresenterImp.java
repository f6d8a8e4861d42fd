/*
 * Fetches diligence records for the current user between two dates and hands a list of
 * DiligenceBean to DiligenceView. A CacheSubscriber routes both cached and network bodies into
 * handleResponse. A failed request sends a null list with the connect_error text.
 */
package com.jaltelor.imc.daily.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.DiligenceBean;
import com.jaltelor.imc.daily.view.DiligenceView;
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

public class DiligencePresenterImp implements DiligencePresenter {

    private DiligenceView mView;
    private HttpMethods mHttpMethods;

    /**
     * Uses the shared HttpMethods instance; the view receives every result, including errors.
     */
    public DiligencePresenterImp(DiligenceView view) {
        this.mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getDiligenceList(String beginDate, String endDate) {
        // The URL string only goes to the CacheSubscriber; the request itself is getDailyExtraTop
        // with the same user and dates.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_ExtraTop");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);
        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(builder.toString()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getDiligence(null, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void getCache(String result) {
                // Cached and network bodies are parsed the same way and lead to the same kind of
                // view callback.
                handleResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getDailyExtraTop(MyConfig.SESSION_ID, MyConfig.USER_ID, beginDate, endDate);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Each entry under "R" becomes a DiligenceBean, and the list goes to the view with empty error
     * text. Any JSONException, including a missing Jaltelor, sends null and the json_error text
     * instead.
     */
    private void handleResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // There is no EID test here; the error path is taken only when JSON parsing throws.
            JSONObject jaltelor = object.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<DiligenceBean> list = new ArrayList<>();
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject array) throws JSONException {
                    // Gson maps each entry object onto a DiligenceBean, and the list keeps the
                    // order in which the entries are delivered.
                    DiligenceBean bean = gson.fromJson(array.toString(), DiligenceBean.class);
                    list.add(bean);
                }
            });
            mView.getDiligence(list, "");
        } catch (JSONException e) {
            mView.getDiligence(null, AppContext.getInstance().getResources().getString(R.string.json_error));

        }
    }
}
