/*
 * Prompts the user to update, showing the description from the VersionBean argument, and on
 * confirm hands off to LoadApkDialogFragment, which performs the download. Confirm first checks
 * write-storage permission through MyConfig.checkPermission, using HomePageActivity. If that check
 * fails, the flow continues only in onRequestPermissionsResult, which opens the download dialog
 * when MyConfig.isAllPermit returns 0 and the request code is APK_PERMISSION_CODE.
 * showLoadApkDialogFragment dismisses this dialog and adds the download dialog to the same
 * fragment manager with the same VersionBean. Two static helpers read a level from a build.prop
 * property and check the enabled setting of the downloads provider package.
 */
package com.jaltelor.imc.util.dialog;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 版本更新提醒dialog
 */
public class ApkRemindDialogFragment extends BaseDialogFragment {
    /**
     * emui版本号
     */
    static  int level = 0;
    private TextView mContentTv;

    private TextView mRemindTv;
    /**
     * Parcelable passed in under "versionBean"; it is forwarded unchanged to the download dialog.
     */
    private VersionBean mVersionBean;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (MyConfig.isAllPermit(permissions, grantResults) == 0 && requestCode == MyConfig.APK_PERMISSION_CODE) {

            //显示升级包下载进度的dialog
            showLoadApkDialogFragment();
        }
    }

    private Button mCancelBtn;

    private Button mSureBtn;

    /**
     * Looked up from ActivityCollector in initData and used as the context for the permission
     * check.
     */
    private HomePageActivity homePageActivity;

    @Override
    protected View getDialogView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.dialog_version_remind, null);
    }

    @Override
    protected void initFindView(View view) {
        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        mSureBtn = (Button) view.findViewById(R.id.btn_sure);
        mRemindTv = (TextView) view.findViewById(R.id.tv_remind);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        homePageActivity = ActivityCollector.getActivity(HomePageActivity.class);
        mVersionBean = getArguments().getParcelable("versionBean");
        mContentTv.setText(mVersionBean.getJaltelor().getV().getDesc());
        // The reminder text is hidden only when MyConfig.getNetType() returns 1; for any other
        // value it stays visible.
        if (MyConfig.getNetType() == 1) {

            //可能提醒使用流量
            mRemindTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //点击取消之后app继续使用
                dismiss();
            }
        });

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this returns false, the dialog stays open and only
                // onRequestPermissionsResult with APK_PERMISSION_CODE can open the download
                // dialog.
                boolean hasPermission = MyConfig.checkPermission(homePageActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MyConfig.APK_PERMISSION_CODE);
                if (!hasPermission) {
                    return;
                }
                showLoadApkDialogFragment();
            }
        });


    }

    /**
     * Returns false when the package manager reports 2, 3 or 4 for the downloads provider or
     * throws, for example when that package is absent, and returns true otherwise.
     */
    private static boolean canDownloadState(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(
                    "com.android.providers.downloads");
            if (state == 2 || state == 3|| state == 4) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 显示升级包下载进度的dialog
     */
    public void showLoadApkDialogFragment() {
        // Allowing state loss lets the dialog swap work even after state has been saved, for
        // example when it runs from a permission result. The add transaction is committed the same
        // way.
        dismissAllowingStateLoss();
        LoadApkDialogFragment loadApkDialogFragment = new LoadApkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("versionBean", mVersionBean);
        loadApkDialogFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().add(loadApkDialogFragment, "dialogFragment").commitAllowingStateLoss();
        // The commit is asynchronous, so the non-cancelable flag is set before the download dialog
        // builds its window.
        loadApkDialogFragment.setCancelable(false);
    }
    /**
     * The parsed value is cached in level and reused only when it is positive. A 0 from a missing
     * file, a missing key or an unparsable value causes a fresh read on the next call.
     */
    public static int getEmuiLeval() {
        if (level > 0) {
            return level;
        }
        Properties properties = new Properties();
        File file = new File(Environment.getRootDirectory(), "build.prop");
        if (file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                properties.load(is);
                // On success the stream is closed here and nulled, so the finally block does not
                // close it a second time. After an exception, the finally block closes it.
                is.close();
                is = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (properties.containsKey("ro.build.hw_emui_api_level")) {
            String levelValue = properties.getProperty("ro.build.hw_emui_api_level");
            try {
                level = Integer.parseInt(levelValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return level;
    }
}
