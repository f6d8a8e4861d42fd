/*
 * Runs a daily sign-in that photographs the user with two cameras at once and uploads both
 * pictures. Each SurfaceView gets its own callback class: surfaceholderCallbackBack opens camera 0
 * into cameraL on surfaceview2, and surfaceholderCallbackFont opens camera 1 into cameraR on
 * surfaceview1. A tap on the record frame checks permissions and calls takePic, whose two picture
 * callbacks each save a JPEG, call getOutPath with pathList and call addSign once pathList holds
 * two entries. addSign reads both files through FileHandle, and sendRequest goes to the presenter
 * only after both reads have filled in their name and data. The presenter answers through
 * signInSuccess, which closes the screen.
 */
package com.jaltelor.imc.daily;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.TakeDoublePicActivity;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.daily.presenter.SignInPresenter;
import com.jaltelor.imc.daily.presenter.SignInPresenterImp;
import com.jaltelor.imc.daily.view.SignInView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyCamPara;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SignInActivity extends BaseActivity implements SignInView {
    /**
     * Camera 0, opened and released by surfaceholderCallbackBack and released again in onDestroy
     * if still held; null whenever it is not open.
     */
    Camera cameraL = null;
    /**
     * Camera 1, opened and released by surfaceholderCallbackFont and onDestroy; stays null on
     * devices reporting fewer than two cameras.
     */
    Camera cameraR = null;
    /**
     * Shared by both callback classes, so each autofocus pass overwrites what the other camera
     * wrote here.
     */
    private Camera.Parameters mParameters;
    private Camera.Size pictureSize;

    private LinearLayout ll_return;
    /**
     * mSurfaceHolderR carries camera 0 and mSurfaceHolderL carries camera 1, as wired in
     * initSurfaceHolder.
     */
    SurfaceHolder mSurfaceHolderL, mSurfaceHolderR;
    SurfaceView mSurfaceL, mSurfaceR;

    ImageView mShowLIv, mShowRIv;
    FrameLayout mRecordFra;

    private TextView mAddressTv, mRequiredNameTv, mRequiredDateTv;
    private TextClock mRequiredTimeTv;

    /**
     * Paths of the last saved picture from cameraL and cameraR; after getOutPath they hold its
     * returned path, which addSign then reads.
     */
    private String filePathL, filePathR;

    /**
     * Cleared at the start of each takePic and handed to getOutPath by both picture callbacks; its
     * size reaching 2 is what starts the upload.
     */
    private List<String> pathList;

    private DailyBean bean;
    private String requiredTime;
    /**
     * timeIndex and requiredTime come from the launching intent and are passed unchanged to the
     * sign request.
     */
    private int timeIndex;
    private SignInPresenter mPresenter;
    private ProgressBarDialogFragment mProgressBarDialogFragment;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_in);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs only when MyConfig.isAllPermit reports 0 for this result and the request came from
        // the record frame's permission check.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0) {
            if (REQUEST_CODE == requestCode) {
                // The surfaces came up before the grant, when the cameras could not be opened.
                if (cameraL == null) {
                    new surfaceholderCallbackBack().surfaceCreated(mSurfaceHolderR);
                    new surfaceholderCallbackFont().surfaceCreated(mSurfaceHolderL);
                }
                takePic();
            }
        }
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);

        mSurfaceL = (SurfaceView) findViewById(R.id.surfaceview1);
        mSurfaceR = (SurfaceView) findViewById(R.id.surfaceview2);
        mShowLIv = (ImageView) findViewById(R.id.iv1);
        mShowRIv = (ImageView) findViewById(R.id.iv2);
        mRecordFra = (FrameLayout) findViewById(R.id.record_fra);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mRequiredNameTv = (TextView) findViewById(R.id.tv_required_name);
        mRequiredTimeTv = (TextClock) findViewById(R.id.tv_required_time);
        mRequiredDateTv = (TextView) findViewById(R.id.tv_required_date);
    }

    private static final int REQUEST_CODE = 1;

    @Override
    public void initData() {
        pathList = new ArrayList<>();
        // The launching intent must carry a bundle under "extra" holding the DailyBean under
        // "bean"; TimeIndex falls back to 0 when absent.
        Bundle bundle = getIntent().getBundleExtra("extra");
        bean = (DailyBean) bundle.getSerializable("bean");
        timeIndex = bundle.getInt("TimeIndex", 0);
        requiredTime = bundle.getString("RequiredTime");

        // The label reads as "current location" followed by the address held in MyConfig.ADDRESS.
        mAddressTv.setText("当前位置: " + MyConfig.ADDRESS);
        mRequiredDateTv.setText(bean.getTargetDate());
        // The surface callbacks are registered here, so the cameras open as soon as the surfaces
        // are created, before any tap.
        initSurfaceHolder();
        mPresenter = new SignInPresenterImp(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mRecordFra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four permissions must already be held for the pictures to be taken straight
                // away; missing any one of them asks for all four again.
                if (ContextCompat.checkSelfPermission(SignInActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SignInActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SignInActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SignInActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // onRequestPermissionsResult takes the pictures once all are granted.
                    ActivityCompat.requestPermissions(SignInActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                } else {
                    takePic();
                }
            }
        });
    }

    private void takePic() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // onVisibilityAggregated exists only from API 24, so older devices skip this step and
            // the clock is left as it is.
            mRequiredTimeTv.onVisibilityAggregated(false);
        }
        // A new attempt starts from an empty list, so leftover paths from an earlier tap cannot
        // count toward the two that trigger addSign.
        pathList.clear();
        // Blocks a second tap while the cameras are busy; each picture callback enables the frame
        // again in its finally block.
        mRecordFra.setEnabled(false);
        Camera.ShutterCallback mShutterCallback = null;
        /*拍摄的快门声音*/

        Camera.PictureCallback mRawCallback = null;
        /*拍摄的未压缩原数据的回调,可以为null*/
        try {
            // Both takePicture calls are made back to back and their callbacks finish
            // independently, so the two pictures are handled in whichever order the cameras
            // deliver them.
            cameraL.takePicture(mShutterCallback, mRawCallback, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    //根据拍照所得的数据创建位图
                    Bitmap bitmap = null;
                    BufferedOutputStream bos = null;
                    try {
                        // On device names equal to "MI 6" or containing "SM" or "OnePlus" the
                        // camera 0 picture is turned 90 degrees before saving; on other devices it
                        // is saved as decoded.
                        if (MyConfig.DEVICE_NAME.equals("MI 6") | MyConfig.DEVICE_NAME.contains("SM") | MyConfig.DEVICE_NAME.contains("OnePlus")) {
                            bitmap = TakeDoublePicActivity.rotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), 90);
                        } else {
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                        //判断SD卡是否挂载
                        String storage = Environment.getExternalStorageState();
                        // If external storage is not mounted no file is written, bos stays null,
                        // and the finally block skips showing and uploading this picture.
                        if (storage.equals(Environment.MEDIA_MOUNTED)) {
                            //获取根目录
                            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/picture");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            //创建图片文件
                            filePathL = Environment.getExternalStorageDirectory() + "/IMC/picture/" + System.currentTimeMillis() + ".jpg";
                            File file = new File(filePathL);
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            bos = new BufferedOutputStream(new FileOutputStream(file));
                            //将位图压缩
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        } else {
                            MyConfig.makeToast("没有检测到内存卡");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (bos != null) {
                                bos.flush();//输出
                                bos.close();//关闭
                            }
                            bitmap.recycle();//回收bitmap空间
                            // The Camera API stops the preview after a picture is taken, so it is
                            // restarted here to keep the live view running.
                            cameraL.startPreview();
                            // Without a written file (no memory card, or the write failed) there
                            // is no picture to compress, show or upload.
                            if (bos != null) {
                                // The picture from cameraL ends up in mShowRIv, and the one from
                                // cameraR in mShowLIv.
                                filePathL = SignInHalfCameraActivity.getOutPath(filePathL, mAddressTv.getText().toString(),
                                        bean.getTargetWeekName(), pathList);
                                TakeDoublePicActivity.showPic(filePathL, mShowRIv);
                                // The cameras call back in either order; whichever picture is saved
                                // second starts the upload.
                                if (pathList.size() == 2) {
                                    addSign();
                                }
                            }
                        } catch (IOException e) {
                            finish();
                        }
                        mRecordFra.setEnabled(true);
                    }
                }
            });
            // Same flow as the cameraL callback, with its own rotation and its result shown in the
            // other image view.
            cameraR.takePicture(mShutterCallback, mRawCallback, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    //根据拍照所得的数据创建位图
                    Bitmap bitmap = null;
                    BufferedOutputStream bos = null;
                    try {
                        // Only an exact device name of "OnePlus" gets 270 degrees here; every
                        // other device, including any with "OnePlus" inside a longer name, gets
                        // 180.
                        if (MyConfig.DEVICE_NAME.equals("OnePlus")) {
                            bitmap = TakeDoublePicActivity.rotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), 270);
                        } else {
                            bitmap = TakeDoublePicActivity.rotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), 180);
                        }
                        // Applied to every camera 1 picture after its rotation, whatever the
                        // device.
                        bitmap = TakeDoublePicActivity.turnCurrentLayer(bitmap, -1, 1);
                        //判断SD卡是否挂载
                        String storage = Environment.getExternalStorageState();
                        if (storage.equals(Environment.MEDIA_MOUNTED)) {
                            //获取根目录
                            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/picture");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            //创建图片文件
                            filePathR = Environment.getExternalStorageDirectory() + "/IMC/picture/" + System.currentTimeMillis() + ".jpg";
                            File file = new File(filePathR);
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            bos = new BufferedOutputStream(new FileOutputStream(file));
                            //将位图压缩
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        } else {
                            MyConfig.makeToast("没有检测到内存卡");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (bos != null) {
                                bos.flush();//输出
                                bos.close();//关闭
                            }
                            bitmap.recycle();//回收bitmap空间
                            // Preview restarts for camera 1 for the same reason as for camera 0.
                            cameraR.startPreview();
                            if (bos != null) {
                                filePathR = SignInHalfCameraActivity.getOutPath(filePathR, mAddressTv.getText().toString(),
                                        bean.getTargetWeekName(), pathList);
                                TakeDoublePicActivity.showPic(filePathR, mShowLIv);
                                if (pathList.size() == 2) {
                                    addSign();
                                }
                            }
                        } catch (IOException e) {
                            finish();
                        }
                        mRecordFra.setEnabled(true);
                    }
                }
            });
        } catch (RuntimeException e) {
            // Lands here when either takePicture throws, for example because a camera field is
            // still null; the user gets a retry message and the same extras go to
            // SignInHalfCameraActivity instead.
            e.printStackTrace();
            MyConfig.makeToast("摄像头启动错误，请重新拍照！");
            startActivity(new Intent(this, SignInHalfCameraActivity.class).putExtras(getIntent()));
            finish();
        }
    }

    /**
     * Called by whichever picture callback brings pathList to two entries; the progress dialog
     * stays up until signInSuccess dismisses it.
     */
    private void addSign() {
        showProgressDialogFragment("");
        // The four fields are emptied first, so sendRequest cannot fire on names left over from an
        // earlier attempt.
        fontImageName = "";
        frontImageBase64 = "";
        rearImageName = "";
        rearImageBase64 = "";
        // The cameraR file fills the front image fields and the cameraL file fills the rear image
        // fields.
        FileHandle fileHandle = new FileHandle(filePathR);
        fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
            @Override
            public void onAnalyzeComplete(String data) {
                fontImageName = fileHandle.getFileName();
                frontImageBase64 = data;
                sendRequest();
            }
        });
        final FileHandle fileHandleR = new FileHandle(filePathL);
        fileHandleR.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
            @Override
            public void onAnalyzeComplete(String data) {
                rearImageName = fileHandleR.getFileName();
                rearImageBase64 = data;
                sendRequest();
            }
        });
    }

    /**
     * Filled by the two FileHandle listeners in addSign and read by sendRequest; empty names mean
     * a read has not finished yet.
     */
    private String fontImageName, frontImageBase64, rearImageName, rearImageBase64;

    public void sendRequest() {
        // Each listener calls this, and the first call returns early. For example, if the front
        // read finishes first, rearImageName is still empty and nothing is sent; when the rear
        // read finishes, both names are set and the request goes out once.
        if (fontImageName.equals("") || rearImageName.equals("")) {
            return;
        }
        // The presenter reports the outcome through signInSuccess.
        mPresenter.addSignRequest(bean.getAtteGroup_ID(), timeIndex, requiredTime,
                fontImageName, frontImageBase64,
                rearImageName, rearImageBase64,
                bean.getAtteCategory());
    }

    /**
     * Opens and configures camera 1 for surfaceview1; surfaceCreated is also called directly from
     * onRequestPermissionsResult.
     */
    class surfaceholderCallbackFont implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            int mNumberOfCameras = Camera.getNumberOfCameras();

            // Camera 1 is opened when at least two cameras are reported. With fewer there is no
            // camera to show here.
            if (mNumberOfCameras > 1) {
                try {
                    cameraR = Camera.open(1);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                return;
            }

            // setPreviewDisplay throws IOException when the surface cannot be used; the camera is
            // then released and nulled so later code sees it as absent.
            try {
                cameraR.setPreviewDisplay(holder);
                Camera.Parameters parameters = cameraR.getParameters();
                // Portrait gives a 90 degree preview and 90 degree saved-picture rotation;
                // landscape gives 0 for both.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    parameters.set("orientation", "portrait");
                    cameraR.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    parameters.set("orientation", "landscape");
                    cameraR.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
                cameraR.setParameters(parameters);
                cameraR.startPreview();
            } catch (IOException exception) {
                exception.printStackTrace();
                cameraR.stopPreview();
                cameraR.release();
                cameraR = null;
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // cameraR is null when there is no camera 1 or Camera.open failed.
            if (cameraR == null) {
                return;
            }
            // The picture settings are applied only after a successful autofocus, so a failed
            // focus leaves the parameters from surfaceCreated in place.
            cameraR.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (!success)
                        return;
                    else {
                        try {
                            mParameters = cameraR.getParameters();

                            // Picks a size from the supported list via MyCamPara with 800; when it
                            // returns null the camera keeps its current picture size.
                            pictureSize = MyCamPara.getInstance().getPictureSize(mParameters.getSupportedPictureSizes(), 800);

                            mParameters.setPictureFormat(ImageFormat.JPEG);
                            if (pictureSize != null) {
                                mParameters.setPictureSize(pictureSize.width, pictureSize.height);
                            }
                            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            setDispaly(mParameters, cameraR);
                            // setParameters throws a RuntimeException when the camera rejects a
                            // value such as the focus mode, which the catch below absorbs so the
                            // preview carries on.
                            cameraR.setParameters(mParameters);

                            cameraR.startPreview();
                            cameraR.cancelAutoFocus();

                            camera.cancelAutoFocus();
                        } catch (RuntimeException exception) {
                            exception.printStackTrace();
                        }

                    }
                }
            });

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The screen went to the background or away: camera 1 is let go, and surfaceCreated
            // opens it again when the surface comes back.
            if (cameraR != null) {
                cameraR.stopPreview();
                cameraR.release();
                cameraR = null;
            }
        }

        /**
         * On SDK 8 and up the preview is turned 90 degrees through reflection; below that only the
         * saved-picture rotation is set to 90.
         */
        private void setDispaly(Camera.Parameters parameters, Camera camera) {
            if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                setDisplayOrientation(camera, 90);
            } else {
                parameters.setRotation(90);
            }

        }

        private void setDisplayOrientation(Camera camera, int angle) {
            Method downPolymorphic;
            try {
                // getMethod throws when the method is missing, so that case and any failure of
                // invoke end in the catch and are only logged.
                downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", int.class);
                if (downPolymorphic != null)
                    downPolymorphic.invoke(camera, angle);
            } catch (Exception e) {
                LogUtils.e("Came_e图像出错");
            }
        }
    }

    /**
     * Opens and configures camera 0 for surfaceview2, the same way surfaceholderCallbackFont
     * handles camera 1.
     */
    class surfaceholderCallbackBack implements SurfaceHolder.Callback {

        public void surfaceCreated(SurfaceHolder holder) {
            int mNumberOfCameras = Camera.getNumberOfCameras();

            // Camera 0 needs at least one camera; with none cameraL stays null and
            // surfaceChanged's NullPointerException catch covers it.
            if (mNumberOfCameras > 0) {//至少要有一个摄像头
                try {
                    cameraL = Camera.open(0);
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                    return;
                }
                try {
                    cameraL.setPreviewDisplay(holder);
                    Camera.Parameters parameters = cameraL.getParameters();
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        parameters.set("orientation", "portrait");
                        cameraL.setDisplayOrientation(90);
                        parameters.setRotation(90);
                    } else {
                        parameters.set("orientation", "landscape");
                        cameraL.setDisplayOrientation(0);
                        parameters.setRotation(0);
                    }
                    cameraL.setParameters(parameters);
                    cameraL.startPreview();
                    System.out.println("camera.startpreview");
                } catch (IOException exception) {
                    exception.printStackTrace();
                    cameraL.stopPreview();
                    cameraL.release();
                    cameraL = null;
                    System.out.println("camera.release");
                }
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try {
                // If cameraL is null because opening failed, this throws NullPointerException,
                // which is caught and printed.
                cameraL.autoFocus(new Camera.AutoFocusCallback() {

                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // A failed focus does nothing; a successful one applies the picture
                        // settings through initCamera.
                        if (!success) {
                        } else {
                            initCamera();
                            camera.cancelAutoFocus();
                        }
                    }
                });
            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (cameraL != null) {
                cameraL.stopPreview();
                cameraL.release();
                cameraL = null;
            }
        }

        /**
         * Same settings as the camera 1 autofocus path, without its RuntimeException catch, so a
         * rejected parameter propagates out of the autofocus callback.
         */
        private void initCamera() {
            mParameters = cameraL.getParameters();

            pictureSize = MyCamPara.getInstance().getPictureSize(mParameters.getSupportedPictureSizes(), 800);

            mParameters.setPictureFormat(ImageFormat.JPEG);
            if (pictureSize != null) {
                mParameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            mParameters.setPictureFormat(ImageFormat.JPEG);
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            setDispaly(mParameters, cameraL);
            // The 90 degree preview from setDispaly is set unconditionally here, replacing the
            // landscape value of 0 that surfaceCreated may have chosen.
            cameraL.setParameters(mParameters);

            cameraL.startPreview();
            cameraL.cancelAutoFocus();
        }

        private void setDispaly(Camera.Parameters parameters, Camera camera) {
            if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                setDisplayOrientation(camera, 90);
            } else {
                parameters.setRotation(90);
            }

        }

        private void setDisplayOrientation(Camera camera, int angle) {
            Method downPolymorphic;
            try {
                downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", int.class);
                if (downPolymorphic != null)
                    downPolymorphic.invoke(camera, angle);
            } catch (Exception e) {
                LogUtils.e("Came_e图像出错");
            }
        }

    }

    /**
     * surfaceview2 (mSurfaceR) carries camera 0 and surfaceview1 (mSurfaceL) carries camera 1.
     */
    private void initSurfaceHolder() {

        mSurfaceHolderR = mSurfaceR.getHolder();

        // Push buffers are required for camera previews before API 11 and ignored on later
        // versions.
        mSurfaceHolderR.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolderR.addCallback(new surfaceholderCallbackBack());


        mSurfaceHolderL = mSurfaceL.getHolder();
        mSurfaceHolderL.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolderL.addCallback(new surfaceholderCallbackFont());

    }

    /**
     * Called by the presenter after the sign request; the screen closes on success and on failure
     * alike.
     */
    @Override
    public void signInSuccess(final boolean success, String msg) {
        if (mProgressBarDialogFragment != null) {
            mProgressBarDialogFragment.dismiss();
        }
        if (success) {
            // A successful sign-in is recorded with MobclickAgent, tagged with the required time
            // and "2" for the camera count.
            Map<String, String> map = MyConfig.getMapUM();
            map.put("required_time", requiredTime);
            map.put("camera", "2");
            MobclickAgent.onEvent(this, "daily_sign_success", map);
            // Returns RESULT_OK with the launching intent, so the caller can tell a successful
            // sign-in from a plain back.
            setResult(RESULT_OK, getIntent());
        }
        finish();
        MyConfig.makeToast(msg);
    }

    /**
     * Writes the current time to the given view in the format from
     * MyDateFormat.getDateFormatHHmmss.
     */
    public static void getTime(TextView timeTextView) {
        Date data = Calendar.getInstance().getTime();
        timeTextView.setText(MyDateFormat.getDateFormatHHmmss().format(data));
    }


    /**
     * Back closes the screen and reports the key as not consumed; all other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                break;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }


    /**
     * The title goes to the dialog as the "title" argument; addSign passes an empty one.
     */
    private void showProgressDialogFragment(String title) {
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        mProgressBarDialogFragment.setArguments(bundle);
        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        getFragmentManager().executePendingTransactions();
        // The dialog cannot be cancelled by the user, so it stays up until signInSuccess dismisses
        // it.
        mProgressBarDialogFragment.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A camera whose surface was not destroyed first is released and nulled here.
        if (cameraR != null) {
            cameraR.stopPreview();
            cameraR.release();
            cameraR = null;
        }
        if (cameraL != null) {
            cameraL.stopPreview();
            cameraL.release();
            cameraL = null;
        }
    }
}
