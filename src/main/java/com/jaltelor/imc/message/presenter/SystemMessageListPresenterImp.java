/*
 * Sends message, plan and task requests for a notice-message list screen and reports each parsed
 * result back to the NoticeMessageListView it was built with. Most requests are built from the
 * service objects of HttpMethods, using the user, session and unit ids in MyConfig, and are run
 * through doSubscribe with an anonymous MySubscriber. Each subscriber's onResponse hands the body
 * string to a parser that unwraps the "Jaltelor" object and checks its EID. The two login methods
 * use OkGo directly: a successful check-string login is always followed by an anti-forgery GET
 * before the view is told it succeeded.
 */
package com.jaltelor.imc.message.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.message.view.NoticeMessageListView;
import com.jaltelor.imc.plan.model.MyPlanDetailBean;
import com.jaltelor.imc.plan.model.RemarkBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SystemMessageListPresenterImp implements SystemMessageListPresenter {

    /**
     * Receives every result; callbacks pass either a parsed bean or null with a message to show,
     * never both filled.
     */
    private NoticeMessageListView mView;
    /**
     * Provides the message, plan and stuff services and the doSubscribe call that the Rx-based
     * requests here go through. The two login methods bypass it and call OkGo directly.
     */
    private HttpMethods mHttpMethods;

    public SystemMessageListPresenterImp(NoticeMessageListView noticeMessageListView) {
        mView = noticeMessageListView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void batchReadMessage(String ids) {
        // Every outcome reaches batchReadSuccess exactly once: true with an empty message only
        // when EID is 0, otherwise false with the server's ErrorMessage or the generic send-failed
        // text.
        MySubscriber<String> result = new MySubscriber<String>(){

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.batchReadSuccess(false, "发送失败");
            }

            @Override
            protected void onResponse(String response) {

                try {
                    // A body that is not JSON, lacks "Jaltelor", or has a non-numeric EID throws
                    // JSONException and falls through to the generic failure below.
                    JSONObject object0=new JSONObject(response);
                    JSONObject object=object0.getJSONObject("Jaltelor");
                    if (object.has("EID")) {
                        // EID is read as an int and turned back into a string, so a JSON value of
                        // 0 becomes "0" and matches the check that follows.
                        String eid=object.getInt("EID")+"";
                        if (eid.equals("0")) {
                            mView.batchReadSuccess(true,"");
                        }else {
                            if (object.has("ErrorMessage")) {
                                mView.batchReadSuccess(false,object.getString("ErrorMessage"));
                            }else {
                                mView.batchReadSuccess(false,"发送失败");
                            }
                        }
                    }else {
                        mView.batchReadSuccess(false, "发送失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.batchReadSuccess(false, "发送失败");
                }
            }
        };
        // The ids string is forwarded exactly as given; this method neither splits nor checks it.
        Observable<ResponseBody> observable = mHttpMethods.getMessageService().batchReadMessage(MyConfig.USER_ID,MyConfig.SESSION_ID,MyConfig.UNIT_ID,ids);
        mHttpMethods.doSubscribe(observable,result);
    }

    @Override
    public void sendNoticeReadRequest(String tag, int remind_id) {
        // This request is fire-and-forget: both callbacks below only log, and the view is never
        // notified of success or failure.
        LogUtils.e("发送系统消息已读请求---------------tag="+tag+"               remind_id="+remind_id);
        MySubscriber<String> subscriber=new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("发送系统消息已读请求 失败e="+e.toString());
            }

            @Override
            protected void onResponse(String response) {

                LogUtils.e("发送系统消息已读请求---response="+response);
            }
        };
        Observable<ResponseBody> observable=mHttpMethods.getMessageService().sendReadNoticeRequest(MyConfig.USER_ID,MyConfig.SESSION_ID,remind_id,tag,MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable,subscriber);

    }

    @Override
    public void sendReadRequest(int remind_id) {
        // Only onResponse is overridden and it ignores the body, so any error is left to
        // MySubscriber's own onError.
        MySubscriber<String> subscriber=new MySubscriber<String>() {
            @Override
            protected void onResponse(String response) {

            }
        };
        // remind_id is sent as a string, together with the fixed value 2 that this method always
        // passes.
        Observable<ResponseBody> observable=mHttpMethods.getMessageService().sendReadMsgRequest(MyConfig.USER_ID,MyConfig.SESSION_ID,String.valueOf(remind_id),2,MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**获取工作计划详情
     *
     * @param mPlanID
     */
    @Override
    public void sendPlanDetail(final String mPlanID) {
        // A network error reports to the view with status 0 and the connect_error string, matching
        // the shape used for parse failures.
        MySubscriber<String> subscriber=new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getPlanDetailResponse(null,0, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {

                handlePlanDetailResponse(response,mPlanID);

            }
        };
        // Integer.parseInt runs before any request is made, so a non-numeric or null mPlanID
        // throws NumberFormatException in the caller and the view gets no callback.
        Observable<ResponseBody> observable=mHttpMethods.getPlanService().getPlanDetail2(MyConfig.SESSION_ID,MyConfig.USER_ID,Integer.parseInt(mPlanID));
        mHttpMethods.doSubscribe(observable,subscriber);

    }

    @Override
    public void getTaskInfo(String doc_task_id, String user_id) {
        MySubscriber<String> subscriber=new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getTaskInfo(null,AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {

                handleTaskInfoResponse(response);

            }
        };
        // doc_task_id is parsed the same way as in sendPlanDetail, so a bad value throws before
        // subscribing. user_id is passed through as a string.
        Observable<ResponseBody> observable=mHttpMethods.getStuffService().getDocTaskInfo2(MyConfig.SESSION_ID,MyConfig.USER_ID,Integer.parseInt(doc_task_id),user_id);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    private void handleTaskInfoResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject jaltelor=object.getJSONObject("Jaltelor");
            // EID is compared with getString here rather than getInt. A numeric 0 still yields
            // "0", and isNull also covers a missing key.
            if (!jaltelor.isNull("EID") && jaltelor.getString("EID").equals("0")){
                // The "R" field must be a single object here, unlike the plan detail response
                // where it is an array.
                TaskListBean bean = new Gson().fromJson(jaltelor.getJSONObject("R").toString(), TaskListBean.class);
                mView.getTaskInfo(bean,"");
            }else {
                // If ErrorMessage is absent, getString throws JSONException, so the view gets the
                // json_error text instead.
                mView.getTaskInfo(null,jaltelor.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getTaskInfo(null, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    /**
     * The parsed detail bean is filled with four lists through JudgeIsJsonArray.judge callbacks.
     * Any JSONException raised inside those callbacks aborts the whole parse and ends in the
     * json_error callback.
     */
    private void handlePlanDetailResponse(String response, String planID) {
        try {
            JSONObject object=new JSONObject(response);
            JSONObject jaltelor=object.getJSONObject("Jaltelor");
            // The locals captured by the anonymous callbacks below are declared final, as Java
            // requires for anonymous inner classes.
            final Gson gson=new Gson();
            final String  eid=jaltelor.getInt("EID")+"";
            if (eid.equals("0")) {
                // Only the first element of the "R" array is used. An empty array makes
                // getJSONObject(0) throw, which reports json_error.
                JSONArray R=jaltelor.getJSONArray("R");
                // PlanAuditStatus is read from the outer "Jaltelor" object, not from the detail
                // element. If the key is missing, the response counts as unparseable.
                final int planAuditStatus=jaltelor.getInt("PlanAuditStatus");
                JSONObject detailObject=R.getJSONObject(0);
                final MyPlanDetailBean bean=gson.fromJson(detailObject.toString(),MyPlanDetailBean.class);
                // The plan id is taken from the request argument, replacing whatever Gson set from
                // the detail JSON.
                bean.setPlan_ID(Integer.parseInt(planID));

                // The audit, attach and remark lists are always set on the bean, as empty lists
                // when their key is absent or null, so the view never gets null for these three.
                final List<MyPlanDetailBean.Audit> auditList=new ArrayList<>();
                if (!detailObject.isNull("Audit")) {
                    JudgeIsJsonArray.judge(detailObject, "Audit", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            MyPlanDetailBean.Audit audit=gson.fromJson(object.toString(), MyPlanDetailBean.Audit.class);
                            auditList.add(audit);
                        }
                    });

                }

                bean.setAuditList(auditList);
                final List<Map<String, String>> attachList=new ArrayList<>();
                if (!detailObject.isNull("Attach")) {
                    JudgeIsJsonArray.judge(detailObject, "Attach", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            // Each attachment becomes a map with exactly these three keys. If any
                            // one is missing from an element, getString throws and the whole
                            // response is rejected.
                            Map<String,String> attach = new HashMap<>();
                            attach.put("Attach_ID", object.getString("Attach_ID"));
                            attach.put("AttachUrl", object.getString("AttachUrl"));
                            attach.put("AttachName", object.getString("AttachName"));

                            attachList.add(attach);
                        }
                    });

                }
                bean.setAttachList(attachList);
                final List<RemarkBean> mRemarkList = new ArrayList<>();
                if (!detailObject.isNull("Remark")) {
                    JudgeIsJsonArray.judge(detailObject, "Remark", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            RemarkBean remark = new RemarkBean();
                            remark.setRemarkID(object.getString("Remark_ID"));
                            remark.setContent(object.getString("Content"));
                            remark.setCreateDate(object.getString("CreateDate"));
                            remark.setUserName(object.getString("UserName"));

                            // Each remark gets its own attachment list. The inner callback's
                            // parameter shadows the remark object, so the reads below look at
                            // attachment elements.
                            final List<Map<String,String>> remarkAttachList = new ArrayList<>();
                            if (!object.isNull("Attach")){

                                JudgeIsJsonArray.judge(object, "Attach", new JudgeIsJsonArray.OnJudged() {
                                    @Override
                                    public void judged(JSONObject object) throws JSONException {
                                        Map<String,String> attach=new HashMap<>();
                                        attach.put("Attach_ID", object.getString("Attach_ID"));
                                        attach.put("AttachUrl", object.getString("AttachUrl"));
                                        attach.put("AttachName", object.getString("AttachName"));

                                        remarkAttachList.add(attach);
                                    }
                                });
                            }
                            remark.setAttachList(remarkAttachList);
                            mRemarkList.add(remark);
                        }
                    });

                }
                bean.setRemarkList(mRemarkList);
                // Unlike the other lists, the receiver list is set only when "Receiver" is
                // present. Otherwise the bean keeps whatever value Gson gave that field.
                if (!detailObject.isNull("Receiver")){
                    final List<MyPlanDetailBean.Receiver> list=new ArrayList<>();
                    JudgeIsJsonArray.judge(detailObject, "Receiver", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            MyPlanDetailBean.Receiver receiver=gson.fromJson(object.toString(), MyPlanDetailBean.Receiver.class);
                            list.add(receiver);
                        }
                    });
                    bean.setReceiverList(list);
                }

                // The audit status and bean go to the view together, with an empty message to mark
                // success.
                mView.getPlanDetailResponse(bean,planAuditStatus,"");

            }else {
                // A non-zero EID with no ErrorMessage throws here and is reported through the
                // json_error branch below.
                mView.getPlanDetailResponse(null,0,jaltelor.getString("ErrorMessage"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mView.getPlanDetailResponse(null,0,AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }


    /**
     * 登录认证，成功后再请求防伪接口
     */
    @Override
    public void loginByCheckStr(final String url) {
        // The url argument is not used to build the login request. It is only carried through to
        // loginCSRF and handed back to the view once both steps succeed.
        LogUtils.e("物品领用登录-------url---------------url=" + MyConfig.BASE_URL + "/webcore/api/loginbycheckstr");
        // The session id is posted as the "checkstr" form parameter. ErrorID is read as a string
        // and must equal "0" exactly.
        OkGo.<String>post(MyConfig.BASE_URL + "/webcore/api/loginbycheckstr")
                .params("checkstr", MyConfig.SESSION_ID)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e("物品领用登录-------------------登录返回成功：" + response.body());

                        try {
                            JSONObject json=new JSONObject(response.body());
                            String error_id=json.getString("ErrorID");
                            if (error_id.equals("0")) {
                                // The view's success callback is deferred to loginCSRF, so a
                                // successful login alone never reports true.
                                loginCSRF(url);
                            }else {
                                mView.loginByCheckStrSuccess(false,json.getString("ErrorMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mView.loginByCheckStrSuccess(false,"返回数据异常");
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e("物品领用登录-------------------登录失败：" + response.body());
                        mView.loginByCheckStrSuccess(false,"登录失败");

                    }
                });
    }

    /**
     * Runs only after a successful check-string login. Its response body is logged but not parsed,
     * so any success reply counts as success.
     */
    private void loginCSRF(final String urlAdd) {
        final String url = MyConfig.BASE_URL + "/webcore/api/antiforgery";
        LogUtils.e("物品领用登录-------url------------CSRF漏洞请求完整url：" + url);

        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e("物品领用登录-------------------CSRF漏洞接口返回数据：" + response.body());
                        // On success the second argument carries the url passed to loginByCheckStr
                        // instead of a message; on failure it carries error text.
                        mView.loginByCheckStrSuccess(true,urlAdd);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e("物品领用登录-------------------CSRF漏洞接口返回失败：" + response.body());
                        // A failure at this step gives the view the same generic login-failed text
                        // as a failed login request, so the two cases cannot be told apart.
                        mView.loginByCheckStrSuccess(false,"登录失败");
                    }
                });
    }



}
