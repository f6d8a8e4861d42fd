/*
 * Sends a mail built on the outer compose screen through sendOuterMail. It uses the bean's to, cc
 * and bcc names as they stand and routes the reply to the inherited handleResponse. A transport
 * error is reported through addFail with the connect_error string resource.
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

public class SendOutEmailDraftPresenterImpl extends BaseSendOutEmailPresenterImpl {

    public SendOutEmailDraftPresenterImpl(SendOutEmailView sendOutEmailView) {
        super(sendOutEmailView);
    }

    @Override
    public void sendRequest(SendOutEmailBean bean) {
        // onError calls the base handling before showing the localized connection error, so both
        // run on each failure.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSendOutEmailView.addFail(AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json);
            }
        };

        // Unlike sendRequestOut in the inner presenter, the recipient here is getToName, and cc
        // and bcc are sent exactly as the bean holds them, with no joining step.
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().sendOuterMail(MyConfig.SESSION_ID,
                bean.getOutMailAddressId(),
                bean.getSubject(),
                bean.getBody(),
                MyConfig.USER_ID,
                MyConfig.USER_NAME,
                bean.getToName(),
                bean.getCcName(),
                bean.getBccName(),
                bean.getIsAttached(),
                bean.getCaseId(),
                bean.getCaseName(),
                bean.getIsSplitSend(),
                bean.getOriginAttaches(),
                bean.getFileNames(),
                bean.getBase64Data(),
                bean.getId()
                );

        mHttpMethods.doSubscribe(observable,mySubscriber);
    }
}
