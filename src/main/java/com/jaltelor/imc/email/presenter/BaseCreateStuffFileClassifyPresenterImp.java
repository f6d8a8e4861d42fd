/*
 * Creates, edits and loads file tasks through the stuff service and reports each outcome to a
 * BaseCreateStuffFileClassifyView. Create and edit send the task fields with a file name and
 * base64 data, then read the reply's Jaltelor object by its EID code. getEditTaskInfo fetches one
 * task with caching and maps its R object to a TaskListBean with Gson. Transport errors and
 * malformed replies for create and edit come back through the same callbacks, with a false flag
 * and a message.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.view.BaseCreateStuffFileClassifyView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * BaseCreateStuffFileClassifyPresenterImp
 * 创建文件
 * 编辑文件(包括创建文件夹)
 */

public class BaseCreateStuffFileClassifyPresenterImp implements BaseCreateStuffFileClassifyPresenter {
    /**
     * Single view that receives all three kinds of result.
     */
    private BaseCreateStuffFileClassifyView mView;
    /**
     * Shared HttpMethods instance that provides the stuff service and runs the subscriptions.
     */
    private HttpMethods mHttpMethods;

    public BaseCreateStuffFileClassifyPresenterImp(BaseCreateStuffFileClassifyView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void createStuffRequest(String taskName, String userIds, String userNames, String beginTime, String endTime, String fileName, String base64Data) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A transport failure reports false with the localized connect_error text, through
                // the same callback as a refusal from the server.
                mView.createSuccess(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String result) {
                handleCreateResponse(result);
            }
        };
        // Session and user come from MyConfig; the remaining arguments, including fileName and
        // base64Data, are passed on as given.
        Observable<ResponseBody> responseBodyObservable = mHttpMethods.getStuffService().addFileTask(
                MyConfig.SESSION_ID, MyConfig.USER_ID, taskName, userIds, userNames, beginTime,
                endTime, fileName, base64Data);
        mHttpMethods.doSubscribe(responseBodyObservable, subscriber);
    }

    /**
     * EID "0" means success. Any other EID fails with ErrorMessage, or with "创建失败：EID=" plus the
     * code if ErrorMessage is absent. Without EID, ErrorMessage is required. If it is missing, or
     * the body is not JSON or has no Jaltelor, the view gets json_error.
     */
    private void handleCreateResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject mJaltelor = jsonObject.getJSONObject("Jaltelor");
            if (mJaltelor.has("EID")) {
                if (mJaltelor.getString("EID").equals("0")) {
                    mView.createSuccess(true, "");
                } else {
                    mView.createSuccess(false, mJaltelor.has("ErrorMessage") ? mJaltelor.getString("ErrorMessage") : ("创建失败：EID=" + mJaltelor.getString("EID")));
                }
            } else {
                mView.createSuccess(false, mJaltelor.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.createSuccess(false, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    /**
     * fileLab is passed between endTime and fileName, not in parameter order, because
     * updateFileTask's arguments are positional.
     */
    @Override
    public void editStuffRequest(String taskName, String userIds, String userNames, String beginTime, String endTime, String fileName, String base64Data, int taskId, int fileLab) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network errors are prefixed with 编辑失败: so they read like the edit failures the
                // server reports.
                mView.editDocTask(false, "编辑失败:"+AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String result) {
                handleEditResponse(result);
            }
        };
        Observable<ResponseBody> responseBodyObservable = mHttpMethods.getStuffService().updateFileTask(
                MyConfig.SESSION_ID,MyConfig.USER_ID,taskName,
                userIds,userNames,beginTime,endTime,fileLab,fileName,base64Data,taskId);
        mHttpMethods.doSubscribe(responseBodyObservable,mySubscriber);
    }

    /**
     * Applies the same EID rules as handleCreateResponse but reports through editDocTask; for
     * example, EID "5" with no ErrorMessage yields 编辑失败：EID=5.
     */
    private void handleEditResponse(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject mJaltelor = jsonObject.getJSONObject("Jaltelor");
            if (mJaltelor.has("EID")) {
                if (mJaltelor.getString("EID").equals("0")) {
                    mView.editDocTask(true, "");
                } else {
                    mView.editDocTask(false, mJaltelor.has("ErrorMessage") ? mJaltelor.getString("ErrorMessage") : ("编辑失败：EID=" + mJaltelor.getString("EID")));
                }
            } else {
                mView.editDocTask(false, mJaltelor.getString("ErrorMessage"));
            }
        }catch (JSONException e) {
            e.printStackTrace();
            mView.editDocTask(false, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    @Override
    public void getEditTaskInfo(int taskId) {
        // The built URL is used only as the cache key; the real request is getDocTaskInfo. The key
        // also includes Unit_ID, which that request does not send.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/DocUser_GetInfo");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("DocTask_ID", taskId + "");
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                // Only the default error handling runs; on a transport error the view gets no
                // getTaskInfo call.
                super.onError(e);

            }

            // Cached and fresh bodies are handled the same way, so the view may be filled from the
            // cache and then again from the network.
            @Override
            protected void getCache(String result) {
                handleTaskInfoResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleTaskInfoResponse(result);
            }
        };
        Observable<ResponseBody> responseBodyObservable = mHttpMethods.getStuffService().getDocTaskInfo(
                MyConfig.SESSION_ID, MyConfig.USER_ID, taskId);
        mHttpMethods.doSubscribe(responseBodyObservable, cacheSubscriber);
    }

    private void handleTaskInfoResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject mJaltelor = jsonObject.getJSONObject("Jaltelor");
            // The isNull check covers an EID that is missing or JSON null before the comparison;
            // any value other than "0" counts as failure.
            if (!mJaltelor.isNull("EID") && mJaltelor.getString("EID").equals("0")) {
                Gson gson = new Gson();
                // getJSONObject throws if R is missing or not an object, which ends in the
                // json_error callback.
                TaskListBean taskListBean = gson.fromJson(mJaltelor.getJSONObject("R").toString(), TaskListBean.class);
                mView.getTaskInfo(taskListBean, "");
            } else {
                // A failure reply without ErrorMessage throws here and is reported as json_error
                // instead.
                mView.getTaskInfo(null, mJaltelor.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getTaskInfo(null, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }
}
