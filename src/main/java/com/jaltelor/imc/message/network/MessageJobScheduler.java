/*
 * A JobService that listens to MessageNetWork's message and plan presenters for as long as it
 * exists, and turns incoming messages into alerts. It alerts only when TOKEN is null and the app
 * is in the background or the screen is off. With the screen off it opens MessageRemindActivity;
 * otherwise it posts a notification that opens the matching screen. The job callbacks only log.
 * onStartJob returns true, so the system treats the job as running until it stops it or
 * jobFinished is called.
 */
package com.jaltelor.imc.message.network;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jaltelor.imc.R;
import com.jaltelor.imc.alive.KeepLiveManager;
import com.jaltelor.imc.alive.KeepLiveReceiver;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.activity.MessageRemindActivity;
import com.jaltelor.imc.message.activity.NewSystemListActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.network.bean.NumUpdateBean;
import com.jaltelor.imc.message.network.presenter.MessageObserver;
import com.jaltelor.imc.message.network.presenter.PlanObserver;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

@SuppressLint("NewApi")
public class MessageJobScheduler extends JobService implements MessageObserver,PlanObserver{
	private MessageSqlLiteDao mDao;
	/**
	 * Shared counter. Each notification cancels the current id and then posts under the next one,
	 * e.g. it cancels 3 and posts 4, so this flow shows one notification at a time.
	 */
	public static int NOTIFICATION_ID = 0;
	private Task task;
	private String TAG = "MessageJobScheduler";
	private MessageNetWork mMessageNetWork;

	@Override
	public void onCreate() {
		super.onCreate();
		// The observers are registered once per service instance, here in onCreate. MessageService,
		// which schedules this job, already runs the poll loop: starting it here would run a second one.
		mDao = MessageSqlLiteDao.getInstance();
		mMessageNetWork = MessageNetWork.getInstance();
		mMessageNetWork.getMessageHandlePresenter().registerObserver(this);
		mMessageNetWork.getNumUpdateHandlePresenter().registerPlanObserver(this);
		LogUtils.e("*`*`*`*`*`MessageJobScheduler被创建*`*`*`*`*`*`*`");
	}

	/**
	 * 收到消息后，应用在后台或屏幕关闭时发出提醒
	 * @param list
	 * @param isByDate
	 */
	@Override
	public void onReceiveMessage(final List<MessageBean> list, boolean isByDate) {
		if (MyConfig.TOKEN!=null){
			return;
		}
		// Returns when the app is in the foreground and the screen is on, so alerts happen only in
		// the background or with the screen off.
		if (!isApplicationBroughtToBackground(AppContext.getInstance())
				&&KeepLiveReceiver.mIsScreenOn){
			return;
		}
		notifyObserver(list);
	}

	@Override
	public void onGetSendMessageReturnInfo(MessageBean bean) {

	}

	@Override
	public void getPlanUpdateBean(NumUpdateBean bean) {

	}

	/**
	 * @param list
	 * 消息通知
	 **/
	private void notifyObserver(List<MessageBean> list) {
		// For a batch, it alerts on the last message if it has content, otherwise on the first. A
		// single message alerts only if it was received, not sent. An empty list alerts nothing.
		if (list.size() > 1) {
			if (MyConfig.NOTIFY_ENABLE){
				MessageBean messageBean = list.get(list.size() - 1);
				if (messageBean.getContent()!=null){
					notifyObserver(messageBean);
				} else {
					notifyObserver(list.get(0));
				}
			}
		} else if (list.size() == 1){
			if (MyConfig.NOTIFY_ENABLE){
				MessageBean messageBean = list.get(0);
				if (messageBean.getSendOrReceive()==MessageFlag.RECEIVE){
					notifyObserver(list.get(0));
				}
			}
		}
	}

