/*
 * Loads one person's footprint list and sends like-or-comment and reply-deletion requests,
 * reporting each result to a PersonFootprintView. Each method builds a subscriber, gets an
 * Observable from the shared HttpMethods sign service and hands both to doSubscribe. The list
 * request uses a CacheSubscriber whose cached and fresh bodies both go through handleResponse,
 * which maps each object under Jaltelor.Sign to a FootPrintBean. The two write requests read
 * Jaltelor.EID and notify the view of success only when it is 0.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.footprint.model.FootPrintBean;
import com.jaltelor.imc.sign.footprint.view.PersonFootprintView;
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

public class PersonFootprintPresenterImpl implements
                                         PersonFootprintPresenter {

    /**
     * Receives the footprint list, the like-or-comment result and the deletion outcome.
     */
    private PersonFootprintView mView;
    private HttpMethods mHttpMethods;

    public PersonFootprintPresenterImpl(PersonFootprintView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getPersonFootprintList(int ID) {
        // The string built here is only given to CacheSubscriber, while the request itself goes
        // through getSignService with the session id; appendQueryParameter encodes its values, so
        // ID 42 adds ObjectUser_ID=42 after User_ID.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/ZJQ_GetListDetail");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("ObjectUser_ID", ID + "");

        // Cached and network bodies are parsed the same way, so the view may be handed a list from
        // either source.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // After the base handling, a network error only shows a toast and the view gets no
                // list.
                MyConfig.makeToast("网络异常！");
            }

            @Override
            protected void getCache(String cache) {
                handleResponse(cache);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                                                          .getPersonFootprintList(MyConfig.SESSION_ID, MyConfig.USER_ID, ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Expects {"Jaltelor":{"Sign":...}}, and each object handed back under "Sign" becomes one
     * FootPrintBean. If "Jaltelor" is missing or the body is not JSON, only a toast is shown and the
     * view is not called.
     */
    private void handleResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject goodObject = object.getJSONObject("Jaltelor");
            Gson gson = new Gson();
            List<FootPrintBean> list = new ArrayList<>();
            JudgeIsJsonArray.judge(goodObject, "Sign", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObj) throws JSONException {
                    FootPrintBean footPrintBean = gson.fromJson(jsonObj.toString(), FootPrintBean.class);
                    list.add(footPrintBean);
                }
            });
            // The view is called even when the callback never ran, so it can receive an empty list
            // rather than a toast.
            mView.getFootprintList(list);
        } catch (JSONException e) {
            MyConfig.makeToast("数据异常！");
        }
    }

    /**
     * goodOrComment and footPrintBean are passed back to the view unchanged so it can update that
     * item; content, objectId, objectName and outUserId go only to the server.
     */
    @Override
    public void jaltelorOrComment(String content, int objectId, final String objectName, final int goodOrComment, int outUserId, final FootPrintBean footPrintBean) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network error only shows a toast and does not notify the view.
                MyConfig.makeToast("网络异常！");
            }

            @Override
            protected void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject goodObject = object.getJSONObject("Jaltelor");
                    // Only EID 0 reaches the view; any other EID is dropped with no toast or
                    // callback.
                    int eid = goodObject.getInt("EID");
                    if (eid == 0) {
                        mView.jaltelorOrComment(goodOrComment, footPrintBean);
                    }
                } catch (JSONException e) {
                    MyConfig.makeToast("数据异常！");
                }
            }
        };
        // Integer.parseInt runs before subscribing, so a non-numeric UNIT_ID throws
        // NumberFormatException here and no request is sent.
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                                                          .jaltelorOrComment2(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME, content, objectId, objectName, goodOrComment, outUserId, Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * The view gets false on a network error or unreadable body, true on EID 0, and nothing for
     * any other EID.
     */
    @Override
    public void deleteSignReply(int signReplyId, int outUserId) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.deleteSignReplyView(false);
            }

            @Override
            protected void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject goodObject = object.getJSONObject("Jaltelor");
                    int eid = goodObject.getInt("EID");
                    if (eid == 0) {
                        mView.deleteSignReplyView(true);
                    }
                } catch (JSONException e) {
                    mView.deleteSignReplyView(false);
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                                                          .deleteSignReply2(MyConfig.SESSION_ID, MyConfig.USER_ID, signReplyId, outUserId, Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
