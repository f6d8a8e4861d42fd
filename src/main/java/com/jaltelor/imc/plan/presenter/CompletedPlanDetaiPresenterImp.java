/*
 * Fetches plan detail for completed or historical plans and reuses the base class parsing through
 * handleResponse for cached and fresh bodies. The category given at construction picks between the
 * history endpoint, which also takes the time stamp, and the regular detail endpoint. The same
 * choice is made twice: once for the cache string and once for the service call.
 */
package com.jaltelor.imc.plan.presenter;

import android.net.Uri;

import com.jaltelor.imc.plan.view.PlanDetailNewView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class CompletedPlanDetaiPresenterImp extends BasePlanDetailNewPresenterImp {

    private int timeStamp;
    private int category;

    public CompletedPlanDetaiPresenterImp(PlanDetailNewView view,
                                          int planID, int timeStamp, int category) {
        super(view, planID);
        this.timeStamp = timeStamp;
        this.category = category;
    }

    @Override
    public void sendRequest() {

        Uri.Builder builder = new Uri.Builder();
        // The non-short-circuit | gives the same result as || here. Categories 3 and 4 select the
        // history endpoint, and any other value selects the regular one.
        boolean isHistoryPlan = category == 3 | category == 4;
        if (isHistoryPlan) {
            builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetHistorySingle");

        } else {
            builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetSingle2");
        }

        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Plan_ID", mPlanID + "");
        // TimeStamp is added to the cache string in both cases, though only the history service
        // call receives it.
        builder.appendQueryParameter("TimeStamp", timeStamp + "");
        LogUtils.e("事务详情------------url=" + builder.toString());
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cacheData) {
                LogUtils.e("事务详情------------cacheData=" + cacheData);
                handleResponse(cacheData);
            }

            @Override
            protected void onResponse(String result) {
                LogUtils.e("事务详情------------response=" + result);
                handleResponse(result);
            }
        };

        Observable<ResponseBody> observable = null;
        if (isHistoryPlan) {
            observable = mHttpMethods.getPlanService().getHistoryPlanDetail(MyConfig.SESSION_ID, MyConfig.USER_ID, mPlanID, timeStamp);
        } else {
            observable = mHttpMethods.getPlanService().getPlanDetail2(MyConfig.SESSION_ID, MyConfig.USER_ID, mPlanID);
        }

        mHttpMethods.doSubscribe(observable, subscriber);
    }

}
