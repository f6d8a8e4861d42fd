/*
 * Loads the combined inbox page by page and, while registered, puts newly arrived mail at the top
 * of the shared list. Paging uses the same cache-backed flow as the other boxes: sendRequest keys
 * a CacheSubscriber by getUrl and feeds cached and fresh bodies to the inherited handleResponse.
 * The constructor registers this presenter for inner and outer mail count updates. When a batch
 * holds an update of type 1, sendNewEmailRequest fetches only the newest record, and
 * handleNewEmailRequest prepends it to mDataList unless an equal bean is already there, then hands
 * the list to ReceiveEmailView. removeObserver undoes the registration.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.jaltelor.imc.email.EmailFlag;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.view.EmailListView;
import com.jaltelor.imc.email.view.ReceiveEmailView;
import com.jaltelor.imc.message.model.InnerEmailNumUpdateBean;
import com.jaltelor.imc.message.model.OuterMailNumUpdateBean;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.presenter.InnerMailObserver;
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

/**
 * AllReceivePresenterImpl
 * 全部收件
 */

public class AllReceivePresenterImpl extends BaseEmailListPresenterImpl implements InnerMailObserver,OuterMailObserver{
    /**
     * Shared messaging instance whose update presenter holds this object as an observer from
     * construction until removeObserver.
     */
    private MessageNetWork mMessageNetWork;
    /**
     * Receives the list after each new-mail check; it is separate from the EmailListView used for
     * paging.
     */
    private ReceiveEmailView mReceiveEmailView;

    public AllReceivePresenterImpl(EmailListView emailListView,ReceiveEmailView receiveEmailView) {
        super(emailListView);
    this.mReceiveEmailView=receiveEmailView;
        mMessageNetWork =MessageNetWork.getInstance();
        // Registering in the constructor means updates can arrive as soon as the object exists,
        // before any page has been loaded.
        mMessageNetWork.getEmailNumUpdateHandlePresenter().registerInnerMailObserver(this);
        mMessageNetWork.getEmailNumUpdateHandlePresenter().registerOuterMailObserver(this);
    }

    /**
     * Must be called when the screen goes away; otherwise the update presenter keeps this object
     * and its views reachable and keeps triggering new-mail requests.
     */
    public void removeObserver(){
        mMessageNetWork.getEmailNumUpdateHandlePresenter().removeInnerMailObserver(this);
        mMessageNetWork.getEmailNumUpdateHandlePresenter().removeOuterMailObserver(this);
    }

    @Override
    protected EmailListBean getEmailListBean(JSONObject result) throws JSONException {
        EmailListBean emailListBean = new EmailListBean();
        emailListBean.setId(result.getInt("Receive_ID"));
        emailListBean.setName(result.getString("From"));
        emailListBean.setSubject(result.getString("Subject"));
        emailListBean.setDate(result.getString("Date"));
        emailListBean.setCaseId(result.getInt("Case_ID"));
        emailListBean.setCaseName(result.getString("CaseName"));
        // Unlike drafts and sent mail, the read state comes from the server record.
        emailListBean.setIsRead(result.getInt("IsRead"));
        emailListBean.setIsInBox(EmailFlag.RECEIVE);
        // An empty OuterMailAddr_ID leaves the bean's outer id unset; getString throws if the key
        // is absent, so such a record raises JSONException.
        if (!result.getString("OuterMailAddr_ID").equals("")) {
            emailListBean.setOuterMailId(result.getString("OuterMailAddr_ID"));
        }
        return emailListBean;
    }

    @Override
    public void sendRequest(int nPage,int nPageSize) {
        CacheSubscriber cacheSubscriber =new CacheSubscriber(getUrl(nPage,nPageSize)) {

            @Override
            protected void getCache(String result) {
                handleResponse(result,false);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result,true);
            }
        };
        Observable<ResponseBody> responseBodyObservable=mHttpMethods.getEmailService().getAllInBoxList(MyConfig.SESSION_ID,MyConfig.USER_ID,nPage,nPageSize);
        mHttpMethods.doSubscribe(responseBodyObservable,cacheSubscriber);
    }

    @Override
    public String getUrl(int nPage,int nPageSize) {
        Uri.Builder builder =new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGMail/InterfaceJson.asmx/TotalReceive_GetListByCache");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("nPage",nPage+"");
        builder.appendQueryParameter("nPageSize",nPageSize+"");
        return builder.toString();
    }

    public void sendNewEmailRequest(int nPage,int nPageSize){
        // A plain MySubscriber is used, so this check skips the cache that the paged list goes
        // through.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String result) {
                handleNewEmailRequest(result);
            }
        };
        Observable<ResponseBody> responseBodyObservable=mHttpMethods.getEmailService().getAllInBoxList(MyConfig.SESSION_ID,MyConfig.USER_ID,nPage,nPageSize);
        mHttpMethods.doSubscribe(responseBodyObservable,mySubscriber);
    }

    private void handleNewEmailRequest(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    EmailListBean emailListBean= getEmailListBean(object);
                    // Duplicate detection relies on EmailListBean.equals; inserting at index 0
                    // keeps the newest mail first.
                    if (!mDataList.contains(emailListBean)) {
                        mDataList.add(0, emailListBean);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the view still receives the list, left unchanged by
        // a bad body.
        mReceiveEmailView.getNewEmail(mDataList);
    }

    @Override
    public void getInnerMail(List<InnerEmailNumUpdateBean> list) {
        for (InnerEmailNumUpdateBean innerEmailNumUpdateBean : list){
            // Only type 1 updates trigger a fetch. Page 1 with size 1 asks for just the newest
            // message, and break limits a batch to one request however many type 1 entries it has.
            if (innerEmailNumUpdateBean.getUpdateType()==1){
                sendNewEmailRequest(1,1);
                break;
            }
        }
    }

    @Override
    public void getOuterMail(List<OuterMailNumUpdateBean> list) {
        for (OuterMailNumUpdateBean outerMailNumUpdateBean : list){
            // Same rule as for inner mail, so either channel leads to the same combined-inbox
            // fetch.
            if (outerMailNumUpdateBean.getUpdateType()==1){
                sendNewEmailRequest(1,1);
                break;
            }
        }
    }
}
