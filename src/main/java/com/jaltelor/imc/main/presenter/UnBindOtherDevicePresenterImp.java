/*
 * Loads the list of other devices for the unbind screen. getBindDevice builds a URI string for a
 * CacheSubscriber and requests getOtherDeviceList through HttpMethods. A cached string (getCache)
 * and a live reply (onResponse) both go to handleOtherDeviceResponse. That handler either hands a
 * list of OtherDevice to UnBindOtherDeviceView or passes on the server's error message. Network
 * errors only toast.
 */
package com.jaltelor.imc.main.presenter;

import android.net.Uri;

import com.jaltelor.imc.main.model.OtherDevice;
import com.jaltelor.imc.main.view.UnBindOtherDeviceView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UnBindOtherDevicePresenterImp implements UnBindOtherDevicePresenter {
    private UnBindOtherDeviceView mUnBindOtherDeviceView;
    private HttpMethods httpMethods;
    private AppContext mAppContext;
    public UnBindOtherDevicePresenterImp(UnBindOtherDeviceView mUnBindOtherDeviceView){
        this.mUnBindOtherDeviceView=mUnBindOtherDeviceView;
        httpMethods=HttpMethods.getInstance();
        mAppContext=AppContext.getInstance();
    }
    @Override
    public void getBindDevice() {
        // The URI built here is only handed to the CacheSubscriber constructor; the request below
        // is built separately by getOtherDeviceList with its own arguments.
        Uri.Builder buildUri=new Uri.Builder();
        buildUri.encodedPath("http://www.eduservice.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Device_GetListOther");
        buildUri.appendQueryParameter("App_ID","1");
        buildUri.appendQueryParameter("DeviceCode", MyConfig.UNIT_ID);
        buildUri.appendQueryParameter("Unify_ID", MyConfig.UNIFY_ID);
        buildUri.appendQueryParameter("CheckStr", MyConfig.CHECK_STR);
        buildUri.appendQueryParameter("jsonpCallback","");
        // getCache and onResponse share one handler, so cached and live replies are parsed and
        // shown the same way.
        final CacheSubscriber mSubscriber = new CacheSubscriber<String>(buildUri.toString()) {
            @Override
            protected void getCache(String s) {
            handleOtherDeviceResponse(s);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast(e+"");
            }

            @Override
            protected void onResponse(String s) {
            handleOtherDeviceResponse(s);
            }
        };
        Observable<ResponseBody> observable = httpMethods.getHomePageService()
                .getOtherDeviceList(1, MyConfig.CLIENT_CODE,MyConfig.UNIFY_ID, MyConfig.CHECK_STR,"");
        httpMethods.doSubscribe(observable, mSubscriber);
    }

    private void handleOtherDeviceResponse(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response).getJSONObject("Jaltelor");
            // An "IsError" of "0" is the success path; any other value sends "ErrorMsg" to
            // getBindDeviceErrorView.
            if (jsonObject.getString("IsError").equals("0")) {
                // Gson and the list are final so the anonymous OnJudged callback below can capture
                // them.
                final Gson mGson = new Gson();
                final List<OtherDevice> lists = new ArrayList<OtherDevice>();
                // JudgeIsJsonArray.judge feeds the JSON objects under "R" to judged, where each
                // one is mapped to an OtherDevice and appended; the view receives the list only
                // after judge returns.
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        OtherDevice device = mGson.fromJson(jsonObject.toString(), OtherDevice.class);
                        lists.add(device);
                    }
                });
                mUnBindOtherDeviceView.getBindDeviceView(lists);
            }else {
            mUnBindOtherDeviceView.getBindDeviceErrorView(jsonObject.getString("ErrorMsg"));
        }
        } catch (JSONException e) {
            // Any parse failure, such as a missing "Jaltelor" or "IsError", only shows a toast.
            // Neither view callback runs.
            MyConfig.makeToast("获取数据失败");
        }
    }
}
