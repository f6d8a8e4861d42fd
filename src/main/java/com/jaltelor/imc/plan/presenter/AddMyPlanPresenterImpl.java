/*
 * Overrides only sendRequest of the send-to-others presenter. The project list, the reply parsing,
 * mHttpMethods and mAddPlanView all come from the parent unchanged.
 */
package com.jaltelor.imc.plan.presenter;

import com.jaltelor.imc.plan.model.AddPlanBean;
import com.jaltelor.imc.plan.view.AddPlanView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 添加个人事务Presenter: the same project list and reply handling as sending a matter, but the
 * matter goes to Plan_SelfAdd2 with its reminders (TimeSpans) and dated reminder (BellTime).
 */
public class AddMyPlanPresenterImpl extends SendPlanToOtherPresenterImpl {

    public AddMyPlanPresenterImpl(AddPlanView addPlanView) {
        super(addPlanView);
    }

    @Override
    public void sendRequest(AddPlanBean message, String customDate) {
        MySubscriber addPlanSubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure reports a bare false through isAddSucceed, while any reply,
                // successful or not, is judged by the parent's handResponse.
                mAddPlanView.isAddSucceed(false);
            }

            @Override
            protected void onResponse(String response) {
                handResponse(response);
            }
        };
        // The arguments must stay in addMyPlan2's order. The reminders come last, followed by
        // customDate, which is the dated reminder or an empty string when none was picked.
        Observable<ResponseBody> observable = mHttpMethods.getPlanService()
                .addMyPlan2(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME, message.getWork(),
                        message.getContent(), message.isPublic(), message.getEndDate()
                        , message.isAutoFinish(), message.getCase_ID(), message.getCaseName()
                        , message.getSource(), message.getReceiveUserIds(), message.getReceiveUserNames()
                        , message.getFileNames(), message.getBase64Data(), message.getTimeSpans(), customDate);
        mHttpMethods.doSubscribe(observable, addPlanSubscriber);
    }
}
