/*
 * Loads the paged footprint list and the monthly ranking through the sign service, and sends
 * likes, comments and reply deletions, passing each result to a FootPrintView. Each load builds a
 * URL string as its CacheSubscriber key and subscribes through the shared HttpMethods instance.
 * Both the getCache body and the network body go to one handler, which reads the "Jaltelor"
 * object. The isCache flag is shared by both loads, so once either has received a getCache body,
 * network errors from either stop showing a toast. The write calls report to the view only when
 * "EID" is 0.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.footprint.model.FootPrintBean;
import com.jaltelor.imc.sign.footprint.model.FootTopBean;
import com.jaltelor.imc.sign.footprint.view.FootPrintView;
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

public class FootPrintPresenterImpl implements FootPrintPresenter {
    public static final int COMMENT = 0;
    public static final int GOOD = 1;
    private FootPrintView mPrintView;
    private HttpMethods mHttpMethods;
    /**
     * Starts false and is set to true only inside the two getCache callbacks. Nothing in this
     * class clears it, so it stays set for the life of the presenter.
     */
    private boolean isCache = false;

    public FootPrintPresenterImpl(FootPrintView printView) {
        mPrintView = printView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getFootPrintList(int pageIndex, int pageSize) {
        // 云印记列表
        Uri.Builder builder = new Uri.Builder();
        // This URL string is used only as the CacheSubscriber key. It holds User_ID and the
        // page index and size.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/ZJQ_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("PageIndex", pageIndex + "");
        builder.appendQueryParameter("PageSize", pageSize + "");

        // getCache and onResponse share one parser, so cached and fresh bodies update the view the
        // same way; getCache also sets isCache before parsing.
        CacheSubscriber CacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                isCache = true;
                handleFootPrintListResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                handleFootPrintListResponse(json);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // This is skipped after any getCache call on this presenter, including one from
                // getFootTop, because isCache is shared.
                if (!isCache) {
                    MyConfig.makeToast("网络出错！");
                }
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService().getFootPrintList(MyConfig.SESSION_ID,
                MyConfig.USER_ID, pageIndex, pageSize);

        mHttpMethods.doSubscribe(observable, CacheSubscriber);
    }

    /**
     * Posts a like or comment through jaltelorOrComment2. Only when the reply's "EID" is 0 does it
     * hand isGood and the same bean back to the view, so the view can update that item. A nonzero
     * EID or an unparsable body leaves the view untouched, and a network error gets only the base
     * onError handling.
     */
    @Override
    public void jaltelorOrComment(String content, int objectId, String objectName, final int isGood, int outUserId, final FootPrintBean bean) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("Jaltelor");
                    if (jsonObject.getInt("EID") == 0) {
                        // 点赞/评论  成功
                        mPrintView.jaltelorOrComment(isGood, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        // Integer.parseInt throws NumberFormatException here, before any request is sent, if
        // UNIT_ID is not a decimal integer string.
        int unitId = Integer.parseInt(MyConfig.UNIT_ID);
        Observable<ResponseBody> observable = mHttpMethods.getSignService().jaltelorOrComment2(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.USER_NAME, content, objectId, objectName, isGood, outUserId, unitId);

        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    /**
     * Calls deleteSignReplyView(true) only when EID is 0, and false on an unparsable body or a
     * network error. A parsed reply with a nonzero EID produces no view call.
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
                        mPrintView.deleteSignReplyView(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPrintView.deleteSignReplyView(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mPrintView.deleteSignReplyView(false);
            }
        };
        int unitId = Integer.parseInt(MyConfig.UNIT_ID);
        Observable<ResponseBody> observable = mHttpMethods.getSignService().deleteSignReply2(MyConfig.SESSION_ID, MyConfig.USER_ID, signReplyId, outUserId, unitId);

        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    /**
     * Reads the header picture URL, the unread count and the unread user id, then builds the
     * FootPrintBean list from "Sign". A missing or wrongly typed field throws JSONException, which
     * shows the data-error toast and skips the view call, so no partial list is delivered.
     */
    private void handleFootPrintListResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("Jaltelor");
            String headBgUrl = jsonObject.getString("PicUrl");
            int noReadCount = jsonObject.getInt("NoReadCount");
            int noReadUserId = jsonObject.getInt("NoReadUser_ID");
            Gson gson = new Gson();

            final List<FootPrintBean> list = new ArrayList<>();

            // The callback converts each JSONObject that judge passes for "Sign" into a
            // FootPrintBean with Gson and appends it in the order received.
            JudgeIsJsonArray.judge(jsonObject, "Sign", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    FootPrintBean footPrintBean = gson.fromJson(object.toString(), FootPrintBean.class);
                    list.add(footPrintBean);
                }
            });
            mPrintView.getFootPrintList(list, headBgUrl, noReadCount, noReadUserId);
        } catch (JSONException e) {
            MyConfig.makeToast("数据异常！");
        }
    }

    /**
     * Uses the same cache-then-network pattern as getFootPrintList, keyed by user, year, month and
     * page size, with results parsed by handleTopResponse.
     */
    @Override
    public void getFootTop(int year, int month, int pageSize) {
        // 云印记排行
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/OutUser_GetListMonthPH");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Year", year + "");
        builder.appendQueryParameter("Month", month + "");
        builder.appendQueryParameter("PageSize", pageSize + "");

        CacheSubscriber CacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                isCache = true;
                handleTopResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                handleTopResponse(json);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isCache) {
                    MyConfig.makeToast("网络出错！");
                }
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService().getFootOutTop(
                MyConfig.SESSION_ID, MyConfig.USER_ID, year, month, pageSize);

        mHttpMethods.doSubscribe(observable, CacheSubscriber);
    }

    /**
     * There are three outcomes. With "EID" equal to 0, the view gets OwnPM and the parsed "R"
     * list. With a nonzero EID, the server's "ErrorMessage" is toasted if present, and otherwise
     * nothing happens. With no "EID" at all, the view gets rank 0 and a null list, so the view
     * must accept null.
     */
    private void handleTopResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("Jaltelor");
            if (jsonObject.has("EID")) {
                if (jsonObject.getInt("EID") == 0) {
                    // 获取排行榜成功
                    final int OwnPM = jsonObject.getInt("OwnPM");
                    Gson gson = new Gson();
                    final List<FootTopBean> footTopBeanList = new ArrayList<>();
                    JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            FootTopBean footTopBean = gson.fromJson(object.toString(), FootTopBean.class);
                            footTopBeanList.add(footTopBean);
                        }
                    });
                    mPrintView.getFootTop(OwnPM, footTopBeanList);
                } else if (jsonObject.has("ErrorMessage")) {
                    MyConfig.makeToast(jsonObject.getString("ErrorMessage"));
                }
            } else {
                mPrintView.getFootTop(0, null);
            }
        } catch (JSONException e) {
            MyConfig.makeToast("数据异常！");
        }
    }
}
