/*
 * Loads the list of likes for one step record and passes it to MyGoodListView. getMyGoodList
 * builds a CacheSubscriber whose cached and fresh bodies both go through handleMyGoodListResponse,
 * then subscribes it to the service request. The parser turns each entry under Jaltelor.R into a
 * MyGoodBean.
 */
package com.jaltelor.imc.cultural.presenter;

import android.net.Uri;

import com.jaltelor.imc.cultural.model.MyGoodBean;
import com.jaltelor.imc.cultural.view.MyGoodListView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MyGoodListPresenterImp implements MyGoodListPresenter {
    private MyGoodListView mView;
    private HttpMethods httpMethods;

    public MyGoodListPresenterImp(MyGoodListView mView) {
        this.mView = mView;
        httpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getMyGoodList(int step_id) {
        // This URL is given only to CacheSubscriber. step_id goes to the service as the third
        // argument of getMyGoodList and appears in this string as StepsNumbers_ID.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGCulturalRing/" +
                "MSGCulturalRing.asmx/StepsGood_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("StepsNumbers_ID", step_id + "");
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport errors show a toast and never call the view.
                MyConfig.makeToast("点赞列表获取失败");

            }

            @Override
            protected void getCache(String s) {
                handleMyGoodListResponse(s);
            }

            @Override
            protected void onResponse(String s) {
                handleMyGoodListResponse(s);
            }
        };
        // Parsed after the subscriber is built, so a non-numeric USER_ID throws
        // NumberFormatException before any request starts.
        int userId = Integer.parseInt(MyConfig.USER_ID);
        Observable<ResponseBody> myGoodList = httpMethods.getCulturalService().
                getMyGoodList(MyConfig.SESSION_ID, userId, step_id);
        httpMethods.doSubscribe(myGoodList, cacheSubscriber);
    }

    private void handleMyGoodListResponse(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<MyGoodBean> myCommentBeanList = new ArrayList<>();
            JudgeIsJsonArray.judge(jsonObject1, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    MyGoodBean myCommnetBean = gson.fromJson(jsonObject.toString(), MyGoodBean.class);
                    myCommentBeanList.add(myCommnetBean);
                }
            });
            // The view is called once for each body that parses, even when the list is empty. A
            // JSONException is only printed and skips the call.
            mView.getMyGoodListView(myCommentBeanList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
