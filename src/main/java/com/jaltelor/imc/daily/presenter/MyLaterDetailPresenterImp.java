/*
 * Requests plan detail for the logged-in user through the plan service, using the view and
 * HttpMethods kept by BaseDailyDetailImp. A CacheSubscriber sends both cached and network bodies
 * to handleResponse.
 */
package com.jaltelor.imc.daily.presenter;

import android.net.Uri;

import com.jaltelor.imc.daily.view.BaseLaterDetailView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class MyLaterDetailPresenterImp extends BaseDailyDetailImp {
    /**
     * Only passes the view up; BaseDailyDetailImp stores it and fetches the HttpMethods instance.
     */
    public MyLaterDetailPresenterImp(BaseLaterDetailView view) {
        super(view);
    }

    @Override
    public void sendRequest(int type) {
        // The URL string only goes to the subscriber; the request itself is getPlanDetail2 with
        // MyConfig's session and user.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetSingle2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(builder.toString()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void getCache(String result) {
                handleResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().getPlanDetail2(MyConfig.SESSION_ID, MyConfig.USER_ID, 0);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String result) {
    }
}
