/*
 * Loads the mail home data and hands it to EmailView. Inner folders and outer accounts are
 * requested independently. Each answer, cached or fresh, is parsed into a new list and stored in
 * its field; showList then rebuilds the whole group list from both fields, so one answer never
 * drops the other side's latest data. It also fetches the pending-submission count straight into a
 * badge view, and sends a meeting request whose answer is ignored. All requests carry the session
 * and user id from MyConfig.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;
import android.view.View;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.EmailBean;
import com.jaltelor.imc.email.model.EmailClassifyBean;
import com.jaltelor.imc.email.view.EmailView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.UnReadRemindView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Mail home: inner folders (Receive_ClassifyGetList) and outer accounts (OuterMailAddr_ListGet).
 * The view always gets the inner group first (id 0, its folders as children), then one group per
 * outer account (id OuterMailAddr_ID, name its address, the account as its only child).
 */
public class EmailPresenterImpl implements EmailPresenter {
    private EmailView mEmailView;
    private HttpMethods mHttpMethods;
    /**
     * The last successfully parsed entries of each kind, replaced only when a parse fully
     * succeeds.
     */
    private List<EmailClassifyBean> mInnerList = new ArrayList<>();
    private List<EmailClassifyBean> mOuterList = new ArrayList<>();

    public EmailPresenterImpl(EmailView emailView) {
        mEmailView = emailView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest(int isOutEmail, int path) {
        // Only 1 selects outer accounts; any other value reloads the inner folders.
        if (isOutEmail == 1) {
            sendOuterRequest();
        } else {
            sendInnerRequest();
        }
    }

    @Override
    public void sendInnerRequest() {
        Uri.Builder uri = new Uri.Builder();
        uri.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/Receive_ClassifyGetList");
        uri.appendQueryParameter("User_ID", MyConfig.USER_ID);
        // The URI string is given to CacheSubscriber but is not used for the request itself, which
        // goes through getInnerMail. Cached and fresh answers go to the same handler, so the view
        // can be filled twice per request.
        CacheSubscriber cacheSubscriber = new CacheSubscriber(uri.toString()) {
            @Override
            protected void getCache(String json) {
                handleInnerResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                handleInnerResponse(json);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().getInnerMail(MyConfig.SESSION_ID,
                MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    @Override
    public void sendOuterRequest() {
        Uri.Builder uri = new Uri.Builder();
        uri.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/OuterMailAddr_ListGet");
        uri.appendQueryParameter("User_ID", MyConfig.USER_ID);
        // Same pattern as the inner request, with the account list address as the string handed to
        // CacheSubscriber.
        CacheSubscriber cacheSubscriber = new CacheSubscriber(uri.toString()) {
            @Override
            protected void getCache(String json) {
                handleOuterResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                handleOuterResponse(json);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().getOuterMail(MyConfig.SESSION_ID,
                MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    @Override
    public void handleInnerResponse(String response) {
        // Entries are collected locally and stored only after the whole parse succeeds, so a
        // failed answer leaves the previous folders in place.
        final List<EmailClassifyBean> list = new ArrayList<>();
        try {
            JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
            // Any EID other than "0" is an error: its message is shown and the view is not
            // rebuilt.
            if (!"0".equals(jaltelor.getString("EID"))) {
                MyConfig.makeToast(jaltelor.optString("ErrorMessage"));
                return;
            }
            // judged is called for each object under R. NoReadNum defaults to 0 when it is
            // missing, but a missing id or name throws and aborts the whole list.
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject o) throws JSONException {
                    list.add(new EmailClassifyBean(o.getInt("ReceiveClassify_ID"), o.getString("ClassifyName"),
                            "", o.optInt("NoReadNum")));
                }
            });
        } catch (JSONException e) {
            // A malformed answer is only logged; the view keeps what it showed before.
            e.printStackTrace();
            return;
        }
        mInnerList = list;
        showList();
    }

    @Override
    public void handleOuterResponse(String response) {
        final List<EmailClassifyBean> list = new ArrayList<>();
        try {
            JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
            if (!"0".equals(jaltelor.getString("EID"))) {
                MyConfig.makeToast(jaltelor.optString("ErrorMessage"));
                return;
            }
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject o) throws JSONException {
                    // Outer accounts keep name and address separately; the address later names the
                    // group.
                    list.add(new EmailClassifyBean(o.getInt("OuterMailAddr_ID"), o.getString("OuterMailName"),
                            o.getString("OuterMailAddr"), o.optInt("NoReadNum")));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        mOuterList = list;
        showList();
    }

    private void showList() {
        List<EmailBean> groups = new ArrayList<>();
        // The inner group is always first, and present even with no folders, because the fragment
        // treats id 0 as inner mail.
        EmailBean inner = new EmailBean(0, "内部电函");
        inner.getChildList().addAll(mInnerList);
        groups.add(inner);
        for (EmailClassifyBean bean : mOuterList) {
            // Each account becomes its own group: account 7 gives group 7, named by its address,
            // with that account as the only child.
            EmailBean outer = new EmailBean(bean.getId(), bean.getAddress());
            outer.getChildList().add(bean);
            groups.add(outer);
        }
        mEmailView.getEmailBeanList(groups);
    }

    @Override
    public int getEmailPicture(List<EmailClassifyBean> list, int position, int viewType) {
        // Only viewType decides the icon: 0 gives inner, anything else outer.
        return viewType == 0 ? R.drawable.ic_email_inner : R.drawable.ic_email_outer;
    }

    @Override
    public void getNeedSubmitCount(final UnReadRemindView unReadRemindView) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    // On success the badge shows the count and is visible only when the count is
                    // above 0, so 0 hides it; the view also receives the count. Errors leave the
                    // badge unchanged.
                    if ("0".equals(jaltelor.getString("EID"))) {
                        int count = jaltelor.optInt("Count");
                        unReadRemindView.setNumber(count + "");
                        unReadRemindView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        mEmailView.setTaskNum(count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getStuffService().getNeedSubmit(MyConfig.SESSION_ID,
                MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void MyMeeting_AutoReadOverDue() {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMainService().checkMyMeeting(MyConfig.SESSION_ID,
                MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
