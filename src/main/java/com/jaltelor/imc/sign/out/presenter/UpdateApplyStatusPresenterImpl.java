/*
 * Sends status changes for sign-out applies to the sign service and reports the outcome through
 * UpdateApplyStatusView.updateSuccess. The batch update fires one request per apply without
 * waiting for earlier replies, and it counts successful replies in mSize. The single update sends
 * one request. A reply counts as successful only when its "Jaltelor" object has EID 0; otherwise
 * its ErrorMessage, a parse error or a request error is reported as a failure.
 */
package com.jaltelor.imc.sign.out.presenter;

import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.audit.view.UpdateApplyStatusView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 签到申请列表修改申请状态 p层实现
 */

public class UpdateApplyStatusPresenterImpl implements UpdateApplyStatusPresenter {

    public static final int STATUS_OUT = 0;//已出校
    public static final int STATUS_REVOCATION = 1;//已撤销
    public static final int STATUS_REFUSE = 2;//已拒绝
    public static final int STATUS_PASS = 3;//已通过

    private UpdateApplyStatusView mView;
    private HttpMethods mHttpMethods;
    /**
     * Successful replies so far in the current batch; reset at the start of each batch call.
     */
    private int mSize;

    public UpdateApplyStatusPresenterImpl(UpdateApplyStatusView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    // 批量修改申请状态使用
    @Override
    public void update(final List<ApplyAuditBean> applyBeanList, int status,String reason) {
        mSize = 0;
        // An empty list sends nothing, so the view receives no callback at all.
        for (ApplyAuditBean applyBean : applyBeanList) {
            final int applyId = applyBean.getApply_ID();
            MySubscriber subscriber = new MySubscriber() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Each failing request reports on its own, so a batch can produce several
                    // failure calls.
                    mView.updateSuccess(false,"请求失败："+e.getMessage());
                }

                @Override
                protected void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
                        if (jsonObject.getInt("EID") == 0) {
                            mSize++;
                            // Success is reported once, when the count reaches the list size. With
                            // three applies, replies with EID 0 raise mSize to 1, 2 and 3, and
                            // only the third calls updateSuccess(true, ""). If any request fails,
                            // the count stops short and no success call follows.
                            if (mSize == applyBeanList.size()) {
                                mView.updateSuccess(true,"");
                            }
                        } else {
                            mView.updateSuccess(false,jsonObject.getString("ErrorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mView.updateSuccess(false, "数据异常："+e.getMessage());
                    }
                }
            };
            // MyConfig.UNIT_ID must parse as an integer; otherwise Integer.parseInt throws
            // NumberFormatException before this request is subscribed.
            Observable<ResponseBody> observable = mHttpMethods.getSignService().updateApplyStatus2(MyConfig.SESSION_ID, MyConfig.USER_ID, applyId,
                    status, reason, Integer.parseInt(MyConfig.UNIT_ID));
            mHttpMethods.doSubscribe(observable, subscriber);
        }
    }

    // 修改申请状态
    @Override
    public void update(int applyId, int status,String reason) {
        MySubscriber subscriber = new MySubscriber() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.updateSuccess(false,"请求失败："+e.getMessage());
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
                    if (jsonObject.getInt("EID") == 0) {
                        mView.updateSuccess(true,"处理成功");
                    } else {
                        mView.updateSuccess(false,jsonObject.getString("ErrorMessage"));
                    }
                } catch (JSONException e) {
                    mView.updateSuccess(false,"数据异常："+e.getMessage());
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService().updateApplyStatus2(MyConfig.SESSION_ID, MyConfig.USER_ID, applyId,
                status, reason, Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable, subscriber);
    }

}
