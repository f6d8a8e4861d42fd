/*
 * Sends message-read requests and fetches plan and task details for the notification screen,
 * reporting every outcome back to NotificationHandleView. Each public method builds a MySubscriber
 * whose onError reports a connection failure and whose onResponse handles the body. It then gets
 * an Observable from a service of the HttpMethods instance, passing session, user and unit values
 * from MyConfig, and hands both to doSubscribe. Read requests report through batchReadSuccess,
 * plan details through getPlanDetailResponse and task details through getTaskInfo. Response
 * parsing, where done, expects a "Jaltelor" envelope object whose EID marks success.
 */
package com.jaltelor.imc.message.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.message.view.NotificationHandleView;
import com.jaltelor.imc.plan.model.MyPlanDetailBean;
import com.jaltelor.imc.plan.model.RemarkBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class NotificationHandlePresenterImp implements NotificationHandlePresenter {

    /**
     * Receives every result; it is called from the subscriber callbacks, never directly from the
     * request methods.
     */
    private NotificationHandleView mView;
    /**
     * Obtained once from HttpMethods.getInstance(); supplies the message, plan and stuff services
     * and the doSubscribe call used by every request.
     */
    private HttpMethods mHttpMethods;

    public NotificationHandlePresenterImp(NotificationHandleView view) {
        this.mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    /**
     * Success only when the Jaltelor envelope carries EID 0. A missing EID, a non-zero EID or
     * unparsable JSON all report failure, using the server's ErrorMessage when one is sent.
     */
    @Override
    public void batchReadMessage(String messageIDS) {
        // Network errors and every parse failure end in the same fixed failure text here, not the
        // connect_error resource used by the other methods.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.batchReadSuccess(false, "发送失败");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    // A body that is not JSON or lacks the Jaltelor object throws JSONException
                    // and falls to the catch below.
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
                    if (jsonObject.has("EID")) {
                        if (jsonObject.getInt("EID") == 0) {
                            mView.batchReadSuccess(true, "");
                        } else {
                            if (jsonObject.has("ErrorMessage")) {
                                mView.batchReadSuccess(false, jsonObject.getString("ErrorMessage"));
                            } else {
                                mView.batchReadSuccess(false, "发送失败");
                            }
                        }
                    } else {
                        mView.batchReadSuccess(false, "发送失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.batchReadSuccess(false, "发送失败");
                }
            }
        };
        // The caller's ID string is sent as given, alongside the user, session and unit IDs from
        // MyConfig.
        Observable<ResponseBody> observable = mHttpMethods
                .getMessageService().batchReadMessage(MyConfig.USER_ID,
                        MyConfig.SESSION_ID, MyConfig.UNIT_ID, messageIDS);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Any response body, whatever its EID, is reported as success; only an error delivered to
     * onError yields failure with the connect_error text. The type value is passed through
     * unchanged.
     */
    @Override
    public void sendNoticeReadRequest(String messageIds, int type) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.batchReadSuccess(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
                LogUtils.e("发送系统消息已读请求 失败e="+e.toString());
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("发送系统消息已读请求response="+response);
                mView.batchReadSuccess(true, "");

            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMessageService()
                .sendReadNoticeRequest(MyConfig.USER_ID, MyConfig.SESSION_ID, type, messageIds, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Sends the single ID as a string with a fixed 2 and reports like sendNoticeReadRequest:
     * success for any response, failure only through onError.
     */
    @Override
    public void sendReadRequest(int messageId) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.batchReadSuccess(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                mView.batchReadSuccess(true, "");
            }
        };
        Observable<ResponseBody> observable = mHttpMethods
                .getMessageService().sendReadMsgRequest(MyConfig.USER_ID,
                        MyConfig.SESSION_ID, String.valueOf(messageId), 2, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * plan_ID is parsed with Integer.parseInt while the request is built, so a non-numeric ID
     * throws NumberFormatException in the caller and no request is sent; the same string is parsed
     * again later and stored on the bean.
     */
    @Override
    public void sendPlanDetail(final String plan_ID) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure has the same shape as a parse failure: null bean and status 0,
                // differing only in the message resource.
                mView.getPlanDetailResponse(null, 0, AppContext.getInstance().getResources()
                        .getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handlePlanDetailResponse(response, plan_ID);

            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getPlanService()
                .getPlanDetail2(MyConfig.SESSION_ID, MyConfig.USER_ID, Integer.parseInt(plan_ID));
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Builds a MyPlanDetailBean from the first element of Jaltelor.R only. Any JSONException reports
     * json_error with a null bean and status 0. Causes include an empty R, a missing
     * PlanAuditStatus, or an attachment or remark lacking one of its keys.
     */
    private void handlePlanDetailResponse(String response, String plan_ID) {
        try {
            JSONObject object = new JSONObject(response).getJSONObject("Jaltelor");
            if (object.getInt("EID") == 0) {
                JSONArray jsonArray = object.getJSONArray("R");
                // PlanAuditStatus is read from the envelope beside R, not from the plan object
                // inside it.
                int planAuditStatus = object.getInt("PlanAuditStatus");
                JSONObject planJsonO = jsonArray.getJSONObject(0);
                Gson gson = new Gson();
                // Gson fills the bean from the whole plan object; the nested lists are then built
                // by hand below and passed to the bean's setters.
                final MyPlanDetailBean planDetailBean = gson.fromJson(planJsonO.toString(),
                        MyPlanDetailBean.class);
                // The ID on the bean comes from the request argument, not from the response.
                planDetailBean.setPlan_ID(Integer.parseInt(plan_ID));
                //设置Audit
                final List<MyPlanDetailBean.Audit> auditList = new ArrayList<>();
                // isNull is true both for a missing key and for JSON null, so Audit, Attach and
                // Remark each still get an empty list set on the bean in either case.
                if (!planJsonO.isNull("Audit")) {
                    // Each JSON object that JudgeIsJsonArray.judge passes to the callback becomes
                    // one Audit through Gson, appended in the order it arrives.
                    JudgeIsJsonArray.judge(planJsonO, "Audit", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject jsonObject) throws JSONException {
                            MyPlanDetailBean.Audit audit = gson.fromJson(jsonObject.toString(),
                                    MyPlanDetailBean.Audit.class);
                            auditList.add(audit);
                        }
                    });

                }
                planDetailBean.setAuditList(auditList);
                //设置附件attachList
                final List<Map<String, String>> attachList = new ArrayList<>();
                if (!planJsonO.isNull("Attach")) {
                    JudgeIsJsonArray.judge(planJsonO, "Attach", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject jsonObject) throws JSONException {
                            Map<String, String> map = new HashMap<>();
                            // Attachments become plain maps with three string keys; getString
                            // throws if any key is missing, which aborts the whole response into
                            // the json_error branch.
                            map.put("Attach_ID", jsonObject.getString("Attach_ID"));
                            map.put("AttachUrl", jsonObject.getString("AttachUrl"));
                            map.put("AttachName", jsonObject.getString("AttachName"));
                            attachList.add(map);
                        }
                    });

                }
                planDetailBean.setAttachList(attachList);
                //设置备注信息
                final List<RemarkBean> mRemarkList = new ArrayList<>();
                if (!planJsonO.isNull("Remark")) {
                    JudgeIsJsonArray.judge(planJsonO, "Remark", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject jsonObjectRemark) throws JSONException {
                            //Remark
                            RemarkBean remarkBean = new RemarkBean();
                            // Remark fields are copied by hand; a missing key throws and aborts
                            // the whole parse.
                            remarkBean.setRemarkID(jsonObjectRemark.getString("Remark_ID"));
                            remarkBean.setContent(jsonObjectRemark.getString("Content"));
                            remarkBean.setCreateDate(jsonObjectRemark.getString("CreateDate"));
                            remarkBean.setUserName(jsonObjectRemark.getString("UserName"));

                            // Each remark gets its own fresh attachment list, built with the same
                            // three-key map as plan attachments; an absent or null Attach leaves
                            // it empty.
                            final List<Map<String, String>> remarkAttachList = new ArrayList<>();
                            if (!jsonObjectRemark.isNull("Attach")) {
                                JudgeIsJsonArray.judge(jsonObjectRemark, "Attach", new JudgeIsJsonArray.OnJudged() {
                                    @Override
                                    public void judged(JSONObject jsonObjectRemarkAttach) throws JSONException {
                                        //RemarkAttach
                                        Map<String, String> remarkAttachMap = new HashMap<>();
                                        remarkAttachMap.put("Attach_ID", jsonObjectRemarkAttach.getString("Attach_ID"));
                                        remarkAttachMap.put("AttachUrl", jsonObjectRemarkAttach.getString("AttachUrl"));
                                        remarkAttachMap.put("AttachName", jsonObjectRemarkAttach.getString("AttachName"));
                                        remarkAttachList.add(remarkAttachMap);
                                    }
                                });
                            }
                            remarkBean.setAttachList(remarkAttachList);

                            mRemarkList.add(remarkBean);
                        }
                    });

                }
                planDetailBean.setRemarkList(mRemarkList);
                //设置接收者
                if (!planJsonO.isNull("Receiver")) {
                    final List<MyPlanDetailBean.Receiver> list = new ArrayList<>();
                    JudgeIsJsonArray.judge(planJsonO, "Receiver", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject jsonObject) throws JSONException {
                            MyPlanDetailBean.Receiver receiver = gson.fromJson(jsonObject.toString(),
                                    MyPlanDetailBean.Receiver.class);
                            list.add(receiver);
                        }
                    });
                    planDetailBean.setReceiverList(list);
                }
                // Success passes the bean, the envelope's audit status and an empty message.
                mView.getPlanDetailResponse(planDetailBean, planAuditStatus, "");
            } else {
                // A non-zero EID reports the server's ErrorMessage; if that key is missing,
                // getString throws and the catch reports json_error instead. A missing EID also
                // ends in json_error, because getInt throws.
                mView.getPlanDetailResponse(null, 0, object.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getPlanDetailResponse(null, 0, AppContext.getInstance().getResources()
                    .getString(R.string.json_error));
        }
    }

    @Override
    public void getTaskInfo(final String taskId, String type) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getTaskInfo(null, AppContext.getInstance().getResources()
                        .getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handleTaskInfoResponse(response);
            }
        };
        // taskId is parsed while the request is built, so a non-numeric ID throws in the caller
        // before any request; type is sent unchanged.
        Observable<ResponseBody> stuffActivityInfo = mHttpMethods.getStuffService()
                .getDocTaskInfo2(MyConfig.SESSION_ID, MyConfig.USER_ID,
                        Integer.parseInt(taskId), type);
        mHttpMethods.doSubscribe(stuffActivityInfo, subscriber);
    }

    private void handleTaskInfoResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            // EID is compared as text: a numeric 0 still matches because getString converts
            // numbers to their string form, while a missing or null EID takes the error branch.
            if (!jsonObject.isNull("EID") && jsonObject.getString("EID").equals("0")) {
                // Here R must be a single object, not an array as in the plan detail response; an
                // array throws JSONException.
                JSONObject object = jsonObject.getJSONObject("R");
                TaskListBean taskListBean = new Gson().fromJson(object.toString(), TaskListBean.class);
                mView.getTaskInfo(taskListBean, "");
            } else {
                // The error branch also needs ErrorMessage; without it the catch reports
                // json_error.
                mView.getTaskInfo(null, jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getTaskInfo(null, AppContext.getInstance().getResources()
                    .getString(R.string.json_error));
        }
    }

}
