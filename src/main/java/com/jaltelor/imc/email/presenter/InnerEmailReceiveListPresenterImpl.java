/*
 * Loads the inner-mail inbox for one receive category and keeps it current as new mail arrives.
 * sendRequest fetches a page through getInnerInBoxList and feeds both the cached reply and the
 * live reply into the inherited handleResponse. getEmailListBean turns each JSON record into a
 * receive-side EmailListBean. The constructor registers with the shared MessageNetWork update
 * handler, so getInnerMail callbacks arrive until removeObserver is called. A new-mail update
 * triggers a one-item fetch, whose result is put at the top of mDataList before the whole list
 * goes to ReceiveEmailView.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.jaltelor.imc.email.EmailFlag;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.view.EmailListView;
import com.jaltelor.imc.email.view.ReceiveEmailView;
import com.jaltelor.imc.message.model.InnerEmailNumUpdateBean;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.presenter.InnerMailObserver;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class InnerEmailReceiveListPresenterImpl extends BaseEmailListPresenterImpl implements InnerMailObserver {

    /**
     * Receive category id, sent as ReceiveClassify_ID in the cache URL and as the category
     * argument of getInnerInBoxList, so the cached and live pages describe the same folder.
     */
    private String mEmailId;
    private ReceiveEmailView mReceiveEmailView;
    private MessageNetWork mMessageNetWork;

    public InnerEmailReceiveListPresenterImpl(EmailListView emailListView, String id, ReceiveEmailView receiveEmailView) {
        super(emailListView);
        mEmailId = id;
        mReceiveEmailView = receiveEmailView;
        mMessageNetWork = MessageNetWork.getInstance();
        // Registration happens at construction, so getInnerMail can fire before any page is
        // loaded; removeObserver must be called when the screen is done, otherwise update
        // callbacks keep reaching this presenter.
        mMessageNetWork.getEmailNumUpdateHandlePresenter().registerInnerMailObserver(this);
    }

    //移除通道
    public void removeObserver() {
        mMessageNetWork.getEmailNumUpdateHandlePresenter().removeInnerMailObserver(this);
    }

    @Override
    public void sendRequest(int currentPage, int pageSize) {
        // The cached copy reaches handleResponse with false and the network reply with true, which
        // lets the base class tell them apart; the subscriber is built with the string from getUrl
        // for this page and size.
        CacheSubscriber cacheSubscriber = new CacheSubscriber(getUrl(currentPage, pageSize)) {

            @Override
            protected void getCache(String json) {
                handleResponse(json, false);
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json, true);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getEmailService().getInnerInBoxList(
                MyConfig.SESSION_ID, MyConfig.USER_ID, mEmailId, currentPage, pageSize
        );

        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    @Override
    public String getUrl(int currentPage, int pageSize) {
        // The base URL is set as an encoded path and no scheme is set, so toString gives that
        // string followed by the query; for page 2, size 20 the tail is
        // Receive_GetListByCache?User_ID=<user>&ReceiveClassify_ID=<category>&nPage=2&nPageSize=20.
        // This string only goes to CacheSubscriber; the request itself uses getInnerInBoxList.
        Uri.Builder uri = new Uri.Builder();
        uri.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/Receive_GetListByCache");
        uri.appendQueryParameter("User_ID", MyConfig.USER_ID);
        uri.appendQueryParameter("ReceiveClassify_ID", mEmailId);
        uri.appendQueryParameter("nPage", currentPage + "");
        uri.appendQueryParameter("nPageSize", pageSize + "");
        return uri.toString();
    }

    @Override
    protected EmailListBean getEmailListBean(JSONObject jsonObject) throws JSONException {
        EmailListBean emailListBean = new EmailListBean();
        // getInt and getString throw JSONException when a key is missing or not convertible, so
        // one incomplete record ends the parse in the caller; IsRead comes from the server while
        // the box flag is fixed to RECEIVE.
        emailListBean.setId(jsonObject.getInt("Receive_ID"));
        emailListBean.setName(jsonObject.getString("From"));
        emailListBean.setSubject(jsonObject.getString("Subject"));
        emailListBean.setDate(jsonObject.getString("Date"));
        emailListBean.setCaseId(jsonObject.getInt("Case_ID"));
        emailListBean.setCaseName(jsonObject.getString("CaseName"));
        emailListBean.setIsRead(jsonObject.getInt("IsRead"));
        emailListBean.setIsInBox(EmailFlag.RECEIVE);
        return emailListBean;
    }

    @Override
    public void getInnerMail(List<InnerEmailNumUpdateBean> list) {
        for (InnerEmailNumUpdateBean bean : list) {
            // Only update type 1 leads to a fetch, and the break keeps it to one fetch per batch
            // however many type-1 entries the batch holds; an empty list fetches nothing.
            if (bean.getUpdateType() == 1) {
                sendNewEmailRequest(1, 1);
                break;
            }
        }
    }

    /**
     * 单独获取内部邮箱第一封收件箱邮件
     *
     * @param currentPage 页数
     * @param pageSize 每页个数
     */
    public void sendNewEmailRequest(int currentPage, int pageSize) {

        // A plain MySubscriber with no cache step, so only the live reply reaches
        // handleNewEmailRequest.
        MySubscriber mySubscriber = new MySubscriber() {

            @Override
            protected void onResponse(String json) {
                handleNewEmailRequest(json);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getEmailService().getInnerInBoxList(
                MyConfig.SESSION_ID, MyConfig.USER_ID, mEmailId, currentPage, pageSize
        );

        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    private void handleNewEmailRequest(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            JudgeIsJsonArray.judge(jsonObject.getJSONObject("Jaltelor"), "R",
                    new JudgeIsJsonArray.OnJudged() {

                        @Override
                        public void judged(JSONObject jsonObj1) throws JSONException {
                            EmailListBean emailListBean = getEmailListBean(jsonObj1);
                            // contains uses EmailListBean.equals, so a mail already in the list is
                            // not added twice; index 0 puts the new mail at the top.
                            if (!mDataList.contains(emailListBean)) {
                                mDataList.add(0, emailListBean);
                            }
                        }
                    });
        } catch (JSONException e) {
            // A parse error is only logged; the view below is still called, with the list
            // unchanged.
            e.printStackTrace();
        }

        mReceiveEmailView.getNewEmail(mDataList);
    }

}
