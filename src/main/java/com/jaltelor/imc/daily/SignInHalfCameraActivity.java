/*
 * Runs a two-photo attendance sign-in. A tap on mRecordFra captures a photo from camera 0 in the
 * surfaceview2 preview. A second surface is then inflated, on which camera 1 opens and, 2 s later,
 * captures the second photo by itself. Both captures share the single Camera field cameraR, so
 * camera 0 is released before the second surface's callback opens camera 1, and mRecordFra's
 * enabled flag marks a capture round in progress. Each JPEG is rotated, written to external
 * storage, swapped by getOutPath for a compressed copy and shown in an ImageView. addSign then
 * encodes both files through FileHandle listeners, sendRequest hands them to SignInPresenter once
 * a location exists, and signInSuccess closes the screen.
 */
package com.jaltelor.imc.daily;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.cjt2325.cameralibrary.util.CameraParamUtil;
import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.TakeDoublePicActivity;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.daily.presenter.SignInPresenter;
import com.jaltelor.imc.daily.presenter.SignInPresenterImp;
import com.jaltelor.imc.daily.view.SignInView;
import com.jaltelor.imc.message.network.MessageService;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.ImageFactory;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyCamPara;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements SignInView so that SignInPresenterImp can report the outcome of the sign-in request
 * back through signInSuccess.
 */
