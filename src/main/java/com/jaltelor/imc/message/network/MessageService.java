/*
 * Runs as a sticky foreground service that turns messages, message logs and count updates from
 * MessageNetWork's presenters into system notifications. These notifications appear only while the
 * app is in the background or the screen is off. onCreate posts the foreground notification,
 * registers this service with both presenters and, for two unit IDs, starts Baidu location
 * updates; onDestroy undoes each of these. Incoming message lists are narrowed to one bean, which
 * then picks a notification ID, a channel, a tap intent and a vibration. Location fixes go into
 * the static mLocation and are turned into MyConfig.ADDRESS, which is sent over EventBus to an
 * open DailySignActivity.
 */
package com.jaltelor.imc.message.network;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.jaltelor.imc.R;
import com.jaltelor.imc.alive.KeepLiveReceiver;
import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.activity.NotificationHandleActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.network.bean.NumUpdateBean;
import com.jaltelor.imc.message.network.presenter.MessageObserver;
import com.jaltelor.imc.message.network.presenter.PlanObserver;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service implements MessageObserver, PlanObserver {
	private NotificationCompat.Builder builder;
	private MessageSqlLiteDao mDao;
	private MessageNetWork mMessageNetWork;
	private NotificationManager notificationManager;
	/**
	 * Counter that starts at 0 and goes up once per message notification. Its value plus one is
	 * the PendingIntent request code, and system notices add it to their ID.
	 */
	public static int SYSTEM_NOTIFICATION_ID;
	/**
	 * ID of the foreground notification posted before Android 8.0.
	 */
	public static int NOTIFICATION_ID = 1;
	/**
	 * Overwritten by every channel this service creates, one per notification ID.
	 */
	private NotificationChannel mChannel;
	private static final double EARTH_RADIUS = 6378137;// 赤道半径(单位m)
	private JSONArray jsonArray;
	/**
	 * Channel ID of the foreground notification on Android 8.0 and later.
	 */
	private static final String CHANNEL_ID_STRING = "com.jaltelor.imc.message.network.MessageHttpService";
	/**
	 * Latest Baidu fix, written by the listener in initBaiduMap; it is public static so other
	 * classes can read it, and it stays null until the first fix arrives.
	 */
	public static BDLocation mLocation;
	/**
	 * This and mListener stay null unless initBaiduMap ran; onDestroy checks the client before
	 * unregistering.
	 */
	private LocationClient mLocationClient;
	private BDLocationListener mListener;

	@SuppressLint("WrongConstant")
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Both branches post the foreground notification first, before any network, database or
		// location work starts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannel();
			LogUtils.e("*`*`*`*`*`*`MessageService被创建 8.0*`*`*`*`*`**`*`");
		}else {
			createNotificationLow();
		}
		mDao = MessageSqlLiteDao.getInstance();
		mMessageNetWork = MessageNetWork.getInstance();
		mMessageNetWork.getMaxMessageLogIdFromNet();//刚开始运行获取服务器Log最大ID
		// Registering makes onReceiveMessage, onReceiveMessageLog and getPlanUpdateBean fire;
		// onDestroy removes both registrations.
		mMessageNetWork.getMessageHandlePresenter().registerObserver(this);
		mMessageNetWork.getNumUpdateHandlePresenter().registerPlanObserver(this);
		// The job shows the reminder over a locked screen (MessageJobScheduler); it watches this service's poll loop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(1,
					new ComponentName(this, MessageJobScheduler.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
		}
		// Location tracking starts only for these two unit IDs; for any other unit mLocationClient
		// stays null.
		if (MyConfig.UNIT_ID.equals("6280")||MyConfig.UNIT_ID.equals("6201")){
			initDailyLocation();
		}
	}
	private void initDailyLocation() {
		initBaiduMap();
	}

	private boolean isCanLocation() {
		try {
			SharedPreferences preferences  = getSharedPreferences("track"+MyConfig.UNIT_ID, 0);
			String RequiredTimeAM = preferences.getString("RequiredTime_a.m"+MyConfig.UNIT_ID+MyConfig.USER_ID, "");
			if (RequiredTimeAM.equals(""))return false;
			String RequiredTimePM = preferences.getString("RequiredTime_p.m"+MyConfig.UNIT_ID+MyConfig.USER_ID, "");
			SimpleDateFormat sdf1 = MyDateFormat.getDateFormat();
			SimpleDateFormat sdf2 = MyDateFormat.getDateTimeFormat();
			String nowDate = sdf1.format(new Date());

			Date date1 = sdf2.parse(nowDate+" "+RequiredTimeAM);
			Date date2 = sdf2.parse(nowDate+" "+RequiredTimePM);
			long source = date1.getTime();
			long now = System.currentTimeMillis();
			long target = date2.getTime();
			//当前时间在上午时间与下午时间之间
			if (source <= now && now <=target) {
				return true;
			}

		} catch (ParseException e1) {
		}

		return false;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Started, not bound: returning null means no client can bind.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. Nothing is read
		// from the intent, so a null intent on restart is harmless.
		return START_STICKY;
	}

	@Override
	public void onReceiveMessage(List<MessageBean> messageBeanList, boolean isByDate) {
		// The device is woken first when KeepLiveReceiver reports the screen off. A notification
		// follows only if the app is not on top or the screen is off, so a foreground app with the
		// screen on gets none.
		if(!KeepLiveReceiver.mIsScreenOn){	//判断当前屏幕是否已经锁上
			//唤醒设备
			LogUtils.e("已经锁屏----唤醒");
			wakeUpAndUnlock();
		}
		if (isApplicationBroughtToBackground(AppContext.getInstance())||!KeepLiveReceiver.mIsScreenOn) {
			notifyObserver(messageBeanList);
		}
	}

	@Override
	public void onReceiveMessageLog(List<MessageLogBean> messageLogBeanList, boolean isByDate) {
		if (isApplicationBroughtToBackground(AppContext.getInstance())||!KeepLiveReceiver.mIsScreenOn) {
			List<MessageBean> messageBeanList = new ArrayList<>();
			for(int i=0;i<messageLogBeanList.size();i++) {
				int fromStat = messageLogBeanList.get(i).getFromStat();
				int toStat = messageLogBeanList.get(i).getToStat();
				//系统发送、状态只前进一步且不是9400的日志
				if(messageLogBeanList.get(i).getSendId()==0&&++fromStat==toStat&&messageLogBeanList.get(i).getSendId2()!=9400) {
					MessageBean mBean=new MessageBean();
					mBean.setOtherId2(messageLogBeanList.get(i).getSendId2());
					// otherId 0 sends the bean down the system-notice branch of
					// notifyObserver(MessageBean), which uses otherId2 as the notification ID.
					mBean.setOtherId(0);
					mBean.setMessageId(messageLogBeanList.get(i).getMessageId());
					mBean.setOtherName(mDao.getNoticeName(mBean.getOtherId2()));
					messageBeanList.add(mBean);
				}
			}
			// An empty result posts nothing.
			if(messageBeanList.size()>0){
				notifyObserver(messageBeanList);
			}
		}
	}


	@Override
	public void onGetSendMessageReturnInfo(MessageBean messageBean) {

	}

	private void notifyObserver(List<MessageBean> messageBeanList) {
		// Any non-null MyConfig.TOKEN suppresses all message notifications.
		if(MyConfig.TOKEN!=null){
			return;}
		// Several messages still give one notification: the last bean, or the first if the last
		// has null content, with no send/receive check. A single message is notified only if it
		// was received. An empty list does nothing, and NOTIFY_ENABLE gates both branches.
		if (messageBeanList.size() > 1) {//消息大于一条
			if (MyConfig.NOTIFY_ENABLE) {
				MessageBean messageBean;
				messageBean = messageBeanList.get(messageBeanList.size() - 1);//规律，最后收到的消息在后面
				if (messageBean.getContent() != null) {
					notifyObserver(messageBean);
				} else {
					messageBean = messageBeanList.get(0);
					notifyObserver(messageBean);
				}
			}
		} else if (messageBeanList.size() == 1) {//消息只有一条
			if (MyConfig.NOTIFY_ENABLE) {
				MessageBean messageBean = messageBeanList.get(0);
				if (messageBean.getSendOrReceive() == MessageFlag.RECEIVE) {//接收消息
					notifyObserver(messageBean);
				}
			}
		}
	}

	@SuppressLint("WrongConstant")
	private void notifyObserver(MessageBean messageBean) {
		String content = MessageFlag.getContent(messageBean);
		Vibrator vb = null;
		Intent intent = null;
		// Null content becomes empty, so the contains and equals checks below cannot throw.
		if(content==null){content="";}
		// A bean with both IDs 0 is dropped unless its text contains the unread-mail marker 封未读电函.
		if(messageBean.getOtherId()==0&&messageBean.getOtherId2()==0){//系统消息接收
			if (!content.contains("封未读电函")) {
				return;
			}
		}
		// A bean with an empty name and a positive number is dropped.
		if (messageBean.getOtherName().equals("")&&messageBean.getNumber()>0) {
			LogUtils.e("*`*`*``*`*`通知被拦截：OtherName为空*`*`*`**`*`*`*`");
			return;
		}
		LogUtils.e("系统消息被拦截：OtherName:" + messageBean.getOtherName() + "---Content:"+content);

		// A negative otherId marks a discussion group; its name comes from the local database,
		// with 新讨论组 used when none is stored.
		if (messageBean.getOtherId() < 0) {//讨论组获取名称
			String conversationName = mDao.queryGroupName(messageBean.getOtherId());
			if (conversationName.equals("")) {
				conversationName = "新讨论组";
			}
			messageBean.setOtherName(conversationName);
		}
		int notification_id = 0;
		String remind_name = "";
		// For a chat, the contact or group ID is the notification ID, and cancelling the old entry
		// keeps one notification per conversation.
		if (messageBean.getOtherId() != 0) {//个人聊天 使用联系人ID   联系人是正 讨论组负
			notification_id = messageBean.getOtherId();
			remind_name = messageBean.getOtherName();
			notificationManager.cancel(notification_id);
		} else {//其他系统消息
			// For a system notice, the ID is otherId2, or isRead when both IDs are 0. The text is
			// reloaded from the database by messageId, and the title is the notice name for that
			// ID.
			if (messageBean.getOtherId2() != 0) {//系统消息 Id2
				notification_id = messageBean.getOtherId2();
			} else {//ID 和 ID2同时为0
				notification_id= messageBean.getIsRead();
			}
			content = mDao.queryMessageAll(messageBean.getMessageId());//通过MessageId查询内容
			remind_name = mDao.getNoticeName(notification_id);//消息标识ID 换取名称
		}
		// Empty text becomes 您有新的 plus the title. The unread-mail notice is pinned to ID 9400 with
		// its own title.
		if (content.equals("")) {//内容为空时使用默认提示
			content = "您有新的" + remind_name;
			notificationManager.cancel(notification_id);
		}else if (content.contains("封未读电函")) { // 云效通
			notification_id = 9400;
			remind_name = "云效通";
		}
		vb = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);//需要震动权限

		// System notices open NotificationHandleActivity with the ID and bean. The exception is
		// the unread-mail notice, which cancels its old entry and opens MainActivity. A
		// NullPointerException while building the intent drops the notification.
		if (messageBean.getOtherId() == 0) {//个人聊天为零 表明是系统通知   打开NotificationHandleActivity重新查询数据
			try {
				if (content.contains("封未读电函")) {//收到未读电函，打开主界面
					notificationManager.cancel(notification_id);
					intent = new Intent(getApplicationContext(), MainActivity.class);
					intent.putExtra("Email", messageBean);
				}else {//系统消息
					intent = new Intent(getApplicationContext(), NotificationHandleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("notification_id", notification_id);
					bundle.putSerializable("message", messageBean);
					intent.putExtra("extra", bundle);
				}
			}catch (NullPointerException e){
				return;
			}
			LogUtils.e("震动---------------------系统消息");
			vb.vibrate(200);
		} else {//个人频道打开MainActivity
			intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.putExtra("Notification", messageBean);
			LogUtils.e("震动---------------------聊天消息");
			vb.vibrate(200);
		}

		// Example: with the counter at 5 the request code is 6 and the counter becomes 6, so each
		// notification gets its own PendingIntent and FLAG_UPDATE_CURRENT leaves earlier extras
		// alone.
		@SuppressLint("WrongConstant") PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), SYSTEM_NOTIFICATION_ID + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		SYSTEM_NOTIFICATION_ID++;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// On 8.0 and later each notification ID gets its own channel, named after the title.
			// If the system rejects the channel, the notification is skipped.
			mChannel = new NotificationChannel(notification_id + "", remind_name, NotificationManager.IMPORTANCE_HIGH);
			mChannel.enableLights(true);
			try {
				notificationManager.createNotificationChannel(mChannel);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return;
			}
			builder = new NotificationCompat.Builder(this, notification_id+"")
					.setContentTitle(remind_name)
					.setContentText(content)
					.setPriority(Notification.PRIORITY_MAX)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.logo2)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo2))
					.setAutoCancel(true);
			builder.setContentIntent(pIntent);
			LogUtils.e("本次通知ID为:"+ notification_id);
			// Default-text and chat notifications reuse their ID and replace earlier ones. Other
			// system notices add the counter, so otherId2 12 with the counter at 6 posts as 18,
			// and such notices pile up.
			if(content.contains("您有新的")){
				notificationManager.notify(notification_id,builder.build());
			}else if (messageBean.getOtherId()==0){
				notificationManager.notify(notification_id+SYSTEM_NOTIFICATION_ID,builder.build());
			}else {
				notificationManager.notify(notification_id,builder.build());
			}
		}else {
			builder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.logo2)
					.setContentTitle(remind_name)
					.setContentText(content)
					.setWhen(System.currentTimeMillis())
					.setDefaults(Notification.DEFAULT_ALL)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo2))
					.setAutoCancel(true);
			LogUtils.e("本次通知ID为:"+ notification_id);
			builder.setContentIntent(pIntent);
			// Same ID choice as the 8.0 branch; here there are no channels, and DEFAULT_ALL
			// supplies sound, vibration and lights.
			if(content.contains("您有新的")){
				notificationManager.notify(notification_id,builder.build());
			}else if (messageBean.getOtherId()==0){
				notificationManager.notify(notification_id+SYSTEM_NOTIFICATION_ID,builder.build());
			}else {
				notificationManager.notify(notification_id,builder.build());
			}
		}
	}

	/**
	 * 判断程序是否在后台运行
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		// Compares the package of the top activity in the most recent task with this app's
		// package; an empty task list counts as background.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the two registrations made in onCreate; stopForeground(true) also removes the
		// foreground notification.
		mMessageNetWork.getMessageHandlePresenter().removeObserver(this);
		mMessageNetWork.getNumUpdateHandlePresenter().removePlanObserver(this);
		stopForeground(true);
		LogUtils.e("`*`*`*`MessageService被杀死*`*`*`*`*`*``*`");
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mListener);
			mLocationClient.stop();
		}
		// Stops the Baidu location service using the same action and package that initBaiduMap
		// used to start it. This runs even when location was never started.
		Intent intent = new Intent("com.baidu.location.f");
		intent.setPackage("com.baidu.location");
		stopService(intent);
		LogUtils.e("*`*`*`*`*`*`onDestroy定位服务停止*`*`*`*`*`*`*`*`");
	}

	@SuppressLint("WrongConstant")
	@Override
	public void getPlanUpdateBean(NumUpdateBean numUpdateBean) {
		// Skipped when MyConfig.TOKEN is set. Otherwise, like the message callbacks, it shows a
		// notification only in the background or with the screen off.
		if(MyConfig.TOKEN!=null){
			return;}
		if (isApplicationBroughtToBackground(AppContext.getInstance())||!KeepLiveReceiver.mIsScreenOn) {
			if(!KeepLiveReceiver.mIsScreenOn){	//判断当前屏幕是否已经锁上
				//唤醒设备
				wakeUpAndUnlock();
			}
			int notification_id = 0;
			String remind_name = "";
			String content = "";
			notification_id = numUpdateBean.getRemind_ID();
			// A remind ID of 0 is replaced with 1111 before the name and unread count are looked
			// up.
			if(notification_id==0){//没有提醒ID
				notification_id = 1111;
			}

			remind_name = mDao.getNoticeName(notification_id);
			int unRead = mDao.getNoticeUnreadCount(notification_id);
			// Remind ID 2304 gets the review wording; for example, 3 unread gives 您有3条新的通知需要审核.
			if (notification_id == 2304){
				content = "您有"+unRead+"条新的通知需要审核";
			}else {
				content = "您有"+unRead+"条新的通知";
			}
			Intent intent = new Intent(getApplicationContext(),NotificationHandleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("notification_id", notification_id);

			// Only otherId2 is set, matching the bundle that notifyObserver(MessageBean) builds
			// for system notices.
			MessageBean mUpdate = new MessageBean();
			mUpdate.setOtherId2(notification_id);
			bundle.putSerializable("message", mUpdate);
			intent.putExtra("extra",bundle);

			// The request code is the remind ID, so a later update for the same ID refreshes this
			// PendingIntent's extras. The cancel below also removes the old entry, leaving one
			// notification per remind ID.
			@SuppressLint("WrongConstant") PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),notification_id, intent,PendingIntent.FLAG_UPDATE_CURRENT);

			notificationManager.cancel(notification_id);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				// Per-ID channel as in notifyObserver; a rejected channel logs both values and
				// skips the notification.
				mChannel = new NotificationChannel(notification_id + "", remind_name, NotificationManager.IMPORTANCE_HIGH);
				mChannel.enableLights(true);
				try {
					notificationManager.createNotificationChannel(mChannel);
				} catch (IllegalArgumentException e) {
					LogUtils.e("createNotificationChannel异常参数remind_id="+notification_id+"-----------------------------remind_name="+remind_name);
					e.printStackTrace();
					return;
				}
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notification_id+"")
						.setContentTitle(remind_name)
						.setContentText(content)
						.setWhen(System.currentTimeMillis())
						.setSmallIcon(R.drawable.logo2)
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo2))
						.setAutoCancel(true);
				builder.setContentIntent(pIntent);
				notificationManager.notify(notification_id, builder.build());
			}else {
				Notification.Builder builder = new Notification.Builder(this);
				builder.setSmallIcon(R.drawable.logo2);
				builder.setContentTitle(remind_name);
				builder.setContentText(content);
				builder.setWhen(System.currentTimeMillis());
				builder.setDefaults(Notification.DEFAULT_ALL);
				builder.setAutoCancel(true);
				builder.setContentIntent(pIntent);
				notificationManager.notify(notification_id,builder.build());
			}
			LogUtils.e("本次通知ID为:"+ notification_id);
		}
	}

	private void initBaiduMap() {

		// 自定义获取定位数据方式
		mLocationClient = new LocationClient(BMapManager.getContext());
		LocationClientOption option = new LocationClientOption();
		// Address info is requested because getAddress reads province, city, district and street
		// from each fix.
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
		//LocationClientOption.LocationMode.Hight_Accuracy：高精度；
		// LocationClientOption.LocationMode. Battery_Saving：低功耗；
		// LocationClientOption.LocationMode. Device_Sensors：仅使用设备；
		option.setScanSpan(5000);//可选，设置发起定位请求的间隔，int类型，单位ms
		option.setOpenGps(true);//可选，设置是否使用gps，默认false
		option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
		option.setOpenAutoNotifyMode();
		option.setProdName("com.jaltelor.imc.message.network.MessageService");
		mLocationClient.setLocOption(option);
		// Each fix replaces the static mLocation and rebuilds the address string.
		mListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocation = location;
				getAddress();
			}
		};
		mLocationClient.registerLocationListener(mListener);
		mLocationClient.start();
		// 启动百度定位服务
		Intent intent = new Intent();
		// Also starts the Baidu location service by action; onDestroy stops it with the same
		// action and package.
		intent.setAction("com.baidu.location.f");
		intent.setPackage("com.baidu.location");
		BMapManager.getContext().startService(intent);
	}
	private void getAddress() {
		try {
			Address address = mLocation.getAddress();
			String city = address.city;// 市
			String province = address.province;// 省

			String address1;
			// When city equals province only one is kept; for example, province X and city X give
			// X plus district plus street. Otherwise the province is prefixed, and 中国 is then
			// removed.
			if (city.equals(province)) {
				address1 = city + address.district + address.street;
			} else {
				address1 = province + city + address.district + address.street;
			}
			MyConfig.ADDRESS= address1.replace("中国", "");



			// The address is posted over EventBus, with what set to 13, only while a
			// DailySignActivity is registered in ActivityCollector.
			DailySignActivity dailySignActivity = ActivityCollector.getActivity(DailySignActivity.class);
			if (dailySignActivity!=null){
				// 得到结果后, 通知主线程更新UI
				Message msg = new Message();
				msg.what = 13;
				if (MyConfig.ADDRESS==null){
					msg.obj = "请打开手机定位开关或检查网络！";

				}else {
					msg.obj = MyConfig.ADDRESS;

				}
				EventBus.getDefault().post(msg);
			}
		}catch (NullPointerException e){
			e.printStackTrace();
		}

	}
	private void saveLocation() {
		String trackTime = getData();
		String deviceName = trackTime.split(" ")[0];

		SharedPreferences preferences  = getSharedPreferences("track"+MyConfig.UNIT_ID, 0);

		String savePosition = preferences.getString(deviceName+MyConfig.UNIT_ID+MyConfig.USER_ID, "");
		JSONObject trackObject = new JSONObject();
		try {
			trackObject.put("Latitude", mLocation.getLatitude()+"");//纬度
			trackObject.put("Longitude", mLocation.getLongitude()+"");//经度
			trackObject.put("TrackTime", trackTime);//时间
			if (!savePosition.equals("")) {//当天有数据
				jsonArray = new JSONArray(savePosition);
				jsonArray.put(trackObject);
			}else {//当天还没有数据
				jsonArray = new JSONArray();
				jsonArray.put(trackObject);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(deviceName+MyConfig.UNIT_ID+MyConfig.USER_ID, jsonArray.toString());
		editor.commit();
	}

	/**
	 * Haversine great-circle distance on a sphere of radius EARTH_RADIUS, taking longitude before
	 * latitude in degrees and returning metres. Example: (0°,0°) to (0°,1° latitude) gives a =
	 * 0.0174533 rad and b = 0, so s equals a and the result is about 111319.49 m.
	 */
	public static double getDistance(double longitude1, double latitude1, //第1点经纬度

									double longitude2, double latitude2) {//第2点经纬度

		double Lat1 = rad(latitude1);// 纬度

		double Lat2 = rad(latitude2);

		double a = Lat1 - Lat2;// 两点纬度之差

		double b = rad(longitude1) - rad(longitude2);// 经度之差

		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +

				Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));// 计算两点距离的公式

		s = s * EARTH_RADIUS;// 弧长乘地球半径, 返回单位: 米

		// Math.round returns a long, so dividing by 10000.0 keeps four decimal places.
		s = Math.round(s * 10000) / 10000.0;

		return s;
	}



	private static double rad(double d) {

		return d * Math.PI / 180.0;

	}

	public String getData() {
		// Current local time in MyDateFormat's date-time pattern.
		SimpleDateFormat sdf1 = MyDateFormat.getDateTimeFormat();
		String date = sdf1.format(new Date());
		return date;
	}

	/**
	 * Lights the screen with a bright wake lock when it is off. It then disables the keyguard lock
	 * and adds show-when-locked flags to MainActivity's window.
	 */
	public void wakeUpAndUnlock(){
		//获取对象
		PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
		boolean screenOn = pm.isScreenOn();
		Log.d("WakeScreen0", "screenOn: " + screenOn);
		if (!screenOn) {//如果没亮屏
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					|PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright"); // 点亮屏幕
			wl.acquire(10000);
			wl.release();
		}
		//获取对象
		KeyguardManager km = (KeyguardManager)getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		//解锁
		kl.reenableKeyguard(); //有密码的是否有必要
		kl.disableKeyguard(); //没密码的时候是否有必要

		unLockScreen();
	}
	private void unLockScreen(){
		// Acts only when MainActivity is registered in ActivityCollector; otherwise no window
		// flags change.
		MainActivity mainActivity = ActivityCollector.getActivity(MainActivity.class);
		if(mainActivity!=null){
			Window window = mainActivity.getWindow();
			//下面是核心，完成锁屏和启动另一个应用需要的标记
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD  //这两个可以解锁
					|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			);

			window.addFlags(
					WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
							|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON //保持点亮
							|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}

	}
	@SuppressLint({"NewApi", "WrongConstant"})
	private void createNotificationChannel() {
		String notificationText = getString(R.string.app_running);
		mChannel = new NotificationChannel(CHANNEL_ID_STRING, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
		mChannel.setDescription(notificationText);
		mChannel.enableLights(true);
		mChannel.setLightColor(Color.RED);
		notificationManager.createNotificationChannel(mChannel);
		Notification.Builder builder = new Notification.Builder(this)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.app_running))
				.setSmallIcon(R.drawable.logo2)
				.setChannelId(CHANNEL_ID_STRING);
		Notification notification = builder.build();
		// Foreground ID 1, the same value NOTIFICATION_ID holds for older versions.
		startForeground(1, notification);
	}

	private void createNotificationLow() {
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.logo);
		builder.setContentText(getString(R.string.app_running));
		builder.setContentTitle(getString(R.string.app_name));
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// Uptime in milliseconds cast to int gives a request code that differs between calls.
		// FLAG_CANCEL_CURRENT replaces any matching earlier PendingIntent.
		@SuppressLint("WrongConstant") int requestCode = (int) SystemClock.uptimeMillis();
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pi);
		// Posted with notify and then promoted by startForeground under the same ID, so one entry
		// is shown.
		notificationManager.notify(NOTIFICATION_ID, builder.build());
		startForeground(NOTIFICATION_ID, builder.build());
		LogUtils.e("*`*`**`*`*`MessageService被创建 8.0以下下*`*`*`*`*`*`*`*`*`");
	}
}
