/*
 * Loads the recycle bin page by page and maps each record to an EmailListBean. Because the bin
 * mixes sent and received mail, getEmailListBean reads IsInBox from the record and uses it to pick
 * which name field to show. sendRequest and getUrl follow the same cached paging flow as the other
 * list presenters.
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
 * AllRecyclePresenterImpl
 *  全部回收
 */

public class AllRecyclePresenterImpl extends BaseEmailListPresenterImpl {

    public AllRecyclePresenterImpl(EmailListView emailListView) {
        super(emailListView);
    }

    @Override
    protected EmailListBean getEmailListBean(JSONObject result) throws JSONException {
        EmailListBean emailListBean = new EmailListBean();
        emailListBean.setId(result.getInt("Mail_ID"));
        emailListBean.setSubject(result.getString("Subject"));
        emailListBean.setDate(result.getString("SaveDate"));
        emailListBean.setCaseId(result.getInt("Case_ID"));
        emailListBean.setCaseName(result.getString("CaseName"));
        // IsInBox is taken from the server here, unlike the fixed flag set by the draft, send and
        // receive presenters.
        emailListBean.setIsInBox(result.getInt("IsInBox"));
        String boxName;
        // A record whose IsInBox equals EmailFlag.SEND shows its To recipient; every other value
        // falls to the else branch and shows the From sender.
        if (emailListBean.getIsInBox()==EmailFlag.SEND){
            boxName="To";
        }else{
            boxName="From";
        }
        emailListBean.setName(result.getString(boxName));
        // Recycled items are always shown as read.
        emailListBean.setIsRead(EmailFlag.READ);
        return emailListBean;
    }

    @Override
    public void sendRequest(int nPage,int nPageSize) {
        // Keyed by the EMail_RecycleListGet URL, so cached recycle pages stay separate from the
        // pages of other boxes.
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
        Observable<ResponseBody> responseBodyObservable=mHttpMethods.getEmailService().getAllRecycleList(MyConfig.SESSION_ID,MyConfig.USER_ID,nPage,nPageSize);
        mHttpMethods.doSubscribe(responseBodyObservable,cacheSubscriber);
    }

    @Override
    public String getUrl(int nPage,int nPageSize) {
        Uri.Builder builder =new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGMail/InterfaceJson.asmx/EMail_RecycleListGet");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("nPage",nPage+"");
        builder.appendQueryParameter("nPageSize",nPageSize+"");
        return builder.toString();
    }
}
