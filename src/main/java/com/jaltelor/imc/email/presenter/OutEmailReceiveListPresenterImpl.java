/*
 * Loads the inbox of one outer mail address and keeps it current as new mail arrives. sendRequest
 * pages through getOuterInBoxList, passing the cached reply and the live reply to the inherited
 * handleResponse. getEmailListBean builds receive-side beans that also record the outer address
 * id. The constructor registers with the shared MessageNetWork handler for outer-mail updates.
 * Until removeObserver runs, a new-mail update triggers a one-item fetch whose result is put at
 * the top of mDataList and handed, with the rest of the list, to ReceiveEmailView.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.jaltelor.imc.email.EmailFlag;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.view.EmailListView;
import com.jaltelor.imc.email.view.ReceiveEmailView;
import com.jaltelor.imc.message.model.OuterMailNumUpdateBean;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.presenter.OuterMailObserver;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class OutEmailReceiveListPresenterImpl extends BaseEmailListPresenterImpl implements OuterMailObserver {

    /**
     * Outer mail address id, written as text into OuterMailAddr_ID for the cache URL and passed as
     * an int to getOuterInBoxList.
     */
    private int emailId;
    private ReceiveEmailView mReceiveEmailView;
    private MessageNetWork mMessageNetWork;

    public OutEmailReceiveListPresenterImpl(EmailListView emailListView, int id, ReceiveEmailView receiveEmailView) {

        super(emailListView);
        emailId = id;
        mReceiveEmailView = receiveEmailView;
        mMessageNetWork = MessageNetWork.getInstance();
        // Registration at construction means getOuterMail can fire at any time after this line,
        // even before the first page has loaded.
        mMessageNetWork.getEmailNumUpdateHandlePresenter().registerOuterMailObserver(this);
    }

    //移除通道
    public void removeObserver(){
        // Undoes the registration made in the constructor; after this, outer-mail updates no
        // longer trigger the one-item fetch.
        mMessageNetWork.getEmailNumUpdateHandlePresenter().removeOuterMailObserver(this);
    }

    @Override
    protected EmailListBean getEmailListBean(JSONObject jsonObject) throws JSONException {
        EmailListBean emailListBean = new EmailListBean();
        // Any missing or unconvertible key throws JSONException; OuterMailAddr_ID is read as a
        // string here even though this presenter holds the id as an int.
        emailListBean.setId(jsonObject.getInt("Receive_ID"));
        emailListBean.setName(jsonObject.getString("From"));
        emailListBean.setSubject(jsonObject.getString("Subject"));
        emailListBean.setDate(jsonObject.getString("Date"));
        emailListBean.setCaseId(jsonObject.getInt("Case_ID"));
        emailListBean.setCaseName(jsonObject.getString("CaseName"));
        emailListBean.setIsInBox(EmailFlag.RECEIVE);
        emailListBean.setOuterMailId(jsonObject.getString("OuterMailAddr_ID"));
        emailListBean.setIsRead(jsonObject.getInt("IsRead"));
        return emailListBean;
    }

    @Override
    public void sendRequest(int currentPage, int pageSize) {
        // The cached copy reaches handleResponse with false and the network reply with true; the
        // string from getUrl for this page and size is passed to the subscriber.
        CacheSubscriber cacheSubscriber = new CacheSubscriber(getUrl(currentPage,pageSize)) {
            @Override
            protected void getCache(String json) {
                handleResponse(json, false);
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json, true);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getEmailService().getOuterInBoxList(
                MyConfig.SESSION_ID, MyConfig.USER_ID, emailId, currentPage, pageSize
        );

        mHttpMethods.doSubscribe(observable,cacheSubscriber);
    }

    @Override
    public String getUrl(int currentPage, int pageSize) {
        Uri.Builder uri = new Uri.Builder();
        // For page 1, size 15 the result ends in
        // OuterReceive_GetListByCache?User_ID=<user>&OuterMailAddr_ID=<address>&nPage=1&nPageSize=15;
        // no scheme is set, so the base URL stands as the path.
        uri.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGMail/InterfaceJson.asmx/OuterReceive_GetListByCache");
        uri.appendQueryParameter("User_ID", MyConfig.USER_ID);
        uri.appendQueryParameter("OuterMailAddr_ID", emailId+"");
        uri.appendQueryParameter("nPage", currentPage+"");
        uri.appendQueryParameter("nPageSize", pageSize+"");
        return uri.toString();
    }

    @Override
    public void getOuterMail(List<OuterMailNumUpdateBean> list) {
        for (OuterMailNumUpdateBean bean :list){
            // Only update type 1 causes a fetch, and the break limits it to one per batch; an
            // empty batch does nothing.
            if (bean.getUpdateType() == 1){
                sendNewEmailRequest(1,1);
                break;
            }
        }
    }

    /**
     * 单独获取第一封收件箱邮件
     *
     * @param currentPage 页数
     * @param pageSize 每页个数
     */
    public void sendNewEmailRequest(int currentPage, int pageSize) {

        // No cache step here: only the live reply is parsed.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String json) {
                handleNewEmailRequest(json);
            }
        };

        // This uses the same getOuterInBoxList call as the list above, with page 1 and size 1.
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().getOuterInBoxList(
                MyConfig.SESSION_ID, MyConfig.USER_ID, emailId, currentPage, pageSize
        );

        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    private void handleNewEmailRequest(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            JudgeIsJsonArray.judge(jsonObject.getJSONObject("Jaltelor"),"R",
                    new JudgeIsJsonArray.OnJudged() {

                        @Override
                        public void judged(JSONObject jsonObj) throws JSONException {
                            EmailListBean emailListBean = getEmailListBean(jsonObj);
                            // contains relies on EmailListBean.equals, so a mail that is already
                            // listed is skipped; index 0 keeps newest first.
                            if (!mDataList.contains(emailListBean)){
                                mDataList.add(0,emailListBean);
                            }
                        }
                    });
        } catch (JSONException e) {
            // The error is only logged and the list keeps its earlier contents.
            e.printStackTrace();
        }

        // Runs after success and after a parse error alike, so the view gets the current list
        // after every reply to the one-item fetch.
        mReceiveEmailView.getNewEmail(mDataList);
    }

}
