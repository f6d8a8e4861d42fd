/*
 * Loads paged plan lists and runs recall and delete actions, passing every result to a PlanView.
 * Each of the four list methods builds a URL string for a CacheSubscriber, then makes the matching
 * plan-service call through the shared HttpMethods singleton. The subscriber's cached and live
 * callbacks both feed the same handleResponse, which merges the "Audit", "Applying" and "R" groups
 * of the reply into one PlanBean list tagged 1, 2 or 3. Recall and delete share
 * handleRecallResponse, which reports each outcome through isRecallSucceed together with the
 * caller's list position.
 */
package com.jaltelor.imc.plan.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.PlanBean;
import com.jaltelor.imc.plan.view.PlanView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import static com.jaltelor.imc.util.utils.MyConfig.BASE_URL;
import static com.jaltelor.imc.util.utils.MyConfig.SESSION_ID;
import static com.jaltelor.imc.util.utils.MyConfig.USER_ID;

public class PlanFragmentPresenterImp implements PlanFragmentPresenter {
    /**
     * Receives every list and action result; it is set once in the constructor and never replaced.
     */
    private PlanView mPlanView;
    /**
     * Both are application-wide singletons taken in the constructor: mAppContext supplies the
     * string resources for error texts, and mHttpMethods builds the service calls and subscribes
     * them.
     */
    protected AppContext mAppContext;
    protected HttpMethods mHttpMethods;

    public PlanFragmentPresenterImp(PlanView planView) {
        mPlanView = planView;
        mAppContext = AppContext.getInstance();
        mHttpMethods = HttpMethods.getInstance();

    }

    @Override
    public void getFinishedPlan(int indexPage, int pageSize) {
        // The URL built here is only handed to the CacheSubscriber. The request itself goes out
        // through getMyPlanDoneList below, which gets the same user id and paging values as
        // separate arguments.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetDoneList");
        builder.appendQueryParameter("User_ID", USER_ID);
        builder.appendQueryParameter("PageIndex", "" + indexPage);
        builder.appendQueryParameter("PageSize", "" + pageSize);
        // Cached and live replies both go through handleResponse, so the view receives the same
        // kind of callback either way.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                handleResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().getMyPlanDoneList(SESSION_ID,
                USER_ID, indexPage, pageSize);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void getUnFinishedPlan(int indexPage, int pageSize) {
        Uri.Builder builder = new Uri.Builder();
        // Same flow as getFinishedPlan but with the to-do endpoint string and getMyPlanList3; each
        // raw reply is also logged before it is parsed.
        builder.encodedPath(BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetToDoList3");
        builder.appendQueryParameter("User_ID", USER_ID);
        builder.appendQueryParameter("PageIndex", "" + indexPage);
        builder.appendQueryParameter("PageSize", "" + pageSize);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                LogUtils.e("未完成事务getCache" + response);
                handleResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("未完成事务onResponse" + response);
                handleResponse(response);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getPlanService().getMyPlanList3(SESSION_ID,
                USER_ID, indexPage, pageSize);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void getMySendPlan(int indexPage, int pageSize) {
        Uri.Builder builder = new Uri.Builder();
        // Same flow as getFinishedPlan, using the sent-plans endpoint string and getMySendList;
        // each raw reply is logged before parsing.
        builder.encodedPath(BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_MySend");
        builder.appendQueryParameter("User_ID", USER_ID);
        builder.appendQueryParameter("PageIndex", "" + indexPage);
        builder.appendQueryParameter("PageSize", "" + pageSize);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                LogUtils.e("我发出的事务getCache" + response);
                handleResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("我发出的事务onResponse" + response);
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().getMySendList(SESSION_ID,
                USER_ID, indexPage, pageSize);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void getMyRevPlan(int indexPage, int pageSize) {
        Uri.Builder builder = new Uri.Builder();
        // Same flow as getFinishedPlan, using the received-plans endpoint string and getMyRevList;
        // each raw reply is logged before parsing.
        builder.encodedPath(BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_MyRev");
        builder.appendQueryParameter("User_ID", USER_ID);
        builder.appendQueryParameter("PageIndex", "" + indexPage);
        builder.appendQueryParameter("PageSize", "" + pageSize);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                LogUtils.e("我接收的事务getCache" + response);
                handleResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("我接收的事务onResponse" + response);
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().getMyRevList(SESSION_ID,
                USER_ID, indexPage, pageSize);
        mHttpMethods.doSubscribe(observable, subscriber);


    }

    /**
     * Parses {"Jaltelor":{...}}. EID 0 means success. TotalPage is optional and stays 0 when absent.
     * On failure the view gets a null list, an error text and count 0.
     */
    private void handleResponse(String response) {
        // gson and planBeans are final because the anonymous OnJudged callbacks below read them.
        final Gson gson = new Gson();
        final List<PlanBean> planBeans = new ArrayList<>();
        JSONObject jsonObject = null;
        // eid, count and totalPage start at 0 so the catch block can still pass them on. Whatever
        // was parsed before an exception is what the view gets: if Count reads 12 and an "Audit"
        // entry then fails to parse, the call is onResponse(null, json_error text, 12, totalPage).
        int eid = 0;
        int count = 0;
        int totalPage = 0;
        try {
            // The reply must be an object with a "Jaltelor" object inside. If it is not, or if EID
            // is missing or not a number, a JSONException sends control to the catch block.
            jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            eid = jsonObject.getInt("EID");
            // TotalPage is read before the EID check, so error replies also pass it to the view.
            if (jsonObject.has("TotalPage")) {
                totalPage = jsonObject.getInt("TotalPage");
            }
            if (eid == 0) {
                // Count is required only on success; a missing Count throws, and the view then
                // gets no list.
                count = jsonObject.getInt("Count");
                // Type 1 marks entries from "Audit". The list keeps group order, so all Audit
                // entries come before Applying (type 2) and R (type 3) entries.
                JudgeIsJsonArray.judge(jsonObject, "Audit", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        PlanBean planBean = gson.fromJson(jsonObject.toString(), PlanBean.class);
                        planBean.setType(1);
                        planBeans.add(planBean);
                    }
                });
                JudgeIsJsonArray.judge(jsonObject, "Applying", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        PlanBean planBean = gson.fromJson(jsonObject.toString(), PlanBean.class);
                        planBean.setType(2);
                        planBeans.add(planBean);
                    }
                });
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        PlanBean planBean = gson.fromJson(jsonObject.toString(), PlanBean.class);
                        planBean.setType(3);
                        planBeans.add(planBean);
                    }
                });

                // count is the server's Count value, not planBeans.size(); on success the text
                // argument is empty.
                mPlanView.onResponse(planBeans, "", count, totalPage);

            } else {
                // A non-zero EID yields a null list and count 0, with the server's ErrorMessage
                // when present and a fixed fallback text otherwise.
                if (jsonObject.has("ErrorMessage")) {
                    mPlanView.onResponse(null, jsonObject.getString("ErrorMessage"), 0, totalPage);
                } else  {
                    mPlanView.onResponse(null, "返回异常", 0, totalPage);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            mPlanView.onResponse(null, AppContext.getInstance().getResources().getString(R.string.json_error), count, totalPage);
        }
    }

