/*
 * Loads one notice's detail, posts replies and recalls a notice, reporting each result to
 * NoticeDetailView. sendRequest feeds both cached and network text through CacheSubscriber into
 * handleResponse, which builds a NoticeDetailBean with its attachment and reply lists. Replies and
 * recalls use plain MySubscriber callbacks and parse their own reply formats. The notice id is
 * fixed at construction and used by loading and replying, while reCall takes its id as an
 * argument.
 */
package com.jaltelor.imc.notice.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.NoticeDetailBean;
import com.jaltelor.imc.notice.view.NoticeDetailView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * @Explain ：通知详情的基类Presenter的实现类
 * 两层数据
 */
public abstract class BaseNoticeDetailPresenterImpl implements NoticeDetailPresenter {

    private HttpMethods mHttpMethods;
    private NoticeDetailView mNoticeDetailView;
    /**
     * Notice whose detail is loaded and replied to; reCall does not read it.
     */
    private int mNoticeId;

    public BaseNoticeDetailPresenterImpl(int noticeId, NoticeDetailView mNoticeDetailView) {
        this.mNoticeId = noticeId;
        this.mNoticeDetailView = mNoticeDetailView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        // This URL only goes to CacheSubscriber; the fetch is getNoticeDetail2_verify below with
        // the same notice and user.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/NoticePlate/JsonNotice.asmx/Notice_Get2_S");
        builder.appendQueryParameter("Notice_ID", "" + mNoticeId);
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("查看通知--------" + e.getMessage());
                // A connection failure gives the view a null bean with the connect_error string
                // resource.
                mNoticeDetailView.getResponse(null, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void getCache(String back) {
                LogUtils.e("查看通知--------" + back);
                // Cached and network text go through the same parser and reach the view the same
                // way.
                handleResponse(back);
            }

            @Override
            protected void onResponse(String back) {
                LogUtils.e("查看通知--------" + back);
                handleResponse(back);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getNoticeDetail2_verify(MyConfig.USER_ID, MyConfig.SESSION_ID, mNoticeId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(String back) {
        Gson gson = new Gson();
        try {
            // The reply must be an object holding a "Jaltelor" object. Gson maps its fields, then the
            // attachment and reply lists are filled from the same JSON. A missing "Jaltelor" or text
            // that is not an object gives a null bean with the JSON-error text.
            JSONObject allObject = new JSONObject(back);
            JSONObject baseObject = allObject.getJSONObject("Jaltelor");
            NoticeDetailBean bean = gson.fromJson(baseObject.toString(), NoticeDetailBean.class);
            bean.setAttachList(baseObject);
            bean.setReplyList(baseObject);
            mNoticeDetailView.getResponse(bean, "");
        } catch (JSONException e) {
            // A null bean with the json_error string marks a parse failure, the same null
            // convention used on connection errors, so the view must check the bean before use.
            mNoticeDetailView.getResponse(null, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    @Override
    public void sendReplyRequest(final String content) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network failure and a reply without Result show the same reply-failed message,
                // so the view cannot tell them apart.
                mNoticeDetailView.getReplyResponse("回复失败");
            }

            @Override
            protected void onResponse(String back) {
                handleReplyResponse(back, content);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().replyNotice_verify(MyConfig.USER_ID, MyConfig.SESSION_ID, mNoticeId, content);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleReplyResponse(String back, String content) {
        try {
            JSONArray array = new JSONArray(back);
            JSONObject object = array.getJSONObject(0);
            // Success needs only a non-null Result in the first array element; for example
            // [{"Result":"ok"}] succeeds, while [{"Result":null}] or [{}] fails.
            if (!object.isNull("Result")) {
                mNoticeDetailView.getReplyResponse("回复成功");
            } else {
                mNoticeDetailView.getReplyResponse("回复失败");
            }
        } catch (JSONException e) {
            mNoticeDetailView.getReplyResponse("回复失败");
        }
    }

    @Override
    public void reCall(int noticeId) {
        // Uses the noticeId argument rather than mNoticeId, so any notice id can be recalled
        // through this presenter.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A connection error reports false with the same recall-failed text used for
                // unparsable replies.
                mNoticeDetailView.getRecallResponse(false, "撤回失败");
            }

            @Override
            protected void onResponse(String back) {
                try {
                    // The recall reply is an object under "Jaltelor", not the array used by replies
                    // and audits. EID "0" means recalled. Any other EID needs ErrorMessage;
                    // without it the JSONException path reports the generic failure.
                    JSONObject jsonObject = new JSONObject(back);
                    JSONObject obj = jsonObject.getJSONObject("Jaltelor");
                    if (obj.getString("EID").equals("0")) {
                        mNoticeDetailView.getRecallResponse(true, "已撤回");
                    } else {
                        mNoticeDetailView.getRecallResponse(false, obj.getString("ErrorMessage"));
                    }
                } catch (JSONException e) {
                    mNoticeDetailView.getRecallResponse(false, "撤回失败");
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().noticeRecall(MyConfig.USER_ID, MyConfig.SESSION_ID, noticeId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
