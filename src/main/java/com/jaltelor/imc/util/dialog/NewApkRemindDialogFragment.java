/*
 * Tells the user that a new app version exists and starts its download. initData reads a
 * VersionBean from the "versionBean" argument and its isForce flag: "0" makes the update optional,
 * and any other value makes it forced. The update button checks storage permissions with
 * EasyPermissions. When they are held, or granted later, showLoadApkDialogFragment closes this
 * dialog and opens LoadApkDialogFragment with the same VersionBean. The other button either closes
 * the dialog or ends the process, depending on isForce.
 */
package com.jaltelor.imc.util.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * function:更新应用提示框
 */
public class NewApkRemindDialogFragment extends BaseDialogFragment {

    private TextView mUpdateTv;
    private TextView mLaterUpdateTv;
    private TextView mRemindTv;
    private TextView mVersionCodeTv;
    private TextView mContentTv;
    private ImageView mCancelIv;
    private VersionBean mVersionBean;
    /**
     * Each check compares this value to "0", so it must be non-null, and every value other than
     * "0" counts as forced.
     */
    private String isForce;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code APK_PERMISSION_CODE must match the request in the update button and
        // @AfterPermissionGranted. The download dialog opens only when isAllPermit returns 0.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0 && requestCode == MyConfig.APK_PERMISSION_CODE) {
            LogUtils.e("更新客户端------------申请权限后弹出下载进度框");
            showLoadApkDialogFragment();
        }
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent, the layout parameters on the root of the layout file are not
        // applied.
        return inflater.inflate(R.layout.dialog_new_version_remind, null);
    }

    @Override
    protected void initFindView(View view) {
        mUpdateTv = (TextView) view.findViewById(R.id.tv_update);
        mLaterUpdateTv = (TextView) view.findViewById(R.id.tv_later);
        mRemindTv = (TextView) view.findViewById(R.id.tv_remind);
        mVersionCodeTv = (TextView) view.findViewById(R.id.tv_verson_code);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
        mCancelIv = (ImageView) view.findViewById(R.id.img_cancel);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // The arguments must hold "versionBean", and getJaltelor().getV() must be non-null,
        // because the lines below dereference each step.
        mVersionBean = bundle.getParcelable("versionBean");
        isForce = mVersionBean.getJaltelor().getV().getIsForce();

        mRemindTv.setText(isForce.equals("0") ? "您当前处于非wifi状态" : "此版本必须更新");
        mLaterUpdateTv.setText(isForce.equals("0") ? "稍后升级" : "暂不升级");

        mContentTv.setText(mVersionBean.getJaltelor().getV().getDesc());
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());//可以滚动
        mVersionCodeTv.setText(mVersionBean.getJaltelor().getV().getNo());

        // For an optional update the hint is hidden, unless MyConfig.getNetType() returns
        // something other than 1, which brings back the non-wifi text. For example, optional with
        // net type 1 gives no hint, optional with net type 2 shows it, and forced always shows
        // "must update".
        mRemindTv.setVisibility(isForce.equals("0") ? View.GONE : View.VISIBLE);
        if (MyConfig.getNetType() != 1 && isForce.equals("0")) {
            mRemindTv.setVisibility(View.VISIBLE);
        }

        // Only an optional update can be closed with the close icon.
        mCancelIv.setVisibility(isForce.equals("0") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        mUpdateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // APK_PERMISSION_CODE ties this request to the result handling above.
                if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(NewApkRemindDialogFragment.this, "需要以下权限访问支持应用正常使用",
                            MyConfig.APK_PERMISSION_CODE, perms);
                    LogUtils.e("更新客户端---------------------申请权限");
                } else {
                    LogUtils.e("更新客户端---------------------弹出下载进度框");
                    showLoadApkDialogFragment();
                }
            }
        });

        mLaterUpdateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced update, declining calls System.exit(0), which ends the whole
                // process rather than just closing the dialog.
                if (isForce.equals("0")) {
                    dismiss();
                } else {
                    //强制更新------>暂不升级
                    LogUtils.e("退出程序----------强制更新下------稍后更新");
                    System.exit(0);//关闭程序
                }

            }
        });

        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * 用于检测用户是否启用此功能
     * Check whether the download provider has been enabled.
     *
     * @param c
     * @return
     */
    @SuppressLint("NewApi")
    private static boolean canDownloadState(Context c) {
        try {
            // only need to consider DownloadManager.
            int state = c.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Only the three disabled states return false; the default and enabled states fall
            // through to true. A package that cannot be found makes the lookup throw, which also
            // yields false.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The annotation ties this method to APK_PERMISSION_CODE, and the permission result override
     * above also calls it directly.
     */
    @AfterPermissionGranted(MyConfig.APK_PERMISSION_CODE)
    public void showLoadApkDialogFragment() {
        // Without version details there is nothing to download, and this dialog stays open.
        if (mVersionBean.getJaltelor().getV() == null) {
            return;
        }
        // The AllowingStateLoss variants avoid the IllegalStateException that a plain dismiss or
        // commit throws once the host's state has been saved.
        dismissAllowingStateLoss();
        LoadApkDialogFragment dialogFragment = new LoadApkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("versionBean", mVersionBean);
        dialogFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().add(dialogFragment, "dialogFragment").commitAllowingStateLoss();
        // The download dialog cannot be closed with back or an outside tap.
        dialogFragment.setCancelable(false);
    }
}
