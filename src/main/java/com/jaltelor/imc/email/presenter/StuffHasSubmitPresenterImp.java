/*
 * Loads the current user's submitted tasks for the current year, recalls a submitted document, and
 * fetches one document's file record, reporting each to StuffHasSubmitView. The two loads use
 * CacheSubscriber, so a cached body and a live reply both pass through the same parser. The recall
 * uses a plain MySubscriber. Every parser reads the "Jaltelor" object and treats an EID of "0" as
 * success; otherwise it falls back to ErrorMessage, or to json_error when parsing fails.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.TaskFileBean;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.view.StuffHasSubmitView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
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

public class StuffHasSubmitPresenterImp implements StuffHasSubmitPresenter {
    private StuffHasSubmitView mView;

    private HttpMethods mHttpMethods;

    public StuffHasSubmitPresenterImp(StuffHasSubmitView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getUserTaskList(final int pageIndex, final int pageSize, final int sStatus) {
        int taskYear = TimeUtil.getYear();
        Uri.Builder builder = new Uri.Builder();
        // The Uri string is only handed to CacheSubscriber; the request itself is built by
        // getTaskList below. Unlike the list presenter's version, this Uri carries no SessionID
        // parameter.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/UserTask_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("TaskYear", taskYear + "");
        builder.appendQueryParameter("SStatus", sStatus + "");
        builder.appendQueryParameter("PageIndex", pageIndex + "");
        builder.appendQueryParameter("PageSize", pageSize + "");
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            // On a network error this presenter does not notify the view at all; only
            // CacheSubscriber's own handling runs.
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
     * RCount is read before EID is checked, so a reply without it ends in json_error even when the
     * server sent an ErrorMessage. Example: {"Jaltelor":{"EID":"5","ErrorMessage":"x"}} gives
     * json_error, not "x". Adding "RCount":0 gives null, 0 and "x". With EID "0", the view gets
     * one bean for each object that JudgeIsJsonArray passes back.
     */
    private void handleTaskListResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            int count = jsonObject.getInt("RCount");
            final List<TaskListBean> list = new ArrayList<>();

            // isNull is true for both a missing EID and a JSON null, so either case takes the
            // ErrorMessage branch. There, a missing ErrorMessage throws into the json_error path.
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

    @Override
    public void sendCancel(String docId) {
        // Only the network-error and parse-error messages get the recall-failed prefix; a server
        // ErrorMessage is shown as sent. A reply with a non-zero EID and no ErrorMessage throws
        // and lands in the catch below.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.cancelDocTask(false, "撤回失败:" + AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
                    if (!jsonObject.isNull("EID") && jsonObject.getString("EID").equals("0")) {
                        mView.cancelDocTask(true, "撤回成功");
                    } else {
                        mView.cancelDocTask(false, jsonObject.getString("ErrorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.cancelDocTask(false, "撤回失败:" + AppContext.getInstance().getResources().getString(R.string.json_error));
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getStuffService()
                .recallUserDoc(MyConfig.SESSION_ID, MyConfig.USER_ID, docId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void getDocFileList(final int docUserId, final int position) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/DocFile_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("docUser_ID", docUserId + "");
        // Cached and live bodies both go to handleListResponse. Unlike the task list, a network
        // error here is reported to the view with connect_error.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getUserFileList(null, AppContext.getInstance().getResources().getString(R.string.connect_error), position);
            }

            @Override
            protected void getCache(String result) {
                handleListResponse(result, position);
            }

            @Override
            protected void onResponse(String response) {
                handleListResponse(response, position);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getStuffService()
                .getDocFileList(MyConfig.SESSION_ID, MyConfig.USER_ID, docUserId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * R must be a single object: a missing R or an array makes getJSONObject throw, and the view
     * gets null with json_error. The whole object maps to one TaskFileBean.
     */
    private void handleListResponse(String response, int position) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (!jsonObject.isNull("EID") && jsonObject.getString("EID").equals("0")) {
                JSONObject list = jsonObject.getJSONObject("R");
                Gson gson = new Gson();
                TaskFileBean bean = gson.fromJson(list.toString(), TaskFileBean.class);
                mView.getUserFileList(bean, "", position);
            } else {
                mView.getUserFileList(null, jsonObject.getString("ErrorMessage"), position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getUserFileList(null, AppContext.getInstance().getResources().getString(R.string.json_error), position);
        }
    }
}
