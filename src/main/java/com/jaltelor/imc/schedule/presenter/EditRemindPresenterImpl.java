/*
 * Saves reminder time spans for a schedule entry. The bean's type decides which service endpoint
 * is called. The subscriber reads the Jaltelor envelope and calls the EditRemindView only when EID
 * is 0. Other EIDs, parse failures and network errors reach the view with no call at all.
 */
package com.jaltelor.imc.schedule.presenter;

import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.view.EditRemindView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class EditRemindPresenterImpl implements EditRemindPresenter {

    private EditRemindView mView;
    private HttpMethods mHttpMethods;
    public EditRemindPresenterImpl(EditRemindView view) {
        mView = view;
        mHttpMethods =HttpMethods.getInstance();
    }

    @Override
    public void addRemind(final ScheduleBean scheduleBean) {
        MySubscriber mySubscriber = new MySubscriber() {


            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
                    // EID is read with getInt here, not compared as a string as
                    // AddSchedulePresenterImpl does.
                    int eid = jaltelor.getInt("EID");
                    if (eid == 0){
                        mView.setRemindSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Observable<ResponseBody> observable = null;

        // All three calls pass the same session, user, entry ID and time spans. Any type other
        // than the school and department flags goes to the personal-schedule endpoint.
        if (scheduleBean.getType()==ScheduleFlag.SCHOOL_SCHEDULE){
            observable =  mHttpMethods.getScheduleService().setSchoolScheduleRemind(MyConfig.SESSION_ID,MyConfig.USER_ID,scheduleBean.getID(),scheduleBean.getTimeSpans());

        }else if (scheduleBean.getType()==ScheduleFlag.DEPARTMENT_SCHEDULE) {
            observable =  mHttpMethods.getScheduleService().setDeptScheduleRemind(MyConfig.SESSION_ID,MyConfig.USER_ID,scheduleBean.getID(),scheduleBean.getTimeSpans());

        }else {
            observable =  mHttpMethods.getScheduleService().setMyScheduleRemind(MyConfig.SESSION_ID,MyConfig.USER_ID,scheduleBean.getID(),scheduleBean.getTimeSpans());

        }

        mHttpMethods.doSubscribe(observable,mySubscriber);

    }
}
