/*
 * Drives the sign-in screen: it builds requests for recent contact units, out reasons, sign
 * records, memos, photos and per-day sign status, and hands each parsed reply back to a SignView.
 * Read requests use a CacheSubscriber keyed by a URL built here, and cached and fresh text go
 * through the same private handler. Write requests use a MySubscriber that turns network errors,
 * EID values and JSON failures into the view's success flag and message. A shared Calendar,
 * anchored in the constructor, is moved by getChooseDate to turn a day index into a formatted
 * date, which getRecentUnit and getSignIsFinish depend on. initBaiduMap starts a Baidu
 * LocationClient whose listener recenters the map, stores the address in MyConfig.ADDRESS and
 * posts it to the caller's Handler, while static helpers look up MediaStore image ids and
 * thumbnails.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.SignFragment;
import com.jaltelor.imc.sign.sign.model.AddSignRecordBean;
import com.jaltelor.imc.sign.sign.model.AddUnitBean;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.sign.sign.view.SignView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.ImageFactory;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Presenter for the sign screen. Every request carries MyConfig.SESSION_ID and USER_ID, and every
 * reply is read from its "Jaltelor" object, where EID 0 means success. Results go back only through
 * SignView callbacks.
 */
public class SignPresenterImpl implements SignPresenter {

    /**
     * IS_TODAY and NOT_TODAY encode 1 and 0, while MORNING and AFTERNOON run the other way round,
     * 0 and 1, so swapping constants between the two pairs flips the meaning of the value sent.
     */
    public static final int IS_TODAY = 1;
    public static final int NOT_TODAY = 0;
    public static final int MORNING = 0;
    public static final int AFTERNOON = 1;

    private SignView mSignView;
    private HttpMethods mHttpMethods;
    /**
     * Anchor for turning day indices into dates; getChooseDate moves this instance in place, so
     * after the first call it holds the last chosen day rather than a fresh clock reading.
     */
    private Calendar mCalendar;
    /**
     * One formatter serves both the ChooseDate values and the contact time stamp, so both reach
     * the server in the same date format.
     */
    private SimpleDateFormat mDateFormat;
    /**
     * Created only in initBaiduMap; it is null until then, and getLocationClient returns it as is.
     */
    private LocationClient mLocationClient;

    public SignPresenterImpl(SignView signView) {
        mSignView = signView;
        mHttpMethods = HttpMethods.getInstance();
        mCalendar = Calendar.getInstance();
        mDateFormat = MyDateFormat.getDateFormat();
        // On a Sunday the anchor steps back one week; with a calendar whose weeks start on Sunday,
        // getChooseDate then resolves indices 0 to 5 to the Monday to Saturday just past and index
        // 6 to today rather than to the following Sunday.
        if (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            mCalendar.add(Calendar.WEEK_OF_YEAR, -1);
        }
    }

