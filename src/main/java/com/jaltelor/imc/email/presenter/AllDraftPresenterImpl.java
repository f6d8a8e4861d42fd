/*
 * Fetches the user's draft list one page at a time and turns each JSON record into an
 * EmailListBean for the list view. sendRequest builds a CacheSubscriber keyed by the URL from
 * getUrl. A cached body then reaches the inherited handleResponse with false, and the network body
 * reaches it with true. getEmailListBean supplies the mapping for each record.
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

/**
 * AllDraftPresenterImpl
 * 全部草稿
 */

public class AllDraftPresenterImpl extends BaseEmailListPresenterImpl{

    public AllDraftPresenterImpl(EmailListView emailListView) {
        super(emailListView);
    }

    @Override
    protected EmailListBean getEmailListBean(JSONObject result) throws JSONException {
        EmailListBean emailListBean = new EmailListBean();
        emailListBean.setId(result.getInt("Mail_ID"));
        emailListBean.setName(result.getString("To"));
        emailListBean.setSubject(result.getString("Subject"));
        // Drafts are dated by SaveDate, not by Date as in the sent list.
        emailListBean.setDate(result.getString("SaveDate"));
        emailListBean.setCaseId(result.getInt("Case_ID"));
        emailListBean.setCaseName(result.getString("CaseName"));
        // No read flag is taken from the record, so every draft is shown as outgoing and already
        // read.
        emailListBean.setIsInBox(EmailFlag.SEND);
        emailListBean.setIsRead(EmailFlag.READ);
        return emailListBean;
    }

    @Override
    public void sendRequest(int nPage,int nPageSize) {
        // The cache key covers User_ID, page and page size but not the session, so each page and
        // size pair gets its own cache entry.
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
        Observable<ResponseBody> responseBodyObservable=mHttpMethods.getEmailService().getAllDraftList(MyConfig.SESSION_ID,MyConfig.USER_ID,nPage,nPageSize);
        mHttpMethods.doSubscribe(responseBodyObservable,cacheSubscriber);
    }

    @Override
    public String getUrl(int nPage,int nPageSize) {
        Uri.Builder builder =new Uri.Builder();
        // encodedPath keeps BASE_URL as given, while appendQueryParameter encodes the values; page
        // 2 of size 20 ends in ?User_ID=...&nPage=2&nPageSize=20.
        builder.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGMail/InterfaceJson.asmx/EMail_DraftListGet");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("nPage",nPage+"");
        builder.appendQueryParameter("nPageSize",nPageSize+"");
        return builder.toString();
    }
}
