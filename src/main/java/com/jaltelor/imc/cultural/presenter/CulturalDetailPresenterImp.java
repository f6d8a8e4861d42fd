/*
 * Sends delete, like-or-comment and delete-reply requests for one detail screen and turns each
 * reply into a callback on CulturalDetailView. Each method builds a MySubscriber whose onResponse
 * parses the body, then hands the service Observable and that subscriber to
 * HttpMethods.doSubscribe. The presenter holds only the view and the shared HttpMethods instance,
 * so the calls are independent and may be made in any order.
 */
package com.jaltelor.imc.cultural.presenter;

import com.jaltelor.imc.cultural.model.CulturalBean;
import com.jaltelor.imc.cultural.view.CulturalDetailView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Presenter for the detail screen. Every reply is read as Jaltelor.EID, and only EID 0 counts as
 * success.
 */
public class CulturalDetailPresenterImp implements CulturalDetailPresenter {
    private CulturalDetailView mCulturalDetailView;

    private HttpMethods mHttpMethods;

    /**
     * The isLike values sent as the reply's Status: GOOD (0) is a like and COMMENT (1) a comment,
     * as in CulturalPresenterImp.
     */
    public static final int GOOD = 0;
    public static final int COMMENT = 1;

    public CulturalDetailPresenterImp(CulturalDetailView mCulturalDetailView) {
        this.mCulturalDetailView = mCulturalDetailView;
        mHttpMethods = HttpMethods.getInstance();

    }

    /**
     * There is no onError override here, so a transport failure goes only to MySubscriber's own
     * handling and the view is never told. A body that fails to parse is printed and also gives no
     * callback.
     */
    @Override
    public void delDynamicsDetail(int dynamicsId) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String s) {
                //返回0为成功
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
                    int eid = jsonObject1.getInt("EID");
                    if (eid == 0) {
                        mCulturalDetailView.delDynamicsDetail(true);
                    } else {
                        mCulturalDetailView.delDynamicsDetail(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        // Integer.parseInt throws NumberFormatException here if MyConfig.USER_ID is not a decimal
        // integer, and that happens before any request is subscribed.
        Observable<ResponseBody> delDynamics = mHttpMethods.getCulturalService().delete_Dynamics(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), dynamicsId);
        mHttpMethods.doSubscribe(delDynamics, mySubscriber);
    }

    @Override
    public void jaltelorOrCommentCultural(String userMessage, int rpId, String replyName, final int isLike, final CulturalBean bean) {

        // The id is read up front, so a null bean throws NullPointerException before the request
        // is built. On success the same bean is handed back to the view together with isLike.
        final int dynamics_id = bean.getDynamics_ID();
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors produce a toast only, and jaltelorOrComment is not called.
                MyConfig.makeToast("请求失败,请重试!");
            }

            @Override
            protected void onResponse(String s) {
                //0 代表成功
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
                    int eid = jsonObject1.getInt("EID");
                    // A nonzero EID and a parse failure both end silently here, unlike the delete
                    // methods, which report false for a nonzero EID.
                    if (eid == 0) {
                        mCulturalDetailView.jaltelorOrComment(isLike, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        // rpId is forwarded as given; the interface docs say 0 marks a plain comment rather than a
        // reply.
        Observable<ResponseBody> addDynamicsReply = mHttpMethods.getCulturalService().add_DynamicsReply(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.USER_NAME,
                userMessage, rpId, replyName, isLike,dynamics_id);
        mHttpMethods.doSubscribe(addDynamicsReply, mySubscriber);

    }

    @Override
    public void delReply(int replyId) {
        // Mirrors delDynamicsDetail: EID 0 gives delReplyView(true) and other values give false,
        // while parse or transport errors give no view call.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String s) {
                //返回0为成功
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
                    int eid = jsonObject1.getInt("EID");
                    if (eid == 0) {
                        mCulturalDetailView.delReplyView(true);
                    } else {
                        mCulturalDetailView.delReplyView(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Observable<ResponseBody> delReplyObservable = mHttpMethods.getCulturalService().delete_DynamicsReply(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), replyId);
        mHttpMethods.doSubscribe(delReplyObservable, mySubscriber);
    }
}
