/*
 * Posts a new entry through the shared HttpMethods service and reports the outcome to
 * AddDynamicView as a single boolean. The caller supplies the content and image fields. The
 * session id, user id and user name come from MyConfig at call time.
 */
package com.jaltelor.imc.cultural.presenter;

import com.jaltelor.imc.cultural.view.AddDynamicView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AddMegPresenterImp implements AddMegPresenter {

    private AddDynamicView mAddMegView;
    private HttpMethods mHttpMethods;

    public AddMegPresenterImp(AddDynamicView addMegView) {
        this.mAddMegView = addMegView;
        mHttpMethods=HttpMethods.getInstance();
    }

    @Override
    public void addMesg(String content, int loadMode, int isRemind, String dynamicsImg, String imgWH) {
        // Every path ends in one addDynamic call: a transport error gives false, and a received
        // body gives the EID result.
        MySubscriber mySubscriber=new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // The base handler runs first, then the view gets the same false it receives for a
                // rejected post.
                super.onError(e);
                mAddMegView.addDynamic(false);
            }

            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    JSONObject jsonArray=jsonObject.getJSONObject("Jaltelor");
                    int eid=jsonArray.getInt("EID");
                    // EID 0 inside the Jaltelor object means success, and any other value reports
                    // false. A body that fails to parse reports false too.
                    mAddMegView.addDynamic(eid==0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mAddMegView.addDynamic(false);
                }
            }
        };
        // MyConfig values are read each time addMesg runs; the presenter does not keep its own
        // copy.
        Observable<ResponseBody> observable=mHttpMethods.getCulturalService()
                .add_Dynamics(MyConfig.SESSION_ID,MyConfig.USER_ID,MyConfig.USER_NAME,content,loadMode,isRemind,dynamicsImg,imgWH);
        mHttpMethods.doSubscribe(observable,mySubscriber);
    }
}
