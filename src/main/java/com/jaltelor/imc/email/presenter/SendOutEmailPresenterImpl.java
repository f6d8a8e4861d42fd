/*
 * Sends an email to outside addresses by passing every field of a SendOutEmailBean, plus the
 * session and user values held in MyConfig, to the email service's sendOuterMail call. The request
 * is then subscribed through the shared HttpMethods. A reply goes to the inherited handleResponse.
 * A network failure reaches the view's addFail with the connect_error text.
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

public class SendOutEmailPresenterImpl extends BaseSendOutEmailPresenterImpl {

    public SendOutEmailPresenterImpl(SendOutEmailView sendOutEmailView) {
        super(sendOutEmailView);
    }

    @Override
    public void sendRequest(final SendOutEmailBean bean) {
        // onError calls super.onError first, so MySubscriber's own error handling runs before the
        // view is told. The same subscriber object carries both the reply path and the error path.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSendOutEmailView.addFail(AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable;
        observable = mHttpMethods.getEmailService()
                .sendOuterMail(MyConfig.SESSION_ID, bean.getOutMailAddressId(), bean.getSubject(), bean.getBody(), MyConfig.USER_ID,
                        MyConfig.USER_NAME, bean.getToName(), bean.getCcName(), bean.getBccName(),
                        bean.getIsAttached(), bean.getCaseId(), bean.getCaseName(), bean.getIsSplitSend(),
                        bean.getOriginAttaches(), bean.getFileNames(),
                        bean.getBase64Data(), bean.getId());
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
