/*
 * Runs a full-screen camera screen that previews through a SurfaceView, takes a JPEG, saves it to
 * external storage and returns its path to the caller. initData opens the back camera, or asks for
 * the camera grant first, and registers this activity as the surface callback. doChange configures
 * sizes, focus, rotation and the preview, and runs on each surface size change, on a camera switch
 * and after a late camera grant. takePic stores the picture in filePath, stops the preview and
 * shows the saved file. The sure button hands filePath back, while cancel resumes the preview. The
 * camera is released on stop and reopened on restart.
 */
package com.jaltelor.imc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyCamPara;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePicActivity extends BaseActivity implements SurfaceHolder.Callback {
    private SurfaceView mSurfaceView;
    private LinearLayout mLinearLayout;
    private ImageView mCancelIv;
    private ImageView mRecordVideoIv;
    private ImageView mSureIv;
    private ImageView mShowIv;
    private ImageView mCameraTransformIv;
    private TextView mCancelTv;
    private RelativeLayout mSelectRl;
    private ImageView mLightIv;

    /**
     * Null until the camera grant is given, and again after closeMediaRecorder; the surface
     * callbacks test it before use.
     */
    private Camera mCamera;
    private Display display;
    private SurfaceHolder mHolder;
    private int mCameraId;

    /**
     * Set by takePic once a picture is written; read by showPic and by the sure button, which does
     * nothing while it is null.
     */
    private String filePath;
    /**
     * A grant under this code takes a picture right away.
     */
    private static final int REQUEST_CODE = 0x01;
    /**
     * A grant under this code opens and configures the camera.
     */
    private static final int OPEN_CODE = 0x02;
    /**
     * Written by doChange on each configuration from the sizes MyCamPara picks.
     */
    private static Camera.Size previewSize;
    private static Camera.Size pictureSize;
    /**
     * Mirrors the torch state; mLightIv's selected state is kept equal to it.
     */
    private boolean mIsFlashOn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before any content view is set, so both window
        // calls come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_take_pic);
    }

    @Override
    protected void initFindView() {
        mRecordVideoIv = (ImageView) findViewById(R.id.iv_record);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll);
        // The preview surface is built in code and placed in the layout container instead of being
        // inflated.
        mSurfaceView = new SurfaceView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mLinearLayout.addView(mSurfaceView);
        mSelectRl = (RelativeLayout) findViewById(R.id.rl_select);
        mSureIv = (ImageView) findViewById(R.id.iv_sure);
        mShowIv = (ImageView) findViewById(R.id.pic_show);
        mCancelIv = (ImageView) findViewById(R.id.iv_cancel);
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);
        mCameraTransformIv = (ImageView) findViewById(R.id.iv_camera_transform);
        mLightIv = (ImageView) findViewById(R.id.iv_recorder_flashlight);
    }

    @Override
    public void initData() {
        mCameraId = CameraInfo.CAMERA_FACING_BACK;
        // Without the camera grant the open throws, so the camera is then opened once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCamera = Camera.open(mCameraId);
            // A 90 degree display rotation shows the sensor image upright on a portrait screen.
            mCamera.setDisplayOrientation(90);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, OPEN_CODE);
        }
        mHolder = mSurfaceView.getHolder();
        // Registering the callback makes surfaceChanged run doChange once the surface has a size.
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Its width is the target for the preview size chosen in doChange.
        display = getWindowManager().getDefaultDisplay();
    }

    @Override
    protected void initEvent() {
        mCancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCancelIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from the review layout to the capture layout and restarts the preview
                // that takePic stopped.
                mRecordVideoIv.setVisibility(View.VISIBLE);
                mSelectRl.setVisibility(View.GONE);
                mShowIv.setVisibility(View.GONE);
                mCancelTv.setVisibility(View.VISIBLE);
                mCameraTransformIv.setVisibility(View.VISIBLE);
                mCamera.startPreview();
            }
        });
        mSureIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filePath != null) {
                    Intent intent = getIntent();
                    // The caller reads the saved picture's absolute path under the "fileName"
                    // extra.
                    intent.putExtra("fileName", filePath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mRecordVideoIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both camera and audio grants are required before a picture is taken; if either
                // is missing, onRequestPermissionsResult takes the picture after they are granted.
                if (ContextCompat.checkSelfPermission(TakePicActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(TakePicActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TakePicActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
                } else {
                    takePic();
                }

            }
        });
        mCameraTransformIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraTransform();
            }
        });
        mLightIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLight();
            }
        });

    }

    private void handleLight() {
        // Both a flash on the device and torch mode on the open camera are required; otherwise a
        // toast is shown and nothing changes.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            MyConfig.makeToast("不能开启闪光灯");
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getSupportedFlashModes() == null
                || !parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            MyConfig.makeToast("不能开启闪光灯");
            return;
        }
        if (mIsFlashOn) {
            mIsFlashOn = false;
            mLightIv.setSelected(false);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            mIsFlashOn = true;
            mLightIv.setSelected(true);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        // The new flash mode takes effect only once the changed parameters are written back.
        mCamera.setParameters(parameters);
    }

    private void cameraTransform() {
        // Only one camera can be open at a time, so the current one is released before the other
        // facing is opened.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mCameraId = mCameraId == CameraInfo.CAMERA_FACING_BACK ? CameraInfo.CAMERA_FACING_FRONT :
                CameraInfo.CAMERA_FACING_BACK;
        // The released camera's torch went off with it.
        mIsFlashOn = false;
        mLightIv.setSelected(false);
        mCamera = Camera.open(mCameraId);
        // Reconfigures the newly opened camera for its facing and restarts the preview on the
        // current surface.
        doChange(mHolder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, int format, int width, int height) {
        // Every size change of the surface reapplies the full camera setup.
        mHolder = holder;
        // Until the camera is granted there is no camera to set up.
        if (mCamera != null) {
            doChange(mHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface can no longer be drawn to; doChange needs a new holder before the preview
        // can run again.
        mHolder = null;

    }

    private void takePic() {
        // Disabled so a second takePicture cannot start while this capture is still pending; the
        // finally block turns it back on.
        mRecordVideoIv.setEnabled(false);
        // No shutter or raw callback; only the JPEG data arrives in onPictureTaken.
        mCamera.takePicture(null, null, new PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = null;
                BufferedOutputStream bitmapOutputStream = null;
                try {
                    // On devices whose name contains "SM" the decoded image is turned a further 90
                    // degrees before saving.
                    if (MyConfig.DEVICE_NAME.contains("SM")) {
                        bitmap = rotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), 90);
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File videoFile = new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/IMC/picture");
                        if (!videoFile.exists()) {
                            videoFile.mkdirs();
                        }
                        // Each picture gets a new name from the current time in milliseconds,
                        // under IMC/picture on external storage.
                        filePath = Environment.getExternalStorageDirectory() + "/IMC/picture/" +
                                System.currentTimeMillis() + ".jpg";
                        videoFile = new File(filePath);
                        if (!videoFile.exists()) {
                            videoFile.createNewFile();
                        }
                        bitmapOutputStream = new BufferedOutputStream(new FileOutputStream(videoFile));
                        // The decoded bitmap is encoded again as JPEG at quality 100 rather than
                        // writing the camera bytes directly.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapOutputStream);
                    } else {
                        MyConfig.makeToast("没有检测到内存卡");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // the stream stays null when no storage card is mounted or decoding failed
                        if (bitmapOutputStream != null) {
                            bitmapOutputStream.flush();
                            bitmapOutputStream.close();
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        mRecordVideoIv.setEnabled(true);
                        // Keeps the captured frame off the preview while the saved file is
                        // reviewed; cancel starts it again.
                        mCamera.stopPreview();
                        showPic();
                    } catch (IOException e) {
                        // A failure while closing the stream ends the screen without a result.
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        });
    }

    private void showPic() {
        mCancelTv.setVisibility(View.GONE);
        mShowIv.setVisibility(View.VISIBLE);
        mSelectRl.setVisibility(View.VISIBLE);
        mRecordVideoIv.setVisibility(View.GONE);
        // Shows the picture by decoding the saved file again from disk, not from the capture
        // bytes.
        final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        mShowIv.setImageBitmap(bitmap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A zero result from isAllPermit means every requested grant was given.
        boolean isMissPermission = MyConfig.isAllPermit(permissions, grantResults) != 0;
        if (!isMissPermission) {
            if (requestCode == OPEN_CODE) {
                // Opened here because initData skipped the open while the grant was missing;
                // doChange also applies the display rotation.
                mCamera = Camera.open(mCameraId);
                doChange(mHolder);
            }
            if (requestCode == REQUEST_CODE) {
                takePic();
            }
        } else {
            MyConfig.makeToast("请设置拍照权限");
            // Without the camera the screen cannot take a picture.
            if (requestCode == OPEN_CODE) {
                finish();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop released the camera, so it is reopened here; the preview is configured again when
        // the surface reports its size.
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
        // After onStop has already released the camera, mCamera is null here, so the release is
        // not repeated.
        closeMediaRecorder();
    }

    private void closeMediaRecorder() {
        // Puts the camera switch button back in view whenever the camera is closed.
        mCameraTransformIv.setVisibility(View.VISIBLE);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void doChange(final SurfaceHolder holder) {
        Camera.Parameters parameters = mCamera.getParameters();
        // Asks MyCamPara for supported sizes matched to a target of 800 for pictures and the
        // display width for the preview; a null answer keeps the camera's current size.
        pictureSize = MyCamPara.getInstance().getPictureSize(parameters.getSupportedPictureSizes(),
                800);
        previewSize = MyCamPara.getInstance().getPreviewSize(parameters.getSupportedPreviewSizes(),
                display.getWidth());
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
        // "SM" devices use the opposite picture rotation for each camera
        if (MyConfig.DEVICE_NAME.contains("SM")) {
            // Sets the rotation applied to the JPEG the camera returns. Example: back camera on a
            // device without "SM" in its name gives 90, front gives 270; "SM" devices use the
            // reverse.
            parameters.set("rotation", mCameraId == CameraInfo.CAMERA_FACING_BACK ? 270 : 90);
        } else {
            parameters.set("rotation", mCameraId == CameraInfo.CAMERA_FACING_BACK ? 90 : 270);
        }
        mCamera.setDisplayOrientation(90);
        try {
            // Parameters the camera rejects end the screen instead of showing a broken preview.
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        try {
            // The preview display must be attached before startPreview is called.
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        mCamera.startPreview();
    }

    /**
     * Rotates origin by alpha degrees about its origin point. Example: a 4000 by 3000 bitmap
     * rotated by 90 comes back 3000 by 4000. A null origin returns null.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // createBitmap can hand back the source itself when no change is needed, and recycling it
        // then would ruin the returned bitmap.
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }
}