public class SignInHalfCameraActivity extends BaseActivity implements SignInView {
    private static final int TAKE_LEFT_CODE = 0x0007;
    private LinearLayout ll_return;
    private LinearLayout mSurfaceLl;
    private TextView mAddressTv;
    private TextView mRequiredNameTv;
    private TextClock mRequiredTimeTv;
    private TextView mRequiredDateTv;
    /**
     * The holder fields are paired crosswise: mSurfaceHolderL belongs to mSurfaceR (surfaceview2,
     * camera 0) and mSurfaceHolderR to the inflated mSurfaceL (camera 1).
     */
    SurfaceHolder mSurfaceHolderL;
    SurfaceHolder mSurfaceHolderR;
    SurfaceView mSurfaceL;
    SurfaceView mSurfaceR;
    /**
     * Single handle shared by both surfaces. It holds camera 0 until takePic's callback releases
     * it, then camera 1 until onDestroy, and is null whenever no camera is held, which takePic,
     * surfaceChanged and the timed runnable check.
     */
    Camera cameraR = null;
    private Camera.Parameters mParameters;
    private SignInPresenter mPresenter;
    ImageView mShowLIv, mShowRIv;
    FrameLayout mRecordFra;
    private Camera.Size pictureSize;
    /**
     * filePathL and filePathR first hold the raw JPEG path and are then replaced by the compressed
     * path from getOutPath, which is what addSign reads. addSign resets the four image strings to
     * empty, and the FileHandle listeners fill them.
     */
    private String filePathL, filePathR, frontImageBase64, fontImageName, rearImageBase64, rearImageName;
    private static final int REQUEST_CODE = 0x0001;
    private int timeIndex;
    private String requiredTime;
    private DailyBean bean;
    /**
     * findAvailableCameras sets this to the facing constant (0 back, 1 front) when such a camera
     * exists, else it stays -1. The picture callbacks compare mCameraId with it to choose plain
     * rotation or rotation plus mirror.
     */
    private int CAMERA_POST_POSITION = -1;
    private int CAMERA_FRONT_POSITION = -1;
    /**
     * Id of the camera most recently opened into cameraR: 0 by the first surface's callback, 1 by
     * the second's.
     */
    private int mCameraId;
    private Display display;
    /**
     * Display orientation in degrees that CameraParamUtil returns for the open camera. Only the
     * values 90 and 270 change nowAngle in the capture switches.
     */
    private int cameraAngle = 90;
    /**
     * Not assigned anywhere else in this class, so it stays 0 and nowAngle follows from
     * cameraAngle alone.
     */
    private int angle = 0;
    private int nowAngle;
    private ProgressBarDialogFragment mProgressBarDialogFragment;
    /**
     * Collects the compressed paths that getOutPath returns during one capture round; takePic
     * clears it at the start of each round.
     */
    private List<String> pathList;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_in_half_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result of 0 is logged as all permissions granted. initData runs either way, and a
        // camera that fails to open is caught and logged in the surface callbacks.
        int isPermit = MyConfig.isAllPermit(permissions, grantResults);
        if (isPermit == 0) {
            LogUtils.e("日常考勤------权限------获取权限");
        } else {
            LogUtils.e("日常考勤------权限----没有获取权限");
        }
        initData();
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mSurfaceLl = (LinearLayout) findViewById(R.id.surfaceview_ll);
        mSurfaceR = (SurfaceView) findViewById(R.id.surfaceview2);
        mShowLIv = (ImageView) findViewById(R.id.iv1);
        mShowRIv = (ImageView) findViewById(R.id.iv2);
        mRecordFra = (FrameLayout) findViewById(R.id.record_fra);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mRequiredNameTv = (TextView) findViewById(R.id.tv_required_name);
        mRequiredTimeTv = (TextClock) findViewById(R.id.tv_required_time);
        mRequiredDateTv = (TextView) findViewById(R.id.tv_required_date);
    }

    @Override
    public void initData() {
        pathList = new ArrayList<>();
        // The launching intent must carry a bundle under "extra" holding the DailyBean "bean".
        // TimeIndex falls back to 0 and RequiredTime to null when they are absent.
        Bundle bundle = getIntent().getBundleExtra("extra");
        bean = (DailyBean) bundle.getSerializable("bean");
        timeIndex = bundle.getInt("TimeIndex", 0);
        requiredTime = bundle.getString("RequiredTime");
        mAddressTv.setText("当前位置: " + MyConfig.ADDRESS);
        mRequiredDateTv.setText(bean.getTargetDate());
        // Facing values are recorded before the first surface's callback is registered, because
        // its capture path compares mCameraId against them. The presenter is created here, before
        // any surface callback can lead to sendRequest.
        findAvailableCameras();
        initSurfaceHolder();
        mPresenter = new SignInPresenterImp(this);
        display = getWindowManager().getDefaultDisplay();
    }

    /**
     * Stores info.facing rather than the loop index i, so each field holds 0 (back) or 1 (front)
     * when a camera of that facing is found, and -1 otherwise. Example: a phone with one back and
     * one front camera leaves CAMERA_POST_POSITION at 0 and CAMERA_FRONT_POSITION at 1.
     */
    private void findAvailableCameras() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cammeras = Camera.getNumberOfCameras();
        for (int i = 0; i < cammeras; i++) {
            Camera.getCameraInfo(i, info);
            switch (info.facing) {
                case Camera.CameraInfo.CAMERA_FACING_FRONT:
                    CAMERA_FRONT_POSITION = info.facing;
                    break;
                case Camera.CameraInfo.CAMERA_FACING_BACK:
                    CAMERA_POST_POSITION = info.facing;
                    break;
                default:
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Starts a capture round; takePic disables this view, and takeLeft enables it again when
        // the second capture is done.
        mRecordFra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePic();
            }
        });
    }

    /**
     * First capture of a round, on camera 0. Its callback saves the photo, releases camera 0 and
     * inflates the second surface, whose callbacks open camera 1 and call takeLeft to finish the
     * round.
     */
    private void takePic() {
        // cameraR is null when surfaceCreated could not open camera 0, e.g. while another app
        // holds it.
        if (cameraR == null) {
            MyConfig.makeToast("摄像头启动错误，请重新拍照！");
            finish();
            return;
        }
        // onVisibilityAggregated(false) stops the TextClock from updating, so the displayed time
        // stays at the moment of the tap. The method exists from API 24, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mRequiredTimeTv.onVisibilityAggregated(false);
        }
        pathList.clear();
        // Disabling blocks repeated taps. The first surface's surfaceCreated also reads this flag:
        // if that surface is recreated while it is disabled, it calls takeLeft itself.
        mRecordFra.setEnabled(false);
        // Example: with cameraAngle 90 and angle 0, nowAngle is (0 + 90) % 360 = 90. With
        // cameraAngle 270 it is 270 - 0 = 270. Any other value leaves nowAngle unchanged from
        // before.
        switch (cameraAngle) {
            case 90:
                nowAngle = Math.abs(angle + cameraAngle) % 360;
                break;
            case 270:
                nowAngle = Math.abs(cameraAngle - angle);
                break;
            default:
        }
        // Only the JPEG callback is passed; the shutter and raw callbacks are null.
        cameraR.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                BufferedOutputStream bos = null;
                Bitmap bm = null;
                boolean saved = false;
                try {
                    // 获得图片
                    bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // The back camera (id 0) rotates the frame by nowAngle. The front camera
                    // rotates by 360 - nowAngle and flips horizontally, so nowAngle 270 becomes a
                    // 90-degree turn plus a mirror.
                    Matrix matrix = new Matrix();
                    if (mCameraId == CAMERA_POST_POSITION) {
                        matrix.setRotate(nowAngle);
                    } else if (mCameraId == CAMERA_FRONT_POSITION) {
                        matrix.setRotate(360 - nowAngle);
                        // 产生左右镜像的效果
                        matrix.postScale(-1, 1);
                    }
                    // The filter flag smooths the rotated copy, and this copy is what gets
                    // compressed to the file.
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                    // Without mounted external storage nothing is written, saved stays false, and
                    // the finally block then closes the screen.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File dir1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC" + "/picture");
                        if (!dir1.exists()) {
                            dir1.mkdirs();
                        }
                        // Named by the current time in milliseconds, so each capture gets its own
                        // file under IMC/picture.
                        filePathR = Environment.getExternalStorageDirectory() + "/IMC" + "/picture/" +
                                System.currentTimeMillis() + ".jpg";
                        File file = new File(filePathR);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        // saved records whether compress reported success; the finally block uses
                        // it to choose between going on and closing the screen.
                        saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    } else {
                        MyConfig.makeToast("没有检测到内存卡");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bos != null) {
                            bos.flush();
                            bos.close();
                        }
                        bm.recycle();
                        // Camera 0 is stopped and released before initLeftSurfaceView runs,
                        // because the new surface's surfaceCreated opens camera 1 into this same
                        // cameraR field.
                        cameraR.stopPreview();
                        cameraR.release();
                        cameraR = null;
                        // With no picture written (no memory card, or the write failed) the screen
                        // closes, as when the flush fails.
                        if (!saved) {
                            throw new IOException("picture not written");
                        }
                        // Replaces filePathR with the path of the compressed copy; getOutPath
                        // deletes the raw file.
                        filePathR = getOutPath(filePathR, mAddressTv.getText().toString(), bean.getTargetWeekName(), pathList);
                        // Inflates the second preview, whose callbacks open camera 1 and call
                        // takeLeft 2 s later.
                        initLeftSurfaceView();
                        TakeDoublePicActivity.showPic(filePathR, mShowRIv);
                    } catch (IOException ex) {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Second capture of a round, on whichever camera cameraR holds: camera 1 through the timed
     * runnable, or camera 0 when the first surface is recreated during a round. Rotation and
     * saving match takePic, but the camera is kept with its preview restarted, and a saved picture
     * leads to addSign.
     */
    private void takeLeft() {
        mRecordFra.setEnabled(false);
        switch (cameraAngle) {
            case 90:
                nowAngle = Math.abs(angle + cameraAngle) % 360;
                break;
            case 270:
                nowAngle = Math.abs(cameraAngle - angle);
                break;
            default:
        }
        cameraR.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                BufferedOutputStream bos = null;
                Bitmap bm = null;
                boolean saved = false;
                try {
                    // 获得图片
                    bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Matrix matrix = new Matrix();
                    if (mCameraId == CAMERA_POST_POSITION) {
                        matrix.setRotate(nowAngle);
                    } else if (mCameraId == CAMERA_FRONT_POSITION) {
                        matrix.setRotate(360 - nowAngle);
                        // 产生左右镜像的效果
                        matrix.postScale(-1, 1);
                    }
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File dir1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC" + "/picture");
                        if (!dir1.exists()) {
                            dir1.mkdirs();
                        }
                        filePathL = Environment.getExternalStorageDirectory() + "/IMC" + "/picture/" +
                                System.currentTimeMillis() + ".jpg";
                        File file = new File(filePathL);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    } else {
                        MyConfig.makeToast("没有检测到内存卡");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bos != null) {
                            bos.flush();
                            bos.close();
                        }
                        bm.recycle();
                        // takePicture stops the preview, so it is restarted here. The camera stays
                        // open until onDestroy.
                        cameraR.startPreview();
                        if (!saved) {
                            throw new IOException("picture not written");
                        }
                        // The compressed path replaces filePathL before addSign reads it.
                        filePathL = getOutPath(filePathL, mAddressTv.getText().toString(), bean.getTargetWeekName(), pathList);
                        TakeDoublePicActivity.showPic(filePathL, mShowLIv);
                        addSign();
                    } catch (IOException ex) {
                        finish();
                    }
                    // Runs after both the success path and the finish branch, so the capture
                    // button is enabled again once this capture is over.
                    mRecordFra.setEnabled(true);
                }
            }

        });
    }

    /**
     * Loads the file with ImageFactory.getBitmap2, scales it with compressScale and writes it
     * through BitmapHelper.compressAndGenImage at quality 60. The returned path is added to list
     * and returned, the source file is deleted, and both intermediate bitmaps are recycled.
     * Callers must pass a readable image path.
     */
    public static String getOutPath(String filePathL, String address, String week, List<String> list) {
        Bitmap bm = ImageFactory.getBitmap2(filePathL);
        Bitmap scaled = ImageFactory.compressScale(bm);
        String path = BitmapHelper.compressAndGenImage(scaled, 60);
        list.add(path);
        File oldFile = new File(filePathL);
        oldFile.delete();
        bm.recycle();
        scaled.recycle();
        return path;
    }

    /**
     * Decodes at full size (inSampleSize 1) in RGB_565 at two bytes per pixel, so a 1000 x 800
     * image takes about 1.6 MB instead of the 3.2 MB of ARGB_8888.
     */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Replaces the contents of surfaceview_ll with a fresh surface_view layout and registers
     * surfaceholderCallbackBack on its surface. That callback's surfaceCreated runs once the new
     * SurfaceView is attached and opens camera 1.
     */
    private void initLeftSurfaceView() {
        mShowLIv.setVisibility(View.VISIBLE);
        mSurfaceLl.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.surface_view, mSurfaceLl, false);
        mSurfaceL = (SurfaceView) view.findViewById(R.id.surfaceview1);
        mSurfaceLl.addView(view);
        mSurfaceHolderR = mSurfaceL.getHolder();
        // SURFACE_TYPE_PUSH_BUFFERS is ignored on API 11 and later, but camera preview on older
        // versions needs it.
        mSurfaceHolderR.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolderR.addCallback(new surfaceholderCallbackBack());
    }

    /**
     * Binds camera 0's callbacks to the layout's surfaceview2; initData calls it once.
     */
    private void initSurfaceHolder() {
        mSurfaceHolderL = mSurfaceR.getHolder();
        mSurfaceHolderL.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolderL.addCallback(new surfaceholderCallbackFont());
    }

    /**
     * Shows a non-cancelable progress dialog, then encodes both saved files through FileHandle.
     * Each listener stores its name and Base64 text and calls sendRequest, and only the call that
     * finds both names set sends the request.
     */
    private void addSign() {
        try {
            showProgressDialogFragment("");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e("DialogFragment-------IllegalStateException");
        }
        // Cleared so that names from an earlier round cannot pass sendRequest's check that both
        // are set.
        fontImageName = "";
        frontImageBase64 = "";
        rearImageName = "";
        rearImageBase64 = "";
        final FileHandle fileHandle = new FileHandle(filePathL);
        fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
            @Override
            public void onAnalyzeComplete(String imageBase64) {
                fontImageName = fileHandle.getFileName();
                frontImageBase64 = imageBase64;
                sendRequest();
            }
        });
        final FileHandle fileHandleR = new FileHandle(filePathR);
        fileHandleR.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
            @Override
            public void onAnalyzeComplete(String imageBase64) {
                rearImageName = fileHandleR.getFileName();
                rearImageBase64 = imageBase64;
                sendRequest();
            }
        });
    }

    public void sendRequest() {
        /**
         * 如果未定位成功，或者图片未转码成功，则不发送请求
         */
        if (MessageService.mLocation == null) {
            // Returns without sending. Each encoding callback that reaches here shows this toast
            // and closes the progress dialog, so the pictures can be taken again.
            MyConfig.makeToast("定位失败，请检查定位");
            mProgressBarDialogFragment.dismiss();
            return;
        } else if (!fontImageName.equals("") && !rearImageName.equals("")) {
            mPresenter.addSignRequest(bean.getAtteGroup_ID(), timeIndex, requiredTime,
                    fontImageName, frontImageBase64, rearImageName, rearImageBase64,bean.getAtteCategory());
        }
    }

    /**
     * The presenter calls this with the outcome. Success logs a daily_sign_success analytics event
     * with the required time and camera flag and returns RESULT_OK with the launching intent. In
     * every case the dialog is dismissed, the screen closes and msg is shown.
     */
    @Override
    public void signInSuccess(boolean isSuccess, String msg) {
        mProgressBarDialogFragment.dismiss();
        if (isSuccess) {
            Map<String, String> mapUM = MyConfig.getMapUM();
            mapUM.put("required_time", requiredTime);
            mapUM.put("camera", "1");
            MobclickAgent.onEvent(this, "daily_sign_success", mapUM);
            setResult(RESULT_OK, getIntent());
        }
        finish();
        MyConfig.makeToast(msg);
    }

    /**
     * Back closes the screen directly and returns false without passing the key to super; other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 向后键
                finish();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * text becomes the dialog fragment's title argument; addSign passes an empty one.
     */
    private void showProgressDialogFragment(String text) {
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", text);
        mProgressBarDialogFragment.setArguments(bundle);

        mProgressBarDialogFragment.show(getSupportFragmentManager(), mProgressBarDialogFragment.getTag());
        // Runs pending transactions so the dialog is attached before setCancelable. Making it
        // non-cancelable keeps it up until signInSuccess, or sendRequest without a location fix,
        // dismisses it.
        getFragmentManager().executePendingTransactions();
        mProgressBarDialogFragment.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera is still held if the screen closes once takePic's callback has opened
        // camera 1, or while camera 0 is open and its surface was not destroyed first.
        if (cameraR != null) {
            cameraR.stopPreview();
            cameraR.release();
            cameraR = null;// 再设置为null，否则camera对象已经释放还在使用，会报错
        }

    }

    /**
     * Callbacks for the first preview, surfaceview2. surfaceCreated opens camera 0 and sizes its
     * preview, surfaceChanged applies picture settings after a successful autofocus, and
     * surfaceDestroyed releases camera 0.
     */
    class surfaceholderCallbackFont implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Camera 0 is opened whenever the device reports a camera, as the left surface does
            // for camera 1.
            if (Camera.getNumberOfCameras() > 0) {
                try {
                    mCameraId = 0;
                    cameraR = Camera.open(mCameraId); // attempt to get the first
                    // camera instance
                    cameraAngle = CameraParamUtil.getInstance().getCameraDisplayOrientation(
                            SignInHalfCameraActivity.this, mCameraId);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                return;
            }
            try {
                cameraR.setPreviewDisplay(holder);
                mParameters = cameraR.getParameters();
                // Height-to-width ratio of surfaceview2, passed with 1280 to
                // CameraParamUtil.getPreviewSize; a 1080 x 1920 portrait surface gives 1920 / 1080
                // ≈ 1.78.
                float ratio = (float) mSurfaceR.getHeight() / (float) mSurfaceR.getWidth();
                Camera.Size ss = CameraParamUtil.getInstance().getPreviewSize(
                        mParameters.getSupportedPreviewSizes(), 1280, ratio);
                mParameters.setPreviewSize(ss.width, ss.height);
                cameraR.setDisplayOrientation(cameraAngle);
                cameraR.setParameters(mParameters);
                cameraR.startPreview();
                System.out.println("camera.startpreview");
                // A disabled mRecordFra means a capture round was in progress when this surface
                // was recreated, so the round continues here with camera 0.
                if (!mRecordFra.isEnabled()) {
                    LogUtils.e("日程考勤---------------------开始拍左边");
                    takeLeft();
                }
            } catch (IOException e) {
                // When preview setup fails, camera 0 is released and cameraR set to null, which
                // the null checks in takePic and surfaceChanged rely on.
                e.printStackTrace();
                cameraR.stopPreview();
                cameraR.release();
                cameraR = null;
                System.out.println("camera.release");
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // cameraR is null when surfaceCreated could not open camera 0 or show its preview.
            if (cameraR == null) {
                return;
            }
            // Picture settings are applied only when autofocus succeeds; on failure the camera
            // keeps the preview settings from surfaceCreated.
            cameraR.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        try {
                            mParameters = cameraR.getParameters();
                            // A null pictureSize leaves the camera's current picture size in
                            // place.
                            pictureSize = MyCamPara.getInstance().getPictureSize(
                                    mParameters.getSupportedPictureSizes(), 800);
                            mParameters.setPictureFormat(ImageFormat.JPEG);
                            if (pictureSize != null)
                                mParameters.setPictureSize(pictureSize.width,
                                        pictureSize.height);
                            mParameters
                                    .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            cameraR.setDisplayOrientation(cameraAngle);
                            cameraR.setParameters(mParameters);
                            cameraR.startPreview();
                            // Autofocus is cancelled on both references, which point to the same
                            // camera here.
                            cameraR.cancelAutoFocus();
                            camera.cancelAutoFocus();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * Applies a fixed 90-degree orientation: by reflection on API 8 and later, otherwise
         * through the rotation parameter. Build.VERSION.SDK is a numeric string, parsed here.
         */
        private void setDispaly(Camera.Parameters parameters, Camera camera) {
            if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                setDisplayOrientation(camera, 90);
            } else {
                parameters.setRotation(90);
            }
        }

        /**
         * Looks up setDisplayOrientation(int) by reflection and invokes it with angle; any lookup
         * or invocation error is only logged.
         */
        private void setDisplayOrientation(Camera camera, int angle) {
            Method downPolymorphic;
            try {
                downPolymorphic = camera.getClass().getMethod("setDisplayOrientation",
                        int.class);
                if (downPolymorphic != null)
                    downPolymorphic.invoke(camera, angle);
            } catch (Exception e) {
                LogUtils.e("Came_e--------图像出错");
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Camera 0 shows its preview here. It is released with the surface, as when the
            // screen goes to the background, and surfaceCreated opens it again on return.
            if (cameraR != null && mCameraId == 0) {
                cameraR.stopPreview();
                cameraR.release();
                cameraR = null;
            }
        }

    }

    /**
     * Callbacks for the inflated second preview. surfaceCreated opens camera 1 and schedules
     * takeLeft, surfaceChanged tunes parameters after autofocus, and surfaceDestroyed leaves the
     * release to onDestroy.
     */
    class surfaceholderCallbackBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // On a device that reports only one camera, Camera.open(1) throws; the exception is
            // logged and no capture is scheduled.
            if (Camera.getNumberOfCameras() > 0) {
                try {
                    mCameraId = 1;
                    // attempt to get a Camera instance
                    cameraR = Camera.open(mCameraId);
                    cameraAngle = CameraParamUtil.getInstance().getCameraDisplayOrientation(
                            SignInHalfCameraActivity.this, mCameraId);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    cameraR.setPreviewDisplay(holder);
                    Camera.Parameters parameters = cameraR.getParameters();
                    cameraR.setDisplayOrientation(cameraAngle);
                    cameraR.setParameters(parameters);
                    cameraR.startPreview();
                    LogUtils.e("日程考勤---------------------开始定时任务");
                    // Surface callbacks run on the UI thread, so this Handler posts to the main
                    // looper and takeLeft runs there after the preview has run for 2 s.
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 2000);// 打开定时器，执行操作

                } catch (IOException e) {
                    e.printStackTrace();
                    cameraR.stopPreview();
                    cameraR.release();
                    cameraR = null;
                    System.out.println("camera.release");
                }
            }
        }

        /**
         * A field of this callback object, so the same runnable is posted each time this surface
         * is created.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.e("日程考勤---------------------开始拍左边");
                // onDestroy has released the camera if the screen closed within the 2 s.
                if (cameraR != null) {
                    takeLeft();
                }
            }
        };

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // autoFocus throws when cameraR is null after a failed open, or when the camera
            // rejects the call. Both cases are logged, and the parameters stay as surfaceCreated
            // set them.
            try {
                cameraR.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            // 实现相机的参数初始化
                            initCamera();
                            camera.cancelAutoFocus();
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        /**
         * The preview size uses the ratio of mSurfaceR (surfaceview2), with 1280 as the size
         * argument. The picture size is set only when MyCamPara returns one, focus is
         * continuous-video, and the frame rate is 30.
         */
        private void initCamera() {
            mParameters = cameraR.getParameters();
            pictureSize = MyCamPara.getInstance().getPictureSize(
                    mParameters.getSupportedPictureSizes(), 800);
            float ratio = (float) mSurfaceR.getHeight() / (float) mSurfaceR.getWidth();
            Camera.Size ss = CameraParamUtil.getInstance().getPreviewSize(
                    mParameters.getSupportedPreviewSizes(), 1280, ratio);
            mParameters.setPreviewSize(ss.width, ss.height);
            if (pictureSize != null)
                mParameters.setPictureSize(pictureSize.width, pictureSize.height);
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            mParameters.setPreviewFrameRate(30);
            cameraR.setDisplayOrientation(cameraAngle);// 设置角度

            // If the camera rejects the parameters, the method returns before startPreview and the
            // preview stays as it was.
            try {
                cameraR.setParameters(mParameters);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                cameraR.startPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same fixed 90-degree helper as in surfaceholderCallbackFont: reflection on API 8 and
         * later, otherwise the rotation parameter.
         */
        private void setDispaly(Camera.Parameters parameters, Camera camera) {
            if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                setDisplayOrientation(camera, 90);
            } else {
                parameters.setRotation(90);
            }
        }

        /**
         * Invokes setDisplayOrientation(int) through reflection with angle; errors are only
         * logged.
         */
        private void setDisplayOrientation(Camera camera, int angle) {
            Method downPolymorphic;
            try {
                downPolymorphic = camera.getClass().getMethod("setDisplayOrientation",
                        int.class);
                if (downPolymorphic != null)
                    downPolymorphic.invoke(camera, angle);
            } catch (Exception e) {
                LogUtils.e("Came_e=======图像出错");
            }
        }

        /**
         * Camera 1 is not released here; onDestroy releases whatever cameraR holds.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

    }

}
