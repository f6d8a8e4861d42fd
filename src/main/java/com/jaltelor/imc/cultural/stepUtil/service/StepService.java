/*
 * Keeps a running total of today's steps from the hardware step counter, which reports steps since
 * boot. It adds the change since its first reading to the total already saved for today. Each
 * reading is written to StepDataDao, so the total survives restarts. When the date changes, it
 * saves the old day and starts the new one from its stored value. Clients bind and exchange
 * Messenger messages to read the current total.
 */
package com.jaltelor.imc.cultural.stepUtil.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.jaltelor.imc.cultural.stepUtil.bean.StepEntity;
import com.jaltelor.imc.cultural.stepUtil.db.StepDataDao;
import com.jaltelor.imc.cultural.stepUtil.utils.TimeUtil;

/**
 * 计步服务: 从计步传感器累计今天的步数并保存; 收到 what 0 的消息时, 用 what 1 回复当前步数 ("steps")
 */
public class StepService extends Service implements SensorEventListener {

    private StepDataDao mStepDataDao;
    private SensorManager mSensorManager;
    /**今天在本次服务启动前已有的步数*/
    private int mSavedSteps;
    /**本次服务收到的第一个传感器读数 (开机以来的总步数)*/
    private int mFirstCounter = -1;
    /**
     * Today's total as last computed; the messenger replies with this value.
     */
    private int mSteps;
    /**
     * Date that mSteps belongs to, taken from TimeUtil.getCurrentDate.
     */
    private String mDate;

    /**
     * The handler runs on the main looper, where sensor callbacks registered without a handler
     * also arrive, so mSteps is read and written on one thread.
     */
    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages without a replyTo, or with any what other than 0, are ignored.
            if (msg.what == 0 && msg.replyTo != null) {
                Message reply = Message.obtain(null, 1);
                Bundle bundle = new Bundle();
                bundle.putInt("steps", mSteps);
                reply.setData(bundle);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        mStepDataDao = new StepDataDao(this);
        // Runs before the sensor is registered, so mDate and mSavedSteps are set when the first
        // reading arrives.
        loadToday();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void loadToday() {
        mDate = TimeUtil.getCurrentDate();
        StepEntity today = mStepDataDao.getCurDataByDate(mDate);
        // A day with no row starts at 0; stored values are the decimal strings this service wrote.
        mSavedSteps = today == null ? 0 : Integer.parseInt(today.getSteps());
        mSteps = mSavedSteps;
        // Resetting the baseline makes the next reading the new starting point.
        mFirstCounter = -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Step counter values are steps since boot, delivered as a float.
        int counter = (int) event.values[0];
        if (!mDate.equals(TimeUtil.getCurrentDate())) {
            //新的一天从0开始
            mStepDataDao.addNewData(new StepEntity(mDate, String.valueOf(mSteps)));
            loadToday();
        }
        // This covers the first reading after start or after a new day, and a counter that went
        // backwards, as after a reboot. In each case the reading becomes the baseline and the
        // steps so far are folded into mSavedSteps. Example: with mSteps at 530, the counter falls
        // to 20, so the baseline becomes 20 and a later 50 gives 560.
        if (mFirstCounter < 0 || counter < mFirstCounter) {
            mFirstCounter = counter;
            mSavedSteps = mSteps;
        }
        // Example: 500 steps saved today, first reading 10000, current reading 10030, giving 500 +
        // 10030 - 10000 = 530.
        mSteps = mSavedSteps + counter - mFirstCounter;
        mStepDataDao.addNewData(new StepEntity(mDate, String.valueOf(mSteps)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // reloads today's saved total.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSensorManager != null) {
            // Stops the readings; the total already written to the database stays.
            mSensorManager.unregisterListener(this);
        }
    }
}
