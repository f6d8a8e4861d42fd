/*
 * Drives the main feed screen: it fetches the paged feed and an organization's feed, sends likes
 * and comments, and deletes posts and replies, reporting each result to CulturalView. The two list
 * requests use a CacheSubscriber whose getCache and onResponse both go into the same parse method,
 * so a cached body and a fresh one produce the same view callback. The other requests use a
 * MySubscriber that reads Jaltelor.EID, where 0 means success. The feed parser keeps the unread
 * count and picture URL in fields, so values from an earlier reply carry over when a later reply
 * omits them.
 */
package com.jaltelor.imc.cultural.presenter;

import android.net.Uri;

import com.jaltelor.imc.cultural.model.CulturalBean;
import com.jaltelor.imc.cultural.view.CulturalView;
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

public class CulturalPresenterImp implements CulturalPresenter {
    private CulturalView mCulturalView;
    /**
     * Last NoReadCount seen by handleCulturalListResponse. It starts at 0 and is overwritten only
     * when a reply contains the key.
     */
    private int noReadCount = 0;
    /**
     * Last PicUrl seen by the feed parser, starting empty. handleOrgListResponse reads its own
     * local PicUrl and never touches this field.
     */
    private String picUrl = "";
    private HttpMethods mHttpMethods;
    /**
     * GOOD is 0 and COMMENT is 1, as in CulturalDetailPresenterImp.
     */
    public static final int GOOD = 0;
    public static final int COMMENT = 1;


