/*
 * Loads one page of the user's tasks for the current year and hands StuffSubmitListView the parsed
 * TaskListBeans, the server's total count, or an error text. getUserTaskList builds a Uri string
 * for CacheSubscriber and issues the real request through the stuff service. A cached body and a
 * live reply both go to handleTaskListResponse.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.view.StuffSubmitListView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.TimeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class StuffSubmitListPresenterImp implements StuffSubmitListPresenter {
    private StuffSubmitListView mView;

    /**
     * This field is protected rather than private, so subclasses can reach the shared HttpMethods
     * instance.
     */
    protected HttpMethods mHttpMethods;

    public StuffSubmitListPresenterImp(StuffSubmitListView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getUserTaskList(final int pageIndex, final int pageSize, final int sStatus) {
        // The year comes from TimeUtil on each call and feeds both the Uri and the service call,
        // so the two name the same year.
        int taskYear = TimeUtil.getYear();
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/UserTask_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("TaskYear", taskYear + "");
        // This Uri includes SessionID alongside the paging values. It is only handed to
        // CacheSubscriber; the request itself is built by getTaskList below.
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        builder.appendQueryParameter("SStatus", sStatus + "");
        builder.appendQueryParameter("PageIndex", pageIndex + "");
        builder.appendQueryParameter("PageSize", pageSize + "");

        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            // A network error is only passed on to CacheSubscriber; this presenter gives the view
            // no callback for it.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void getCache(String result) {
                handleTaskListResponse(result);
            }

            @Override
            protected void onResponse(String response) {
                handleTaskListResponse(response);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getStuffService()
                .getTaskList(MyConfig.SESSION_ID, MyConfig.USER_ID, taskYear, sStatus, pageIndex, pageSize);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    /**
     * Jaltelor.RCount is required even on error replies; without it the view gets json_error. With
     * EID "0", R entries become TaskListBeans and the view gets the list, RCount and an empty
     * message. Otherwise it gets null, 0 and ErrorMessage.
     */
    private void handleTaskListResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            int count = jsonObject.getInt("RCount");
            final List<TaskListBean> list = new ArrayList<>();

            // A missing or JSON-null EID counts as failure. With EID "3", ErrorMessage "busy" and
            // RCount 0, the view gets null, 0 and "busy".
            if (!jsonObject.isNull("EID") && jsonObject.getString("EID").equals("0")) {
                final Gson gson = new Gson();
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        TaskListBean bean = gson.fromJson(jsonObject.toString(), TaskListBean.class);
                        list.add(bean);
                    }
                });
                // count is the server's RCount, not list.size(), so it may differ from the number
                // of beans delivered.
                mView.getTaskList(list, count, "");
            } else {
                mView.getTaskList(null, 0, jsonObject.getString("ErrorMessage"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mView.getTaskList(null, 0, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }
}
