/*
 * Fetches attendance tracks, a date-range track report and the saved location list, and reports
 * each through a TrackView callback. Every public method builds a URL string from BASE_URL, a
 * WebSrv.asmx path and its query parameters, and hands it to a CacheSubscriber. That subscriber is
 * then subscribed to a getDailyService() call through the HttpMethods singleton. Cached data and
 * the live reply go through the same handler, which unwraps the Jaltelor object and counts the
 * reply as good only when EID reads as "0". Failures reach the view as null data with a message,
 * and success comes with an empty message.
 */
package com.jaltelor.imc.daily.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.TrackReport;
import com.jaltelor.imc.daily.view.TrackView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class TrackPresenterImp implements TrackPresenter {
    private TrackView mView;
    private HttpMethods mHttpMethods;
    public TrackPresenterImp(TrackView view){
        this.mView=view;
        mHttpMethods= HttpMethods.getInstance();
    }
    @Override
    public void getTrack(String specifyDate) {
        Uri.Builder builder = new Uri.Builder();
        // 设置请求地址，作为缓存键
        builder.encodedPath(MyConfig.BASE_URL
                + "/EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_MyTrack");
        // User_ID and TargetDate both go into the string, so each user and day pair gives a
        // distinct one.
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("TargetDate",specifyDate);
        CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed call sends null data with connect_error to the same getTrack callback
                // the parsers use.
                mView.getTrack(null,AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void getCache(String data) {
                handleTrackResponse(data);
            }

            @Override
            protected void onResponse(String response) {
                handleTrackResponse(response);
            }
        };
        Observable<ResponseBody> trackService=mHttpMethods.getDailyService().getTrack(MyConfig.SESSION_ID,
                MyConfig.USER_ID,specifyDate);
        mHttpMethods.doSubscribe(trackService,subscriber);
    }

    @Override
    public void getStaffTrack(String userId, String date) {
        Uri.Builder builder = new Uri.Builder();
        // 设置请求地址，作为缓存键
        builder.encodedPath(MyConfig.BASE_URL
                + "/EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_TrackGetSingle");
        builder.appendQueryParameter("TargetUser_ID",userId);
        builder.appendQueryParameter("TargetDate",date);
        CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getTrack(null,AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void getCache(String data) {
                // Replies are parsed by handleTrackResponse and land in getTrack, the same
                // callback the own-track request uses.
                handleTrackResponse(data);
            }

            @Override
            protected void onResponse(String response) {
                handleTrackResponse(response);
            }
        };

        Observable<ResponseBody> allTrackService=mHttpMethods.getDailyService().getTrackStaffReport(MyConfig.SESSION_ID,
                MyConfig.USER_ID,userId,date);
        mHttpMethods.doSubscribe(allTrackService,subscriber);
    }

    /**
     * EID is read as text, so a numeric 0 or the string "0" both read as "0". A missing or null
     * EID, 1, or 0.0 (text "0.0") counts as failure. On failure ErrorMessage must exist, or the
     * JSONException branch gives json_error. On success R goes to the view as text, so an array or
     * object under R arrives as its JSON text.
     */
    private void handleTrackResponse(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.isNull("EID")||!jsonObject.getString("EID").equals("0")){
                mView.getTrack(null,jsonObject.getString("ErrorMessage"));
            }else {
                mView.getTrack(jsonObject.getString("R"),"");
            }
        } catch (JSONException e) {
            mView.getTrack(null,AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    @Override
    public void getReport(Date beginDate, Date endDate) {
        // Both dates go through one formatter from MyDateFormat. The same begin and end strings
        // feed both the BeginDate/EndDate parameters and getTrackReport, so the two always agree.
        SimpleDateFormat format=MyDateFormat.getDateFormat();
        String begin=format.format(beginDate);
        String end=format.format(endDate);
        Uri.Builder builder = new Uri.Builder();
        // 设置请求地址，作为缓存键
        builder.encodedPath(MyConfig.BASE_URL
                + "/EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_TrackList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("BeginDate",begin);
        builder.appendQueryParameter("EndDate",end);
        CacheSubscriber reportSubscriber=new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport errors give null and connect_error to getReportResponse.
                mView.getReportResponse(null,AppContext.getInstance().getResources().getString
                        (R.string.connect_error));
            }

            @Override
            protected void getCache(String data) {
                handleTrackReportResponse(data);
            }

            @Override
            protected void onResponse(String response) {
                handleTrackReportResponse(response);
            }
        };

        Observable<ResponseBody> reportService=mHttpMethods.getDailyService().getTrackReport(MyConfig.SESSION_ID,MyConfig
                .USER_ID,begin,end);
        mHttpMethods.doSubscribe(reportService,reportSubscriber);
    }

    /**
     * Uses the same EID test as handleTrackResponse, but checks for ErrorMessage first, so a
     * failure without it gives json_error directly rather than through the exception.
     */
    private void handleTrackReportResponse(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.isNull("EID")||!jsonObject.getString("EID").equals("0")){
                if (jsonObject.has("ErrorMessage")){
                    mView.getReportResponse(null,jsonObject.getString("ErrorMessage"));
                }else {
                    mView.getReportResponse(null,AppContext.getInstance().getResources()
                            .getString(R.string.json_error));
                }
            }else {
                // Each object that JudgeIsJsonArray.judge yields from R is mapped by Gson onto
                // TrackReport by field name and appended, so the list keeps the order of the
                // callbacks. A JSONException thrown during that walk drops the list and reports
                // json_error.
                final Gson gson=new Gson();
                final List<TrackReport> list=new ArrayList<>();
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        TrackReport trackReport= gson.fromJson(object.toString(),TrackReport.class);
                        list.add(trackReport);
                    }
                });
                // The list reaches the view only after the walk has finished.
                mView.getReportResponse(list,"");
            }
        } catch (JSONException e) {
            mView.getReportResponse(null, AppContext.getInstance().getResources().getString
                    (R.string.json_error));
        }

    }

    @Override
    public void getLocationList() {
        // Lists the user's saved locations; the key string carries only User_ID, while the request
        // carries the session and user IDs.
        Uri.Builder builder = new Uri.Builder();
        // 设置请求地址，作为缓存键
        builder.encodedPath(MyConfig.BASE_URL
                + "/EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_LocationGetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getLocationLost(null,AppContext.getInstance().getResources().getString(R.string.json_error));
            }

            @Override
            protected void getCache(String data) {
                handleLocationResponse(data);
            }

            @Override
            protected void onResponse(String response) {
                handleLocationResponse(response);
            }
        };
        Observable<ResponseBody> locationService=mHttpMethods.getDailyService().getMyLocationList(MyConfig.SESSION_ID,
                MyConfig.USER_ID);
        mHttpMethods.doSubscribe(locationService,subscriber);
    }

    /**
     * Handles EID and ErrorMessage the same way as handleTrackReportResponse. Each object under R
     * becomes a map with LocationAddr, Longitude and Latitude as text, so a numeric longitude such
     * as 120.5 is stored as "120.5". An object missing any of the three throws, and the view then
     * gets null with json_error instead of a list.
     */
    private void handleLocationResponse(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.isNull("EID")||!jsonObject.getString("EID").equals("0")){
                if (jsonObject.has("ErrorMessage")){
                    mView.getLocationLost(null,jsonObject.getString("ErrorMessage"));
                }else {
                    mView.getLocationLost(null,AppContext.getInstance().getResources().getString(R.string.json_error));
                }
            }else {
                final List<Map<String,String>> list=new ArrayList<>();
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        Map<String,String> map=new HashMap<>();
                        map.put("LocationAddr",object.getString("LocationAddr"));
                        map.put("Longitude",object.getString("Longitude"));
                        map.put("Latitude",object.getString("Latitude"));
                        list.add(map);
                    }
                });
                mView.getLocationLost(list,"");
            }
        } catch (JSONException e) {
            mView.getLocationLost(null, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }
}
