/*
 * Loads one footprint's detail and sends likes, comments and reply deletions for it, reporting to
 * a FootprintDetailView. The detail load keys a CacheSubscriber by a URL string built from USER_ID
 * and the footprint id. Both the getCache body and the network body go through
 * handleFootprintDetail. Unlike FootPrintPresenterImpl, the write calls here report failures to
 * the view as false as well as success as true, and show toasts for errors.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.footprint.model.FootPrintBean;
import com.jaltelor.imc.sign.footprint.view.FootprintDetailView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class FootprintDetailPresenterImpl implements FootprintDetailPresenter {
    private FootprintDetailView mDetailView;
    private HttpMethods mHttpMethods;

    public FootprintDetailPresenterImpl(FootprintDetailView detailView) {
        mDetailView = detailView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getFootprintDetail(int footprintId) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/ZJQ_GetListDetail");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("OutUser_ID", footprintId + "");
        CacheSubscriber CacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                handleFootprintDetail(json);
            }

            @Override
            protected void onResponse(String json) {
                handleFootprintDetail(json);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // No cache flag is kept here, so this toast appears on a network error even after
                // a getCache body has already filled the view.
                MyConfig.makeToast("网络出错，动态获取失败！");
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService().getFootprintDetail(MyConfig.SESSION_ID,
                MyConfig.USER_ID, footprintId);

        mHttpMethods.doSubscribe(observable, CacheSubscriber);
    }

    /**
     * Takes only element 0 of the "Sign" array. If the array is empty or missing, or "Sign" is not
     * an array, a JSONException is thrown and only printed, so the view keeps whatever it showed
     * before.
     */
    private void handleFootprintDetail(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("Jaltelor").getJSONArray("Sign").getJSONObject(0);
            Gson gson = new Gson();
            FootPrintBean footPrintBean = gson.fromJson(jsonObject.toString(), FootPrintBean.class);
            mDetailView.getFootprintDetailBean(footPrintBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The view gets (isGood, true) when EID is 0. A parse failure or network error gives (isGood,
     * false) along with a toast. A parsed reply with a nonzero EID calls nothing.
     */
    @Override
    public void jaltelorOrComment(String content, int objectId, String objectName, final int isGood, int outUserId) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("Jaltelor");
                    if (jsonObject.getInt("EID") == 0) {
                        // 点赞/评论  成功
                        mDetailView.jaltelorOrComment(isGood, true);
                    }
                } catch (JSONException e) {
                    mDetailView.jaltelorOrComment(isGood, false);
                    MyConfig.makeToast("数据异常");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mDetailView.jaltelorOrComment(isGood, false);
                MyConfig.makeToast("操作失败");
            }
        };
        // Throws NumberFormatException before subscribing if UNIT_ID is not numeric.
        int unitId = Integer.parseInt(MyConfig.UNIT_ID);
        Observable<ResponseBody> observable = mHttpMethods.getSignService().jaltelorOrComment2(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.USER_NAME, content, objectId, objectName, isGood, outUserId, unitId);

        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    /**
     * Follows the same protocol as the list presenter's deleteSignReply: true on EID 0, false on a
     * parse or network failure, and no call on a nonzero EID.
     */
    @Override
    public void deleteSignReply(int signReplyId, int outUserId) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("Jaltelor");
                    if (jsonObject.getInt("EID") == 0) {
                        // 删除回复  成功
                        mDetailView.deleteSignReplyView(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDetailView.deleteSignReplyView(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mDetailView.deleteSignReplyView(false);
            }
        };
        int unitId = Integer.parseInt(MyConfig.UNIT_ID);
        Observable<ResponseBody> observable = mHttpMethods.getSignService().deleteSignReply2(MyConfig.SESSION_ID, MyConfig.USER_ID, signReplyId, outUserId, unitId);

        mHttpMethods.doSubscribe(observable, mySubscriber);
    }
}
