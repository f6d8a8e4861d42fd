/*
 * Loads pages of mail sent from one outer mail address. sendRequest calls getOuterOutBoxList with
 * that address id and passes the cached reply and the live reply to the inherited handleResponse.
 * getEmailListBean maps each record to a send-side EmailListBean that keeps the outer address id.
 * It registers for no update callbacks, so the list changes only when sendRequest is called.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.jaltelor.imc.email.EmailFlag;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.view.EmailListView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class OutEmailSendListPresenterImpl extends BaseEmailListPresenterImpl {

    /**
     * Outer address id, used both in the cache URL and as the int argument of getOuterOutBoxList.
     */
    private int emailId;

    public OutEmailSendListPresenterImpl(EmailListView emailListView, int id) {
        super(emailListView);
        emailId = id;
    }

    @Override
    protected EmailListBean getEmailListBean(JSONObject jsonObject) throws JSONException {
        EmailListBean emailListBean = new EmailListBean();
        // Sent records have no read flag, so IsRead is fixed to READ and the box flag to SEND; a
        // missing key throws JSONException.
        emailListBean.setId(jsonObject.getInt("Mail_ID"));
        emailListBean.setName(jsonObject.getString("To"));
        emailListBean.setSubject(jsonObject.getString("Subject"));
        emailListBean.setDate(jsonObject.getString("Date"));
        emailListBean.setSendUserId(jsonObject.getInt("SendUser_ID"));
        emailListBean.setCaseId(jsonObject.getInt("Case_ID"));
        emailListBean.setCaseName(jsonObject.getString("CaseName"));
        emailListBean.setIsInBox(EmailFlag.SEND);
        emailListBean.setIsRead(EmailFlag.READ);
        emailListBean.setOuterMailId(jsonObject.getString("OuterMailAddr_ID"));
        return emailListBean;
    }

    @Override
    public void sendRequest(int currentPage, int pageSize) {
        // getCache passes false and onResponse passes true to handleResponse; the subscriber is
        // built with the URL for this page and size.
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

        Observable<ResponseBody> observable = mHttpMethods.getEmailService().getOuterOutBoxList(
                MyConfig.SESSION_ID, MyConfig.USER_ID, emailId, currentPage, pageSize
        );

        mHttpMethods.doSubscribe(observable,cacheSubscriber);
    }

    @Override
    public String getUrl(int currentPage, int pageSize) {
        Uri.Builder uri = new Uri.Builder();
        // For page 3, size 20 this gives
        // OuterMail_GetListByCache?User_ID=<user>&OuterMailAddr_ID=<address>&nPage=3&nPageSize=20
        // after the base URL.
        uri.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_GetListByCache");
        uri.appendQueryParameter("User_ID", MyConfig.USER_ID);
        uri.appendQueryParameter("OuterMailAddr_ID", emailId+"");
        uri.appendQueryParameter("nPage", currentPage+"");
        uri.appendQueryParameter("nPageSize", pageSize+"");
        return uri.toString();
    }


}
