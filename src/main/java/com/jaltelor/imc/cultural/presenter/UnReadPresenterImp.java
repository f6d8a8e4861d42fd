/*
 * Fetches the unread likes and comments for the signed-in user with a page size, and marks a
 * single notice as read. Both requests go through HttpMethods. The list goes to UnReadView
 * together with its size. The mark-read outcome is judged by the shared
 * OrganizationPresenterImp.isSuccess check.
 */
package com.jaltelor.imc.cultural.presenter;

import com.google.gson.Gson;
import com.jaltelor.imc.cultural.model.UrMessageBean;
import com.jaltelor.imc.cultural.view.UnReadView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Loads the likes and comments on my posts that I have not read, and marks one as read.
 */
public class UnReadPresenterImp {
    private UnReadView mView;
    private HttpMethods httpMethods;

    public UnReadPresenterImp(UnReadView view) {
        mView = view;
        httpMethods = HttpMethods.getInstance();
    }

    public void getUnReadList(int pageSize) {
        Observable<ResponseBody> observable = httpMethods.getCulturalService().getSignNewsList(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), pageSize);
        httpMethods.doSubscribe(observable, new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("消息获取失败");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    final Gson gson = new Gson();
                    final List<UrMessageBean> list = new ArrayList<>();
                    // Each entry under R becomes an UrMessageBean; a malformed reply is only
                    // logged and the view is not called.
                    JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) {
                            list.add(gson.fromJson(object.toString(), UrMessageBean.class));
                        }
                    });
                    // The count is how many entries this reply held, not a total from the server,
                    // and it is zero when R yields nothing.
                    mView.getUnReadList(list, list.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void saveSignNews(int signNewsId) {
        // The notice id is sent in its decimal string form.
        Observable<ResponseBody> observable = httpMethods.getCulturalService().save_SignNews(MyConfig.SESSION_ID,
                MyConfig.USER_ID, String.valueOf(signNewsId));
        httpMethods.doSubscribe(observable, new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure reports false, the same as a reply whose EID is not "0".
                mView.save_SignNews(false);
            }

            @Override
            protected void onResponse(String response) {
                mView.save_SignNews(OrganizationPresenterImp.isSuccess(response));
            }
        });
    }
}
