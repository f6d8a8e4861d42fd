/*
 * Sends a reply to an external mail through answerOuterMail, using the chosen outer mail address,
 * the SendOutEmailBean fields and the signed-in user. The inherited handleResponse reads the
 * server reply. A transport error reaches the view as addFail with the connect_error text.
 */
package com.jaltelor.imc.email.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.SendOutEmailBean;
import com.jaltelor.imc.email.view.SendOutEmailView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * AnswerOutEmailPresenterImpl
 * 回复外部邮件
 */

public class AnswerOutEmailPresenterImpl extends BaseSendOutEmailPresenterImpl {

    public AnswerOutEmailPresenterImpl(SendOutEmailView sendOutEmailView) {
        super(sendOutEmailView);
    }

    @Override
    public void sendRequest(SendOutEmailBean sendOutEmailBean) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The view gets the localized connect_error message, not the exception's own text.
                mSendOutEmailView.addFail(AppContext.getInstance().getResources().getString(R.string.connect_error));            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }
        };
        // Unlike the internal reply, no encryption or recipient id fields are sent; recipients go
        // by name only. Argument order must match answerOuterMail's parameters.
        Observable<ResponseBody> responseBodyObservable =mHttpMethods.getEmailService().answerOuterMail(
                MyConfig.SESSION_ID,sendOutEmailBean.getOutMailAddressId(),
                sendOutEmailBean.getSubject(),sendOutEmailBean.getBody(),
                MyConfig.USER_ID,MyConfig.USER_NAME,
                sendOutEmailBean.getToName(),sendOutEmailBean.getCcName(),
                sendOutEmailBean.getBccName(),sendOutEmailBean.getIsAttached(),
                sendOutEmailBean.getCaseId(),sendOutEmailBean.getCaseName(),
                sendOutEmailBean.getIsSplitSend(),sendOutEmailBean.getOriginAttaches(),
                sendOutEmailBean.getFileNames(), sendOutEmailBean.getBase64Data(),
                sendOutEmailBean.getId());
        mHttpMethods.doSubscribe(responseBodyObservable,mySubscriber);
    }
}
