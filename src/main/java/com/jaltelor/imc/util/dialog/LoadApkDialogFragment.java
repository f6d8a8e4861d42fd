/*
 * Downloads the update APK with DownloadUtils, shows progress, and starts installation when
 * DownloadManager reports that the same download ID has finished. initData reads the VersionBean
 * argument and registers CompleteReceiver for ACTION_DOWNLOAD_COMPLETE. initEvent then starts the
 * download, feeds progress into the ProgressBar, records the download ID and starts a polling loop
 * that runs every five seconds. The receiver dismisses the dialog; on Android O and later it calls
 * installApk only if the app can request package installs, and otherwise opens the unknown-sources
 * settings screen, with onActivityResult calling installApk afterwards. onDestroyView stops the
 * polling and unregisters the receiver.
 */
package com.jaltelor.imc.util.dialog;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.http.DownloadUtils;

/**
 * 下载APK的对话框
 */
public class LoadApkDialogFragment extends MessageSendFileDialogFragment {
    /**
     * 去设置页面申请未知来源应用权限的Code码
     */
    public static final int GET_UNKNOWN_APP_SOURCES = 103;
    private ProgressBar mProgressBar;
    private DownloadUtils mDownLoadApkUtil;
    /**
     * 失败的TextView
     */
    private TextView mFail;
    private VersionBean mVersionBean;
    private CompleteReceiver mCompleteReceiver;
    /**
     * ID taken from DownloadUtils after download() starts. Only a completion broadcast carrying
     * this ID leads to installation.
     */
    private long mDownLoadId;
    /**
     * 检测下载进度的消息码
     */
    public static final int DOWN_CODE = 101;
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("更新客户端------------接收到广播-onActivityResult---申请未知来源权限");
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            // Called for any resultCode; the request code alone selects this branch.
            mDownLoadApkUtil.installApk(mVersionBean);
        }
    }

    @Override
    protected View getDialogView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.dialog_load_apk, null);
    }

    @Override
    protected void initFindView(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mFail = (TextView) view.findViewById(R.id.down_fail_tv);
    }

    @Override
    protected void initData() {
        mVersionBean = getArguments().getParcelable("versionBean");
        mCompleteReceiver = new CompleteReceiver();
        getActivity().registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void initEvent() {
        mDownLoadApkUtil = new DownloadUtils(getActivity(), mVersionBean);
        // new Handler() binds to the looper of the thread running initEvent, so both messages and
        // posted runnables run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == DOWN_CODE) {
                    //下载成功后停止检测进度
                    if (DownloadUtils.isLoadSuccess) {
                        LogUtils.e("更新客户端------------移除下载");
                        mHandler.removeCallbacks(mRunnable);
                    }
                }
            }
        };
        mDownLoadApkUtil.download();
        LogUtils.e("更新客户端------------开始下载");
        mDownLoadApkUtil.setDownLoadListener(new DownloadUtils.OnDownLoadProgressUpDate() {
            @Override
            public void onProgressUpDate(int progress) {
                setProgress(progress);
            }
        });
        // Read after download() so that the ID of the download just started is captured.
        mDownLoadId = mDownLoadApkUtil.getDownLoadId();
        //手动下载
        mFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.downloads.example/UpLoad/MMC/" + mVersionBean.getJaltelor().getV().getUrl()));
                getActivity().startActivity(intent);
                // Opening the browser for a manual download stops the polling loop but leaves the
                // dialog open.
                mHandler.removeCallbacks(mRunnable);
            }
        });
        //每5秒检测一次下载状态
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself before sending the message, so removeCallbacks in
                // handleMessage cancels the next run already queued. For example, at 0 s the
                // message is sent and the 5 s run is queued.
                mHandler.postDelayed(this, 5000);
                mHandler.sendEmptyMessage(DOWN_CODE);
            }
        };
        // The first run happens right away, inside this call, not after five seconds.
        mRunnable.run();
    }
    @Override
    public void setProgress(int p) {
        mProgressBar.setProgress(p);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling stops before the receiver is unregistered, so no check runs after the view is
        // gone. The unregister pairs with the registerReceiver in initData.
        mHandler.removeCallbacks(mRunnable);
        getActivity().unregisterReceiver(mCompleteReceiver);
    }

    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // The dialog is dismissed before the ID is compared, so every broadcast this
                // receiver gets closes it. An IllegalStateException from dismissing is logged and
                // ignored.
                dismiss();

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LogUtils.e("更新客户端------------接收到广播----开始安装时出现IllegalStateException"+mDownLoadId);
            }
            // A missing extra gives -1.
            long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            LogUtils.e("更新客户端------------接收到广播----completeDownLoadId=" + completeDownLoadId);
            if (mDownLoadId == completeDownLoadId) {
                LogUtils.e("更新客户端------------接收到广播----开始安装mDownLoadId=" + mDownLoadId);
                // From Android O, installing an APK needs the per-app unknown-sources permission,
                // so that permission is checked first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                    if (haveInstallPermission) {
                        mDownLoadApkUtil.installApk(mVersionBean);
                    } else {
                        //弹出提示让用户去打开
                        LogUtils.e("更新客户端------------接收到广播----申请未知来源权限");
                        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                        Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                        // GET_UNKNOWN_APP_SOURCES is the request code that onActivityResult checks
                        // before calling installApk.
                        getActivity().startActivityForResult(intent1, GET_UNKNOWN_APP_SOURCES);
                    }
                } else {
                    mDownLoadApkUtil.installApk(mVersionBean);
                }
            }
        }
    }
}
