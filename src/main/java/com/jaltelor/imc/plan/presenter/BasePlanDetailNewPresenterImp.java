/*
 * Loads one plan's detail and runs the actions a user can take on it, sending every outcome back
 * to a PlanDetailNewView. Every call except checkAttach builds an RxJava Observable from the plan
 * service with the session and user IDs, subscribes through HttpMethods.doSubscribe, and sends the
 * response body to a parser for that action. handleResponse builds a MyPlanDetailBean for
 * getResponse, handlePlanResponse feeds isSucceed, handleAddRemindResponse feeds addRemind, and
 * handleRecallResponse feeds the recall callbacks. In the action calls, network errors become the
 * connect_error string and unparsable bodies become json_error. Subclasses may override
 * sendRequest to use another endpoint while keeping this parsing.
 */
package com.jaltelor.imc.plan.presenter;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.MyPlanDetailBean;
import com.jaltelor.imc.plan.model.RemarkBean;
import com.jaltelor.imc.plan.view.PlanDetailNewView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 计划详情activity 的p层
 */
public abstract class BasePlanDetailNewPresenterImp implements PlanDetailNewPresenter {
    protected AppContext mAppContext;
    protected PlanDetailNewView mView;
    protected HttpMethods mHttpMethods;
    /**
     * The plan this presenter is bound to. Every request except addRemind targets it, and
     * handleResponse stamps it onto the parsed bean.
     */
    protected int mPlanID;
    /**
     * Holds the most recently parsed detail. Each successful handleResponse replaces it. Error
     * paths leave the previous bean in place while reporting null to the view.
     */
    private MyPlanDetailBean mMyPlanDetailBean;

    public BasePlanDetailNewPresenterImp(PlanDetailNewView view, int planID) {
        mView = view;
        mPlanID = planID;
        // HttpMethods and AppContext are shared singletons. The context supplies the error strings
        // and is passed to the file readers in checkAttach.
        mHttpMethods = HttpMethods.getInstance();
        mAppContext = AppContext.getInstance();
    }

    /**
     * 请求网络获取计划详情
     */
    @Override
    public void sendRequest() {
        // The built string is handed only to CacheSubscriber. The request itself goes through
        // getPlanDetail2, which also carries the session ID that this string leaves out.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetSingle2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Plan_ID", mPlanID+"");
        // A cached body delivered through getCache and a fresh one delivered through onResponse
        // are both parsed by handleResponse, so the view may receive getResponse from either
        // source.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                // Errors go only to the base CacheSubscriber handling. Unlike the action methods
                // below, no view callback is made here.
                super.onError(e);
            }

            @Override
            protected void getCache(String cacheData) {
                LogUtils.e("获取事务详情getCache" + cacheData);
                handleResponse(cacheData);
            }

