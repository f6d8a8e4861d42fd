/*
 * Records a short video with sound from the device camera into an MP4 file and hands its path back
 * to the caller. initData opens camera 0, or asks for the camera grant, and attaches a
 * SurfaceView; each time the surface gets a size, doChange applies the camera parameters and
 * starts the preview. The record button toggles startRecord and stopRecord, while a Timer counts
 * down from 10 and passes each tick to mHandler on the main thread, which stops the recording at
 * zero. The confirm button returns the file path in the result intent. closeMediaRecorder releases
 * the recorder and camera in onStop, in onDestroy and on a key press during recording.
 */
package com.jaltelor.imc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyCamPara;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SurfaceHolder.Callback so the surface lifecycle keeps mHolder current and reapplies
 * the camera setup whenever the surface size changes.
 */
public class AudioRecordActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "AudioRecordActivity";
    /**
     * Request codes that tell the two grant requests apart in onRequestPermissionsResult:
     * REQUEST_CODE asks for camera and audio from the record button, and OPEN_CODE asks for the
     * camera only, from initData.
     */
    private static final int REQUEST_CODE = 1;
    private static final int OPEN_CODE = 2;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private ImageView mRecordVideoIv;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    /**
     * True from startRecord until stopRecord, abortRecord or closeMediaRecorder; it decides
     * whether the record button starts or stops, and whether a key press stops the recording or
     * closes the screen.
     */
    private boolean mIsStart = false;
    private LinearLayout mLinearLayout;
    private int mWidth = 0;
    private int mHeight = 0;
    private Timer mTimer;
    private MyTimeTask mTimeTask;
    /**
     * The what value that marks countdown messages, so handleMessage ignores any other message.
     */
    private int mTimerFlag = 1;
    /**
     * Seconds left in the countdown: reset to 10 in startRecord, decremented on the Timer thread
     * by MyTimeTask, and forced to 0 when recording stops.
     */
    private int mTime = 10;
    private TextView mTimeTv;
    private Handler mHandler;
    private RelativeLayout mSelectRl;
    private ImageView mSureIv;
    private ImageView mCancelIv;
    private TextView mCancelTv;
    //相机和旋转处理所必须的设置
    private Display display;
    private int mCameraId;
    /**
     * These sizes are static, so all instances of this activity share them; every doChange call
     * rewrites them.
     */
    private static Camera.Size previewSize;
    private static Camera.Size pictureSize;
    /**
     * Path of the current output file, set in initMediaRecorder and cleared when a start or stop
     * fails; the confirm button returns it only when it is non-null.
     */
    private String mFileName;
    private ImageView mCameraTransformIv;
    private ImageView mLightIv;
    private boolean mIsFlashOn = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mIsStart) {
            closeMediaRecorder();
            mCamera = Camera.open(mCameraId);
            doChange(mHolder);
        } else {
            finish();
        }
        return false;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_audio_record);
    }

    @Override
    protected void initFindView() {
        mRecordVideoIv = (ImageView) findViewById(R.id.iv_record);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll);
        mSurfaceView = new SurfaceView(this);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER;
        mLinearLayout.addView(mSurfaceView);
        mSelectRl = (RelativeLayout) findViewById(R.id.rl_select);
        mSureIv = (ImageView) findViewById(R.id.iv_sure);
        mCancelIv = (ImageView) findViewById(R.id.iv_cancel);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);
        mCameraTransformIv = (ImageView) findViewById(R.id.iv_camera_transform);
        mLightIv = (ImageView) findViewById(R.id.iv_recorder_flashlight);
    }

    @Override
    public void initData() {
        // Camera ids alternate between 0 and 1 through cameraTransform.
        mCameraId = 0;
        // Without the camera grant the open throws, so the camera is then opened once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(90);
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, OPEN_CODE);
        }
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        DisplayMetrics dm = new DisplayMetrics();
        display = getWindowManager().getDefaultDisplay();
        // getRealMetrics is called through reflection and gives the full display size, system bars
        // included; if the call fails, mWidth and mHeight stay 0.
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            mWidth = dm.widthPixels;
            mHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler is created on the main thread, so countdown messages posted from the Timer
        // thread update the text view safely. For example, the first tick turns 10 into 9 and
        // shows "00:09", and the tenth tick, about nine seconds later, shows "00:00" and stops the
        // recording.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == mTimerFlag) {
                    mTimeTv.setText(msg.obj.toString());
                    if (mTime <= 0) {
                        stopRecord();
                    }
                }
            }
        };
    }

    @Override
    protected void initEvent() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Discards the take: it restores the controls to their ready state and restarts the
        // preview that stopRecord stopped.
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecordVideoIv.setVisibility(View.VISIBLE);
                mSelectRl.setVisibility(View.GONE);
                mCancelTv.setVisibility(View.VISIBLE);
                mCameraTransformIv.setVisibility(View.VISIBLE);
                mCamera.startPreview();
            }
        });
        // Sends the path back through the launching intent with RESULT_OK; does nothing when a
        // failed stop cleared mFileName.
        mSureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFileName != null) {
                    //拍摄成功
                    Intent intent = getIntent();
                    intent.putExtra("fileName", mFileName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Recording needs both the camera and the microphone. If either is missing, both are
        // requested, and onRequestPermissionsResult resumes with performClick once both are
        // granted.
        mRecordVideoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(AudioRecordActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(AudioRecordActivity.this,
                                Manifest.permission
                                        .RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AudioRecordActivity.this, new String[] {Manifest.permission
                            .CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
                } else {
                    performClick();
                }
            }
        });
        mCameraTransformIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraTransform();
            }
        });
        mLightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLight();
            }
        });
    }

    /**
     * Toggles the torch only when the device reports a flash and the camera lists torch mode;
     * otherwise the tap is ignored. The current parameters are read first so that other settings
     * are kept when they are written back.
     */
    private void handleLight() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return;
        }
        Camera.Parameters mParameters = mCamera.getParameters();
        List<String> flashModes = mParameters.getSupportedFlashModes();
        if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        if (mIsFlashOn) {
            mIsFlashOn = false;
            mLightIv.setSelected(false);
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            mIsFlashOn = true;
            mLightIv.setSelected(true);
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        mCamera.setParameters(mParameters);
    }

    /**
     * A camera must be released before another one can be opened. The id switches between 0 and 1,
     * and doChange applies parameters to the new camera and starts its preview.
     */
    private void cameraTransform() {
        mCamera.stopPreview();//关闭预览并释放摄像头资源
        mCamera.release();
        mCamera = null;
        mCameraId = mCameraId == 0 ? 1 : 0;
        // The released camera's torch went off with it.
        mIsFlashOn = false;
        mLightIv.setSelected(false);
        mCamera = Camera.open(mCameraId);
        doChange(mHolder);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        mHolder = holder;
        // Camera parameters and the preview surface are reapplied on every surface size change,
        // once the camera is granted and open.
        if (mCamera != null) {
            doChange(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }

    /**
     * Builds the output path under MyConfig.FOLDER_PATH + "/video" and creates the folder when
     * needed. In the timestamp pattern, hh is the 12-hour field, so the name has no AM/PM marker.
     */
    private String getFilePath() {
        File fileCreateDir = new File(MyConfig.FOLDER_PATH + "/video");
        if (!fileCreateDir.exists()) {
            fileCreateDir.mkdirs();
        }
        String videoDir = fileCreateDir.getAbsolutePath();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_hhmmss").format(Calendar.getInstance().getTime());
        return videoDir + "/" + timeStamp + ".mp4";
    }

    /**
     * Chooses the action from mIsStart alone, so one button serves both start and stop.
     */
    private void performClick() {
        if (!mIsStart) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    /**
     * Requires that startRecord has run, because mTimer is cancelled at the end without a null
     * check. The recorder must stop before it is released. stop() throws when nothing usable was
     * recorded, and in that case the file is dropped.
     */
    private void stopRecord() {
        mRecordVideoIv.setImageResource(R.drawable.pic_video_record);
        mRecordVideoIv.setVisibility(View.GONE);
        mTimeTv.setVisibility(View.GONE);
        mTime = 0;
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                dropBrokenRecording();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            mCamera.stopPreview();
        }
        mIsStart = false;
        // The confirm/cancel panel is shown only if it is hidden, so a second stop from a late
        // timer message changes nothing.
        if (mSelectRl.getVisibility() == View.GONE) {
            mSelectRl.setVisibility(View.VISIBLE);
            mCancelTv.setVisibility(View.GONE);
        }
        mTimer.cancel();
    }

    /**
     * For a stop that failed, as when it comes before any frame is written: the file is broken, so
     * it is deleted and not returned.
     */
    private void dropBrokenRecording() {
        new File(mFileName).delete();
        mFileName = null;
        MyConfig.makeToast("录制失败");
    }

    /**
     * The order matters: the camera is unlocked before initMediaRecorder hands it to the recorder,
     * and prepare must succeed before start. Either failure goes through abortRecord, which locks
     * the camera again.
     */
    private void startRecord() {
        // restart the countdown for every new recording
        mTime = 10;
        mTimer = new Timer();
        mTimeTask = new MyTimeTask();
        mTimer.schedule(mTimeTask, 0, 1000);
        mRecordVideoIv.setImageResource(R.drawable.pic_video_recording);
        mTimeTv.setVisibility(View.VISIBLE);
        mCameraTransformIv.setVisibility(View.GONE);
        mIsStart = true;
        mCamera.unlock();
        initMediaRecorder();
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            abortRecord();
        } catch (IOException e) {
            e.printStackTrace();
            abortRecord();
        }
    }

    /**
     * Reverses startRecord after a failed prepare or start. It releases the recorder, gives the
     * camera back to this activity with lock, cancels the countdown and restores the
     * ready-to-record controls.
     */
    private void abortRecord() {
        mMediaRecorder.release();
        mMediaRecorder = null;
        mCamera.lock();
        mIsStart = false;
        mTimer.cancel();
        mFileName = null;
        mRecordVideoIv.setImageResource(R.drawable.pic_video_record);
        mTimeTv.setVisibility(View.GONE);
        mCameraTransformIv.setVisibility(View.VISIBLE);
    }

    /**
     * The setters follow MediaRecorder's required order: sources first, then the output format,
     * then encoders, size and the other settings, and prepare comes last in startRecord. Each call
     * creates a new file name through getFilePath.
     */
    private void initMediaRecorder() {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The encoder frame size comes from the camera's high-quality profile, which is landscape;
        // setOrientationHint(90) then marks the video to play upright. Without a profile the
        // recorder keeps its default size.
        CamcorderProfile profile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
        if (profile != null) {
            mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        }
        // Matches the 90-degree display orientation set on the camera preview.
        mMediaRecorder.setOrientationHint(90);
        mMediaRecorder.setVideoFrameRate(30);
        // 30 * 1000 = 30000 ms. Because the 10-tick countdown ends the take first, this limit is
        // normally not reached.
        mMediaRecorder.setMaxDuration(30 * 1000);
        mMediaRecorder.setVideoEncodingBitRate(5242880);
        // Needs a live surface: mHolder is null after surfaceDestroyed.
        mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
        mFileName = getFilePath();
        mMediaRecorder.setOutputFile(mFileName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE && grantResults.length > 0) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                performClick();
            }
        }
        if (requestCode == OPEN_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCamera = Camera.open(mCameraId);
                doChange(mHolder);
            } else {
                // Without the camera the screen cannot record.
                finish();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mCamera == null) {
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(90);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeMediaRecorder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeMediaRecorder();
    }

    /**
     * Shared teardown for onStop, onDestroy and onKeyDown. It stops and releases any active
     * recorder, dropping the file if stop throws, resets the controls and releases the camera.
     * Callers must reopen mCamera before using it again.
     */
    private void closeMediaRecorder() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                dropBrokenRecording();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mIsStart = false;
        mTime = 0;
        mRecordVideoIv.setImageResource(R.drawable.pic_video_record);
        mTimeTv.setVisibility(View.GONE);
        mCameraTransformIv.setVisibility(View.VISIBLE);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Runs on the Timer's own thread. It only decrements mTime and posts the formatted text,
     * leaving all view work to mHandler.
     */
    class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            mTime--;
            Message message = new Message();
            message.what = mTimerFlag;
            // Pads single digits, so 9 gives "00:09".
            message.obj = "00:" + (mTime > 10 ? mTime + "" : ("0" + mTime));
            mHandler.sendMessage(message);
        }
    }

    /**
     * Requires an open mCamera. Preview and picture sizes come from MyCamPara, which is given the
     * supported lists together with 800 and the display width; a null result leaves the camera's
     * current size. Continuous-video focus is set only when the camera supports it.
     */
    private void doChange(SurfaceHolder holder) {

        Camera.Parameters parameters = mCamera.getParameters();
        pictureSize = MyCamPara.getInstance().getPictureSize(parameters.getSupportedPictureSizes(), 800);
        previewSize = MyCamPara.getInstance().getPreviewSize(parameters.getSupportedPreviewSizes(), display.getWidth());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        parameters.setPreviewFrameRate(20);
        //显示图像旋转处理
        if (MyConfig.DEVICE_NAME.contains("SM")) {
            parameters.set("rotation", mCameraId != 0 ? 90 : 270);
        } else {
            parameters.set("rotation", mCameraId == 0 ? 90 : 270);
        }
        mCamera.setDisplayOrientation(90);

        //设置相机必要的参数
        try {
            // If the parameters or the surface are rejected, the screen closes with a toast. The
            // preview starts only after both calls succeed.
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.d("e", e.getMessage());
            finish();
            MyConfig.makeToast("相机启动异常");
            return;
        }
        //开启相机预览
        mCamera.startPreview();
    }
}
