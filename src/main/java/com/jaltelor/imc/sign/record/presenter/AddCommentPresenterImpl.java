/*
 * Fetches the department list and posts comments over HTTP, reporting results to an
 * AddCommentView. Both calls build an Rx Observable from HttpMethods' sign service and pass it
 * with a subscriber to doSubscribe. The subscriber callbacks parse a JSON body rooted at
 * "Jaltelor" and call back into the view. getDepart uses a CacheSubscriber, whose cached body and
 * fresh response, whichever arrive, both go through handleOrgListResponse. Session, user and unit
 * ids are read from static MyConfig fields at call time.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.sign.record.view.AddCommentView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 评论具体实现
 */
public class AddCommentPresenterImpl implements AddCommentPresenter {

    private AddCommentView mCommentView;
    /**
     * Obtained from HttpMethods.getInstance, so every presenter uses the same HttpMethods
     * instance.
     */
    private HttpMethods mHttpMethods;
    public AddCommentPresenterImpl(AddCommentView commentView) {
        mCommentView = commentView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getDepart() {
        // This URL is passed only to the CacheSubscriber constructor; the request itself is made
        // by getOrgList below, with the same ids plus the session id.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Org_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleOrgListResponse(cache);
            }

            @Override
            protected void onResponse(String json) {
                handleOrgListResponse(json);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService().getOrgList(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID);

        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * 处理部门信息
     * @param json
     */
    private void handleOrgListResponse(String json) {
        // The root must hold a "Jaltelor" object. Each object that JudgeIsJsonArray passes for key
        // "R" becomes one SignDepartBean, and the list may be empty. On a parse error a toast is
        // shown and the view gets no list.
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<SignDepartBean> departBeen = new ArrayList<>();
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    SignDepartBean departBean = gson.fromJson(jsonObject.toString(), SignDepartBean.class);
                    departBeen.add(departBean);

                }
            });
            mCommentView.getDepartList(departBeen);
        } catch (JSONException e) {
            MyConfig.makeToast("部门数据异常！");
        }

    }

    @Override
    public void addComment(String content, int objectUserId, String objectUserName, int outUserId) {
        // onError calls the base handler first, then shows a toast and reports failure to the
        // view.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("网络出错！");
                mCommentView.addCommentSuccess(false);
            }

            @Override
            protected void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("Jaltelor");
                    // Success only when EID is 0. Any other value shows ErrorMessage, or the
                    // fallback text when that key is absent. A missing EID makes getInt throw,
                    // which the catch reports as failure.
                    if(jsonObject.getInt("EID") == 0) {
                        mCommentView.addCommentSuccess(true);
                    } else {
                        MyConfig.makeToast(jsonObject.optString("ErrorMessage", "数据异常！"));
                        mCommentView.addCommentSuccess(false);
                    }
                } catch (JSONException e) {
                    mCommentView.addCommentSuccess(false);
                    MyConfig.makeToast("数据异常！");
                }
            }
        };

        // Integer.parseInt runs here, before any subscription, so a non-numeric UNIT_ID throws
        // NumberFormatException to the caller and no subscriber callback runs.
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .addComment2(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME, content, objectUserId, objectUserName, outUserId,Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
