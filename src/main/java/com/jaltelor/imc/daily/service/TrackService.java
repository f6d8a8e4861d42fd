/*
 * Runs a location tracker that records the user's route for each day in SharedPreferences.
 * onCreate sets up a Baidu LocationClient that delivers high-accuracy fixes every five seconds to
 * a listener. Each successful fix is appended to a JSON array stored under the current day's key,
 * but only when it lies more than 50 m from the last stored point, as measured by getDistance.
 * onStartCommand posts the status-bar notification and returns START_STICKY. onDestroy stops the
 * client, unregisters the listener and stops Baidu's location service.
 */
package com.jaltelor.imc.daily.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.track.TrackActivity;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度追踪
 */

public class TrackService extends Service {
    /**
     * Created in onCreate and used again in onDestroy to stop updates.
     */
    private LocationClient mLocationClient = null;
    private BDLocationListener mListener;
    /**
     * Equatorial radius in meters, so getDistance returns meters.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Rebuilt from preferences on each fix and written back after an append, so it only ever holds
     * the current day's points.
     */
    private JSONArray jsonArray;
    private static final int NOTIFICATION_TRACK_ID = 2;
    private static final String CHANNEL_ID_TRACK = TrackService.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        initBaiduMap();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the day string and the HH:mm time joined by a comma. Callers split on that comma, so
     * neither format may contain one.
     */
    public String getData(){
        SimpleDateFormat settime = MyDateFormat.getDateFormat();
        SimpleDateFormat time = MyDateFormat.getDateFormatHHmm();
        Date currentTime = new Date(System.currentTimeMillis());
        return settime.format(currentTime)+","+time.format(currentTime);
    }

    private void initBaiduMap() {
        mLocationClient = new LocationClient(BMapManager.getContext());
        //声明LocationClient类
        LocationClientOption locationOption = new LocationClientOption();
        // With bd09ll the listener receives Baidu's own latitude and longitude, and these are what
        // get stored and compared.
        locationOption.setCoorType("bd09ll");
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置周期定位时间
        locationOption.setScanSpan(5000);
        locationOption.setOpenGps(true);
        locationOption.setLocationNotify(true);
        locationOption.setOpenAutoNotifyMode();
        locationOption.setProdName(TrackService.class.getName());
        mLocationClient.setLocOption(locationOption);
        mListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A failed fix carries placeholder coordinates and is not stored.
                int locType = bdLocation.getLocType();
                if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                        && locType != BDLocation.TypeOffLineLocation) {
                    return;
                }

                // The day part selects the preference key, so each calendar day gets its own
                // array.
                String date=getData();
                String settime=date.split(",")[0];
                String time=date.split(",")[1];
                // There is one preference file per unit. Inside it the key combines day, unit and
                // user, so users of the same unit keep separate tracks.
                SharedPreferences sharedPreferences = getSharedPreferences("track" + MyConfig.UNIT_ID, Context.MODE_PRIVATE);
                String result = sharedPreferences.getString(settime+ MyConfig.UNIT_ID+ MyConfig.USER_ID ,"");
                JSONObject jsonObject=new JSONObject();

                try {

                    // Coordinates are stored as strings; getDouble below parses them back.
                    // The same shape as MessageService's points: MainPresenterImpl.addTrack uploads
                    // both from this one array and reads TrackTime from each.
                    jsonObject.put("Latitude",bdLocation.getLatitude()+"");
                    jsonObject.put("Longitude",bdLocation.getLongitude()+"");
                    jsonObject.put("TrackTime",MyDateFormat.getDateTimeFormat().format(new Date()));
                    jsonObject.put("description",bdLocation.getLocTypeDescription());
                    //第一个点
                    if(result.equals("")){
                       // An empty string means no point has been stored today, so the first fix is
                       // kept with no distance check.
                       jsonArray =new JSONArray();
                        jsonArray.put(jsonObject);
                    }else{
                        //算出与上一个点的距离
                        jsonArray =new JSONArray(result);
                        // The comparison is against the last stored point, not the last fix. Slow
                        // drift of under 50 m per fix therefore builds up until the total passes
                        // 50 m and gets recorded.
                        JSONObject json = jsonArray.getJSONObject(jsonArray.length() - 1);
                        double lastLat=json.getDouble("Latitude");
                        double lastLng=json.getDouble("Longitude");
                        double distance= getDistance(lastLng,lastLat,bdLocation.getLongitude(),bdLocation.getLatitude());
                        // For example, a move of 0.001 degrees of latitude gives 0.001·π/180 ≈
                        // 1.745e-5 rad, times 6378137 ≈ 111.3 m, so the point is added. A move of
                        // 0.0004 degrees (≈ 44.5 m) is skipped.
                        if(distance>50){
                            jsonArray.put(jsonObject);
                            LogUtils.e("超过50米添加一次坐标"+"lat="+bdLocation.getLatitude()+"lng="+bdLocation.getLongitude());
                        }else{
                            LogUtils.e("与上次坐标不超过50米，跳过"+"lat="+bdLocation.getLatitude()+"lng="+bdLocation.getLongitude());
                            // Returning here skips the preference write and leaves the stored
                            // array unchanged.
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON failure, including stored text that cannot be parsed, drops this
                    // fix without writing anything.
                    return;
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString(settime+ MyConfig.UNIT_ID+ MyConfig.USER_ID , jsonArray.toString());
                // commit writes synchronously, and the next fix reads the saved array back as its
                // starting point.
                edit.commit();
            }
        };
        mLocationClient.registerLocationListener(mListener);
        mLocationClient.start();
        // Also starts Baidu's location service component directly by package, through the map
        // manager's context.
        Intent locIntent =new Intent("com.baidu.location.f");
        locIntent.setPackage("com.baidu.location");
        BMapManager.getContext().startService(locIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the client, detaches the listener and stops the same Baidu service that
        // initBaiduMap started.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mListener);
        Intent locIntent =new Intent("com.baidu.location.f");
        locIntent.setPackage("com.baidu.location");
        stopService(locIntent);
    }
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8.0 and later need a notification channel. On that path the notification
        // promotes the service to the foreground through startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannelTrack = new NotificationChannel(CHANNEL_ID_TRACK, getString(R.string.app_name),NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(mChannelTrack);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID_TRACK).setSmallIcon(R.drawable.logo).build();
            startForeground(1, notification);
        } else {
            // Before Android 8.0 an ordinary notification is posted whose tap opens TrackActivity.
            // The service is not made foreground on this path.
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.logo);
            builder.setContentText(getString(R.string.app_name)+"正在使用位置服务");
            builder.setContentTitle(getString(R.string.app_name));
            Intent tempintent = new Intent(getApplicationContext(), TrackActivity.class);
            // Uptime milliseconds give calls made at different times different request codes, and
            // FLAG_CANCEL_CURRENT replaces any matching earlier PendingIntent.
            int requestCode3 = (int) SystemClock.uptimeMillis();
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode3, tempintent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
            manager.notify(NOTIFICATION_TRACK_ID, builder.build());
        }

        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and restarts tracking.
        return START_STICKY;

    }
    /**
     * Haversine great-circle distance in meters between two points. The argument order puts
     * longitude before latitude for each point.
     */
    public static double getDistance(double lon1,double lat1,double lon2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places by multiplying by 10000, rounding to a long and dividing
        // back.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }
}
