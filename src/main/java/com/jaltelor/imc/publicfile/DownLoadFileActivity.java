/*
 * Opens one file described by a FileBean passed in the intent. If a copy already sits under the
 * IMC/file folder of external storage, it is opened at once; otherwise DownloadTask fetches it
 * while this screen shows progress. The task posts percentage messages to the Handler built in
 * initData, and its result string reaches hanldeFileResponse, which decodes the Base64 payload,
 * writes it, opens it and closes the screen. On Android M and later, initData stops to ask for
 * read permission and runs again from onRequestPermissionsResult once it is granted. The execute
 * field marks a download in progress, so the back control asks for confirmation before leaving.
 */
package com.jaltelor.imc.publicfile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.prsenter.DownLoadPresenter;
import com.jaltelor.imc.publicfile.view.DownLoadView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载
 */

public class DownLoadFileActivity extends BaseActivity implements DownLoadView {

    private LinearLayout mReturnLl;
    private TextView mNameTv;
    private TextView mNoticeTv;
    private TextView mDownLoadTv;
    private ImageView mIv;
    private DownLoadPresenter mPresenter;
    /**
     * Set from the intent in initData and read again in hanldeFileResponse to name the output
     * file.
     */
    private FileBean fileBean;

    /**
     * Created in initData with the no-argument constructor, so it handles messages on the thread
     * that ran initData; DownloadTask sends it DOWN_UPDATE messages from its background thread.
     */
    private Handler handler;
    /**
     * Non-null from the start of a download until hanldeFileResponse clears it; the back control
     * reads it to choose between a confirmation dialog and leaving at once.
     */
    private AsyncTask<Object, Integer, String> execute;
    /**
     * Has the same value as DownloadTask's own DOWN_UPDATE, which lets handleMessage recognise the
     * task's messages.
     */
    private static final int DOWN_UPDATE = 1011;
    private MakeSureDialogFragment mMakeSureDialogFragment;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_down_load_file);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mNameTv = (TextView) findViewById(R.id.tv_file_name);
        mNoticeTv = (TextView) findViewById(R.id.tv_notice);
        mDownLoadTv = (TextView) findViewById(R.id.tv_download);
        mIv = (ImageView) findViewById(R.id.pic_img);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        fileBean = (FileBean) intent.getSerializableExtra("bean");

        if (fileBean != null) {
            mIv.setImageResource(MessageFlag.getFilePictureByName(fileBean.getFileName()));
            mNameTv.setText(fileBean.getFileName());
            try {
                mDownLoadTv.setText("下载中（" + MyConfig.getSize(Long.parseLong(fileBean.getFileSize())) + ")");
            } catch (NumberFormatException e) {
                mDownLoadTv.setText("下载中(+" + fileBean.getFileSize() + ")");
            }

            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == DOWN_UPDATE) {
                        // For example, 512 of 1024 bytes arrives as 50 and shows "下载中（50%)"; at
                        // 100 the text changes and the control is enabled again.
                        int pp = (Integer) msg.obj;
                        if (pp < 100) {
                            mDownLoadTv.setText("下载中（" + pp + "%)");
                        } else {
                            mDownLoadTv.setText("下载完毕，正在打开");
                            mDownLoadTv.setEnabled(true);
                        }
                    }
                }
            };
            // Runtime permission checks apply only from Android M onward; earlier versions go
            // straight to the file lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
//                    申请读取存储卡权限
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
                    return;
                }
            }
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/" +
                    fileBean.getFileName();
            File file = new File(path);
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file");

            // Canonical paths are compared so that a file name with parts such as ".." cannot
            // point outside the folder; only then is an existing copy opened instead of
            // downloaded.
            if (isInsideFolder(folder, file) && file.exists()) {
                ReadFile.readFile(file.getAbsolutePath(), this);
            } else {
                mDownLoadTv.setEnabled(false);
                downLoad(fileBean);
            }

        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 8 is the one initData uses; a grant reruns initData from the start, and a
        // denial closes the screen.
        if (requestCode == 8) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (execute != null) {
                    showDialog();
                } else {
                    finish();
                }
            }
        });

        mDownLoadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void showDialog() {
        mMakeSureDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "提示");
        bundle.putString("content", "此文件不支持断点下载,返回将退出下载,是否退出？");
        mMakeSureDialogFragment.setArguments(bundle);
        mMakeSureDialogFragment.show(getSupportFragmentManager(), "makeSure");
        // Runs the show transaction now rather than later on the main loop, so the fragment is
        // already added when the next calls configure it.
        getSupportFragmentManager().executePendingTransactions();
        mMakeSureDialogFragment.setCancelable(true);
        mMakeSureDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                // cancel(true) may interrupt the background thread, and AsyncTask then calls
                // onCancelled instead of onPostExecute, so hanldeFileResponse does not run.
                execute.cancel(true);
                mMakeSureDialogFragment.dismiss();
                finish();
            }
        });
        mMakeSureDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mMakeSureDialogFragment.dismiss();
            }
        });
    }

    @Override
    public void downLoad(boolean b) {

    }

    public void downLoad(FileBean fileItem) {
        // onPostExecute runs on the main thread with the string that doInBackground returned, so
        // the file is written and opened from there.
        execute = new DownloadTask(fileItem, handler) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                hanldeFileResponse(s);
            }

            @Override
            protected void onCancelled(String s) {
                super.onCancelled(s);
            }
        }.execute();
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links. The folder path gets
     * a trailing separator so that, for example, "/x/file2/a" is not taken as inside "/x/file".
     * Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void hanldeFileResponse(String result) {
        File fileStorage = new File(MyConfig.FOLDER_PATH + "/file");
        if (!fileStorage.exists()) {
            fileStorage.mkdirs();
        }

        File file = new File(MyConfig.FOLDER_PATH + "/file/" + fileBean.getFileName());
        FileOutputStream fos = null;
        try {
            // The reply must have a root Jaltelor object. EID "0" means Base64Data holds the file;
            // any other value shows ErrorMessage as a toast.
            JSONObject object = new JSONObject(result).getJSONObject("Jaltelor");
            String eid = object.getString("EID");
            if (eid.equals("0")) {
                byte[] bytes = Base64.decode(object.getString("Base64Data"), Base64.DEFAULT);
                // Checked before the stream is opened, so nothing is created outside the storage
                // folder; the catch below reports the thrown IOException.
                if (!isInsideFolder(fileStorage, file)) {
                    throw new IOException("文件名无效：" + fileBean.getFileName());
                }
                fos = new FileOutputStream(file);
                fos.write(bytes);
                ReadFile.readFile(file.getAbsolutePath(), AppContext.getInstance());
            } else {
                LogUtils.e("公共文件-----------------下载文件----------eid!=0---response=" + result);
                MyConfig.makeToast(object.getString("ErrorMessage"));
            }
            finish();
        } catch (JSONException e) {
            MyConfig.makeToast(e.getMessage());
            e.printStackTrace();
            finish();
        } catch (IOException e) {
            MyConfig.makeToast(e.getMessage());
            e.printStackTrace();
            finish();
        } finally {
            // The stream is closed and execute cleared on every path, so a later back press no
            // longer asks for confirmation.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (execute != null) {
                    execute = null;
                }
                finish();
            } catch (IOException e) {
                MyConfig.makeToast(e.getMessage());
                e.printStackTrace();
                finish();
            }
        }
    }
}
