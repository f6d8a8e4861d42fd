/*
 * Base presenter for a mail list screen. Requests go out through the shared HttpMethods singleton,
 * and the replies come back wrapped in a "Jaltelor" JSON object. An "EID" of "0" in that object
 * marks success, and the result is passed to the EmailListView. Subclasses supply getEmailListBean
 * to turn each object under "R" into a row. handleResponse collects those rows in the reused
 * mDataList and hands them to the view with the reply's Count. The case list uses a
 * CacheSubscriber, so both of its callbacks end in handleCaseResponse.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.view.EmailListView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 普通邮件列表界面逻辑类
 */
public abstract class BaseEmailListPresenterImpl implements EmailListPresenter {
    protected HttpMethods mHttpMethods;
    protected EmailListView mEmailListView;
    /**
     * Reused across calls: handleResponse clears it and passes this same instance to the view, so
     * a view that keeps the reference sees it change on the next reply.
     */
    protected List<EmailListBean> mDataList;
    protected int mDbSize;

    /**
     * Called once per object found under "R". If a JSONException from here reaches
     * handleResponse's catch, the view gets the rows added so far with a count of 0.
     */
    protected abstract EmailListBean getEmailListBean(JSONObject jsonObject) throws JSONException;

    public BaseEmailListPresenterImpl(EmailListView emailListView) {
        this.mEmailListView = emailListView;

        mDataList = new ArrayList<>();

        mHttpMethods = HttpMethods.getInstance();
    }

    /**
     * 设置所有邮件已读
     *
     * @param outerMailAddrId
     * @param classifyId
     */
    @Override
    public void setEmailAllRead(int outerMailAddrId, int classifyId) {
        // Transport errors end in a fixed failure message. Any reply body, success or not, is
        // judged by handleAllReadResponse.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mEmailListView.setAllRead(false, "一键已读失败");
            }

            @Override
            protected void onResponse(String string) {
                handleAllReadResponse(string);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getEmailService()
                .setAllRead(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID, outerMailAddrId, classifyId);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    protected void handleAllReadResponse(String string) {
        try {
            JSONObject jaltelorJSONObj = new JSONObject(string).getJSONObject("Jaltelor");
            // On a non-zero EID the view is told only when the reply carries ErrorMessage;
            // otherwise no setAllRead call is made.
            if ("0".equals(jaltelorJSONObj.getString("EID"))) {
                mEmailListView.setAllRead(true, "操作成功");
            } else {
                if (jaltelorJSONObj.has("ErrorMessage")) {
                    mEmailListView.setAllRead(false, jaltelorJSONObj.getString("ErrorMessage"));
                }
            }
        } catch (JSONException e) {
            mEmailListView.setAllRead(false, e.getMessage().toString());
        }
    }

    /**
     * 处理Json数据 并回调给View
     *
     * @param responseBody
     * @param isRefresh
     */
    @Override
    public void handleResponse(String responseBody, final boolean isRefresh) {
        // Cleared before parsing, so every failure path below hands the view an empty or partly
        // filled list rather than the previous page.
        mDataList.clear();
        try {
            JSONObject jaltelorJSONObj = new JSONObject(responseBody).getJSONObject("Jaltelor");
            if (jaltelorJSONObj.getString("EID").equals("0")) {

                // Read before the rows and passed to the view unchanged. It is not derived from
                // how many rows were parsed.
                final int count = jaltelorJSONObj.getInt("Count");

                // Each JSONObject that judge yields for key "R" is turned into a bean by the
                // subclass hook and appended in order.
                JudgeIsJsonArray.judge(jaltelorJSONObj, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject o) throws JSONException {
                        mDataList.add(getEmailListBean(o));
                    }
                });

                mEmailListView.getDataList(mDataList, isRefresh, count);
            } else {
                // Server-side failure: the message is shown as a toast, and the view still gets a
                // callback with a count of 0 so it can finish its refresh or load.
                MyConfig.makeToast(jaltelorJSONObj.getString("ErrorMessage"));
                mEmailListView.getDataList(mDataList, isRefresh, 0);
            }
        } catch (JSONException e) {
            mEmailListView.getDataList(mDataList, isRefresh, 0);
        }
    }

    /**
     * 请求案件列表数据
     */
    @Override
    public void sendCaseRequest() {
        // The built URL string is only handed to the CacheSubscriber constructor. The request
        // itself goes through getScheduleService().getProjectInfo with the session and user ids.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGCase/InterfaceJson.asmx/Case_ListGet");
        uriBuilder.appendQueryParameter("User_ID", MyConfig.USER_ID);

        // Whichever callback fires, cached copy or fresh reply, the string takes the same parsing
        // path into the view.
        final CacheSubscriber cacheSubscriber = new CacheSubscriber(uriBuilder.toString()) {
            @Override
            protected void getCache(String string) {
                handleCaseResponse(string);
            }

            @Override
            protected void onResponse(String string) {
                handleCaseResponse(string);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getProjectInfo(MyConfig.SESSION_ID,
                MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    /**
     * 处理案件列表数据
     *
     * @param string
     */
    @Override
    public void handleCaseResponse(String string) {
        // A new list is built per call, and the view is called even after a parse error, receiving
        // whatever was collected before it.
        final List<CaseBean> CaseBeanList = new ArrayList<>();

        try {
            JSONObject jaltelorJSONObj = new JSONObject(string).getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(jaltelorJSONObj, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject o) throws JSONException {
                    CaseBean caseBean = new CaseBean();
                    // Both Case_ID (int) and CaseName are required. A missing key throws, which
                    // stops parsing at that row.
                    caseBean.setCaseId(o.getInt("Case_ID"));
                    caseBean.setCaseName(o.getString("CaseName"));
                    CaseBeanList.add(caseBean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mEmailListView.getCaseList(CaseBeanList);
    }
}