    /**
     * @param chooseDate 0~5 对应当前周的星期一到星期六，6 对应其后的星期天
     */
    @Override
    public void getRecentUnit(int chooseDate) {
        // The date is worked out once and used for both the cache key and the request, so both
        // carry the same day.
        String date = getChooseDate(chooseDate);
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(HttpMethods.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/msgoOutUser_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("ChooseDate", date);
        // This URL is only handed to CacheSubscriber; the request itself goes through
        // getSignService below, so the parameters in the URL should track those that change the
        // reply.
        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            protected void getCache(String string) {
                handleRecentResponse(string);
            }

            @Override
            protected void onResponse(String string) {
                handleRecentResponse(string);
            }
        };
        // Parameters go as session, user id, then the formatted date; fresh and cached text both
        // end up in handleRecentResponse.
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .getRecentUnit(MyConfig.SESSION_ID, MyConfig.USER_ID, date);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * 处理近期联系单位接口返回的字符串
     *
     * @param s
     */
    private void handleRecentResponse(String s) {
        try {
            JSONObject object = new JSONObject(s);
            JSONObject g = object.getJSONObject("Jaltelor");
            // ApplyOutUnitName, ApplyOutUnit_ID and ApplyOutUser_ID are required: if any is
            // missing, getString throws and the outer catch reports a null list with empty
            // strings.
            String applyOutUnitName = g.getString("ApplyOutUnitName");
            String applyOutUnit_ID = g.getString("ApplyOutUnit_ID");
            String applyOutUser_ID = g.getString("ApplyOutUser_ID");

            String content = "";
            if (g.has("Content")){
                content = g.getString("Content");
            }
            final List<UnitBean> list = new ArrayList<>();
            // isNull is true both for an absent R and for a JSON null, and either way the view
            // gets a null list rather than an empty one.
            if (!g.isNull("R")) {
                final Gson gson = new Gson();
                try {
                    // Each JSONObject that JudgeIsJsonArray passes to the callback is mapped by
                    // Gson into a UnitBean and appended in the order received.
                    JudgeIsJsonArray.judge(g, "R", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            UnitBean unitBean = gson.fromJson(object.toString(), UnitBean.class);
                            list.add(unitBean);
                        }
                    });
                } catch (JSONException e) {
                    mSignView.getRecentUnit(null, "", "", "","");
                }
                mSignView.getRecentUnit(list, applyOutUnitName, applyOutUnit_ID, applyOutUser_ID,content);
            } else {
                mSignView.getRecentUnit(null, "", "", "","");
            }
        } catch (JSONException e) {
            // Malformed text or a missing Jaltelor object also ends with a null list and empty
            // strings, the same shape as a reply without R.
            mSignView.getRecentUnit(null, "", "", "","");
        }
    }

    /**
     * 初始化百度地图
     *
     * @param baiduMap
     * @param handler
     */
    @Override
    public void initBaiduMap(final BaiduMap baiduMap, final Handler handler) {
        // Turns on the map's own-location layer, which the setMyLocationData calls in the listener
        // draw on.
        baiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(BMapManager.getContext());
        // The options ask for address details, bd09ll coordinates, high-accuracy mode and a 5000
        // ms scan span, so the listener below fires again at each scan instead of once.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);// 设置定位结果包含位置信息
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(5000);// 设置扫描间隔
        option.setNeedDeviceDirect(true);// 设置是否需要设备方向结果
        option.setOpenGps(true);// 设置是否使用gps
        option.setLocationNotify(true);// 设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setOpenAutoNotifyMode();// 开启自动回调模式
        option.setProdName("com.jaltelor.imc.sign.sign.presenter.SignPresenterImpl");
        mLocationClient.setLocOption(option);
        // The listener is kept in mListener and registered before start(), so it receives results
        // from the first fix on.
        mListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {// 接收定位结果回调方法
                // Accuracy, latitude and longitude come from the fix, but direction is fixed at 90
                // instead of using the device direction that was requested.
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(90).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                baiduMap.setMyLocationData(locationData);
                LatLng latlng = new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude());
                Address address = bdLocation.getAddress();
                // Each fix recenters the map at zoom level 16, so the camera follows the device at
                // every update.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latlng, 16);
                baiduMap.animateMapStatus(update);
                Message message = new Message();
                message.what = SignFragment.CODE_ADDRESS;
                String la;
                // When city equals province, for example both "X市", la is X市 + district + street
                // instead of X市X市 + district + street, so the name is not printed twice.
                if (address.city != null && address.city.equals(address.province)) {
                    la = address.city + address.district + address.street;
                } else {
                    la = address.province + address.city + address.district + address.street;
                }
                // 定位失败时地址为空
                String addrStr = bdLocation.getAddrStr();
                // A null getAddrStr marks a failed fix. MyConfig.ADDRESS then stays null, and the
                // handler receives the prompt text, with an empty district, instead of an address.
                MyConfig.ADDRESS = addrStr == null ? null : addrStr.replace("中国", "");
                // The message text is the full address and la joined by one comma; the failure
                // text in the next line also ends with a comma, so both keep the same two-part
                // shape.
                String addressNetwork = MyConfig.ADDRESS + "," + la;
                message.obj = MyConfig.ADDRESS == null ? "请打开手机定位开关或检查网络！," : addressNetwork;
                // sendMessage queues the result on the given Handler, so the receiver runs on that
                // Handler's thread and not on the location callback's thread.
                handler.sendMessage(message);
            }
        };
        mLocationClient.registerLocationListener(mListener);
        mLocationClient.start();
        // Starts the location SDK's service with an explicit action and package, in addition to
        // mLocationClient.start().
        Intent locationIntent = new Intent("com.baidu.location.f");
        //com.baidu.location是百度地图sdk的包名
        locationIntent.setPackage("com.baidu.location");
        BMapManager.getContext().startService(locationIntent);
    }

    private BDLocationListener mListener;

    /**
     * Lets the caller stop or restart location updates; it returns null before initBaiduMap, and
     * each initBaiduMap call replaces the client with a new one.
     */
    @Override
    public LocationClient getLocationClient() {
        return mLocationClient;
    }

    @Override
    public void getOutReasonList() {
        Uri.Builder builder = new Uri.Builder();
        // The cache key carries only User_ID, while the request below also sends UNIT_ID.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSignOut/MSGSignOut.asmx/Reason_GetList3");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);

        CacheSubscriber<String> cacheSubscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            protected void getCache(String string) {
                handleReasonListResponse(string);
            }

            @Override
            protected void onResponse(String string) {
                handleReasonListResponse(string);
            }
        };

        Observable<ResponseBody> observable = null;
        try {
            // MyConfig.UNIT_ID must parse as an int; if it doesn't, the view is told there is no
            // list and observable stays null.
            observable = mHttpMethods.getSignService().getOutCaseList3(MyConfig.SESSION_ID, MyConfig.USER_ID, Integer.parseInt(MyConfig.UNIT_ID));
        }catch (NumberFormatException e){
            mSignView.getSignReasonList( null);
        }
        // A NullPointerException while subscribing, such as with observable still null, also
        // reports a null list to the view.
        try {
            mHttpMethods.doSubscribe(observable, cacheSubscriber);
        } catch (NullPointerException e) {
            mSignView.getSignReasonList(null);
        }
    }

    /**
     * 处理签到原因接口返回的字符串
     *
     * @param s
     */
    private void handleReasonListResponse(String s) {
        try {
            JSONObject object = new JSONObject(s);
            JSONObject g = object.getJSONObject("Jaltelor");
            final List<SignReasonNewBean> list = new ArrayList<>();
            // Position holds the reason groups; when it is null or absent, any ErrorMessage is
            // shown as a toast and the view gets null.
            if (!g.isNull("Position")) {
                final Gson gson = new Gson();
                JudgeIsJsonArray.judge(g, "Position", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        SignReasonNewBean signReasonBean = gson.fromJson(object.toString(), SignReasonNewBean.class);
                        // Entries with no reasons, or whose first reason has no name, are dropped
                        // from the list.
                        if (signReasonBean.getReason() != null && !signReasonBean.getReason().isEmpty()
                                && signReasonBean.getReason().get(0).getReasonName() != null){
                            list.add(signReasonBean);
                        }
                    }
                });
                // The list is sent even if every entry was filtered out, so the view can receive
                // an empty list as well as null.
                mSignView.getSignReasonList(list);
            } else {
                if (g.has("ErrorMessage")){
                    MyConfig.makeToast(g.getString("ErrorMessage"));
                }
                mSignView.getSignReasonList( null);
            }
        } catch (JSONException e) {
            // Malformed JSON shows the generic json_error toast before the null list goes to the
            // view.
            MyConfig.makeToast(AppContext.getInstance().getString(R.string.json_error));
            mSignView.getSignReasonList(null);
        }
    }

    /**
     * 新增联系人
     *
     * @param contactBean
     */
    @Override
    public void addSignRecordContact(AddUnitBean contactBean) {

        Calendar calendar = Calendar.getInstance();
        // The contact's time stamp is taken when the request is built, not when the server
        // answers, with the same formatter as the ChooseDate values.
        String time = mDateFormat.format(calendar.getTime());

        MySubscriber<String> subscriber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // -1 stands for "no contact id" on every failure path, and the message carries the
                // reason.
                mSignView.addSignRecordContactSuccess(false,-1,"连接失败");
            }
            @Override
            protected void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject g = object.getJSONObject("Jaltelor");
                    int EID = g.getInt("EID");
                    if (EID == 0){
                        // On success the server's new ID is passed back, so the view has the id of
                        // the contact just created.
                        int contactId = g.getInt("ID");
                        mSignView.addSignRecordContactSuccess(true,contactId,"");
                    }else {
                        if (g.has("ErrorMessage")){
                            String errorMessage = g.getString("ErrorMessage");
                            mSignView.addSignRecordContactSuccess(false,-1,errorMessage);
                        }
                    }
                } catch (JSONException e) {
                    mSignView.addSignRecordContactSuccess(false,-1,"数据异常");
                }
            }
        };
        // Argument order is session, user id, user name, unit id, person, phone, remark, then the
        // time stamp taken above.
        Observable<ResponseBody> observable = mHttpMethods.getSignService().addOutSignContact(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.USER_NAME, contactBean.getOutUnitId(), contactBean.getPerson(),
                contactBean.getPersonPhone(), contactBean.getRemark(),time);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**
     * 新增签到
     *
     * @param bean
     * @param type 签到状态
     */
    @Override
    public void addSignRecord(AddSignRecordBean bean, final int type) {

        MySubscriber<String> subscriber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure reports the no_net string, while server-side failures pass
                // ErrorMessage through unchanged.
                mSignView.addSuccess(false,AppContext.getInstance().getString(R.string.no_net));
            }

            @Override
            protected void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject g = jsonObject.getJSONObject("Jaltelor");
                    int EID = g.getInt("EID");
                    if (EID == 0) {
                        mSignView.addSuccess(true, AppContext.getInstance().getString(R.string.sign_success));
                    } else {
                        // A non-zero EID needs ErrorMessage; without it getString throws and the
                        // json_error message is reported.
                        String ErrorMessage = g.getString("ErrorMessage");
                        mSignView.addSuccess(false,ErrorMessage);
                    }
                } catch (JSONException e) {
                    mSignView.addSuccess(false,AppContext.getInstance().getString(R.string.json_error));
                }
            }
        };
        // The caller's type goes last, after district, unchanged; address, isMorning, outUserId
        // and district all come from the bean.
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .addSignRecord3(MyConfig.SESSION_ID, MyConfig.USER_ID, bean.getAddress(), bean.getIsMorning(),
                        bean.getOutUserId(), bean.getDistrict(), type);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**
     * 签到原因改变
     *
     * @param signId
     * @param reasonId
     */
    @Override
    public void updateSignReason(int signId, int reasonId, final int position) {
        MySubscriber<String> subscriber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // position is passed back on every outcome, so the view can update the row the
                // change was made for.
                mSignView.updateSignReasonSuccess(false,position,"连接失败");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject g = jsonObject.getJSONObject("Jaltelor");
                    int EID = g.getInt("EID");
                    if (EID == 0){
                        mSignView.updateSignReasonSuccess(true,position,"");
                    }else {
                        String errorMessage = g.getString("ErrorMessage");
                        mSignView.updateSignReasonSuccess(false,position,errorMessage);
                    }
                } catch (JSONException e) {
                    mSignView.updateSignReasonSuccess(false,position,"数据异常");
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService().
                updateSignReason(MyConfig.SESSION_ID, MyConfig.USER_ID, signId, reasonId);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**
     * 添加签到照片
     * @param path
     */
    @Override
    public void addSignPic(final String path, String base64, int outRecord_id, String address) {
        // The photo at path is decoded, then recompressed into a new file, and that file's Base64
        // text and file name are sent next to the caller's base64 and the original file name.
        Bitmap bitmap = ImageFactory.getBitmap(path);

        String imagePath = BitmapHelper.compressAndGenImage(bitmap,10);
        String s = BitmapHelper.compressImageToBase64DataMessage(imagePath);
        String fileName = MyConfig.getFileName(imagePath);
        MySubscriber<String> subscriber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Every outcome reports the original path, not the compressed file, so the view
                // can match the reply to the photo it shows.
                mSignView.addPicSuccess(false,path);
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject g = jsonObject.getJSONObject("Jaltelor");
                    int EID = g.getInt("EID");
                    if (EID == 0){
                        mSignView.addPicSuccess(true,path);
                    }else{
                        mSignView.addPicSuccess(false,path);
                    }
                } catch (JSONException e) {
                    mSignView.addPicSuccess(false,path);
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .signAddPic2(MyConfig.SESSION_ID,MyConfig.USER_ID,outRecord_id,MyConfig.getFileName(path),base64,"1", fileName, s);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**
     * 添加考勤签到照片
     * @param path
     * @param base64   考勤签到照片的 Base64 数据
     * @param outRecord_id   单位考勤ID
     */
    @Override
    public void addSignFirstPic(final String path, String base64, int outRecord_id) {
        Bitmap bitmap = ImageFactory.getBitmap(path);

        // Same compression steps as addSignPic: a recompressed copy is written and read back as
        // Base64 before the request is built.
        String imagePath = BitmapHelper.compressAndGenImage(bitmap,10);
        String s = BitmapHelper.compressImageToBase64DataMessage(imagePath);
        String fileName = MyConfig.getFileName(imagePath);
        MySubscriber<String> subscriber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSignView.addPicSuccess(false,path+";");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject g = jsonObject.getJSONObject("Jaltelor");
                    int EID = g.getInt("EID");
                    if (EID == 0){
                        mSignView.addPicSuccess(true,path);
                        // Only a successful first-photo upload clears SignFragment.isFirstPic;
                        // server errors, parse errors and network errors leave it as it was.
                        SignFragment.isFirstPic = false;
                    }else{
                        mSignView.addPicSuccess(false,path);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mSignView.addPicSuccess(false,path);
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .signAddFirstPic2(MyConfig.SESSION_ID,MyConfig.USER_ID,outRecord_id,MyConfig.getFileName(path),base64,"0", fileName, s);
        mHttpMethods.doSubscribe(observable,subscriber);
        // By this point the compressed file and its Base64 text have already been produced, so the
        // decoded bitmap is no longer read here.
        bitmap.recycle();
    }

    /**
     * 添加签到备注
     * @param memo
     * @param isToday
     */
    @Override
    public void addSignMemo(String memo, int outUserId, int isToday) {

        MySubscriber<String> subscriber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Failures report a text message only; the view gets no id or position back for
                // memos.
                mSignView.addSignMemoSuccess(false,"连接失败");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject g = jsonObject.getJSONObject("Jaltelor");
                    int EID = g.getInt("EID");
                    if (EID == 0){
                        mSignView.addSignMemoSuccess(true,"");
                    }else {
                        String ErrorMessage = g.getString("ErrorMessage");
                        mSignView.addSignMemoSuccess(false,ErrorMessage);
                    }
                } catch (JSONException e) {
                    mSignView.addSignMemoSuccess(false,"数据异常");
                }
            }
        };
        Observable<ResponseBody> observable;
        try {
            // Unlike getOutReasonList, a non-numeric UNIT_ID stops here with the 数据异常 message, and
            // no request is made.
            observable = mHttpMethods.getSignService()
                    .signAddMemo3(MyConfig.SESSION_ID,MyConfig.USER_ID, MyConfig.USER_NAME,memo,outUserId,isToday, Integer.parseInt(MyConfig.UNIT_ID));
        } catch (NumberFormatException e) {
            mSignView.addSignMemoSuccess(false,"数据异常");
            return;
        }
        mHttpMethods.doSubscribe(observable,subscriber);
    }


    /**
     * 查询签到信息
     * @param contactId
     * @param chooseData
     */
    @Override
    public void getSignInfo(int contactId, final String chooseData) {
        Uri.Builder builder = new Uri.Builder();
        // The key built here varies with both contact id and date, so each contact and day pair
        // has its own cache entry.
        builder.encodedPath(HttpMethods.BASE_URL + "/EduPlate/MSGSignOut/MSGSignOut.asmx/MemoPicSign_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("OutUser_ID",""+contactId);
        builder.appendQueryParameter("ChooseDate",chooseData);

        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed fetch reports 服务器访问失败！ with a null bean.
                mSignView.getSignInfoBean(false,null,"服务器访问失败！");
            }

            @Override
            protected void getCache(String string) {
                handleSignInfoResponse(string);
            }

            @Override
            protected void onResponse(String string) {
                handleSignInfoResponse(string);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService().
                getSignInfo(MyConfig.SESSION_ID,MyConfig.USER_ID,contactId,chooseData);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**
     * 处理签到信息接口返回的字符串
     * @param s
     */
    private void handleSignInfoResponse(String s) {
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject g = jsonObject.getJSONObject("Jaltelor");
            // The presence of "Reason" marks a usable reply. The whole reply string, "Jaltelor"
            // wrapper included, is mapped into SignInfoBean.
            if (g.has("Reason")){
                // Gson maps the whole reply string, so SignInfoBean must mirror the outer object
                // with its Jaltelor member, as the nested JaltelorBean.PicBean type used by
                // deletePic shows.
                SignInfoBean infoBean = gson.fromJson(s, SignInfoBean.class);
                mSignView.getSignInfoBean(true, infoBean,"");
            }else {
                // getString also accepts a numeric EID, so both 1 and "1" match; that case treats
                // the session as expired, only logs it, and the view receives no callback.
                String eid = g.getString("EID");
                if (eid.equals("1")) {
                    LogUtils.e("当前未登录，登录失效---------MyConfig.SESSION_ID====" + MyConfig.SESSION_ID);
                } else {
                    String errorMessage = g.getString("ErrorMessage");
                    mSignView.getSignInfoBean(false,null,errorMessage);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, or a reply missing both Reason and EID, reports 异常错误！ with a null
            // bean.
            mSignView.getSignInfoBean(false,null,"异常错误！");
        }
    }

    /**
     * 根据获取的时间参数获取当前周的时间
     * @param chooseTime chooseTime == 0:当前周的星期一   chooseTime == 1:当前周的星期二
     *                   chooseTime == 2:当前周的星期三  ...  chooseTime == 5:当前周的星期六
     *                   chooseTime == 6 : 星期六之后的星期天
     * @return
     */
    @Override
    public String getChooseDate(int chooseTime) {
        // Uses and moves the shared mCalendar, so callers such as getRecentUnit and
        // getSignIsFinish all see dates from the week anchored in the constructor.
        String chooseDate;
        if (chooseTime == 6){
            // Index 6 moves one week ahead and then picks Sunday; with weeks that start on Sunday
            // this is the day right after index 5's Saturday.
            mCalendar.add(Calendar.WEEK_OF_YEAR, 1);
            mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            chooseDate = mDateFormat.format(mCalendar.getTime());
            // Stepping back restores the anchored week for later calls; the day of week stays on
            // Sunday until the next set call changes it.
            mCalendar.add(Calendar.WEEK_OF_YEAR,-1);
        }else {
            // chooseTime + 2 maps 0 to Calendar.MONDAY (2) up to 5 to Calendar.SATURDAY (7); for
            // example 2 gives 4, WEDNESDAY, and the calendar stays on that day afterwards.
            mCalendar.set(Calendar.DAY_OF_WEEK, chooseTime + 2);
            chooseDate = mDateFormat.format(mCalendar.getTime());
        }
        return chooseDate;
    }


    /**
     * 删除签到照片
     * @param bean
     */
    @Override
    public void deletePic(SignInfoBean.JaltelorBean.PicBean bean) {
        MySubscriber<String> subscriber = new MySubscriber<String>(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSignView.deletePicSuccess(false,"连接失败");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject g = jsonObject.getJSONObject("Jaltelor");
                    int EID = g.getInt("EID");
                    if (EID == 0){
                        mSignView.deletePicSuccess(true,"");
                    }else {
                        String errorMessage = g.getString("ErrorMessage");
                        mSignView.deletePicSuccess(false,errorMessage);
                    }
                } catch (JSONException e) {
                    mSignView.deletePicSuccess(false,"数据异常");
                }
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService().deleteSignPic(MyConfig.SESSION_ID,MyConfig.USER_ID,bean.getPic_ID());
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**
     * 获取签到是否完成
     * @param dayNumber
     */
    @Override
    public void getSignIsFinish(int dayNumber) {
        String chooseDate = "";
        // Builds a comma-joined list of dayNumber + 1 dates starting at Monday; for example
        // dayNumber 2 gives three dates, Monday, Tuesday and Wednesday, and a negative dayNumber
        // leaves the string empty.
        for (int i = 0; i < dayNumber + 1; i++) {
            if (chooseDate.equals("")){
                chooseDate = getChooseDate(i);
            }else {
                chooseDate = chooseDate + "," + getChooseDate(i);
            }
        }

        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSignOut/MSGSignOut.asmx/OutUserIsFinish");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("ChooseDate",chooseDate);

        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            protected void getCache(String string) {
                handleSignIsFinisResponse(string);
            }

            @Override
            protected void onResponse(String string) {
                handleSignIsFinisResponse(string);
            }
        };
        // The argument order here is user id before session id, unlike the other service calls in
        // this class.
        Observable<ResponseBody> observable = mHttpMethods.getSignService().getSignIsFinish(MyConfig.USER_ID, MyConfig.SESSION_ID, chooseDate);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**
     * 处理签到是否完成接口返回的字符串
     * @param s
     */
    private void handleSignIsFinisResponse(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject g = jsonObject.getJSONObject("Jaltelor");
            int eid = g.getInt("EID");
            // IsFinish is passed on as raw text; a non-zero EID and a parse error both become an
            // empty string, so the view cannot tell them apart.
            if (eid == 0){
                String isFinish = g.getString("IsFinish");
                mSignView.getSignIsFinish(isFinish);
            }else {
                mSignView.getSignIsFinish("");
            }
        } catch (JSONException e) {
            mSignView.getSignIsFinish("");
        }
    }



    //根据图片路径获取图片Id
    public static String getImageIdFromPath(ContentResolver contentResolver,
                                            String imagePath) {
        // Looks up the MediaStore row whose DATA column equals imagePath and returns its _ID as
        // text, or null when the query returns no cursor or no rows.
        String imageId = null;

        // media数据库
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // 检索字段
        String[] projection = {MediaStore.Images.Media._ID};

        // where 字句
        String selection = MediaStore.Images.ImageColumns.DATA + " = ?";

        // where 字句中的变量（这里的图片的路径）
        String[] selectionArgs = {imagePath};

        Cursor cursor = contentResolver.query(uri, projection, selection,
                selectionArgs, null);
        if (cursor != null) {
            // cursor中会有符合条件的多个信息，在这里只取第一个
            if (cursor.getCount() != 0) {
                // The cursor is closed on both branches, so each path that opens it also releases
                // it.
                cursor.moveToFirst();
                // 取出相应的字段信息
                imageId = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        }

        if (imageId == null) {
            return null;
        } else {
            return imageId;
        }
    }

    //根据图片id获取缩略图
    public static Bitmap getThumbnailsFromImageId(ContentResolver contentResolver,
                                                  String imageId) {

        // Null or empty ids give null, and any other non-numeric id makes Long.parseLong throw
        // NumberFormatException.
        if (imageId == null || imageId.equals("")) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 抖动
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Asks MediaStore for the MINI_KIND thumbnail of that id, decoded as ARGB_8888 with
        // dithering turned off.
        return MediaStore.Images.Thumbnails.getThumbnail(
                contentResolver, Long.parseLong(imageId),
                MediaStore.Images.Thumbnails.MINI_KIND, options);
    }

    /**
     * Inserts the file into MediaStore with its file name as the title, then broadcasts a
     * media-scan request for the same path; a FileNotFoundException is only printed, and the
     * broadcast is sent either way.
     */
    public void saveImageToGallery(String imagePath){
        AppContext context = AppContext.getInstance();
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, MyConfig.getFileName(imagePath), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath));
        context.sendBroadcast(intent);
    }
}
