/*
 * Forwards an email to outside addresses. It calls transmitOuterReceiveMail when the bean given to
 * the constructor came from the inbox (EmailFlag.RECEIVE), and transmitOuterSendMail otherwise.
 * Both calls send the same fields from the bean passed to sendRequest, including the outside mail
 * address id, with session and user values from MyConfig. Replies go to the inherited
 * handleResponse, and network failures reach addFail with the connect_error text.
 */
package com.jaltelor.imc.email.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.EmailFlag;
import com.jaltelor.imc.email.model.SendOutEmailBean;
import com.jaltelor.imc.email.view.SendOutEmailView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class TransmitOutPresenterImpl extends BaseSendOutEmailPresenterImpl {

    /**
     * Read only for its getIsInBox value, so it must be non-null before sendRequest runs.
     */
    private SendOutEmailBean mBean;

    public TransmitOutPresenterImpl(SendOutEmailView sendOutEmailView, SendOutEmailBean bean) {
        super(sendOutEmailView);
        mBean = bean;
    }

    @Override
    public void sendRequest(SendOutEmailBean bean) {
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
        // The branch reads only the constructor's bean, so the bean later passed to sendRequest
        // has no effect on which endpoint is used.
        if (mBean.getIsInBox() == EmailFlag.RECEIVE) {
            observable = mHttpMethods.getEmailService()
                    .transmitOuterReceiveMail(MyConfig.SESSION_ID, bean.getOutMailAddressId(), bean.getSubject(), bean.getBody(), MyConfig.USER_ID,
                            MyConfig.USER_NAME, bean.getToName(), bean.getCcName(), bean.getBccName(),
                            bean.getIsAttached(), bean.getCaseId(), bean.getCaseName(), bean.getIsSplitSend(),
                            bean.getOriginAttaches(), bean.getFileNames(),
                            bean.getBase64Data(), bean.getId());
        } else {
            observable = mHttpMethods.getEmailService()
                    .transmitOuterSendMail(MyConfig.SESSION_ID, bean.getOutMailAddressId(), bean.getSubject(), bean.getBody(), MyConfig.USER_ID,
                            MyConfig.USER_NAME, bean.getToName(), bean.getCcName(), bean.getBccName(),
                            bean.getIsAttached(), bean.getCaseId(), bean.getCaseName(), bean.getIsSplitSend(),
                            bean.getOriginAttaches(), bean.getFileNames(),
                            bean.getBase64Data(), bean.getId());
        }
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
