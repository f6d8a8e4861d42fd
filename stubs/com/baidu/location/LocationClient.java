// Stand-in for the Baidu location SDK (a device service, so a plain stand-in). The position comes from a setting:
// LocationClient.setTestLocation(...) (tests), else the system property "baidu.location" =
// "lat,lng[,province,city,district,street[,streetNumber]]". With neither, each fix fails (locType 62).
// Fixes reach the listeners on the main thread: one on start() and requestLocation(), then every scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationClient {
    private static volatile BDLocation sTestLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            deliver();
            if (option.getScanSpan() >= 1000) handler.postDelayed(this, option.getScanSpan());
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public LocationClient(Context context, LocationClientOption option) {
        this(context);
        setLocOption(option);
    }

    /** Sets the position that every client reports (null: fixes fail). */
    public static void setTestLocation(double latitude, double longitude, String province, String city,
                                       String district, String street) {
        BDLocation l = new BDLocation();
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setRadius(30f);
        l.setLocType(BDLocation.TypeNetWorkLocation);
        l.setAddr(new Address.Builder().country("中国").countryCode("0").province(province).city(city)
                .district(district).street(street).build());
        sTestLocation = l;
    }

    public static void clearTestLocation() {
        sTestLocation = null;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    /** Asks for one fix now; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) deliver();
            }
        });
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return current();
    }

    private void deliver() {
        BDLocation location = current();
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
    }

    /**
     * The client's context and the device's providers and permissions play no part in the fix
     * here, which comes only from the test setting or the baidu.location property; the SDK itself
     * locates through the device.
     */
    private BDLocation current() {
        BDLocation base = sTestLocation;
        if (base == null) base = fromProperty(System.getProperty("baidu.location"));
        BDLocation l = new BDLocation();
        l.setCoorType(option.getCoorType());
        l.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        if (base == null) {
            l.setLocType(BDLocation.TypeCriteriaException);
            return l;
        }
        l.setLatitude(base.getLatitude());
        l.setLongitude(base.getLongitude());
        l.setRadius(base.getRadius());
        l.setLocType(base.getLocType());
        if (option.isNeedAddress) l.setAddr(base.getAddress());
        return l;
    }

    private static BDLocation fromProperty(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        String[] p = value.split(",");
        try {
            BDLocation l = new BDLocation();
            l.setLatitude(Double.parseDouble(p[0].trim()));
            l.setLongitude(Double.parseDouble(p[1].trim()));
            l.setRadius(30f);
            l.setLocType(BDLocation.TypeNetWorkLocation);
            if (p.length >= 6) {
                l.setAddr(new Address.Builder().country("中国").province(p[2]).city(p[3]).district(p[4]).street(p[5])
                        .streetNumber(p.length > 6 ? p[6] : null).build());
            }
            return l;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
