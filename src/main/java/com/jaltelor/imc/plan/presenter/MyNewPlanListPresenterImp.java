/*
 * Requests the user's to-do plan list from Plan_GetToDoList2, relying on mHttpMethods and
 * handleResponse inherited from BasePlanListPresenterImp. Both cached and live text go to that
 * shared parser.
 */
package com.jaltelor.imc.plan.presenter;

import android.net.Uri;

import com.jaltelor.imc.plan.view.PlanView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class MyNewPlanListPresenterImp extends BasePlanListPresenterImp {

    public MyNewPlanListPresenterImp(PlanView planView) {
        super(planView);
    }

    @Override
    public void sendRequest(int pageSize, String searchKey) {

        //生成缓存访问所需的url
        Uri.Builder builder=new Uri.Builder();
        //公共参数
        builder.encodedPath(MyConfig.BASE_URL +"/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetToDoList2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        // PageIndex is fixed at 0 both here and in the getMyPlanList2 call, so only pageSize
        // changes the key and the request; pageSize 20 gives a key ending in
        // "PageIndex=0&PageSize=20".
        builder.appendQueryParameter("PageIndex", 0+"");
        builder.appendQueryParameter("PageSize", pageSize+"");

        //创建Subscriber
        CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {

            @Override
            protected void getCache(String cache) {
                handleResponse(cache);
            }
            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };

        //生成Observable
        Observable<ResponseBody> o=mHttpMethods.getPlanService().getMyPlanList2(MyConfig.SESSION_ID, MyConfig.USER_ID, 0, pageSize);

        //处理线程和生命周期
        mHttpMethods.doSubscribe(o,subscriber);

    }


}
