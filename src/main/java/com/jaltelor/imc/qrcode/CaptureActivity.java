/*
 * Opens camera 0 onto a SurfaceView once camera permission is held, and feeds preview frames to a
 * QR reader one at a time. Each frame goes from the preview callback to a new worker thread. The
 * worker posts its outcome to the main looper, where mDecoding is cleared and a decoded text ends
 * the screen. The camera is opened in initData or onResume and released in onPause and onDestroy.
 * mFinished stops further decoding and any second result.
 */
package com.jaltelor.imc.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码: 相机预览的每一帧在后台用zxing解码, 解出后把文本以"result"返回给调用者
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static final String RESULT = "result";
    private static final int REQUEST_CODE_CAMERA = 1;

    private SurfaceView mSurfaceView;
    private TextView mCancelTv;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private Thread mDecodeThread;
    /**
     * True while a frame is being decoded. Frames that arrive meanwhile are dropped, not queued.
     */
    private volatile boolean mDecoding;
    /**
     * Once true, no frame is decoded and no result is delivered. The first result and onDestroy
     * set it.
     */
    private boolean mFinished;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reader is shared by all decodes, and mDecoding allows only one decode at a time. It is
     * reset after each attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mDecoding || mFinished || data == null) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            decodeAsync(data, size.width, size.height);
        }
    };

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_capture);
    }

    @Override
    protected void initFindView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    public void initData() {
        // The reader is told to decode text as utf-8. TRY_HARDER trades speed for a more thorough
        // search of each frame.
        mHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        // Without the permission, the camera opens later from onRequestPermissionsResult. A
        // refusal shows a toast and closes the screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    protected void initEvent() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (MyConfig.isAllPermit(permissions, grantResults) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                MyConfig.makeToast("没有相机权限");
                finish();
            }
        }
    }

    private void openCamera() {
        // Prevents opening twice, since initData, onResume and the permission result can each call
        // this.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(0);
            // Rotates only the on-screen preview by 90 degrees. Frames handed to the callback are
            // not rotated.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(mPreviewCallback);
            // If the surface isn't ready yet, preview starts without a display, and surfaceCreated
            // attaches it later.
            if (mHolder != null && mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
                mCamera.setPreviewDisplay(mHolder);
            }
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("扫描二维码------打开相机失败：" + e.toString());
            MyConfig.makeToast("无法打开相机");
        }
    }

    /**
     * 在后台解码一帧(NV21的亮度部分), 解出文本时返回结果; 同时只解一帧
     */
    private void decodeAsync(final byte[] data, final int width, final int height) {
        mDecoding = true;
        mDecodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDecoding = false;
                        if (text != null) {
                            onDecoded(text);
                        }
                    }
                });
            }
        });
        mDecodeThread.start();
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // The frame is read as NV21, the camera's default preview format, whose first
            // width×height bytes are luminance. The whole frame is the crop, and the last argument
            // false means it is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException | RuntimeException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void onDecoded(String text) {
        // A decode that finishes after the screen has ended is ignored here, so the caller gets a
        // single RESULT_OK.
        if (mFinished) {
            return;
        }
        mFinished = true;
        LogUtils.e("扫描二维码------结果：" + text);
        Intent intent = new Intent();
        intent.putExtra(RESULT, text);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mFinished && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is removed before release so no frame reaches a released camera.
            // onResume opens the camera again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set first, so a decode still running on its worker has its posted result ignored.
        mFinished = true;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }
}
