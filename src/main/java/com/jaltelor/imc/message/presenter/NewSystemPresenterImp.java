/*
 * Runs the network requests behind the system message screen and reports each outcome to a
 * NewSystemView. sendReadAllRequest and sendReadRequest go through the shared HttpMethods service
 * as RxJava observables. The second uses a CacheSubscriber whose cache and response callbacks both
 * feed handleResponse. loginByCheckStr posts the session id to a login endpoint with OkGo and, on
 * success, chains loginCSRF, which hands the original url back to the view once the antiforgery
 * call returns.
 */
package com.jaltelor.imc.message.presenter;

import android.net.Uri;

import com.jaltelor.imc.message.model.NoticeRemind;
import com.jaltelor.imc.message.view.NewSystemView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 新命令的消息页面的受理类
 */

public class NewSystemPresenterImp implements NewSystemPresenter {


    private NewSystemView mView;
    private HttpMethods httpMethods;

    public NewSystemPresenterImp(NewSystemView view) {
        this.mView = view;
        this.httpMethods = HttpMethods.getInstance();
    }


    /**
     * 全部已读
     */
    @Override
    public void sendReadAllRequest() {

        // A network failure shows a toast after the base handling and does not call the view.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("连接失败");
            }

            @Override
            protected void onResponse(String response) {
                JSONObject jb = null;
                try {
                    jb = new JSONObject(response).getJSONObject("Jaltelor");
                    // The reply is wrapped in a "Jaltelor" object, and EID "0" means success. A
                    // missing "Jaltelor" or "EID" throws JSONException and ends in the data-error
                    // branch.
                    if (jb.getString("EID").equals("0")) {
                        mView.ReadAllSuccess(true, "");
                    } else if (jb.has("ErrorMessage")) {
                        // A server-supplied ErrorMessage is passed on as is; without one, a fixed
                        // failure text is used.
                        mView.ReadAllSuccess(false, jb.getString("ErrorMessage"));
                    } else {
                        mView.ReadAllSuccess(false, "读取失败");
                    }
                } catch (JSONException e) {
                    mView.ReadAllSuccess(false, "数据异常");
                }
            }
        };

        // UNIT_ID is parsed to int while the call is built; a non-numeric value throws here and no
        // request is made.
        Observable<ResponseBody> observable = httpMethods.getMessageService().messageReadAll(MyConfig.USER_ID, MyConfig.SESSION_ID
                , Integer.parseInt(MyConfig.UNIT_ID));
        httpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * 获取系统消息种类
     */
    @Override
    public void sendReadRequest() {
        // This URL string is passed only to CacheSubscriber, while the request itself goes through
        // getSystemMessageType with the session id as well.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/Remind_GetXD");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String s) {
                LogUtils.e("获取的系统消息类型：\n                                           " + s);
                // Cached text goes through the same parsing as a fresh reply.
                handleResponse(s);

            }

            @Override
            protected void onResponse(String response) {

                handleResponse(response);
            }
        };

        Observable<ResponseBody> observable =
                httpMethods.getMessageService().getSystemMessageType(MyConfig.USER_ID, MyConfig.SESSION_ID);

        httpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String response) {
        // Each object handed to the judged callback is mapped to a NoticeRemind with Gson and
        // added to the list.
        final Gson gson = new Gson();
        final List<NoticeRemind> noticeUpdateList = new ArrayList<>();
        try {
            JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {

                    NoticeRemind noticeRemind = gson.fromJson(object.toString(), NoticeRemind.class);
                    noticeUpdateList.add(noticeRemind);

                }
            });

            // Reports true even when the list is empty.
            mView.getNoticeUpdateList(true, noticeUpdateList);

        } catch (JSONException e) {
            // On malformed data the view still gets true but with a null list, so it has to handle
            // null.
            MyConfig.makeToast("数据异常");
            mView.getNoticeUpdateList(true, null);
        }
    }

    @Override
    public void loginByCheckStr(final String url) {
        LogUtils.e("物品领用登录-------url-----------------参数");
        LogUtils.e("物品领用登录-------url---------------url=" + MyConfig.BASE_URL + "/webcore/api/loginbycheckstr");
        // The session id is sent as the checkstr form field.
        OkGo.<String>post(MyConfig.BASE_URL + "/webcore/api/loginbycheckstr")
                .params("checkstr", MyConfig.SESSION_ID)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e("物品领用登录-------------------登录返回成功：" + response.body());
                        try {
                            JSONObject jb = new JSONObject(response.body());
                            // ErrorID "0" starts the antiforgery call, and the view sees success
                            // only after that call returns.
                            if (jb.getString("ErrorID").equals("0")) {//登录成功
                                loginCSRF(url);

                            } else {
                                mView.loginByCheckStrSuccess(false, jb.getString("ErrorMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mView.loginByCheckStrSuccess(false, "返回数据异常");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e("物品领用登录-------------------登录失败：" + response.body());
                        // Transport failures report a fixed message instead of the response body.
                        mView.loginByCheckStrSuccess(false, "登录失败");
                    }
                });
    }

    private void loginCSRF(final String url) {
        String urlCSRF = MyConfig.BASE_URL + "/webcore/api/antiforgery";
        LogUtils.e("物品领用登录-------url------------CSRF漏洞请求完整url：" + urlCSRF);
        // The body is only logged, so any successful reply counts, and the view receives the url
        // given to loginByCheckStr as its success payload.
        OkGo.<String>get(urlCSRF).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e("物品领用登录-------------------CSRF漏洞接口返回数据：" + response.body());
                mView.loginByCheckStrSuccess(true, url);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtils.e("物品领用登录-------------------CSRF漏洞接口返回失败：" + response.body());
                mView.loginByCheckStrSuccess(false, "登录失败");
            }
        });
    }


}
