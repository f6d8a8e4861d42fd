/*
 * Drives a screen that lists who has submitted files for one document task, loads one submitter's
 * files, forwards a submission to other users, sends reminders, and deletes the task. Every
 * request goes through the HttpMethods singleton: list loads use a CacheSubscriber whose cached
 * and live payloads share one handler, while the actions use a MySubscriber. Each response is a
 * "Jaltelor" JSON envelope in which EID "0" means success and ErrorMessage explains a failure.
 * Values supplied by the caller, such as sStatus and position, are captured by the subscribers and
 * passed back to the CheckStuffFileView so it can match each result to its request.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.StuffSubmitBean;
import com.jaltelor.imc.email.model.TaskFileBean;
import com.jaltelor.imc.email.view.CheckStuffFileView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class CheckStuffFilePresenterImp implements CheckStuffFilePresenter {
    private CheckStuffFileView mView;
    private HttpMethods mHttpMethods;

    public CheckStuffFilePresenterImp(CheckStuffFileView mView) {
        this.mView = mView;
        mHttpMethods = HttpMethods.getInstance();
    }

    /**
     * 获取提交文件的人信息
     */
    @Override
    public void getDocInfoDetail(int docTaskID, String keyword, int pageIndex, int pageSize, final int sStatus) {
        // sStatus is final so the subscriber can pass it back with the list. The URI is given only
        // to CacheSubscriber, and its parameters match getSubmitUsersList's arguments apart from
        // SESSION_ID.
        Uri.Builder buildUri = new Uri.Builder();
        buildUri.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/DocUser_GetList");
        buildUri.appendQueryParameter("User_ID", MyConfig.USER_ID);
        buildUri.appendQueryParameter("DocTask_ID", docTaskID + "");
        buildUri.appendQueryParameter("Keyword", keyword);
        buildUri.appendQueryParameter("SStatus", sStatus + "");
        buildUri.appendQueryParameter("PageIndex", pageIndex + "");
        buildUri.appendQueryParameter("PageSize", pageSize + "");

        CacheSubscriber cacheSubscriber = new CacheSubscriber(buildUri.toString()) {
            @Override
            public void onError(Throwable e) {
                // Only the base handling runs here; the view gets no getStuffSubmitList call when
                // the request fails.
                super.onError(e);
            }

            @Override
            protected void getCache(String cache) {
                handleInfoResponse(cache,sStatus);
            }

            @Override
            protected void onResponse(String resultJson) {
                handleInfoResponse(resultJson,sStatus);
            }
        };

        Observable<ResponseBody> submitUsers = mHttpMethods.getStuffService().getSubmitUsersList(MyConfig.SESSION_ID,
                MyConfig.USER_ID,
                docTaskID,
                sStatus,
                keyword,
                pageIndex,
                pageSize);
        mHttpMethods.doSubscribe(submitUsers, cacheSubscriber);
    }

    /**
     * Passes the submitter list to the view with the server's total count and the requesting
     * sStatus; every failure sends a null list, 0 as the count and -1 in place of the status.
     */
    private void handleInfoResponse(String resultJson,int sStatus) {
        try {
            JSONObject json = new JSONObject(resultJson);
            JSONObject jsonObject = json.getJSONObject("Jaltelor");
            // RCount is read before EID is checked, so an envelope without RCount goes to the
            // catch block and reports json_error rather than the server's ErrorMessage.
            int totalItemCount = jsonObject.getInt("RCount");
            final List<StuffSubmitBean> list = new ArrayList<>();
            if (jsonObject.isNull("EID") || !jsonObject.getString("EID").equals("0")) {
                mView.getStuffSubmitList(null, jsonObject.getString("ErrorMessage"), 0 ,-1);
                return;
            }
            Gson gson = new Gson();
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject1) {
                    // A malformed element is logged and skipped while the rest are kept; with
                    // three items and one bad one, the view receives two.
                    try {
                        StuffSubmitBean bean = gson.fromJson(jsonObject1.toString(), StuffSubmitBean.class);
                        list.add(bean);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        LogUtils.e("" + e.getMessage());
                    }
                }
            });
            // totalItemCount is the server's RCount, not list.size(); with RCount 45 and PageSize
            // 20 this passes 45 alongside at most 20 items.
            mView.getStuffSubmitList(list, "", totalItemCount , sStatus);
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getStuffSubmitList(null, AppContext.getInstance().getResources().getString(R.string.json_error), 0 , -1);
        }
    }

    /**
     * 获取提交文件人的文件列表实体
     */
    @Override
    public void getDocFileList(int docUserId, final int position) {
        Uri.Builder buildUri = new Uri.Builder();
        buildUri.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/DocFile_GetList");
        buildUri.appendQueryParameter("User_ID", MyConfig.USER_ID);
        // The parameter is spelled docUser_ID, with a lowercase d, while the service call receives
        // docUserId directly.
        buildUri.appendQueryParameter("docUser_ID", docUserId + "");
        CacheSubscriber cacheSubscriber = new CacheSubscriber(buildUri.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // position is echoed here too, so a failed load can be tied back to the row that
                // asked for it.
                mView.getUserFileList(null, AppContext.getInstance().getResources().getString(R.string.connect_error), position);

            }

            @Override
            protected void getCache(String cache) {
                handleListResponse(cache,position);
            }

            @Override
            protected void onResponse(String resultJson) {
                handleListResponse(resultJson,position);
            }
        };
        Observable<ResponseBody> docFileList = mHttpMethods.getStuffService().getDocFileList(MyConfig.SESSION_ID,
                MyConfig.USER_ID,
                docUserId);
        mHttpMethods.doSubscribe(docFileList, cacheSubscriber);
    }

    /**
     * Unlike the submitter list, R is read as one object and mapped to a single TaskFileBean; if R
     * is absent or an array, getJSONObject throws and the view gets json_error.
     */
    private void handleListResponse(String resultJson, int position) {
        try {
            JSONObject json = new JSONObject(resultJson);
            JSONObject jsonObject = json.getJSONObject("Jaltelor");
            if (jsonObject.isNull("EID") || !jsonObject.getString("EID").equals("0")) {
                mView.getUserFileList(null, jsonObject.getString("ErrorMessage"), position);
                return;
            }
            Gson gson = new Gson();
            TaskFileBean taskFileBean;
            taskFileBean = gson.fromJson(jsonObject.getJSONObject("R").toString(), TaskFileBean.class);
            mView.getUserFileList(taskFileBean, "", position);
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getUserFileList(null, AppContext.getInstance().getResources().getString(R.string.json_error), position);
        }
    }


    @Override
    public void forwardTask(int docUserId, String userIds, String userNames) {
        // The sender's USER_NAME is sent with the target userIds and userNames, which are passed
        // through exactly as given.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network failures get the 转发失败: prefix, while server failures in
                // handleForwardResponse pass ErrorMessage without it.
                mView.forwardDocTask(false, "转发失败:" + AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String resultJson) {
                handleForwardResponse(resultJson);
            }
        };

        Observable<ResponseBody> forwardDocByUser = mHttpMethods.getStuffService().forwardDocByUser(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.USER_NAME, docUserId, userIds, userNames);
        mHttpMethods.doSubscribe(forwardDocByUser, mySubscriber);
    }

    /**
     * Success requires EID to be present and equal to "0".
     * ErrorMessage is read otherwise.
     */
    private void handleForwardResponse(String resultJson) {
        try {
            JSONObject json = new JSONObject(resultJson);
            JSONObject jsonObject = json.getJSONObject("Jaltelor");
            if (!jsonObject.isNull("EID") && jsonObject.getString("EID").equals("0")) {
                mView.forwardDocTask(true, "转发成功");
            } else {
                mView.forwardDocTask(false, jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.forwardDocTask(false, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    /**
     * 提醒任务未提交文件的人
     */
    @Override
    public void toRemind(int docTaskID, String docTaskName) {
        // UNIT_ID and docTaskName travel with the task id; the view gets a fixed success text or
        // the server's ErrorMessage.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.toRemind(false, "提醒失败:" + AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String resultJson) {
                try {
                    JSONObject json = new JSONObject(resultJson);
                    JSONObject jsonObject = json.getJSONObject("Jaltelor");
                    // Same rule as forwarding: only EID "0" counts as success.
                    if (!jsonObject.isNull("EID") && jsonObject.getString("EID").equals("0")) {
                        mView.toRemind(true, "提醒成功");
                    } else {
                        mView.toRemind(false, jsonObject.getString("ErrorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.toRemind(false, AppContext.getInstance().getResources().getString(R.string.json_error));
                }
            }
        };

        Observable<ResponseBody> remindDocTask = mHttpMethods.getStuffService().taskToRemind(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.UNIT_ID, docTaskID, docTaskName);
        mHttpMethods.doSubscribe(remindDocTask, mySubscriber);
    }

    @Override
    public void delTaskSubmitted(int docTaskID, int position) {
        // Uses the same delDocTask service as BaseStuffFragmentPresenterImp.deleteStuff; every
        // outcome carries position back to the view.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.toDel(false, "删除失败:" + AppContext.getInstance().getResources().getString(R.string.connect_error), position);
            }

            @Override
            protected void onResponse(String resultJson) {
                try {
                    JSONObject json = new JSONObject(resultJson);
                    JSONObject jsonObject = json.getJSONObject("Jaltelor");
                    if (!jsonObject.isNull("EID") && jsonObject.getString("EID").equals("0")) {
                        mView.toDel(true, "删除成功", position);
                    } else {
                        // Unlike forwarding and reminding, server failures here keep the 删除失败:
                        // prefix used for network and parse failures.
                        mView.toDel(false, "删除失败:" + jsonObject.getString("ErrorMessage"), position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.toDel(false, "删除失败:" + AppContext.getInstance().getResources().getString(R.string.json_error), position);
                }
            }
        };

        Observable<ResponseBody> delDocTask = mHttpMethods.getStuffService().delDocTask(MyConfig.SESSION_ID, MyConfig.USER_ID, docTaskID);
        mHttpMethods.doSubscribe(delDocTask, mySubscriber);
    }
}
