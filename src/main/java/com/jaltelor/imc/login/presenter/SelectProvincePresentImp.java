/*
 * Loads the hot area list for a SelectProvinceView. getHotAreaList builds a request string and
 * subscribes a CacheSubscriber to the HTTP service's hot-area observable through HttpMethods.
 * Cached and fresh bodies both go through the same parser, which turns entries under key "R" into
 * AreaBean objects and hands the whole list to the view. Errors from the stream call
 * ResponseFailed on the view.
 */
package com.jaltelor.imc.login.presenter;

import android.net.Uri;

import com.jaltelor.imc.login.model.AreaBean;
import com.jaltelor.imc.login.view.SelectProvinceView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SelectProvincePresentImp implements SelectProvincePresent {

    private SelectProvinceView mView;
    private HttpMethods mHttpMethods;

    public SelectProvincePresentImp(SelectProvinceView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getHotAreaList() {
//        获取热门区县
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("http://www.unitservice.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Area_GetListHot");
        builder.appendQueryParameter("App_ID", "1");

        // The built string goes only to the CacheSubscriber; the request itself is the observable
        // from getHotAreaList(1), whose argument matches the App_ID of 1 added above.
        CacheSubscriber<ResponseBody> subscriber = new CacheSubscriber<ResponseBody>(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                // The superclass handler runs first, then the view is told the request failed.
                super.onError(e);
                mView.ResponseFailed("请求服务器失败！");
            }

            @Override
            protected void getCache(String cache) {
                // Cached text is parsed exactly like a live response, so the view receives the
                // same kind of list either way.
                handleHotAreaResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleHotAreaResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().getHotAreaList(1);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Expects a root object with key Jaltelor. Each object that judge passes for key R becomes one
     * AreaBean, in order.
     */
    private void handleHotAreaResponse(String response) {

        try {
            JSONObject root = new JSONObject(response);
            JSONObject item = root.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<AreaBean> list = new ArrayList<>();
            JudgeIsJsonArray.judge(item, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    AreaBean areaBean = gson.fromJson(object.toString(), AreaBean.class);
                    list.add(areaBean);
                }
            });
            mView.getHotAreaBean(list);
        } catch (JSONException e) {
            // Malformed JSON is only logged; in that case the view gets neither a list nor a
            // failure call.
            e.printStackTrace();
        }
    }
}
