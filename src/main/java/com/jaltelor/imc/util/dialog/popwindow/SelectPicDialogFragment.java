/*
 * Dialog fragment that lets the user take a photo or pick an image, then reports the chosen file's
 * path through OnSelectPictureComplete and closes. Each choice first checks runtime permissions.
 * When one is missing, the fragment requests it and continues from onRequestPermissionsResult,
 * re-entering the same check so that storage and camera are asked for one after the other. Picks
 * and captures return through onActivityResult keyed by REQUEST_CODE_*, while PERMISSION_CODE_*
 * keys the permission answers. The capture path is kept in mFileName and saved with the instance
 * state.
 */
package com.jaltelor.imc.util.dialog.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.utils.GetPathFromUri4kitkat;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SelectPicDialogFragment extends BaseDialogFragment {

    /**
     * Request codes for activity results and for permission results are kept distinct, so each
     * callback can tell which flow an answer belongs to.
     */
    private static final int REQUEST_CODE_TAKE_PIC = 3;
    private static final int PERMISSION_CODE_TAKE_PIC = 5;

    private static final int REQUEST_CODE_PICTURE = 1;
    private static final int PERMISSION_CODE_SELECT_PIC = 4;


    private TextView mTakePicTv;
    private TextView mSelectPicTv;
    private String mFileName;
    private Uri mEditUri;

    public interface OnSelectPictureComplete {
        void onSelectPictureComplete(String path);
    }

    /**
     * The caller sets this through setOnSelectPictureComplete; when it is null, a finished pick or
     * capture just dismisses the dialog.
     */
    private OnSelectPictureComplete mOnSelectPictureComplete;

    private static final String KEY_FILE_NAME = "key_file_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileName = savedInstanceState.getString(KEY_FILE_NAME);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_FILE_NAME, mFileName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled pick, is ignored and the dialog stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICTURE) {
                // The content Uri from the picker is turned into a file path and wrapped again by
                // MyConfig.uriFromFile. That Uri is then resolved back to the path passed to the
                // listener.
                File file = new File(GetPathFromUri4kitkat.getPath(getActivity(), data.getData()));
                LogUtils.e("uriFromFile修改17");
                mEditUri = MyConfig.uriFromFile(file, getActivity());
                if (mOnSelectPictureComplete != null) {
                    mOnSelectPictureComplete.onSelectPictureComplete(GetPathFromUri4kitkat.getPath(getActivity(), mEditUri));
                }
                dismiss();
            } else if (requestCode == REQUEST_CODE_TAKE_PIC) {
                LogUtils.e("uriFromFile修改18");
                // The camera writes to the file named by mFileName, which takePicture set before
                // launching it and which is kept across recreation in the saved state.
                if (mFileName == null) {
                    return;
                }
                mEditUri = MyConfig.uriFromFile(new File(mFileName), getContext());
                if (mOnSelectPictureComplete != null) {
                    mOnSelectPictureComplete.onSelectPictureComplete(GetPathFromUri4kitkat.getPath(getActivity(), mEditUri));
                }
                dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unless MyConfig.isAllPermit reports PERMISSION_GRANTED, only a toast is shown and
        // neither flow continues.
        if (MyConfig.isAllPermit(permissions, grantResults) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSION_CODE_SELECT_PIC) {
                selectPicture();
            } else if (requestCode == PERMISSION_CODE_TAKE_PIC) {
                // The check is re-run instead of calling takePicture directly. After storage is
                // granted the camera may still be missing, so the next pass requests it under the
                // same code, and only a pass with both permissions held takes the picture.
                checkTakePicturePermission();
            }
        } else {
            MyConfig.makeToast("没有相关权限");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_select_head, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mTakePicTv = (TextView) view.findViewById(R.id.tv_take_pic);
        mSelectPicTv = (TextView) view.findViewById(R.id.tv_select_pic);
    }

    @Override
    protected void initEvent() {
        mTakePicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTakePicturePermission();
            }
        });
        mSelectPicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPermission(PERMISSION_CODE_SELECT_PIC)) {
                    selectPicture();
                }
            }
        });
    }

    public void setOnSelectPictureComplete(OnSelectPictureComplete onSelectPictureComplete) {
        mOnSelectPictureComplete = onSelectPictureComplete;
    }


    /**
     * Returns true when storage can be read now. Otherwise it fires the request with the given
     * code and returns false, leaving the follow-up to onRequestPermissionsResult.
     */
    private boolean hasPermission(int requestCode) {
        boolean readExternal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), android.Manifest
                .permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            readExternal = false;
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
        return readExternal;
    }

    private void selectPicture() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_PICTURE);
    }

    private void checkTakePicturePermission() {
        // Storage is checked before the camera, and only one permission is requested per pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CODE_TAKE_PIC);
            } else if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager
                    .PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, PERMISSION_CODE_TAKE_PIC);
            } else {
                takePicture();
            }
        } else {
            takePicture();
        }
    }

    private void takePicture() {
        // 判断存储卡是否可以用，可用进行存储
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            MyConfig.makeToast("内存不可用");
            return;
        }

        File folderFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/picture");
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        // The name follows the pattern yyyyMMdd_hhmmss plus .jpg, so two captures within the same
        // second get the same path.
        String fileName = new SimpleDateFormat("yyyyMMdd_hhmmss").format(Calendar.getInstance().getTime()) + ".jpg";
        // folderFile's toString gives its path, so mFileName is the folder path, then a slash,
        // then the file name.
        mFileName = folderFile + "/" + fileName;

        File file = new File(mFileName);
        LogUtils.e("uriFromFile修改19");
        Uri uri = MyConfig.uriFromFile(file, getContext());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // EXTRA_OUTPUT makes the camera write the full image to this Uri, so the result is read
        // from mFileName rather than from the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PIC);
    }
}
