/*
 * Sends an edited reminder to the server by reusing the add flow. It keeps the view callbacks and
 * response parsing of AddRemindPresenterImpl but uses the edit endpoint and an event id fixed at
 * construction. A successful edit therefore reaches the view as addSucceed.
 */
package com.jaltelor.imc.remind.presenter;

import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.view.AddRemindView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class EditRemindPresenterImpl extends AddRemindPresenterImpl {

    /**
     * Taken from the constructor rather than the bean, so the call targets this id whatever the
     * bean's own event id holds.
     */
    private int mBellEventId;

    public EditRemindPresenterImpl(AddRemindView addRemindView, int bellEventId) {
        super(addRemindView);
        mBellEventId = bellEventId;
    }

    @Override
    public void sendRequest(AllRemindBean remindBean) {

        MySubscriber subscriber = new MySubscriber() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                EditRemindPresenterImpl.this.mAddRemindView.addFailed();
            }

            @Override
            protected void onResponse(String response) {
                EditRemindPresenterImpl.this.handleResponse(response);
            }
        };

        // The event id names the reminder; the repeat goes last.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().editRemind(
                MyConfig.USER_ID,
                MyConfig.SESSION_ID,
                remindBean.getBellEventName(),
                remindBean.getBellContent(),
                remindBean.getBellEventDate(),
                remindBean.getTimeSpan(),
                mBellEventId,
                MyConfig.UNIT_ID,
                remindBean.getBellAddress(),
                remindBean.getIsRepeat()
        );

        mHttpMethods.doSubscribe(observable, subscriber);

    }
}
