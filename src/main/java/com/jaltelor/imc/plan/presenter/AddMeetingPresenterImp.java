/*
 * Drives the meeting book-and-edit screen. Loading the meeting and opening attachments go to an
 * inner BaseMeetingDetailPresenterImp, while the project list, booking and updating are sent from
 * here through HttpMethods. Every request here follows the same path: build an Observable from a
 * service, subscribe to it through doSubscribe, read the top-level object of the reply and report
 * to the AddMeetingView. The view is held in a field for the presenter's whole life and is called
 * from each subscriber's callbacks.
 */
package com.jaltelor.imc.plan.presenter;

import android.net.Uri;
import android.widget.ProgressBar;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.MeetBean;
import com.jaltelor.imc.plan.view.AddMeetingView;
import com.jaltelor.imc.plan.view.BaseMeetingConfirmView;
import com.jaltelor.imc.util.application.AppContext;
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
 * 会议预约-新增/编辑. Loading the meeting to edit and opening its attachments are the detail
 * presenter's; this class adds the project list, booking and updating.
 */
public class AddMeetingPresenterImp implements AddMeetingPresenter {
    protected HttpMethods mHttpMethods;
    protected AddMeetingView mView;
    private BaseMeetingDetailPresenterImp mDetailPresenter;

    public AddMeetingPresenterImp(AddMeetingView view) {
        mHttpMethods = HttpMethods.getInstance();
        mView = view;
        // The delegate reports through its own view type, so this adapter forwards only getDetail
        // to the screen. The cancel and answer callbacks are left empty, because this presenter
        // only calls the delegate's load and attachment methods.
        mDetailPresenter = new BaseMeetingDetailPresenterImp(new BaseMeetingConfirmView() {
            @Override
            public void getDetail(MeetBean response, String data) {
                mView.getDetail(response, data);
            }

            @Override
            public void isSucceed(boolean b, String msg) {
            }

            @Override
            public void isCancelSucceed(boolean success, String msg) {
            }
        });
    }

    @Override
    public void getMeetingSingle(String mMeetingAppoint_id) {
        mDetailPresenter.getMeetingSingle(mMeetingAppoint_id);
    }

    @Override
    public void checkAttach(String attach_ID, String Atach_name, ProgressBar pb, String mMeetingAppoint_id) {
        mDetailPresenter.checkAttach(attach_ID, Atach_name, pb, mMeetingAppoint_id);
    }

    @Override
    public void sendProjectRequest() {
        Uri.Builder builder = new Uri.Builder();
        // The address built here goes only to CacheSubscriber; the network call itself goes
        // through getProjectInfo with the session and user ids.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGCase/InterfaceJson.asmx/Case_ListGet");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        CacheSubscriber caseSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                // Cached text and a fresh reply both go through the same parser, and each call
                // builds a new list, so the view receives a whole list every time and must replace
                // its list rather than append to it.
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

    private void handleProjectResponse(String response) {
        final List<Map<String, Object>> list = new ArrayList<>();
        try {
            JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
            // For each project entry that judge hands over, a map with Case_ID, CaseName and
            // isSelect is added; isSelect starts as the Integer 0, not as a boolean.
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
            mView.getCaseList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendRequest(MeetBean bean) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // The base handler runs first and then the view gets the connection-error text, so
                // a failed request still reports once through isAddSucceed.
                super.onError(e);
                mView.isAddSucceed(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    // EID 0 means success, and the message argument then carries the new
                    // MeetingAppoint_ID, or an empty string when that key is missing; a missing
                    // EID throws and is reported as a JSON error.
                    if (jaltelor.getInt("EID") == 0) {
                        mView.isAddSucceed(true, jaltelor.optString("MeetingAppoint_ID"));
                    } else {
                        mView.isAddSucceed(false, jaltelor.optString("ErrorMessage", "预约失败"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.isAddSucceed(false, AppContext.getInstance().getResources().getString(R.string.json_error));
                }
            }
        };
        // The arguments follow addMeeting's own order, which puts the case before the location;
        // updateMeeting below puts the location first, so each call must match its own method.
        Observable<ResponseBody> observable = mHttpMethods.getMeetingService().addMeeting(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.USER_NAME, bean.getMeetingSubject(), bean.getMeetingContent(),
                bean.getStartTime(), bean.getEndTime(), bean.getCaseId(), bean.getCaseName(), bean.getLocation(),
                bean.getUserIDs(), bean.getUserNames(), bean.getFileNames(), bean.getBase64Datas());
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void editMeeting(MeetBean bean, String exAttachIDs) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.isEditSuccess(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    if (jaltelor.getInt("EID") == 0) {
                        // Unlike booking, a successful edit reports a fixed message rather than an
                        // id.
                        mView.isEditSuccess(true, "修改成功");
                    } else {
                        mView.isEditSuccess(false, jaltelor.optString("ErrorMessage", "修改失败"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.isEditSuccess(false, AppContext.getInstance().getResources().getString(R.string.json_error));
                }
            }
        };
        // MeetingAppoint_ID from the bean selects the meeting to update, and exAttachIDs goes
        // last, after the new file names and data.
        Observable<ResponseBody> observable = mHttpMethods.getMeetingService().updateMeeting(MyConfig.SESSION_ID,
                MyConfig.USER_ID, bean.getMeetingAppoint_ID(), bean.getMeetingSubject(), bean.getMeetingContent(),
                bean.getStartTime(), bean.getEndTime(), bean.getLocation(), bean.getCaseId(), bean.getCaseName(),
                bean.getUserIDs(), bean.getUserNames(), bean.getFileNames(), bean.getBase64Datas(), exAttachIDs);
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