	private void notifyObserver(MessageBean bean) {
		// A message with an empty other-party name and a positive number is skipped.
		if (bean.getOtherName().equals("")&&bean.getNumber()>0) return;
		// A negative other id marks a group; its name comes from the local database, with a fixed
		// default when the stored name is empty.
		if (bean.getOtherId()<0){
			String groupName = mDao.queryGroupName(bean.getOtherId());
			bean.setOtherName(groupName.equals("")?"新讨论组":groupName);
		}
		MessageBean finalBean = bean;
		if (!KeepLiveReceiver.mIsScreenOn){
			String content;
			// Closes any reminder already showing before opening the new one.
			KeepLiveManager.getInstance().finishRemindActivity();
			Intent intent = new Intent(this, MessageRemindActivity.class);
			intent.putExtra("name", finalBean.getOtherName());
			if (finalBean.getMsgType()==MessageFlag.MESSAGE_TEXT) {
				content = finalBean.getContent();
			} else {
				content = MessageFlag.getContent(finalBean);
			}
			intent.putExtra("content", content==null?"":content);
			intent.putExtra("time", finalBean.getSendDate());
			intent.putExtra("id",finalBean.getOtherId());
			intent.putExtra("username",finalBean.getOtherName());
			// Needed because the activity is started from a service, not from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			NotificationManager mNotificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(NOTIFICATION_ID);
			NOTIFICATION_ID++;
			String content = MessageFlag.getContent(finalBean);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(this)
							.setSmallIcon(R.drawable.logo2)
							.setTicker(content)
							.setContentTitle(finalBean.getOtherName())
							.setDefaults(NotificationCompat.DEFAULT_SOUND)
							.setContentText(content)
							.setPriority(NotificationCompat.PRIORITY_HIGH)
							.setAutoCancel(true);
			Intent notificationIntent = null;
			// Other id 0 marks a system message. Content containing the literal marker opens
			// MainActivity with the "Email" extra; anything else opens the system list. A null
			// content makes contains() throw, and the method returns with no notification, after
			// the previous one was already cancelled.
			if (finalBean.getOtherId()==0){
				try{
					if (content.contains("封未读电函")) {
						notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
						notificationIntent.putExtra("Email", finalBean);
					}else {
						notificationIntent = new Intent(getApplicationContext(), NewSystemListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("message", finalBean);
						notificationIntent.putExtra("extra", bundle);
					}
				}catch (NullPointerException e){
					return;
				}
			}else {
				notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
				notificationIntent.putExtra("Notification", finalBean);
			}
			// A request code that differs each time keeps each notification's PendingIntent
			// separate, so its extras are not merged into an earlier one.
			int requestCode = (int) SystemClock.uptimeMillis();
			PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			mBuilder.setContentIntent(pIntent);
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}

	/**
	 * Looks at the top activity of the most recent task. A different package, or an empty task
	 * list, counts as background.
	 */
	public boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			return !topActivity.getPackageName().equals(context.getPackageName());
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the observers registered in onCreate, so a destroyed service gets no more
		// callbacks.
		mMessageNetWork.getMessageHandlePresenter().removeObserver(this);
		mMessageNetWork.getNumUpdateHandlePresenter().removePlanObserver(this);
		Log.d(TAG, "===onDestroy===");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "===onStartCommand===");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onStartJob(JobParameters arg0) {
		Log.d(TAG,"===onStartJob===");
		return true;
	}
	
	@Override
	public boolean onStopJob(JobParameters arg0) {
		Log.d(TAG, "===onStopJob===");
		// Returning false tells the system not to reschedule the job when it is stopped.
		return false;
	}

	/**
	 * A worker thread that logs, stores the job parameters given to it and sleeps for two seconds.
	 */
	class Task extends Thread {
        private JobParameters params;

       public void setJobParameters(JobParameters params) {
           this.params = params; 
        }
        @Override
        public void run() {
            Log.d(TAG, " start record ");
            try {
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
           
        }
    }

	@Override
	public void onReceiveMessageLog(List<MessageLogBean> list, boolean isByDate) {
	}

}
