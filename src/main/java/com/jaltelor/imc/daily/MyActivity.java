/*
 * Watches the system setting that lists allowed location providers, but only while the activity is
 * started, and queries GPS and network state each time that setting changes.
 */
package com.jaltelor.imc.daily;

import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.jaltelor.imc.util.utils.MyConfig;

public class MyActivity extends AppCompatActivity {

    private LocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate so it is ready before onStart registers the observer that uses it.
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // false watches only this exact setting URI, not URIs beneath it; each registration here
        // is undone in onStop.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
    }

    // Watches location provider settings; the GPS state and network type are queried but not used
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        // With a null Handler, onChange runs on whichever thread delivers the notification rather
        // than on the main thread.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            MyConfig.getNetType();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        getContentResolver().unregisterContentObserver(mGpsMonitor);
    }

}
