/*
 * Fetches an org list and hands it to ScheduleStatisticsView as SignDepartBean objects.
 * getGetOrgList sends the request and routes cached and live replies to handleResponse.
 * handleResponse answers the view on every path with a success flag, the list and an error text.
 */
package com.jaltelor.imc.schedule.presenter;

import android.net.Uri;

import com.jaltelor.imc.schedule.view.ScheduleStatisticsView;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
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

public class ScheduleStatisticsPresenterImp implements ScheduleStatisticsPresenter{

    private ScheduleStatisticsView mView;
    private HttpMethods mHttpMethods;

    public ScheduleStatisticsPresenterImp(ScheduleStatisticsView mView){
        this.mView = mView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getGetOrgList() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_GetOrgList");
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("CurUser_ID", MyConfig.USER_ID);
        // The URI carries Unit_ID and CurUser_ID, while the service call below sends the session
        // and user ids. Only getCache and onResponse are overridden here.
        CacheSubscriber<String> cacheSubscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            protected void getCache(String cacheData) {
                handleResponse(cacheData);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable =
                mHttpMethods.getScheduleService().getOrgList(MyConfig.SESSION_ID,
                        MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    private void handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response).getJSONObject("Jaltelor");
            // On success the view gets true, the list filled from the R entries and an empty
            // message.
            if (json.getString("EID").equals("0")) {
                final Gson gson = new Gson();
                final List<SignDepartBean> list = new ArrayList<>();
                JudgeIsJsonArray.judge(json, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        SignDepartBean signBgcBean = gson.fromJson(object.toString(), SignDepartBean.class);
                        list.add(signBgcBean);
                    }
                });
                mView.getOrgList(true, list,"");
            } else {
                // If ErrorMessage is missing, getString throws and the catch reports the fixed
                // text instead.
                mView.getOrgList(false, null,json.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            mView.getOrgList(false, null,"数据异常");
        }
    }

}