    @Override
    public void sendRecall(int planId, final int position) {
        // position is final so the anonymous subscriber can hand it back, letting the view update
        // the right row.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // MySubscriber's own onError runs first; the view then gets a failure carrying the
                // connect_error string.
                super.onError(e);
                mPlanView.isRecallSucceed(false, mAppContext.getResources().getString(R.string.connect_error), position);
            }

            @Override
            protected void onResponse(String response) {
                handleRecallResponse(response, position);
            }
        };
        // Only planId goes to the server; position stays on the client side.
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().rejectPlan(SESSION_ID, USER_ID,
                planId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void deletePlan(PlanBean planBean, final int position) {
        // Delete reports through the same onError path, handleRecallResponse and isRecallSucceed
        // callback as a recall, so its success text is the recall text too.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mPlanView.isRecallSucceed(false, mAppContext.getResources().getString(R.string.connect_error), position);
            }

            @Override
            protected void onResponse(String response) {
                handleRecallResponse(response, position);
            }
        };

        // Both the plan id and the plan type are taken from the bean.
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().deletePlan(SESSION_ID, USER_ID, planBean.getPlan_ID(), planBean.getPlanType());
        mHttpMethods.doSubscribe(observable, subscriber);
    }


    /**
     * Turns a recall or delete reply into exactly one isRecallSucceed call. Success needs EID
     * present and equal to 0. Any other EID gives the server's ErrorMessage or a fixed failure
     * text. A missing EID gives that same fixed text, and a parse error gives the json_error
     * string.
     */
    private void handleRecallResponse(String result, int position) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result).getJSONObject("Jaltelor");
            // Unlike handleResponse, a missing EID is checked here and reported as a plain failure
            // rather than a parse error.
            if (jsonObject.has("EID")) {
                int eid = jsonObject.getInt("EID");
                if (eid == 0) {
                    mPlanView.isRecallSucceed(true, "已撤回", position);
                } else {
                    if (jsonObject.has("ErrorMessage")) {
                        mPlanView.isRecallSucceed(false, jsonObject.getString("ErrorMessage"), position);
                    } else {
                        mPlanView.isRecallSucceed(false, "操作失败", position);
                    }

                }
            } else {
                mPlanView.isRecallSucceed(false, "操作失败", position);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mPlanView.isRecallSucceed(false, mAppContext.getResources().getString(R.string.json_error), position);
        }
    }


}
