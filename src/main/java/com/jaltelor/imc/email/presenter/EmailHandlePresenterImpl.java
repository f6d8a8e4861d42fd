/*
 * Each action sends its request through the shared HttpMethods instance and lets a subscriber hand
 * the raw reply to the matching handle method, which parses the Jaltelor object. Forwarding takes
 * two steps. transmitEmail first seeds an EmailDetailBean with the list entry's id, IsInBox and
 * outer mailbox id and the chosen mailbox name. The fetched detail then fills in subject, body,
 * attachments, sender, receiver and date before getTransmitEmailInfoSucceed is called. Session and
 * user ids are read from MyConfig at call time.
 */
package com.jaltelor.imc.email.presenter;

import android.content.Context;
import android.net.Uri;

import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.email.model.EmailDetailBean;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.view.EmailHandleView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.DataTransform;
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
 * Runs delete, remark, move and forward actions on one mail. The delete, remark and move handlers
 * report to EmailHandleView only when Jaltelor.EID is "0".
 */
public class EmailHandlePresenterImpl implements EmailHandlePresenter {
    private HttpMethods mHttpMethods;
    private EmailHandleView mEmailHandleView;

    private Context mContext;

    public EmailHandlePresenterImpl(EmailHandleView emailHandleView) {
        mEmailHandleView = emailHandleView;
        mContext = AppContext.getInstance();
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void deleteEmail(final int deleteFlag, final EmailListBean emailListBean) {
        // Only delete and forward override onError with a toast; remark and move rely on
        // MySubscriber's own handling.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // super.onError runs first, so the base subscriber's handling still happens before
                // the toast.
                super.onError(e);
                MyConfig.makeToast("删除失败！");
            }

            @Override
            protected void onResponse(String response) {
                // The list bean is passed through unchanged, so the view knows which entry the
                // reply belongs to.
                handleDeleteResponse(response, emailListBean);
            }
        };
        // deleteFlag is the IsDel value the delete dialog picked: 1 recycle, 2 recover, 3 delete.
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().deleteEmail(MyConfig.SESSION_ID, MyConfig.USER_ID, emailListBean.getId(),
                emailListBean.getIsInBox(), deleteFlag);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleDeleteResponse(String response, EmailListBean emailListBean) {
        try {
            JSONObject Jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
            String EID = Jaltelor.getString("EID");
            // Only the string "0" counts as success, and any other EID toasts a failure. A reply
            // without Jaltelor or EID throws and is logged; neither the view nor the user is told.
            if (EID.equals("0")) {
                mEmailHandleView.deleteEmailSucceed(emailListBean);
            } else {
                MyConfig.makeToast("操作失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remarkEmail(final CaseBean caseBean, final EmailListBean emailListBean) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                handleRemarkResponse(response, emailListBean, caseBean);
            }
        };
        // The same CaseBean instance is handed back through handleRemarkResponse to
        // remarkEmailSucceed, along with the list entry's item id sent here.
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().remarkEmail(MyConfig.SESSION_ID, MyConfig.USER_ID, emailListBean.getId(), emailListBean.getIsInBox(),
                caseBean.getCaseId(), caseBean.getCaseName(), emailListBean.getItemId());
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleRemarkResponse(String response, EmailListBean emailListBean, CaseBean caseBean) {
        try {
            JSONObject Jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
            String EID = Jaltelor.getString("EID");
            // Same success rule as delete: only EID "0" reaches the view.
            if (EID.equals("0")) {
                mEmailHandleView.remarkEmailSucceed(emailListBean, caseBean);
            } else {
                MyConfig.makeToast("操作失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void transmitEmail(EmailListBean emailListBean, final String emailName) {
        // The outer mailbox id comes from the list entry, not from the detail reply, and is copied
        // into the bean before the request.
        String outerMailId = emailListBean.getOuterMailId();
        final int id = emailListBean.getId();
        final int IsInBox = emailListBean.getIsInBox();
        final EmailDetailBean emailDetailBean = new EmailDetailBean();
        emailDetailBean.setId(id);
        emailDetailBean.setIsInBox(IsInBox);
        emailDetailBean.setEmailName(emailName);
        emailDetailBean.setOuterMailId(outerMailId);

        Uri.Builder requestBuilder = new Uri.Builder();
        requestBuilder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/EMail_GetSingleInfo");
        requestBuilder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        requestBuilder.appendQueryParameter("EMail_ID", id + "");
        requestBuilder.appendQueryParameter("IsInBox", IsInBox + "");
        String url = requestBuilder.toString();
        // Cached and network results both go to handleTransmitResponse with the same bean, so
        // fields from a later reply overwrite those from an earlier one.
        CacheSubscriber cacheSubscriber = new CacheSubscriber(url) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("邮件详情获取失败！");
            }

            @Override
            protected void getCache(String result) {
                handleTransmitResponse(result, emailDetailBean);
            }

            @Override
            protected void onResponse(String result) {
                handleTransmitResponse(result, emailDetailBean);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().getEmailDetail(MyConfig.SESSION_ID, MyConfig.USER_ID, id, IsInBox);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    @Override
    public void handleTransmitResponse(String result, EmailDetailBean emailDetailBean) {
        try {
            JSONObject Jaltelor = new JSONObject(result).getJSONObject("Jaltelor");
            JSONObject R = Jaltelor.getJSONObject("R");
            String subject = R.getString("Subject");
            String body = R.getString("Body");
            // Attachments are collected into maps keyed ID, Url, Name and Size, the same keys
            // EmailDetailPresenterImpl.handleResponse uses.
            final List<Map<String, String>> listAttach = new ArrayList<>();
            JudgeIsJsonArray.judge(R, "Attach", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    Map<String, String> map = new HashMap<>();
                    String id = object.getString("ID");
                    String url = object.getString("Url");
                    String name = object.getString("Name");
                    String size = object.getString("Size");
                    map.put("ID", id);
                    map.put("Url", url);
                    map.put("Name", name);
                    map.put("Size", size);
                    listAttach.add(map);
                }
            });
            // Subject, body and attachments are set only after the whole Attach list is read, so a
            // JSON error there leaves the bean without them.
            emailDetailBean.setSubject(subject);
            emailDetailBean.setBody(body);
            emailDetailBean.setAttachList(listAttach);

            String sender = R.getString("From");
            String receiver = R.getString("To");
            // The raw Date is passed through transformDateAndTime, and that result through
            // transformDateTimeNoSecond, before it is stored.
            String dateTimeNoSecond = DataTransform.transformDateTimeNoSecond(DataTransform.transformDateAndTime(R.getString("Date")));
            emailDetailBean.setSender(sender);
            emailDetailBean.setTo(receiver);
            emailDetailBean.setDate(dateTimeNoSecond);
            // The view is called only if every field above parsed; a JSONException anywhere skips
            // the call and is only logged.
            mEmailHandleView.getTransmitEmailInfoSucceed(emailDetailBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void moveEmail(final int folderId, final EmailListBean emailListBean) {

        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                handleMoveResponse(response, emailListBean);
            }
        };
        // Moving sends only the mail id and the target folder id. Unlike delete and remark, IsInBox
        // is not sent.
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().moveEmail(MyConfig.SESSION_ID, MyConfig.USER_ID, emailListBean.getId(), folderId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleMoveResponse(String response, EmailListBean emailListBean) {
        try {
            JSONObject Jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
            String EID = Jaltelor.getString("EID");
            // Same EID rule as delete. On success the view gets the list entry, not the target
            // folder id.
            if (EID.equals("0")) {
                mEmailHandleView.moveEmailSucceed(emailListBean);
            } else {
                MyConfig.makeToast("操作失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
