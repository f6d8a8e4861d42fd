/*
 * Turns an existing plan into a schedule entry. The plan is identified by the id given at
 * construction, and the work is done by overriding sendRequest to call planToSchedule2. The
 * project-list request and response parsing are inherited unchanged.
 */
package com.jaltelor.imc.schedule.presenter;

import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.view.AddScheduleView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import rx.Observable;

public class PlanToSchedulePresenterImpl extends AddSchedulePresenterImpl{

    private String mPlanId;

    public PlanToSchedulePresenterImpl(AddScheduleView addScheduleView, String id) {
        super(addScheduleView);
        mPlanId = id;
    }

    @Override
    public void sendRequest(final ScheduleBean scheduleBean) {

        // Built like the base add request, so network failures show the same fixed message and
        // server replies get the same EID check in handleResponse.
        MySubscriber mySubscriber = new MySubscriber() {


            @Override
            public void onError(Throwable e) {
                super.onError(e);

                mAddScheduleView.sendFail("请求失败");
            }

            @Override
            protected void onResponse(String response) {

                handleResponse(response);
            }
        };

        // A non-empty case id and mPlanId must parse as ints. An empty case id is sent as 0, as
        // the edit presenter does.
        Observable<ResponseBody> observable1 = mHttpMethods.getScheduleService().planToSchedule2(MyConfig.SESSION_ID, MyConfig.USER_ID, scheduleBean.getDate(), scheduleBean.getIsAllDay() == ScheduleFlag.IS_ALL_DAY, scheduleBean.getBeginTime(), scheduleBean.getEndTime(), scheduleBean.getWork(), scheduleBean.getContent(), scheduleBean.getAddress(), "1", TextUtils.isEmpty(scheduleBean.getCaseId()) ? 0 : Integer.parseInt(scheduleBean.getCaseId()), scheduleBean.getCaseName(), MyConfig.USER_NAME, Integer.parseInt(mPlanId), scheduleBean.getTimeSpans());

        // Subscribes through the shared HttpMethods, the same path as every other request in these
        // presenters.
        mHttpMethods.doSubscribe(observable1,mySubscriber);

    }
}
