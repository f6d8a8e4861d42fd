/*
 * Forwards an internal email. The bean given to the constructor only decides the endpoint, while
 * the bean passed to sendRequest supplies every field that is sent. When the original's getIsInBox
 * equals EmailFlag.RECEIVE, the inbox forward call is used, otherwise the outbox one. Both calls
 * take identical arguments, including recipient ids and encryption fields. Replies go to the
 * inherited handleResponse, and network errors go to the view's sendFail.
 */
package com.jaltelor.imc.email.presenter;

import com.jaltelor.imc.email.EmailFlag;
import com.jaltelor.imc.email.model.SendInnerEmailBean;
import com.jaltelor.imc.email.model.SendOutEmailBean;
import com.jaltelor.imc.email.view.SendInnerEmailView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public class TransmitInnerPresenterImpl extends BaseSendInnerPresenterImpl {
    /**
     * Must be non-null before sendRequest runs, because its getIsInBox is read on every send.
     */
    private SendInnerEmailBean mBean;

    public TransmitInnerPresenterImpl(SendInnerEmailView sendInnerEmailView,SendInnerEmailBean bean) {
        super(sendInnerEmailView);
        mBean = bean;
    }

    @Override
    public void sendRequest(SendInnerEmailBean bean) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // sendFail takes no message, so unlike the outside-mail presenters no
                // connect_error text is passed.
                super.onError(e);
                mSendInnerEmailView.sendFail();
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable;
        // Example: an original opened from the inbox (RECEIVE) goes to transmitInnerEmailInBox;
        // any other value goes to transmitInnerEmailOutBox.
        if (mBean.getIsInBox() == EmailFlag.RECEIVE){
            observable = mHttpMethods.getEmailService()
                    .transmitInnerEmailInBox(MyConfig.SESSION_ID, bean.getSubject(), bean.getBody(), MyConfig.USER_ID,
                            MyConfig.USER_NAME, bean.getToName(), bean.getCcName(), bean.getBccName(), bean.getToIds(), bean.getCcIds(), bean.getBccIds(),
                            bean.getIsAttached(), bean.getCaseId(), bean.getCaseName(), bean.getIsEncrypt(), bean.getEncryptPassword(), bean.getIsSplitSend(),
                            bean.getOriginAttaches(), bean.getFileNames(),
                            bean.getBase64Data(), bean.getId());
        }else {
            observable = mHttpMethods.getEmailService()
                    .transmitInnerEmailOutBox(MyConfig.SESSION_ID, bean.getSubject(), bean.getBody(), MyConfig.USER_ID,
                            MyConfig.USER_NAME, bean.getToName(), bean.getCcName(), bean.getBccName(), bean.getToIds(), bean.getCcIds(), bean.getBccIds(),
                            bean.getIsAttached(), bean.getCaseId(), bean.getCaseName(), bean.getIsEncrypt(), bean.getEncryptPassword(), bean.getIsSplitSend(),
                            bean.getOriginAttaches(), bean.getFileNames(),
                            bean.getBase64Data(), bean.getId());
        }
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void sendRequestOut(SendOutEmailBean bean, List<String> remailToUserNameList, List<String> remailToAccountList) {

    }
}
