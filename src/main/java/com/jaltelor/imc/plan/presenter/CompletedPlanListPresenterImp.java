/*
 * Requests the done-plan list for a category and leaves parsing of both cached and fresh bodies to
 * BasePlanListPresenterImp.handleResponse.
 */
package com.jaltelor.imc.plan.presenter;

import android.net.Uri;

import com.jaltelor.imc.plan.view.PlanView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

//获取完成的计划的类

public class CompletedPlanListPresenterImp extends BasePlanListPresenterImp {

    public CompletedPlanListPresenterImp(PlanView mPlanView) {
        super(mPlanView);
    }

    @Override
    public void sendRequest(int catagory, String s1) {
        Uri.Builder builder = new Uri.Builder();
        // The string handed to CacheSubscriber carries only User_ID. catagory reaches the server
        // only through getMyPlanDoneList, along with a fixed 0 argument.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetDoneList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);

        CacheSubscriber subscriber  =  new CacheSubscriber(builder.toString())  {
            @Override
            protected void getCache(String cacheData) {
                handleResponse(cacheData);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getPlanService().getMyPlanDoneList(MyConfig.SESSION_ID, MyConfig.USER_ID, 0, catagory);
        mHttpMethods.doSubscribe(observable, subscriber);

    }
}
