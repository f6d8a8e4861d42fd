/*
 * Runs the main screen's background requests and turns each reply into stored settings and view
 * callbacks. Most methods build a call from the shared HttpMethods client and subscribe with a
 * subscriber whose onResponse hands the body to a matching handler. Each handler reads the reply's
 * "Jaltelor" object, saves results in MyConfig or SharedPreferences, then calls the MainView.
 * Automatic sign-in depends on a DailyBean cached per unit and user: dailyAutoSave refetches
 * through getDailySignDetail when that bean or the location is missing. Track upload keeps its own
 * progress index, and the dining list is fetched on a plain thread that posts back through a
 * Handler.
 */
package com.jaltelor.imc.main.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.homepage.presenter.HomePagePresenterImpl;
import com.jaltelor.imc.main.view.MainView;
import com.jaltelor.imc.message.network.MessageService;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.CalendarReminderUtils;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Presenter for the main screen. Every send* call builds an Observable from HttpMethods and
 * subscribes with a subscriber that routes the body to a handle* method. Every handler reads the
 * server reply from under the "Jaltelor" root object.
 */
public class MainPresenterImpl implements MainPresenter{
    /**
     * Receives every result; it is set once in the constructor and never replaced or cleared here.
     */
    private MainView mMainView;
    /**
     * The dining-list worker thread sends this code so the Handler in getDingDate accepts only its
     * own reply.
     */
    private static final int RESPONSE_CODE = 21;
    private HttpMethods mHttpMethods;
    public MainPresenterImpl(MainView mainView){
        mMainView = mainView;

        // Shared client; every request except the dining list goes through its service getters and
        // doSubscribe.
        mHttpMethods=HttpMethods.getInstance();
    }
    @Override
    public void sendQuitRequest() {
        MySubscriber mySubscriber=new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                handleQuitResponse(response);
            }
        };
        // Only the session ID is sent with this request.
        Observable<ResponseBody> observable=mHttpMethods.getMainService().quit(MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable,mySubscriber);
    }

    @Override
    public void handleQuitResponse(String response) {

    }

    @Override
    public void sendSetHeadRequest(final String picturePath) {
        final FileHandle fileHandle = new FileHandle(picturePath);
        // The upload waits until FileHandle finishes analyzing the picture; the analyzed result
        // string becomes the payload sent with the file name.
        fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
            @Override
            public void onAnalyzeComplete(String result) {
                MySubscriber mySubscriber=new MySubscriber() {
                    @Override
                    protected void onResponse(String response) {
                        handleSetHeadResponse(response,picturePath);
                    }
                };
                Observable<ResponseBody> observable=mHttpMethods.getMainService().setHeadPic(MyConfig.USER_ID,MyConfig.SESSION_ID,fileHandle.getFileName(),result);
                mHttpMethods.doSubscribe(observable,mySubscriber);

            }
        });

    }



    @Override
    public void handleSetHeadResponse(String response, String picturePath) {
        try {
            // On success the server path of the new picture is saved through MyConfig, while the
            // view is given the local path so it can show the picture without downloading it.
            JSONObject jsonObject=new JSONObject(response);
            jsonObject=jsonObject.getJSONObject("Jaltelor");
            String headPicPath=jsonObject.getString("HeadPic");
            MyConfig.saveUserHeadUrl(headPicPath);
            mMainView.setHeadSucceed(picturePath);
        } catch (JSONException e) {
            // A reply that can't be parsed still reports the local picture to the view, but the
            // stored head URL is not changed.
            mMainView.setHeadSucceed(picturePath);
        }


    }

    @Override
    public void sendGetUserHeadRequest() {
        Uri.Builder builder=new Uri.Builder();
        // The built URL is only passed to CacheSubscriber's constructor; the request itself goes
        // through getUserHead below.
        builder.encodedPath(MyConfig.BASE_URL+ "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        CacheSubscriber mySubscriber=new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                // Cached and live bodies take the same handler.
                handleGetUserHeadResponse(json);
            }

            @Override
            protected void onResponse(String response) {
                handleGetUserHeadResponse(response);
            }
        };
        Observable<ResponseBody> observable=mHttpMethods.getMainService().getUserHead(MyConfig.USER_ID,MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable,mySubscriber);


    }

    @Override
    public void handleGetUserHeadResponse(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            jsonObject=jsonObject.getJSONObject("Jaltelor");
            // Only a present, non-empty HeadPic replaces the stored URL; null or "" keep the value
            // saved earlier.
            if(!jsonObject.isNull("HeadPic")&&!jsonObject.getString("HeadPic").equals("")){
                String headPicPath=jsonObject.getString("HeadPic");
                MyConfig.saveUserHeadUrl(headPicPath);
            }

            // The view reads MyConfig.HEAD_URL rather than the parsed string, whether or not this
            // reply changed the stored value.
            mMainView.getUserHead(MyConfig.HEAD_URL);
        } catch (JSONException e) {
            mMainView.getUserHead(MyConfig.HEAD_URL);
        }
    }

    @Override
    public void sendCheckHasGroupSendAuthorityRequest() {
        MySubscriber mySubscriber=new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                handleCheckGroupSendAuthorityResponse(response);
            }
        };
        Observable<ResponseBody> observable=mHttpMethods.getMainService().checkGroupSendAuthority(MyConfig.USER_ID,"24090","2",MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable,mySubscriber);


    }

    @Override
    public void handleCheckGroupSendAuthorityResponse(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            jsonObject=jsonObject.getJSONObject("Jaltelor");
            // Authority is denied only when HasRight is present and equals "0"; a missing HasRight
            // or any other value grants it. Example: "1" or absent gives true, "0" gives false.
            if(jsonObject.isNull("HasRight") ||!jsonObject.getString("HasRight").equals("0")){
                MyConfig.hasMasSendAuthority(true);
            }else{
                MyConfig.hasMasSendAuthority(false);
            }
            mMainView.getGroupSendAuthority(MyConfig.HAS_MAS_SEND_AUTHORITY);
        } catch (JSONException e) {
            // On a parse error the flag is not set, and the view gets whatever
            // MyConfig.HAS_MAS_SEND_AUTHORITY already holds.
            mMainView.getGroupSendAuthority(MyConfig.HAS_MAS_SEND_AUTHORITY);
        }



    }

    @Override
    public void setLogin(String code) {
        MySubscriber mySubscriber=new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("************setLogin/*********"+e.toString());
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("*******setLogin/*********"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("Jaltelor");
                    // getInt throws when EID is missing, which lands in the catch and shows the
                    // data-error toast.
                    int EID = jsonObject.getInt("EID");
                    if(EID!=0){
                        switch (EID){
                            // EID 1 triggers one more login with MyConfig.OLD_CLIENT_CODE; any
                            // other nonzero EID is ignored, and EID 0 needs nothing further here.
                            case 1 : setLogin(MyConfig.OLD_CLIENT_CODE);break;
                        }
                    }
                } catch (JSONException e) {
                    MyConfig.makeToast("数据异常！");
                }
            }
        };
        // When BIND_LOGIN is off, unit and user IDs are both sent as "-1" instead of the stored
        // IDs.
        Observable<ResponseBody> observable = mHttpMethods.getMainService().setLogin(
                1,
                code,
                MyConfig.UNIFY_ID,
                MyConfig.CHECK_STR,
                "2",
                MyConfig.BIND_LOGIN ? MyConfig.UNIT_ID : "-1",
                MyConfig.BIND_LOGIN ? MyConfig.USER_ID : "-1");
        mHttpMethods.doSubscribe(observable,mySubscriber);
    }

    @Override
    public void getDailySignDetail(final int timeIndex) {

        // Today's date, formatted by MyDateFormat, selects which day's attendance details are
        // requested.
        String date = MyDateFormat.getDateFormat().format(System.currentTimeMillis());

        LogUtils.e("自动打卡前获取当日考勤详情timeIndex=" + timeIndex);


        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("自动打卡---获取当日考勤详情--获取失败--"+e.toString());
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("自动打卡---获取当日考勤详情--"+response);
                // timeIndex is carried through to handleResponse, which uses it only in its log
                // line.
                handleResponse(response,timeIndex);
            }
        };
        Observable<ResponseBody> observable=mHttpMethods.getDailyService().getDailyInfo(MyConfig.SESSION_ID,MyConfig.USER_ID,date);
        mHttpMethods.doSubscribe(observable,mySubscriber);
    }

    /**
     * Acts only when EID is "0": the whole reply object is mapped to a DailyBean, cached, its R
     * list saved as required sign times, and the view asked to run automatic sign-in. Any other
     * EID or a parse failure ends silently.
     */
    private void handleResponse(String response,int timeIndex) {
        try {
            JSONObject jsonObject =new JSONObject(response);
            jsonObject=jsonObject.getJSONObject("Jaltelor");
            if(!jsonObject.isNull("EID")&&jsonObject.getString("EID").equals("0")){

                DailyBean dailyBean = new Gson().fromJson(jsonObject.toString(), DailyBean.class);
                // Same key that dailyAutoSave reads, so its next call finds this bean instead of
                // refetching.
                MyConfig.saveDailyBean(dailyBean, "dailyBean" + MyConfig.UNIT_ID + MyConfig.USER_ID);
                LogUtils.e("第一次获取数据  打卡时间存入本地  设置自动打卡timeIndex=" + timeIndex);
                DailySignActivity.saveRequiredTime(dailyBean.getR(), true);
                mMainView.autoDaily();

            }
        } catch (JSONException e) {
        }

    }



    @Override
    public void dailyAutoSave(final int currentIndex) {


        final DailyBean dailyBean = MyConfig.readDailyBean("dailyBean" + MyConfig.UNIT_ID + MyConfig.USER_ID);

        //本地数据或定位为空
        if (dailyBean == null || MessageService.mLocation == null) {
            //重新获取数据获取打卡时间 并存入本地
            getDailySignDetail(currentIndex);
            // No sign-in is posted on this path; the refetch reports through mMainView.autoDaily
            // instead of autoDailySuccess.
            return;
        }

        LogUtils.e("开始自动打卡timeIndex="+currentIndex);

        String date=MyDateFormat.getDateFormat().format(System.currentTimeMillis());

        // The first R entry whose timeIndex matches wins. Example: entries with indices 1 and 2
        // and currentIndex 2 pick the second entry's time; with no match the empty string is sent.
        String requiredTime="";
        //查找当前时间段的打卡时间
        for(int i=0;i<dailyBean.getR().size();i++){
            if(dailyBean.getR().get(i).getTimeIndex()==currentIndex){
                requiredTime=dailyBean.getR().get(i).getRequiredTime();
                break;
            }
        }

        MySubscriber mySubscriber=new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("自动打卡--失败--:"+e.toString());
                MyConfig.makeToast("自动打卡失败");
                // A network failure gives the same failure toast and false, with the cached bean,
                // as a rejected reply.
                mMainView.autoDailySuccess(false,dailyBean);
            }

            @Override
            protected void onResponse(String response) {
                // The toast and the success flag passed to the view depend on the EID check in
                // handleAutoDailyResponse.
                LogUtils.e("自动打卡--成功--:"+response+"currentIndex=="+currentIndex);
                handleAutoDailyResponse(response, dailyBean);

            }
        };

        // Longitude and latitude come from MessageService.mLocation, checked for null above, and
        // the address from MyConfig.ADDRESS.
        Observable<ResponseBody> observable=mHttpMethods.getDailyService().dailyAutoSave(MyConfig.SESSION_ID, MyConfig.USER_ID, date, dailyBean.getAtteGroup_ID(), dailyBean.getAtteCategory(),requiredTime,currentIndex,MyConfig.ADDRESS,MessageService.mLocation.getLongitude(),MessageService.mLocation.getLatitude());
        mHttpMethods.doSubscribe(observable,mySubscriber);

    }

    private void handleAutoDailyResponse(String response,DailyBean dailyBean) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            jsonObject=jsonObject.getJSONObject("Jaltelor");

            // Only EID "0" counts as success; a missing EID, any other value or malformed JSON
            // give a failure toast and false.
            if(!jsonObject.isNull("EID")&&jsonObject.getString("EID").equals("0")) {
                MyConfig.makeToast("自动打卡成功");
                mMainView.autoDailySuccess(true,dailyBean);

            }else{
                MyConfig.makeToast("自动打卡失败");
                mMainView.autoDailySuccess(false,dailyBean);
            }
        } catch (JSONException e) {
            MyConfig.makeToast("自动打卡失败");
            mMainView.autoDailySuccess(false,dailyBean);
        }
    }

    @Override
    public void addTrack() {

        String date = MyDateFormat.getDateFormat().format(System.currentTimeMillis());

        // Points are kept as a JSON array string in the "track" plus unit ID preferences file,
        // keyed by date, unit and user; jsonIndex counts how many of them the server has already
        // accepted.
        final SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("track" + MyConfig.UNIT_ID, Context.MODE_PRIVATE);
        // With the empty default, new JSONArray throws, so a day with no stored points returns in
        // the catch below.
        String json = sharedPreferences.getString(date + MyConfig.UNIT_ID + MyConfig.USER_ID, "");
        int jsonIndex = sharedPreferences.getInt("jsonIndex" + MyConfig.UNIT_ID + MyConfig.USER_ID, 0);
        LogUtils.e("上传位置----------json:" + json);
        LogUtils.e("上传位置----------jsonIndex:" + jsonIndex);

        JSONArray trackInfo = new JSONArray();
        final int finalLength;
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            // Captured for the subscriber so a successful upload advances the index to the length
            // seen now, not to points added while the request is in flight.
            finalLength=length;
            //已上传过了
            if (jsonIndex==length) {
                LogUtils.e("上传位置----------没有增加新的坐标点 不上传");
                return;
            }

            //将新增的坐标点集合好
            for (int i = jsonIndex; i < jsonArray.length(); i++) {
                LogUtils.e("上传位置----------新添trackTime:" + jsonArray.getJSONObject(i).getString("TrackTime"));
                trackInfo.put(jsonArray.getJSONObject(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        LogUtils.e("上传位置----------finalLength:"+finalLength);
        MySubscriber mySubscriber=new MySubscriber(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("上传位置----------失败--:"+e.toString());
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("上传位置--成功--:" + response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    jsonObject=jsonObject.getJSONObject("Jaltelor");

                    if(!jsonObject.isNull("EID")&&jsonObject.getString("EID").equals("0")) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // The index only moves forward on EID "0", so after a failed upload the
                        // same points are sent again next time.
                        edit.putInt("jsonIndex" + MyConfig.UNIT_ID + MyConfig.USER_ID, finalLength);
                        edit.commit();
                    }

                } catch (JSONException e) {
                }
            }
        };

        // Read from the same preferences file; when absent they default to empty, and the times
        // become just the date followed by a space.
        String startTime = sharedPreferences.getString("RequiredTime_a.m" + MyConfig.UNIT_ID + MyConfig.USER_ID, "");
        String endTime = sharedPreferences.getString("RequiredTime_p.m" + MyConfig.UNIT_ID + MyConfig.USER_ID, "");

        JSONObject trackInfos=new JSONObject();
        try {
            trackInfos.put("BeginTime",date+" "+startTime);
            trackInfos.put("EndTime", date+" "+endTime);
            trackInfos.put("TrackInfo",trackInfo);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // set.
            e.printStackTrace();
        }
        LogUtils.e("上传----------次trackInfo:"+trackInfos);
        Observable<ResponseBody> observable=mHttpMethods.getDailyService().addTrack(MyConfig.SESSION_ID,MyConfig.USER_ID,trackInfos.toString());
        mHttpMethods.doSubscribe(observable,mySubscriber);

    }

    @Override
    public void sendInformationRequest() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UnitInfo_Get");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        // As with the head request, the built URL goes only to CacheSubscriber; the request itself
        // uses getUserInfo.
        CacheSubscriber mySubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void getCache(String json) {
                handleInformationResponse(json);
            }

            @Override
                protected void onResponse(String json) {
                handleInformationResponse(json);
            }
        };
        Observable<ResponseBody> observable=mHttpMethods.getHomePageService().getUserInfo(MyConfig.USER_ID,MyConfig.UNIT_ID,MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable,mySubscriber);
    }

    public void handleInformationResponse(String response){
        try {
            JSONObject jsonObject=new JSONObject(response);
            JSONObject result=jsonObject.getJSONObject("Jaltelor");
            // RightType is stored only when EID is 0; here EID is read as an int, where other
            // handlers compare it as a string.
            if(result.getInt("EID")==0){
                String type=result.getString("RightType");
                MyConfig.saveUnitType(type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

/**
     * 检查新版本
     */
    @Override
    public void sendCheckVersionRequest() {
        MySubscriber mySubscriber=new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onResponse(String json) {
                handleVersionResponse(json);
            }
        };
        Observable<ResponseBody> observable=mHttpMethods.getHomePageService().checkVersion(1,MyConfig.APP_TYPE);
        mHttpMethods.doSubscribe(observable,mySubscriber);
    }

    public void handleVersionResponse(String response){
        Gson gson = new Gson();
        VersionBean versionBean =null;
        try{
            // A Gson failure leaves versionBean null; the NullPointerException that then follows,
            // like any missing nested field, is caught below so nothing is shown.
            versionBean = gson.fromJson(response, VersionBean.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            MyConfig.makeToast("数据异常！");
        }
        try {
            // A new version is offered whenever the server name differs from the local version
            // name, in either direction, and only if the reply carries a URL.
            if (!HomePagePresenterImpl.getLocalVersionName(AppContext.getInstance()).equals(versionBean .getJaltelor().getV().getName())) {
                if(versionBean .getJaltelor().getV().getUrl()!=null) {
                    mMainView.findNewVersion(versionBean);
                }
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * 获取订餐信息
     */
    @Override
    public void getDingDate() {
        Uri.Builder builder = new Uri.Builder();
        // This request bypasses HttpMethods: a full GET URL with user, session and CheckState "4"
        // is built here and fetched on a plain thread.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSchedule/InterfaceJson.asmx/Dining_WeekDayGetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        builder.appendQueryParameter("CheckState", "4");
        final String path = builder.toString();
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one; handleDingDate then runs there, not on the worker.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == RESPONSE_CODE) {
                    String response = (String) msg.obj;
                    handleDingDate(response);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set; reading uses the default.
                    conn.setConnectTimeout(10 * 1000);
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

                    StringBuilder stringBuilder = new StringBuilder();
                    String data;
                    // readLine strips line breaks, so lines are joined without separators, which
                    // leaves the JSON content intact.
                    while ((data = bufferedReader.readLine()) != null) {
                        stringBuilder.append(data);
                    }
                    String responseStr = stringBuilder.toString();
                    Message msg = new Message();
                    msg.what = RESPONSE_CODE;
                    msg.obj = responseStr;
                    // Posted before the streams are closed; any exception in this block is only
                    // logged and no message reaches the Handler.
                    mHandler.sendMessage(msg);
                    LogUtils.e("订餐管理---------------接口返回成功：" + responseStr);
                    inputStream.close();
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("订餐管理---------------接口请求出错：" + e.getMessage());
                }
            }
        }).start();
    }

    private void handleDingDate(String response) {
        try {
            JSONObject jsonO = new JSONObject(response);
            jsonO = jsonO.getJSONObject("Jaltelor");
            String EID = jsonO.getString("EID");
            // Reminders are scheduled only when EID is "0" and IsActive is "1"; the Date of each
            // entry JudgeIsJsonArray passes for key "R" is collected.
            if (EID.equals("0")) {
                String isActive = jsonO.getString("IsActive");
                if(isActive.equals("1")) {
                    final List<String> list = new ArrayList<>();
                    JudgeIsJsonArray.judge(jsonO, "R", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            try {
                                list.add(object.getString("Date"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // getString throws when CloseTime is missing, so the reminders are skipped
                    // entirely.
                    final String closeTime=jsonO.getString("CloseTime");
                    // This Handler also binds to the current thread; message 11 fires after 5000
                    // ms and starts a thread that adds calendar reminders for the collected dates
                    // and CloseTime.
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if(msg.what==11){
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CalendarReminderUtils.addEatRemind(list,closeTime);
                                    }
                                }).start();

                            }
                            // Returning false lets the Handler's default handling run as well.
                            return false;
                        }
                    }).sendEmptyMessageDelayed(11,5000);


                }
            }
        } catch (JSONException e) {
            LogUtils.e("订餐管理---------------返回数据出错：" + e.getMessage());
        }

    }

}
