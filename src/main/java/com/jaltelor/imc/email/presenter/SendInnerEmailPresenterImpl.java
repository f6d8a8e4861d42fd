/*
 * Sends composed mail from the compose screen. sendRequest sends the bean's fields through
 * sendInnerEmail and routes the reply to the inherited handleResponse. sendRequestOut first joins
 * the cc and bcc name lists into comma-separated strings on the bean, then sends through
 * sendOuterMail. handleSendOutResponse turns that reply into one sendOut call on the view, with a
 * success flag and a message.
 */
package com.jaltelor.imc.email.presenter;

import com.jaltelor.imc.email.model.SendInnerEmailBean;
import com.jaltelor.imc.email.model.SendOutEmailBean;
import com.jaltelor.imc.email.view.SendInnerEmailView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SendInnerEmailPresenterImpl extends BaseSendInnerPresenterImpl {

    public SendInnerEmailPresenterImpl(SendInnerEmailView sendInnerEmailView) {
        super(sendInnerEmailView);
    }

    @Override
    public void sendRequest(SendInnerEmailBean bean) {
        // On a transport error the base handling runs first and then the view is told the send
        // failed; a successful reply is handled by the base class.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSendInnerEmailView.sendFail();
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getEmailService().sendInnerEmail(MyConfig.SESSION_ID,
                bean.getSubject(),
                bean.getBody(),
                MyConfig.USER_ID,
                MyConfig.USER_NAME,
                bean.getToName(),
                bean.getCcName(),
                bean.getBccName(),
                bean.getToIds(),
                bean.getCcIds(),
                bean.getBccIds(),
                bean.getIsAttached(),
                bean.getCaseId(),
                bean.getCaseName(),
                bean.getIsEncrypt(),
                bean.getEncryptPassword(),
                bean.getIsSplitSend(),
                bean.getOriginAttaches(),
                bean.getFileNames(),
                bean.getBase64Data(),
                bean.getId());

        mHttpMethods.doSubscribe(observable,mySubscriber);
    }

    @Override
    public void sendRequestOut(SendOutEmailBean bean, List<String> names, List<String> bccNames) {
        // Whatever cc value the bean held is discarded; the field is rebuilt from names alone,
        // e.g. ["a","b","c"] becomes "a,b,c" and an empty list leaves "".
        bean.setCcName("");
        for (int i = 0;i<names.size();i++){
            // The empty check decides whether a comma is needed, so empty entries at the front
            // leave no comma: ["","b"] gives "b", but ["a","","b"] gives "a,,b".
            if (bean.getCcName().equals("")){
                bean.setCcName(names.get(i));
            }else {
                bean.setCcName(bean.getCcName()+","+names.get(i));
            }
        }
        // Bcc follows the same joining rule as cc above.
        bean.setBccName("");
        for (int i = 0;i<bccNames.size();i++){
            if (bean.getBccName().equals("")){
                bean.setBccName(bccNames.get(i));
            }else {
                bean.setBccName(bean.getBccName()+","+bccNames.get(i));
            }
        }

        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Every case ends in exactly one sendOut call: this one for connection errors,
                // handleSendOutResponse for any reply.
                mSendInnerEmailView.sendOut(false,"外部邮件发送失败，连接出错");
            }

            @Override
            protected void onResponse(String json) {
                handleSendOutResponse(json);
            }
        };

        // The primary recipient comes from getEmailName, and cc and bcc from the strings joined
        // above.
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().sendOuterMail(MyConfig.SESSION_ID,
                bean.getOutMailAddressId(),bean.getSubject(),bean.getBody(),
                MyConfig.USER_ID,MyConfig.USER_NAME,bean.getEmailName(),
                bean.getCcName(),bean.getBccName(),bean.getIsAttached(),bean.getCaseId(),
                bean.getCaseName(),bean.getIsSplitSend(),bean.getOriginAttaches(),
                bean.getFileNames(),bean.getBase64Data(),bean.getId());

        mHttpMethods.doSubscribe(observable,mySubscriber);
    }

    private void handleSendOutResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject object = jsonObject.getJSONObject("Jaltelor");
            // A missing Jaltelor or EID throws and falls to the data-error message below. Only EID 0
            // counts as success.
            int eid = object.getInt("EID");
            if (eid == 0){
                mSendInnerEmailView.sendOut(true,"发送成功");
            }else if (object.has("ErrorMessage")){
                mSendInnerEmailView.sendOut(false, object.getString("ErrorMessage"));
            }else {
                mSendInnerEmailView.sendOut(false,"外部邮件发送失败，连接出错");
            }
        } catch (JSONException e) {
            mSendInnerEmailView.sendOut(false,"外部邮件发送失败，数据异常");
        }


    }

}
