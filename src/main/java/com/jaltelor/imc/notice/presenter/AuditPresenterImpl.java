/*
 * Sends approve and refuse requests for one notice and reports each outcome to AuditView as a
 * success flag plus a message. Each send method subscribes a MySubscriber whose onResponse passes
 * the raw text to the matching handle method, while connection errors report a fixed
 * connection-failure message. Both handle methods read EID from the first element of a JSON array
 * and treat "0" as success.
 */
package com.jaltelor.imc.notice.presenter;

import com.jaltelor.imc.notice.view.AuditView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * @Explain ：审核通知的Presenter实现类
 */
public class AuditPresenterImpl implements AuditPresenter {
    private HttpMethods mHttpMethods;
    private AuditView mAuditView;
    /**
     * Notice to approve or refuse, fixed at construction and used by both requests.
     */
    private int mNoticeId;

    public AuditPresenterImpl(int noticeId, AuditView auditView) {
        this.mNoticeId = noticeId;
        this.mAuditView = auditView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendAuditRequest() {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Runs after MySubscriber's own error handling so the view still learns the
                // connection failed.
                mAuditView.getAuditResponse(false, "服务器连接失败");
            }

            @Override
            protected void onResponse(String back) {
                handAuditResponse(back);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().noticeAudit_verify(mNoticeId, MyConfig.USER_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handAuditResponse(String back) {
        // Expects an array such as [{"EID":"0"}]; for [{"EID":"3","ErrorMessage":"x"}] the view
        // gets false with "x", and without ErrorMessage it gets the generic failure text.
        try {
            JSONArray array = new JSONArray(back);
            JSONObject object = array.getJSONObject(0);
            String eID = object.getString("EID");
            if (eID.equals("0")) {
                mAuditView.getAuditResponse(true, "");
            } else {
                if (object.has("ErrorMessage")) {
                    mAuditView.getAuditResponse(false, object.getString("ErrorMessage"));
                } else {
                    mAuditView.getAuditResponse(false, "操作失败");
                }
            }
        } catch (JSONException e) {
            // Text that is not an array, an empty array or a missing EID all land here and report
            // the generic failure message.
            e.printStackTrace();
            mAuditView.getAuditResponse(false, "操作失败");
        }
    }

    @Override
    public void sendRefuseRequest(String reason) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mAuditView.getRefuseResponse(false, "服务器连接失败");
            }

            @Override
            protected void onResponse(String back) {
                handleRefuseResponse(back);
            }
        };
        // The refusal reason travels as the last argument, after the notice, user and session ids.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().noticeRefuse_verify(mNoticeId, MyConfig.USER_ID, MyConfig.SESSION_ID, reason);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleRefuseResponse(String back) {
        // Same EID rules as handAuditResponse, but reported through getRefuseResponse.
        try {
            JSONArray array = new JSONArray(back);
            JSONObject object = array.getJSONObject(0);
            String eID = object.getString("EID");
            if (eID.equals("0")) {
                mAuditView.getRefuseResponse(true, "");
            } else {
                if (object.has("ErrorMessage")) {
                    mAuditView.getRefuseResponse(false, object.getString("ErrorMessage"));
                } else {
                    mAuditView.getRefuseResponse(false, "操作失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mAuditView.getRefuseResponse(false, "操作失败");
        }
    }
}