            @Override
            protected void onResponse(String result) {
                LogUtils.e("获取事务详情onResponse" + result);
                handleResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().getPlanDetail2(MyConfig.SESSION_ID, MyConfig.USER_ID, mPlanID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Reads the Jaltelor envelope. EID 0 means success, with the plan in R[0]. Any other EID shows
     * ErrorMessage. A JSONException outside the counter block, such as a missing EID or an empty
     * R, reports json_error with a null bean.
     */
    @Override
    public void handleResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONObject throws if the envelope object is absent, which lands in the outer
            // catch and reports json_error.
            JSONObject Jaltelor = jsonObject.getJSONObject("Jaltelor");
            int finishCount = 0;
            int unFinishCount = 0;
            int planRead = 0;
            int planUnRead = 0;
            int totalNum = 0;
            // The counters are optional. This inner catch keeps a missing count from failing the
            // whole parse.
            try {
                planRead = Jaltelor.getInt("ReadCount");
                planUnRead = Jaltelor.getInt("UnReadCount");
                totalNum = Jaltelor.getInt("UserCount");
                finishCount = Jaltelor.getInt("FinishCount");
                unFinishCount = Jaltelor.getInt("UnFinishCount");
            } catch (JSONException e) {
                // Example: ReadCount 3 and UnReadCount 2 parse, then UserCount is missing. The
                // reset below makes all five counts 0 rather than keeping 3 and 2.
                e.printStackTrace();
                // 任一计数缺失时全部按0处理
                finishCount = 0;
                unFinishCount = 0;
                totalNum = 0;
                planRead = 0;
                planUnRead = 0;
            }
            // getInt also throws when EID cannot be read as a number, so such a body reports
            // json_error as well.
            if (Jaltelor.getInt("EID") == 0) {
                // Only the first element of R is read, and any further elements are ignored.
                JSONObject R = Jaltelor.getJSONArray("R").getJSONObject(0);
                Gson gson = new Gson();
                // Gson fills the bean from the plan object. The lists below are built by hand and
                // set afterwards, so they replace whatever Gson mapped for those fields.
                mMyPlanDetailBean = gson.fromJson(R.toString(), MyPlanDetailBean.class);
                // The constructor's plan ID overrides any ID the server sent, so the bean always
                // carries the plan this presenter was built for.
                mMyPlanDetailBean.setPlan_ID(mPlanID);
                //解析审核人
                final List<MyPlanDetailBean.Audit> auditList = new ArrayList<>();
                // isNull is true both for a missing key and for JSON null. Either case skips
                // parsing, and an empty list, not null, is still set on the bean.
                if (!R.isNull("Audit")) {
                    JudgeIsJsonArray.judge(R, "Audit", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            MyPlanDetailBean.Audit audit = gson.fromJson(object.toString(), MyPlanDetailBean.Audit.class);
                            auditList.add(audit);
                        }
                    });
                }
                mMyPlanDetailBean.setAuditList(auditList);

                //解析Attach
                final List<Map<String, String>> attachList = new ArrayList<>();
                if (!R.isNull("Attach")) {
                    JudgeIsJsonArray.judge(R, "Attach", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            // Each attachment becomes a map with exactly these three keys.
                            // getString throws JSONException inside judged if any of them is
                            // missing.
                            Map<String, String> map = new HashMap<>();
                            map.put("Attach_ID", object.getString("Attach_ID"));
                            map.put("AttachUrl", object.getString("AttachUrl"));
                            map.put("AttachName", object.getString("AttachName"));
                            attachList.add(map);
                        }
                    });
                }
                mMyPlanDetailBean.setAttachList(attachList);

                //解析remark
                final List<RemarkBean> mRemarkList = new ArrayList<>();
                if (!R.isNull("Remark")) {
                    JudgeIsJsonArray.judge(R, "Remark", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            // Remark fields are copied by hand rather than through Gson. Each
                            // remark gets its own attachment list, which is empty when it has
                            // none.
                            RemarkBean remarkBean = new RemarkBean();
                            remarkBean.setRemarkID(object.getString("Remark_ID"));
                            remarkBean.setContent(object.getString("Content"));
                            remarkBean.setCreateDate(object.getString("CreateDate"));
                            remarkBean.setUserName(object.getString("UserName"));

                            //解析评论附件
                            final List<Map<String, String>> list = new ArrayList<>();
                            if (!object.isNull("Attach")) {
                                // Inside this callback the parameter object is the attachment,
                                // shadowing the remark object of the enclosing callback.
                                JudgeIsJsonArray.judge(object, "Attach", new JudgeIsJsonArray.OnJudged() {
                                    @Override
                                    public void judged(JSONObject object) throws JSONException {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("Attach_ID", object.getString("Attach_ID"));
                                        map.put("AttachUrl", object.getString("AttachUrl"));
                                        map.put("AttachName", object.getString("AttachName"));
                                        list.add(map);
                                    }
                                });

                            }
                            remarkBean.setAttachList(list);
                            mRemarkList.add(remarkBean);
                        }
                    });

                }
                mMyPlanDetailBean.setRemarkList(mRemarkList);
                // Unlike the three lists above, the receiver list is set only when Receiver is
                // present. An absent Receiver leaves the bean's receiver list as Gson produced it.
                if (!R.isNull("Receiver")) {
                    //解析receive

                    final List<MyPlanDetailBean.Receiver> list = new ArrayList<>();
                    JudgeIsJsonArray.judge(R, "Receiver", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            MyPlanDetailBean.Receiver receiver = gson.fromJson(object.toString(), MyPlanDetailBean.Receiver.class);
                            list.add(receiver);
                        }
                    });
                    mMyPlanDetailBean.setReceiverList(list);
                }
                // The argument order is finishCount, unFinishCount, totalNum, message, planRead, planUnRead.
                // Success has a non-null bean and an empty message; error paths pass null and
                // zeros.
                mView.getResponse(mMyPlanDetailBean, finishCount, unFinishCount, totalNum, "", planRead, planUnRead);
            } else {
                // getString throws if ErrorMessage is missing, so a non-zero EID without a message
                // also ends as json_error.
                String s = Jaltelor.getString("ErrorMessage");
                mView.getResponse(null, 0, 0, 0, s, 0, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Example: a body of plain text fails the first JSONObject constructor and ends here
            // with a null bean, zero counts and the json_error text.
            mView.getResponse(null, 0, 0, 0, mAppContext.getResources().getString(R.string.json_error), 0, 0);
        }
    }

    /**
     * isApproved picks the pass or overrule endpoint, and both send the same plan, time stamp and
     * remark. A network failure reports connect_error through isSucceed(false).
     */
    @Override
    public void confirmPlan(boolean isApproved, int timeStamp, String remark) {
        MySubscriber subscriber = new MySubscriber() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.isSucceed(false, mAppContext.getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String result) {
                // Both approval and overrule results come back through handlePlanResponse and so
                // reach the view through isSucceed.
                handlePlanResponse(result);
            }
        };

        // Starts null, and one of the two branches always assigns it before doSubscribe runs.
        Observable<ResponseBody> observable = null;
        if (isApproved) {
            observable = mHttpMethods.getPlanService().auditPass(MyConfig.SESSION_ID, MyConfig.USER_ID, mPlanID, timeStamp, remark);
        } else {
            observable = mHttpMethods.getPlanService().auditOverrule(MyConfig.SESSION_ID, MyConfig.USER_ID, mPlanID, timeStamp, remark);
        }
        mHttpMethods.doSubscribe(observable, subscriber);

    }

    /**
     * 判断附件是否存在，如果存在直接打开文件，如果不存在，则从网络获取。
     *
     * @param attachID    附件id
     * @param attachName  附件name
     * @param progressBar 附件加载进度条
     */
    @Override
    public void checkAttach(final int attachID, String attachName, ProgressBar progressBar) {
        File sdcardDir = Environment.getExternalStorageDirectory();
        // Downloaded attachments are kept under IMC/file on external storage, named by file name
        // only.
        String path = sdcardDir.getAbsolutePath() + "/IMC/file/";
        // getName drops any directory part of attachName. For example, "docs/plan.pdf" becomes
        // "plan.pdf", so the lookup and the saved file share one flat folder.
        String fileName = new File(attachName).getName();
        File file = new File(path + fileName);
        // The check is by name alone. An existing file with this name is opened without any
        // request, whatever attachID is.
        if (file.exists()) {
            ReadFile.readFile(file.getAbsolutePath(), mAppContext);
        } else {
            // The progress bar is shown only on the download path. Opening a local file leaves it
            // as it was.
            progressBar.setVisibility(View.VISIBLE);
            Uri.Builder builder = new Uri.Builder();
            // Unlike the detail string in sendRequest, this URL is passed to the downloader and
            // carries SessionID. ReMark_ID is always sent as 0, and Attach_ID selects the file.
            builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/File_Download");
            builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
            builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
            builder.appendQueryParameter("Plan_ID", mPlanID + "");
            builder.appendQueryParameter("ReMark_ID", "0");
            builder.appendQueryParameter("Attach_ID", attachID + "");

            String url = builder.toString();
            try {
                // A download failure surfaces here only as an IOException, which is printed. The
                // view receives no callback.
                ReadFileFromNetBase64.readFileFromNet(url, fileName, mAppContext, progressBar);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void rejectPlan() {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.isSucceed(false, mAppContext.getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String result) {
                handlePlanResponse(result);
            }
        };
        // Sends the plan through the rejectPlan service call and reports through isSucceed.
        // sendRecall makes the same service call but reports through its own handler.
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().rejectPlan(MyConfig.SESSION_ID, MyConfig.USER_ID, mPlanID);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    @Override
    public void sendPlan() {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.isSucceed(false, mAppContext.getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String result) {
                handlePlanResponse(result);
            }
        };
        // Release uses the same error and response handling as rejectPlan; only the service call
        // differs.
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().releasePlan(MyConfig.SESSION_ID, MyConfig.USER_ID, mPlanID);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    /**
     * EID 0 gives isSucceed(true, ""). A non-zero EID gives its ErrorMessage, or the fixed failure
     * text when there is none. A body that is not JSON with this envelope gives json_error.
     */
    private void handlePlanResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // The has checks turn a missing EID into a plain failure with the fixed text, whereas
            // handleResponse reports it as json_error.
            if (jaltelor.has("EID")) {
                if (jaltelor.getInt("EID") == 0) {
                    mView.isSucceed(true, "");
                } else if (jaltelor.has("ErrorMessage")) {
                    String s = jaltelor.getString("ErrorMessage");
                    mView.isSucceed(false, s);
                } else {
                    mView.isSucceed(false, "操作失败");
                }
            } else {
                mView.isSucceed(false, "操作失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.isSucceed(false, mAppContext.getResources().getString(R.string.json_error));
        }
    }


    @Override
    public void sendFinish(final boolean isForce) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // As in the other action calls, a network error is shown as connect_error through
                // isSucceed(false).
                mView.isSucceed(false, mAppContext.getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String result) {
                handlePlanResponse(result);
            }
        };
        // The finish call passes isForce and an empty string.
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().finishPlan2(MyConfig.SESSION_ID, MyConfig.USER_ID, mPlanID, isForce, "");
        mHttpMethods.doSubscribe(observable, subscriber);
    }


    /**
     * bellTime must not be null, because equals is called on it. An empty bellTime selects
     * setPlanRemind; any other value selects setPlanRemind2.
     */
    @Override
    public void addRemind(int planId, String timeSpans, String bellTime) {
        // Remind results go through mView.addRemind rather than isSucceed, both for network errors
        // and for parsed responses.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.addRemind(false, mAppContext.getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String result) {
                handleAddRemindResponse(result);
            }
        };

        Observable<ResponseBody> observable = null;
        if (bellTime.equals("")) {
            observable = mHttpMethods.getPlanService().setPlanRemind(MyConfig.SESSION_ID, MyConfig.USER_ID, planId, timeSpans);
        } else {
            observable = mHttpMethods.getPlanService().setPlanRemind2(MyConfig.SESSION_ID, MyConfig.USER_ID, planId, timeSpans, bellTime);
        }
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    /**
     * Follows the same decision order as handlePlanResponse. Success carries the fixed
     * confirmation text, and a failure without ErrorMessage or without EID carries the fixed
     * remind-failure text.
     */
    private void handleAddRemindResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            if (jaltelor.has("EID")) {
                if (jaltelor.getInt("EID") == 0) {
                    mView.addRemind(true, "添加提醒成功");
                } else if (jaltelor.has("ErrorMessage")) {
                    String s = jaltelor.getString("ErrorMessage");
                    mView.addRemind(false, s);
                } else {
                    mView.addRemind(false, "添加提醒失败");
                }
            } else {
                mView.addRemind(false, "添加提醒失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.addRemind(false, mAppContext.getResources().getString(R.string.json_error));
        }
    }

    @Override
    public void sendRecall() {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.isRecallSucceed(false, mAppContext.getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String result) {
                handleRecallResponse(result);
            }
        };

        // This is the same rejectPlan service call that rejectPlan() makes; only the response
        // handler differs.
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().rejectPlan(MyConfig.SESSION_ID, MyConfig.USER_ID, mPlanID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * A successful recall is reported through isSucceed with the recalled text. Every failure,
     * including the connect and parse errors, goes through isRecallSucceed.
     */
    private void handleRecallResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            if (jaltelor.has("EID")) {
                if (jaltelor.getInt("EID") == 0) {
                    mView.isSucceed(true, "已撤回");
                } else if (jaltelor.has("ErrorMessage")) {
                    String s = jaltelor.getString("ErrorMessage");
                    mView.isRecallSucceed(false, s);
                } else {
                    mView.isRecallSucceed(false, "操作失败");
                }
            } else {
                mView.isRecallSucceed(false, "操作失败");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mView.isRecallSucceed(false, mAppContext.getResources().getString(R.string.json_error));
        }
    }
}
