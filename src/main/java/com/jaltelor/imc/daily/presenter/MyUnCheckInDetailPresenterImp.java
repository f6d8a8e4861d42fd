/*
 * Requests the detail of one semester's plan for the signed-in user and sends every reply to one
 * private handler. sendRequest builds a URL string from BASE_URL, the Plan_GetSingle2 path and
 * User_ID, and gives it to a CacheSubscriber. That subscriber's cached data and its live response
 * both go to handleResponse. The call itself goes through getPlanService().getPlanDetail2 on
 * mHttpMethods, a field inherited from BaseDailyDetailImp, with the shared session and user IDs
 * from MyConfig.
 */
package com.jaltelor.imc.daily.presenter;

import android.net.Uri;

import com.jaltelor.imc.daily.view.BaseLaterDetailView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class MyUnCheckInDetailPresenterImp extends BaseDailyDetailImp {


    public MyUnCheckInDetailPresenterImp(BaseLaterDetailView view) {
        super(view);
    }

    @Override
    public void sendRequest(final int semesterId) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL
                + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetSingle2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void getCache(String data) {
                handleResponse(data);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> planDetailService;
        planDetailService = mHttpMethods.getPlanService().getPlanDetail2
                (MyConfig.SESSION_ID, MyConfig.USER_ID,semesterId);
        mHttpMethods.doSubscribe(planDetailService, subscriber);
    }

    private void handleResponse(String response) {

    }
}
