/*
 * Sends the user's edited binding details to the server and reports the outcome to the view.
 * sendRequest builds a one-shot subscriber whose response callback feeds handleResponse. The view
 * therefore learns the result only after the asynchronous call returns, from the IsError flag
 * inside the wrapper object.
 */
package com.jaltelor.imc.bind.presenter;

import com.jaltelor.imc.bind.model.BindBean;
import com.jaltelor.imc.bind.view.BindEditView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class BindEditPresenterImpl implements BindEditPresenter {
    private BindEditView mBindEditView;
    private HttpMethods mHttpMethods;

    public BindEditPresenterImpl(BindEditView bindEditView) {
        this.mBindEditView = bindEditView;
        mHttpMethods =HttpMethods.getInstance();
    }

    @Override
    public void sendRequest(BindBean bean) {
        MySubscriber subscriber =new MySubscriber() {
            @Override
            protected void onResponse(String json) {
                handleResponse(json);
            }
        };
        // Besides the bean fields, the device code, unify id and check string are read from
        // MyConfig at call time, and whatever they hold then is sent; the bean's mobile phone is
        // not part of this request.
        Observable<ResponseBody> observable=mHttpMethods.getHomePageService().editBindInfo(1, MyConfig.CLIENT_CODE, MyConfig.UNIFY_ID,
                MyConfig.CHECK_STR, bean.getUserName(), bean.getSex(), bean.getIdNum(),
                bean.getTitle(), bean.getUnitName(), bean.getUnitAddress(), bean.getHomeAddress());
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    @Override
    public void handleResponse(String json) {
        try {
            JSONObject jsonObject =new JSONObject(json);
            JSONObject jaltelorJsonObject = jsonObject.getJSONObject("Jaltelor");
            int isError =jaltelorJsonObject.getInt("IsError");
            // IsError 0 means success; any other value, such as 1, takes the failure path.
            if(isError ==0){
                mBindEditView.onEditSucceed();
            }else {
                mBindEditView.onEditFailed();
            }
        } catch (JSONException e) {
            // A malformed body or a missing wrapper or IsError key ends here, and the view then
            // receives neither callback.
            e.printStackTrace();
        }
    }

}