    public CulturalPresenterImp(CulturalView mCulturalView) {
        this.mCulturalView = mCulturalView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getCulturalUserInfo(int page, int pageSize) {
        // The URL string built here is handed only to CacheSubscriber, and the request itself goes
        // through getCulturalService below. appendQueryParameter percent-encodes each value, while
        // encodedPath takes the base URL as written.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/web/wsjson.asmx/Get_Json_Content");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);//当前用户id
        builder.appendQueryParameter("Page", page + "");//当前页码
        builder.appendQueryParameter("PageSize", pageSize + "");//页面的大小
        CacheSubscriber mySubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mCulturalView.attemptFailed();

            }

            @Override
            protected void getCache(String s) {
                handleCulturalListResponse(s);
            }

            @Override
            protected void onResponse(String s) {
                handleCulturalListResponse(s);
            }
        };
        // parseInt throws NumberFormatException on the calling thread if MyConfig.USER_ID is not a
        // decimal integer. This happens after the subscriber is built but before anything is
        // subscribed.
        Observable<ResponseBody> culturalInfo = mHttpMethods.getCulturalService().getCulturalInfo(MyConfig.SESSION_ID, Integer.parseInt(MyConfig.USER_ID),
                page, pageSize);
        mHttpMethods.doSubscribe(culturalInfo, mySubscriber);
    }

    @Override
    public void jaltelorOrCommentCultural(String userMessage, int SubUser_ID, String replyName, final int isLike, final CulturalBean bean) {
        // Reading the id first means a null bean fails at once, before any request. On success the
        // bean itself goes back to the view with isLike.
        final int dynamics_id = bean.getDynamics_ID();
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mCulturalView.attemptFailed();

            }

            @Override
            protected void onResponse(String s) {
                //0 代表成功
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonArray = jsonObject.getJSONObject("Jaltelor");
                    int eid = jsonArray.getInt("EID");
                    // Only EID 0 reaches the view. Any other EID is dropped with no callback or
                    // toast, while unparsable JSON shows a toast.
                    if (eid == 0) {
                        mCulturalView.jaltelorOrComment(isLike, bean);
                    }
                } catch (JSONException e) {
                    MyConfig.makeToast("操作失败");

                }
            }
        };
        Observable<ResponseBody> addDynamicsReply = mHttpMethods.getCulturalService()
                .add_DynamicsReply(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME,
                        userMessage, SubUser_ID, replyName, isLike, dynamics_id);
        mHttpMethods.doSubscribe(addDynamicsReply, mySubscriber);
    }

    /**
     * position is not sent to the server. It is captured and passed back unchanged with the
     * success flag, so the view learns which list entry the reply belongs to.
     */
    @Override
    public void delDynamics(int dynamicsId, final int position) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mCulturalView.attemptFailed();
            }

            @Override
            protected void onResponse(String s) {
                //0 代表成功
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
                    int eid = jsonObject1.getInt("EID");
                    // EID 0 gives true and any other value gives false. A parse failure is only
                    // printed and produces no delDynamics call.
                    if (eid == 0) {
                        mCulturalView.delDynamics(true, position);
                    } else {
                        mCulturalView.delDynamics(false, position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        Observable<ResponseBody> delDynamics = mHttpMethods.getCulturalService().delete_Dynamics(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), dynamicsId);
        mHttpMethods.doSubscribe(delDynamics, mySubscriber);
    }

    @Override
    public void delReply(int replyId) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mCulturalView.attemptFailed();

            }

            @Override
            protected void onResponse(String s) {
                //0 代表成功
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
                    int eid = jsonObject1.getInt("EID");
                    // A nonzero EID gives delReplyView(false). A parse failure shows a toast about
                    // the network instead of calling the view.
                    if (eid == 0) {
                        mCulturalView.delReplyView(true);
                    } else {
                        mCulturalView.delReplyView(false);
                    }
                } catch (JSONException e) {
                    MyConfig.makeToast("删除失败，请检查网络连接");

                }
            }
        };
        Observable<ResponseBody> delReplyObservable = mHttpMethods.getCulturalService().delete_DynamicsReply(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), replyId);
        mHttpMethods.doSubscribe(delReplyObservable, mySubscriber);
    }

    @Override
    public void getOrgDynamicInfo(int orgID) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/WHQ_GetListByOrg");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Organization_ID", "" + orgID);
        // Errors here show a toast instead of calling attemptFailed, so the view gets no failure
        // callback for this request.
        CacheSubscriber mySubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("网络出错！");
            }

            @Override
            protected void getCache(String s) {
                handleOrgListResponse(s);
            }

            @Override
            protected void onResponse(String s) {
                handleOrgListResponse(s);
            }
        };
        Observable<ResponseBody> listByOrg = mHttpMethods.getCulturalService().getListByOrg(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), orgID);
        mHttpMethods.doSubscribe(listByOrg, mySubscriber);
    }

    /**
     * Parses Jaltelor.PicUrl and Jaltelor.Dynamics into a list for getOrgDynamicInfoView.
     * getString throws JSONException when PicUrl is absent, so a reply without it shows a toast
     * and the view gets no list. The feed parser, by contrast, treats PicUrl as optional.
     */
    private void handleOrgListResponse(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject jsonArray = jsonObject.getJSONObject("Jaltelor");
            String picUrl = jsonArray.getString("PicUrl");
            final Gson gson = new Gson();
            final List<CulturalBean> culturalBeanList = new ArrayList<>();

            // Gson turns each JSONObject handed to the callback back into text and maps it onto a
            // CulturalBean, which is appended in the order received. The list is passed on only
            // after judge returns.
            JudgeIsJsonArray.judge(jsonArray, "Dynamics", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {

                    CulturalBean culturalBean = gson.fromJson(jsonObject.toString(), CulturalBean.class);
                    culturalBeanList.add(culturalBean);
                }
            });
            mCulturalView.getOrgDynamicInfoView(culturalBeanList, picUrl);
        } catch (JSONException e) {
            MyConfig.makeToast("获取数据失败");
        }
    }

    private void handleCulturalListResponse(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject jsonArray = jsonObject.getJSONObject("Jaltelor");
            // NoReadCount is read as a string and then parsed, so a reply holding 5 or "5" sets
            // the field to 5 either way. A value that is not an integer raises
            // NumberFormatException, which the JSONException handler does not catch.
            if (jsonArray.has("NoReadCount")) {
                noReadCount = Integer.parseInt(jsonArray.getString("NoReadCount"));
            }
            if (jsonArray.has("PicUrl")) {
                picUrl = jsonArray.getString("PicUrl");
            }
            final Gson gson = new Gson();
            final List<CulturalBean> culturalBeanList = new ArrayList<>();

            JudgeIsJsonArray.judge(jsonArray, "Dynamics", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {

                    CulturalBean culturalBean = gson.fromJson(jsonObject.toString(), CulturalBean.class);
                    culturalBeanList.add(culturalBean);
                }
            });
            // Worked case: a first reply with NoReadCount 3 and a second reply without it both
            // report 3, because the field keeps the earlier value.
            mCulturalView.getCulturalUserInfo(culturalBeanList, picUrl, noReadCount);
        } catch (JSONException e) {
            MyConfig.makeToast("获取数据失败");
        }
    }


}
