// Stand-in for Huawei HMS (a push host, so a plain stand-in): the client that apps subclass or build.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.support.api.client.SubAppInfo;

public abstract class HuaweiApiClient {
    public interface ConnectionCallbacks {
        int CAUSE_API_CLIENT_EXPIRED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract void checkUpdate(Activity activity);

    public abstract String getSessionId();

    public abstract void setConnectionFailedListener(OnConnectionFailedListener listener);

    public abstract void setConnectionCallbacks(ConnectionCallbacks callbacks);

    public abstract String getAppID();

    public abstract String getCpID();

    public abstract boolean setSubAppInfo(SubAppInfo subAppId);

    public abstract SubAppInfo getSubAppInfo();

    public abstract String getPackageName();

    public abstract Context getContext();

    public abstract String getTransportName();
}
