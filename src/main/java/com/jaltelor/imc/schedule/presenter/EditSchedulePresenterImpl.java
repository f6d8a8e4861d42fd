/*
 * Reuses the add-schedule flow to save changes to an existing personal schedule entry, identified
 * by the id given at construction. Only sendRequest is overridden: it sends through editSchedule
 * with that id. Response parsing, error reporting and the project-list request are inherited from
 * AddSchedulePresenterImpl.
 */
package com.jaltelor.imc.schedule.presenter;

import android.net.Uri;

import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.view.AddScheduleView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class EditSchedulePresenterImpl extends AddSchedulePresenterImpl{

    /**
     * Kept as a string and parsed to an int on every save, so it must hold an integer string.
     */
    private String mScheduleId;

    public EditSchedulePresenterImpl( AddScheduleView addScheduleView,String scheduleId) {
        super(addScheduleView);
        mScheduleId = scheduleId;
    }

    @Override
    public void sendRequest(final ScheduleBean scheduleBean) {
        // An empty case id is sent as 0, and any other value must parse as an int or the save
        // throws before sending: "" gives 0, "12" gives 12.
        int caseID =scheduleBean.getCaseId().equals("")?
                0: Integer.parseInt(scheduleBean.getCaseId());

        // Collects the save parameters by name for the log line below.
        Uri.Builder builder = new Uri.Builder();

        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_Save");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Date", scheduleBean.getDate());
        builder.appendQueryParameter("IsAllDay", (scheduleBean.getIsAllDay() == ScheduleFlag.IS_ALL_DAY) + "");
        builder.appendQueryParameter("BeginTime", scheduleBean.getBeginTime());
        builder.appendQueryParameter("EndTime", scheduleBean.getEndTime());
        builder.appendQueryParameter("Work", scheduleBean.getWork());
        builder.appendQueryParameter("Content", scheduleBean.getContent());
        builder.appendQueryParameter("Address", scheduleBean.getAddress());
        builder.appendQueryParameter("RelatedUser", "1");
        builder.appendQueryParameter("Case_ID", caseID + "");
        builder.appendQueryParameter("CaseName", scheduleBean.getCaseName());
        builder.appendQueryParameter("MySchedule_ID", mScheduleId);

         LogUtils.e("编辑个人安排*------------参数" + builder.toString());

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

        // Unlike the add request, this call takes no user name and no time spans.
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().editSchedule(MyConfig.SESSION_ID, MyConfig.USER_ID,
                scheduleBean.getDate(), scheduleBean.getIsAllDay() == ScheduleFlag.IS_ALL_DAY, scheduleBean.getBeginTime(), scheduleBean.getEndTime(),
                scheduleBean.getWork(), scheduleBean.getContent(), scheduleBean.getAddress(), "1", caseID,
                scheduleBean.getCaseName(),Integer.parseInt(mScheduleId));


        mHttpMethods.doSubscribe(observable,mySubscriber);

    }
}
