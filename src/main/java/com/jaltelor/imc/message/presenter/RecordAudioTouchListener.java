/*
 * Turns press-and-hold on a view into voice recording. A press starts an MP3Recorder on a new temp
 * file and a ticker thread, sliding up cancels, and lifting or a cancelled gesture stops the
 * recorder and, if the recording was long enough, hands the file to RecordRadioView. While mFlag
 * is true the ticker posts a growing counter to the supplied Handler every 200 ms. mFlag,
 * mPosition and mRecorder are shared by the touch events, the ticker and the stop helper.
 * RECORD_AUDIO is requested on a press when it is missing, and the answer only reaches
 * onRequestPermissionsResult.
 */
package com.jaltelor.imc.message.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.czt.mp3recorder.MP3Recorder;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.view.RecordRadioView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;
import java.io.IOException;

public class RecordAudioTouchListener implements View.OnTouchListener {
    private RecordRadioView mRecordRadioView;
    private MP3Recorder mRecorder;
    /**
     * Path of the file being recorded, set on each press; null when the recorder could not start.
     */
    String mFileName = null;
    /**
     * Y of the press, the reference point for the slide-up cancel.
     */
    private float startY;
    /**
     * True while recording; clearing it ends the ticker loop and makes later slide, UP and CANCEL
     * events do nothing.
     */
    boolean mFlag;
    /**
     * Press time in ms; the recording length in whole seconds is measured from it.
     */
    long mTime;
    /**
     * Tick count sent to the handler, reset to 0 whenever recording ends.
     */
    int mPosition = 0;
    private Context mContext = AppContext.getInstance();
    private Handler mHandler;
    private Activity mActivity;
    public static final int REQUEST_RADIO = 1;
    /**
     * Time of the last tick, moved forward each time a tick is posted.
     */
    long mRecordTime;

    public RecordAudioTouchListener(Handler handler, Activity activity, RecordRadioView recordRadioView) {
        this.mHandler = handler;
        this.mActivity = activity;
        this.mRecordRadioView = recordRadioView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without permission, the request is made and false is returned, so this listener
                // gets no further events of the gesture; the user has to press again after
                // granting.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RADIO);
                    return false;
                } else {
                    mFileName = initializeAudio();
                    // Returning false when the recorder failed to start also drops the rest of the
                    // gesture, so no stop is attempted.
                    if (mFileName == null) {
                        return false;
                    }
                    mTime = System.currentTimeMillis();
                    mRecordTime = System.currentTimeMillis();
                    mFlag = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Busy loop that posts the next counter value at each 200 ms mark,
                            // about 5 ticks per second; after 2 s the handler has received 10.
                            while (mFlag) {
                                if (System.currentTimeMillis() - mRecordTime >= 200) {
                                    mPosition++;
                                    Message message = new Message();
                                    message.obj = mPosition;
                                    mHandler.sendMessage(message);
                                    mRecordTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }).start();
                    startY = event.getY();
                    // 开始录音
                    mRecordRadioView.startRecordRadio();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move more than 70 px above the press point cancels. Y grows downward, so
                // startY minus Y is positive when sliding up. The recorded file is not handed to
                // the view.
                if (startY - event.getY() > 70 && mFlag) {
                    //取消录音
                    if (mRecorder != null) {
                        mRecorder.stop();
                    }
                    mFlag = false;
                    mPosition = 0;
                    // 停止录音动画，不上传
                    mRecordRadioView.stopRecordRadio();
                    MyConfig.makeToast("已取消");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mFlag) {
                    float endY = event.getY();
                    // 获取终点时间
                    long endTime = System.currentTimeMillis();
                    // 计算时间
                    int time = (int) (endTime - mTime) / 1000;
                    // 结束录音
                    audioStop(mFileName, time);
                    mFlag = false;
                    mPosition = 0;
                    // 录音完毕
                    mRecordRadioView.stopRecordRadio();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture cancelled by the system ends the recording exactly like lifting the
                // finger.
                if (mFlag) {
                    float endY = event.getY();
                    // 获取终点时间
                    long endTime = System.currentTimeMillis();
                    // 计算时间
                    int time = (int) (endTime - mTime) / 1000;
                    // 结束录音
                    audioStop(mFileName, time);
                    mFlag = false;
                    mPosition = 0;
                    // 录音完毕
                    mRecordRadioView.stopRecordRadio();
                }
                break;
        }
        return true;
    }

    /**
     * 音频 开始录音
     */
    private String initializeAudio() {
        // 音频文件路径
        String fileName = null;
        try {
            // 设置音频文件路径
            File dir = new File(MyConfig.FOLDER_PATH + "/audio");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // createTempFile puts a unique part between prefix and suffix, so each press writes a
            // new file.
            File file = File.createTempFile("record_", ".wav", dir);
            fileName = file.toString();
            // 初始化音频录制
            mRecorder = new MP3Recorder(file);
            // 开始录制
            mRecorder.start();
        } catch (
                IllegalStateException e) {
            e.printStackTrace();
            fileName = null;
        } catch (IOException e) {
            e.printStackTrace();
            fileName = null;
        }
        return fileName;
    }

    /**
     * 音频 录音结束
     */
    private void audioStop(String fileName, int time) {
        // The recording must last at least 2 whole seconds. A time of 0 or 1 only stops the
        // recorder and shows a too-short toast, and the file is not handed to the view.
        if (time > 1) {
            // 录制完毕
            if (mRecorder != null) {
                mRecorder.stop();
                mRecordRadioView.finishRecordRadio(fileName, MessageFlag.MESSAGE_RADIO, time);
            }
        } else {
            MyConfig.makeToast("时间过短");
            try {
                // 关闭录音
                if (mRecorder != null) {
                    mRecorder.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first grant result is checked and the request code is ignored; a denial shows a
     * toast, and a grant does nothing here.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean flag = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!flag) {
            MyConfig.makeToast("请设置录音权限");
        }
    }
}
