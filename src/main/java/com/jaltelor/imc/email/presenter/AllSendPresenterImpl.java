/*
 * Loads the combined sent list page by page and maps each record to an EmailListBean marked as
 * outgoing and read. sendRequest keys a CacheSubscriber by the TotalMail_GetListByCache URL from
 * getUrl. It routes cached bodies to the inherited handleResponse with false and network bodies
 * with true, while the request itself goes through getAllOutBoxList.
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
 * AllSendPresenterImpl
 * 全部发件
 */

public class AllSendPresenterImpl extends BaseEmailListPresenterImpl{

    public AllSendPresenterImpl(EmailListView emailListView) {
        super(emailListView);
    }

    @Override
    protected EmailListBean getEmailListBean(JSONObject result) throws JSONException {
        EmailListBean emailListBean = new EmailListBean();
        emailListBean.setId(result.getInt("Mail_ID"));
        emailListBean.setName(result.getString("To"));
        emailListBean.setSubject(result.getString("Subject"));
        // Sent mail is dated by Date, where drafts and recycled items use SaveDate.
        emailListBean.setDate(result.getString("Date"));
        emailListBean.setCaseId(result.getInt("Case_ID"));
        emailListBean.setCaseName(result.getString("CaseName"));
        emailListBean.setIsInBox(EmailFlag.SEND);
        // isNull is true for a missing key or a JSON null, so either leaves the outer id unset; an
        // empty string would still be stored, unlike in the receive presenter, which checks for an
        // empty string.
        if (!result.isNull("OuterMailAddr_ID")) {
            emailListBean.setOuterMailId(result.getString("OuterMailAddr_ID"));
        }
        emailListBean.setIsRead(EmailFlag.READ);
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
        Observable<ResponseBody> responseBodyObservable=mHttpMethods.getEmailService().getAllOutBoxList(MyConfig.SESSION_ID,MyConfig.USER_ID,nPage,nPageSize);
        mHttpMethods.doSubscribe(responseBodyObservable,cacheSubscriber);
    }

    @Override
    public String getUrl(int nPage,int nPageSize) {
        Uri.Builder builder =new Uri.Builder();
        // The cache key must track the same page and size as the getAllOutBoxList call, or a
        // cached page would be shown for a different request.
        builder.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGMail/InterfaceJson.asmx/TotalMail_GetListByCache");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("nPage",nPage+"");
        builder.appendQueryParameter("nPageSize",nPageSize+"");
        return builder.toString();
    }
}
