/*
 * Delete presenter for the all and history lists that changes only the server call, removing a
 * reminder by its event id. The inherited deleteRemind still cancels the local alarm by bell id
 * first. The subscriber here overrides only onResponse and has no cache step.
 */
package com.jaltelor.imc.remind.presenter;

import com.jaltelor.imc.remind.model.RemindBean;
import com.jaltelor.imc.remind.view.HandleRemindView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class HandleAllRemindPresenterImpl extends HandleRemindPresenterImpl {

    public HandleAllRemindPresenterImpl(HandleRemindView remindView) {
        super(remindView);
    }

    @Override
    public void sendDeleteRequest(final RemindBean remindBean) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                HandleAllRemindPresenterImpl.this.handleDeleteResponse(response, remindBean);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().deleteAllRemind(MyConfig.USER_ID, MyConfig.SESSION_ID, MyConfig.UNIT_ID, remindBean.getBellEventId());
        mHttpMethods.doSubscribe(observable, subscriber);

    }
}
