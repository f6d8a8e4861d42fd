/*
 * Sends a reply to an internal mail by passing every field of a SendInnerEmailBean, plus the
 * signed-in user's id and name, to answerInnerEmail. The inherited handleResponse reads the server
 * reply. A transport error tells the view sendFail after the default subscriber error handling has
 * run.
 */
package com.jaltelor.imc.email.presenter;

import com.jaltelor.imc.email.model.SendInnerEmailBean;
import com.jaltelor.imc.email.model.SendOutEmailBean;
import com.jaltelor.imc.email.view.SendInnerEmailView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * AnswerInnerEmailPresenterImpl
 * 回复内部邮件
 */

public class AnswerInnerEmailPresenterImpl extends BaseSendInnerPresenterImpl {

    public AnswerInnerEmailPresenterImpl(SendInnerEmailView sendInnerEmailView) {
        super(sendInnerEmailView);
    }

    @Override
    public void sendRequest(SendInnerEmailBean sendInnerEmailBean) {
        // super.onError runs first so the shared subscriber handling still happens before the view
        // is told.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSendInnerEmailView.sendFail();
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }
        };
        // Arguments are positional and must stay in the order of the service method's parameters.
        // Sender id and name come from MyConfig rather than from the bean, and the bean's id is
        // sent last.
        Observable<ResponseBody> responseBodyObservable =mHttpMethods.getEmailService().answerInnerEmail(
                MyConfig.SESSION_ID,sendInnerEmailBean.getSubject(),
                sendInnerEmailBean.getBody(),MyConfig.USER_ID,
                MyConfig.USER_NAME,sendInnerEmailBean.getToName(),
                sendInnerEmailBean.getCcName(),sendInnerEmailBean.getBccName(),
                sendInnerEmailBean.getToIds(),sendInnerEmailBean.getCcIds(),
                sendInnerEmailBean.getBccIds(),sendInnerEmailBean.getIsAttached(),
                sendInnerEmailBean.getCaseId(),sendInnerEmailBean.getCaseName(),
                sendInnerEmailBean.getIsEncrypt(),sendInnerEmailBean.getEncryptPassword(),
                sendInnerEmailBean.getIsSplitSend(),
                sendInnerEmailBean.getOriginAttaches(),
                sendInnerEmailBean.getFileNames(),
                sendInnerEmailBean.getBase64Data(),
                sendInnerEmailBean.getId());
        mHttpMethods.doSubscribe(responseBodyObservable,mySubscriber);
    }

    @Override
    public void sendRequestOut(SendOutEmailBean sendOutEmailBean, List<String> fileNames, List<String> base64Datas) {

    }
}
