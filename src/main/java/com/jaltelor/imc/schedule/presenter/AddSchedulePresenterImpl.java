/*
 * Submits a new schedule entry and fetches the user's project list through the shared HttpMethods
 * singleton, and reports results to an AddScheduleView. Each send builds a subscriber whose
 * callbacks pass the raw JSON string to the matching handle method, which reads the Jaltelor
 * envelope and calls the view. The project list goes through a CacheSubscriber built from a URL
 * string, so handleProjectResponse may run for cached JSON as well as for the fresh reply. The
 * view and HttpMethods fields are protected, so subclasses can override sendRequest and still
 * reuse handleResponse and the view.
 */
package com.jaltelor.imc.schedule.presenter;

import android.net.Uri;

import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.view.AddScheduleView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AddSchedulePresenterImpl implements AddSchedulePresenter{

    protected AddScheduleView mAddScheduleView;
    protected HttpMethods mHttpMethods;

    public AddSchedulePresenterImpl(AddScheduleView addScheduleView) {
        mAddScheduleView = addScheduleView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest(final ScheduleBean scheduleBean) {

        MySubscriber mySubscriber = new MySubscriber() {


            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // A transport error shows a fixed failure text after the base subscriber's onError
                // runs. Errors that the server reports arrive through handleResponse instead.
                mAddScheduleView.sendFail("请求失败");
            }

            @Override
            protected void onResponse(String response) {

                handleResponse(response);
            }
        };

        // getCaseId must hold an integer string here, or Integer.parseInt throws
        // NumberFormatException before any request is sent. The all-day flag is sent as the
        // boolean result of comparing against ScheduleFlag.IS_ALL_DAY.
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().addSchedule2(MyConfig.SESSION_ID, MyConfig.USER_ID,
                scheduleBean.getDate(), scheduleBean.getIsAllDay() == ScheduleFlag.IS_ALL_DAY, scheduleBean.getBeginTime(), scheduleBean.getEndTime(),
                scheduleBean.getWork(), scheduleBean.getContent(), scheduleBean.getAddress(), "1", Integer.parseInt(scheduleBean.getCaseId()),
                scheduleBean.getCaseName(), MyConfig.USER_NAME,scheduleBean.getTimeSpans());

        mHttpMethods.doSubscribe(observable,mySubscriber);

    }

    /**
     * Expects {"Jaltelor":{"EID":...}}. EID "0" reports success. Any other EID shows ErrorMessage.
     * Malformed JSON or a missing key shows a generic data-error message.
     */
    @Override
    public void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            String eid = jaltelor.getString("EID");

            if (eid.equals("0")) {
                mAddScheduleView.sendSuccess();
            } else {
                String errorMessage = jaltelor.getString("ErrorMessage");
                mAddScheduleView.sendFail(errorMessage);
            }
        } catch (JSONException e) {
            mAddScheduleView.sendFail("数据异常");
        }
    }

    @Override
    public void sendProjectRequest() {
        Uri.Builder builder = new Uri.Builder();
        // The built URL string is handed to CacheSubscriber, while the request itself is issued by
        // getProjectInfo below.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGCase/InterfaceJson.asmx/Case_ListGet");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);

        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {

            @Override
            protected void getCache(String json) {
                // Cached and fresh JSON take the same parse path, so the view's getProject may be
                // called once for each.
                handleProjectResponse(json);
            }

            @Override
            protected void onResponse(String response) {
                handleProjectResponse(response);
            }
        };

        Observable<ResponseBody> observable1 = mHttpMethods.getScheduleService().getProjectInfo(MyConfig.SESSION_ID,MyConfig.USER_ID);

        mHttpMethods.doSubscribe(observable1,cacheSubscriber);

    }

    /**
     * Each object under Jaltelor.R becomes a map of Case_ID, CaseName and isSelect = 0. On a
     * JSONException the view gets no getProject call at all.
     */
    @Override
    public void handleProjectResponse(String response) {
       final List<Map<String, Object>> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
                JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject1) throws JSONException {
                        // The map keys are the JSON field names, so code that reads the list looks
                        // up Case_ID and CaseName by those exact strings.
                        Map<String, Object> map = new HashMap<>();
                        map.put("Case_ID", jsonObject1.getString("Case_ID"));
                        map.put("CaseName", jsonObject1.getString("CaseName"));
                        // Each project starts with isSelect 0, stored as an Integer, while the
                        // other two values are Strings.
                        map.put("isSelect", 0);
                        list.add(map);
                    }
                });
            mAddScheduleView.getProject(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
