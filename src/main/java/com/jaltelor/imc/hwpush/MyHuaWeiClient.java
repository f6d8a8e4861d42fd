/*
 * Provides a HuaweiApiClient subclass that does nothing. Every void method has an empty body,
 * every boolean method returns false and every other getter returns null, so it never connects or
 * reports a session.
 */
package com.jaltelor.imc.hwpush;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.SubAppInfo;

public class MyHuaWeiClient extends HuaweiApiClient {
	@Override
	public void connect() {

	}

	@Override
	public void disconnect() {

	}

	@Override
	public boolean isConnected() {
		// Always false, so any caller checking the connection sees this client as disconnected.
		return false;
	}

	@Override
	public boolean isConnecting() {
		return false;
	}

	@Override
	public void checkUpdate(Activity activity) {

	}

	@Override
	public String getSessionId() {
		return null;
	}

	@Override
	public void setConnectionFailedListener(OnConnectionFailedListener listener) {

	}

	@Override
	public void setConnectionCallbacks(ConnectionCallbacks callbacks) {

	}

	@Override
	public String getAppID() {
		return null;
	}

	@Override
	public String getCpID() {
		return null;
	}

	@Override
	public boolean setSubAppInfo(SubAppInfo subAppId) {
		return false;
	}

	@Override
	public SubAppInfo getSubAppInfo() {
		return null;
	}

	@Override
	public String getPackageName() {
		return null;
	}

	@Override
	public Context getContext() {
		return null;
	}

	@Override
	public String getTransportName() {
		return null;
	}
}
