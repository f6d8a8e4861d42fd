/*
 * A PopupWindow subclass that holds a set of shortcut buttons. init shows it, dims the hosting
 * Activity to 70% alpha until dismissal, and wires each button to open a feature screen. Most
 * buttons go straight through otherClick, which starts the screen and dismisses the popup. The
 * contacts and public-file buttons first pass through initPermission, which either starts the
 * screen or asks the Activity for a runtime permission. The project and group buttons also log an
 * analytics event with MobclickAgent before navigating. The context passed in must be an Activity,
 * since the constructor casts it.
 */
package com.jaltelor.imc.util.dialog.popwindow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.ContactActivity;
import com.jaltelor.imc.group.activity.GroupActivity;
import com.jaltelor.imc.more.MoreActivity;
import com.jaltelor.imc.plan.activity.NewPlanActivity;
import com.jaltelor.imc.project.activity.ProjectActivity;
import com.jaltelor.imc.publicfile.PublicFileActivity;
import com.jaltelor.imc.remind.RemindActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MorePopUpWindow extends PopupWindow {
    private Context mContext;
    private Activity mActivity;

    public MorePopUpWindow(View view, int width, int height, boolean bool, Context context) {
        super(view, width, height, bool);
        mContext = context;
        mActivity = (Activity) mContext;
    }

    /**
     * parent only serves as the anchor window for showAtLocation; the buttons are found in the
     * content view given to the constructor.
     */
    public void init(ViewGroup parent) {
        View view = getContentView();
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popupwindow_background_transparent));
        // With NO_GRAVITY the y offset is measured from the top, so screen height minus popup
        // height puts the bottom edge at the screen bottom: 1920 - 600 = 1320. The x offset is the
        // popup's own width.
        showAtLocation(parent, Gravity.NO_GRAVITY, getWidth(), (mContext.getResources().getDisplayMetrics().heightPixels) - getHeight());
        setAnimationStyle(R.style.PopOtherAnim);
        // The animation style is set after the popup is shown, and update applies it to the window
        // that is already on screen.
        update();

        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });

        ImageButton phoneBtn = (ImageButton) view.findViewById(R.id.btn_phone);
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPermission(Manifest.permission.READ_CONTACTS, 12, ContactActivity.class);
            }
        });

        ImageButton projectBtn = (ImageButton) view.findViewById(R.id.btn_project);
        projectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 友盟统计
                MobclickAgent.onEvent(mContext, "into_ProjectActivity", MyConfig.getMapUM());
                otherClick(ProjectActivity.class);
            }
        });

        ImageButton groupBtn = (ImageButton) view.findViewById(R.id.btn_group);
        groupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 友盟统计
                MobclickAgent.onEvent(mContext, "into_GroupActivity", MyConfig.getMapUM());
                otherClick(GroupActivity.class);
            }
        });

        ImageButton remindBtn = (ImageButton) view.findViewById(R.id.btn_remind);
        remindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherClick(RemindActivity.class);
            }
        });

        ImageButton moreBtn = (ImageButton) view.findViewById(R.id.btn_more);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherClick(MoreActivity.class);
            }
        });

        ImageButton signBtn = (ImageButton) view.findViewById(R.id.btn_sign);
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder at MyConfig.FOLDER_PATH is created on each tap if it is absent,
                // before the permission check, so it exists whether or not the screen opens.
                File file = new File(MyConfig.FOLDER_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                initPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 2, PublicFileActivity.class);
            }
        });

        ImageButton noticeBtn = (ImageButton) view.findViewById(R.id.btn_notice);
        noticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherClick(NewPlanActivity.class);
            }
        });
    }

    private void otherClick(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        mActivity.startActivity(intent);
        // Dismissing after starting the screen also fires the dismiss listener, which restores
        // full alpha.
        dismiss();
    }

    /**
     * 是否有获取电话权限
     */
    private void getPhoneContacts(String permisson, int requestCode, Activity activity) {
        if (!MyConfig.checkPermission(activity, new String[]{Manifest.permission.READ_CONTACTS}, 12)) {
            return;
        }
        otherClick(ContactActivity.class);
    }

    /**
     * 6.0动态权限
     */
    private void initPermission(String permission, int code, Class<?> cls) {

        // On API 23 and later a missing permission is requested from the Activity with the given
        // code, for example 12 for contacts or 2 for storage. The answer goes to that Activity's
        // onRequestPermissionsResult, and this method does not start the target on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            mActivity.requestPermissions(new String[]{permission}, code);
        } else {
            // This branch runs when the SDK is below 23 or the permission is already held; when
            // the permission is not held, a toast asks the user to grant it.
            if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                otherClick(cls);
            } else {
                MyConfig.makeToast("请点击允许授权！");

            }
        }
    }
}
