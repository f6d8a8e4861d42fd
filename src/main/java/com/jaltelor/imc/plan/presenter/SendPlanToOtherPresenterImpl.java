/*
 * Sends a new plan to other users and loads the current user's case list, reporting both results
 * to an AddPlanView. sendProjectRequest subscribes a CacheSubscriber to the schedule service; its
 * cached and live responses both go to handleProjectResponse, which turns each case under
 * Jaltelor.R into a map and passes the list to getProject. sendRequest posts every field of an
 * AddPlanBean through the plan service, and handResponse turns the reply into isAddSucceed(true or
 * false). Both requests read the session ID, user ID and user name from MyConfig static fields, so
 * these must be set before either call.
 */
package com.jaltelor.imc.plan.presenter;

import android.net.Uri;

import com.jaltelor.imc.plan.model.AddPlanBean;
import com.jaltelor.imc.plan.view.AddPlanView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 发送任务Presenter
 */
public class SendPlanToOtherPresenterImpl implements AddPlanPresenter {

    /**
     * View that receives every result. It is set once in the constructor, and all callbacks below
     * assume it is non-null.
     */
    protected AddPlanView mAddPlanView;
    protected HttpMethods mHttpMethods;

    public SendPlanToOtherPresenterImpl(AddPlanView AddPlanView) {
        this.mAddPlanView = AddPlanView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendProjectRequest() {
        Uri.Builder builder = new Uri.Builder();
        // This URL is only given to CacheSubscriber as its constructor argument. The network call
        // itself is made by getProjectInfo below.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGCase/InterfaceJson.asmx/Case_ListGet");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        // Cached text and fresh text are parsed by the same method, so getProject may be called
        // once for each.
        CacheSubscriber caseSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleProjectResponse(cache);
            }
            @Override
            protected void onResponse(String response) {
                handleProjectResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getProjectInfo(MyConfig.SESSION_ID, MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, caseSubscriber);
    }

    @Override
    public void sendRequest(AddPlanBean message, String key) {
        MySubscriber addPlanSubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // super.onError runs first, then the view is told the send failed. Failures
                // reported inside a response are handled separately in handResponse.
                super.onError(e);
                mAddPlanView.isAddSucceed(false);
            }

            @Override
            protected void onResponse(String response) {
                SendPlanToOtherPresenterImpl.this.handResponse(response);
            }
        };
        // Arguments are positional and must stay in the order that sendPlan declares.
        Observable<ResponseBody> observable = mHttpMethods.getPlanService()
                .sendPlan(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME, message.getWork(),
                        message.getContent(), message.isPublic(), message.getEndDate()
                        , message.isAutoFinish(), message.getCase_ID(), message.getCaseName()
                        , message.getSource(), message.getReceiveUserIds(), message.getReceiveUserNames()
                        , message.getFileNames(), message.getBase64Data());
        mHttpMethods.doSubscribe(observable, addPlanSubscriber);
    }

    @Override
    public void handleProjectResponse(String response) {
        // Raw list of maps. Every case starts with isSelect 0, so nothing is preselected when the
        // view first shows the list.
        final List list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            JSONObject jaltelor = json.getJSONObject("Jaltelor");
            // For every object the callback receives from the R entry, a map is built with
            // Case_ID, CaseName and isSelect.
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject json) throws JSONException {
                    Map<String, Object> map = new HashMap<>();
                    map.put("Case_ID", json.getString("Case_ID"));
                    map.put("CaseName", json.getString("CaseName"));
                    map.put("isSelect", 0);
                    list.add(map);
                }
            });
            // If the response or its Jaltelor object fails to parse, the exception is printed and
            // getProject is not called, so the view keeps its previous list.
            mAddPlanView.getProject(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handResponse(String source) {
        try {
            // Success needs Jaltelor.EID present, non-null and equal to 0; a missing, null or
            // non-zero EID, or text that is not valid JSON, reports false.
            JSONObject jaltelor = new JSONObject(source).getJSONObject("Jaltelor");
            if (!jaltelor.isNull("EID")) {
                int eid = jaltelor.getInt("EID");
                if (eid == 0) {
                    mAddPlanView.isAddSucceed(true);
                    return;
                }
            }
            mAddPlanView.isAddSucceed(false);
        } catch (JSONException e) {
            e.printStackTrace();
            mAddPlanView.isAddSucceed(false);
        }
    }
}
