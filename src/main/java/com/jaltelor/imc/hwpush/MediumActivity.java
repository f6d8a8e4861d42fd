/*
 * Handles the tap on a Huawei push notification. It turns the launching intent into a URI string,
 * cuts a sender id, a remind id and a message url out of its query, and keeps them in map. It then
 * loads saved login settings into MyConfig. With no bound check string it opens HomePageActivity;
 * otherwise it adds a sender or group name and opens MainActivity, either directly when one is
 * alive or after a device login whose response goes to handleLoginResponse. map is filled in
 * initData and read in loginByBind, so initData must run first.
 */
package com.jaltelor.imc.hwpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.StartActivity;
import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.login.WKLoginActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为推送收到消息后的处理Activity
 */
public class MediumActivity extends BaseActivity {

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_medium);
	}

	@Override
	protected void initFindView() {

	}

	/**
	 * Built in initData with the keys id (an Integer), remind_ID, url and name, then sent whole to
	 * MainActivity as the selectMap extra; HashMap is Serializable, which lets that cast succeed.
	 */
	private Map<String, Object> map;

	@Override
	public void initData() {
		LogUtils.e("1-----------进入MediumActivity");
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
		LogUtils.e("0-----------华为推送--------intentUri=" + intentUri);
		// Keeps the text between the first "?" and the last "#", e.g.
		// "x:y?id=12&Remind_ID=5#Intent;end" gives "id=12&Remind_ID=5"; a missing "#" makes
		// lastIndexOf return -1 and substring throw.
		String url = intentUri.substring(intentUri.indexOf("?") + 1, intentUri.lastIndexOf("#"));
		try {
			// Decoding comes after the cut, so a percent-encoded "?" or "#" inside a value cannot
			// move the boundaries.
			url = URLDecoder.decode(url, "UTF-8");//解码
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtils.e("----------------------UnsupportedEncodingException");
		}
		LogUtils.e("华为推送--------url=" + url);

		// Square brackets are removed from the whole string so a value such as "[12]" parses as 12
		// below.
		url = url.replace("[", "");
		url = url.replace("]", "");

		// Takes the value of the first parameter whatever its name, so "id=12&Remind_ID=5" yields
		// "12"; the query must contain an "&" after its first "=".
		String other_id = url.substring(url.indexOf("=") + 1, url.indexOf("&"));
		int other_idi = 0;
		try {
			other_idi = Integer.parseInt(other_id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// On a non-numeric id, other_idi stays 0 and StartActivity is launched, yet the method
			// goes on and may launch further screens.
			startActivity(new Intent(this, StartActivity.class));
			LogUtils.e("------------");
		}

		// Throws if "Remind_ID=" is absent. Without a later "&" the rest is the remind id.
		String str = url.split("Remind_ID=")[1];
		LogUtils.e("3-----------华为推送--------str=" + str);
		String remind_ID = str.indexOf("&") >= 0 ? str.substring(0, str.indexOf("&")) : str;
		LogUtils.e("4-----------华为推送--------remind_ID=" + remind_ID);
		String msg_url = "";
		try {
			// With no "msg_url=" the split has one element, the index throws, and msg_url stays
			// empty.
			msg_url = url.split("msg_url=")[1];
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		if (!msg_url.equals("")) {
			// msg_url runs to the end of the decoded string and its last character is dropped, so
			// "a/b;" becomes "a/b".
			msg_url = msg_url.substring(0, msg_url.length() - 1);
		}
		LogUtils.e("5----------- 华为推送--------msg_url=" + msg_url);
		LogUtils.e("6----------- 华为推送--------other_id=" + other_idi);
		map = new HashMap<String, Object>();

		map.put("id", other_idi);
		map.put("remind_ID", remind_ID);
		map.put("url", msg_url);

		// Must run before the CHECK_STR test and the login request, since it sets the server
		// address and user fields in MyConfig that both read.
		getInfoFromSharedPreference();
		MyConfig.getBindInfo();
		// finish() does not end this method, so it returns here after
		// HomePageActivity is started.
		if (MyConfig.CHECK_STR.equals("")) {//判断标识符是否存在
			startActivity(new Intent(this, HomePageActivity.class));
			finish();
			return;
		}
		//到MainActivity后，打开ChatActivity或其他Activity
		if (other_idi > 0) {//发来消息的是人
			String userName = MessageSqlLiteDao.getInstance().queryUserName(other_idi);
			LogUtils.e("华为推送--------userName=" + userName);
			map.put("name", userName);
		} else {//发来消息的是群
			String groupName = MessageSqlLiteDao.getInstance().queryGroupName(other_idi);
			LogUtils.e("华为推送--------groupName=" + groupName);
			map.put("name", groupName);

		}
		LogUtils.e("华为推送------------map=" + map.toString());
		// A live MainActivity skips the device login and gets the map straight away; otherwise
		// loginByBind runs only after a successful login response.
		MainActivity activity = ActivityCollector.getActivity(MainActivity.class);
		if (activity != null) {
			LogUtils.e("华为推送------------直接进MainActivity");
			loginByBind();
		} else {
			LogUtils.e("华为推送------------绑定登录");
			//给自动进行登录处理
			login();
		}

		//清空通知栏消息
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted, after either branch above.
		notificationManager.cancelAll();
	}

	/**
	 * Reads the "login" preferences into MyConfig; missing keys give empty strings, "请登录" for the
	 * user name and false for isVIP.
	 */
	private void getInfoFromSharedPreference() {
		SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
		MyConfig.BASE_URL = pref.getString("IP", "");
		// Retrofit is rebuilt right after BASE_URL is set, and login repeats this call before its
		// request.
		HttpMethods.getInstance().initRetrofit();
		MyConfig.UNIT_ID = pref.getString("Unit_ID", "");
		MyConfig.UNIT_NAME = pref.getString("UnitName", "");
		MyConfig.USER_NAME = pref.getString("UserName", "请登录");
		MyConfig.USER_ID = pref.getString("ID", "");
		MyConfig.isVIP = pref.getBoolean("IsVip", false);
	}

	/**
	 * 用保存的绑定信息自动登录
	 */
	private void login() {

		// On failure the login screen opens and this activity is not finished; on success the raw
		// response text goes to handleLoginResponse.
		MySubscriber subscriber = new MySubscriber() {

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				LogUtils.e("云效通登录流程*-*-*-*华为推送-*-绑定登录失败" + e.toString());
				Intent intent = new Intent();
				LogUtils.e("华为推送------华为推送------聊天消息");
				intent.setClass(MediumActivity.this, WKLoginActivity.class);
				startActivity(intent);
			}

			@Override
			protected void onResponse(String result) {
				LogUtils.e("云效通登录流程*-*-*华为推送-*-绑定登录成功");

				handleLoginResponse(result);
			}
		};
		HttpMethods mHttpMethods = HttpMethods.getInstance();
		mHttpMethods.initRetrofit();
		// Sends the current and old client codes joined by a comma, together with the bound ids
		// and the check string read from MyConfig.
		mHttpMethods.doSubscribe(mHttpMethods.getHomePageService()
				.loginByDevice(1, MyConfig.CLIENT_CODE + "," + MyConfig.OLD_CLIENT_CODE, MyConfig.UNIFY_ID,
						MyConfig.CHECK_STR, MyConfig.UNIT_ID, MyConfig.USER_ID, "128", MyConfig.DEVICE_NAME, ""),
				subscriber);
	}

	/**
	 * Expects a JSON object with a "Jaltelor" member whose EID is 0 on success; the user, session,
	 * unit and VIP fields are then saved and MainActivity is opened. Any other EID opens the login
	 * screen, and malformed or incomplete JSON only shows a toast, leaving this activity on
	 * screen.
	 */
	public void handleLoginResponse(String value) {
		try {
			JSONObject result = new JSONObject(value);
			JSONObject jaltelor = result.getJSONObject("Jaltelor");
			int EID = jaltelor.getInt("EID");//错误信息的EID
			if (EID == 0) {//登陆成功
				MyConfig.saveInfo(jaltelor.getString("User_ID"),
						jaltelor.getString("UserName"),
						jaltelor.getString("SessionID"),
						jaltelor.getString("Unit_ID"));
				MyConfig.saveUserInfo(jaltelor.getString("LoginID"), jaltelor.getInt("UserType_ID"));
				MyConfig.isVip(Integer.parseInt(jaltelor.getString("IsVip")));
				MyConfig.setCanConnect(true);
				loginByBind();
			} else {//登录失败
				startActivity(new Intent(MediumActivity.this, WKLoginActivity.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MyConfig.makeToast(e.toString() + "");
		}
	}

	/**
	 * Opens MainActivity with map as selectMap, marks the login as a bind login and finishes this
	 * activity.
	 */
	private void loginByBind() {
		Intent intent = new Intent();
		LogUtils.e("华为推送------------聊天消息");
		int other_id = (int) map.get("id");
		intent.setClass(MediumActivity.this, MainActivity.class);
		intent.putExtra("selectMap", (Serializable) map);
		// Any nonzero id, positive for a person or negative for a group, adds toMessage; only zero
		// adds toSystem.
		if (other_id != 0) {
			LogUtils.e("华为推送------------聊天消息");
			intent.putExtra("toMessage", "message");
		} else {
			intent.putExtra("toSystem", "message");
		}
		startActivity(intent);
		MyConfig.isBindLogin(true);
		finish();
	}


}
