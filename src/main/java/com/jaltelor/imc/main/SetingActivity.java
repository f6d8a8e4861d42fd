/*
 * Shows the settings screen: the account name, the bound photo text, the app version and the cache
 * size, plus rows that open other screens or run an action. The BaseActivity hooks set it up:
 * initFindView finds the views, initData fills them and initEvent wires the clicks. Cache clearing
 * works across two threads. showProgressDialogFragment opens a dialog and ClearCache runs on a
 * worker thread. When the cache is empty, ClearCache posts message 0 to handler, which shows the
 * new size and closes the dialog. The calendar toggle and the logout confirmation both run through
 * the private helpers below. Each helper writes preferences or sends server requests through
 * mHttpMethods.
 */
package com.jaltelor.imc.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.BindManageDetailActivity;
import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.login.WKLoginActivity;
import com.jaltelor.imc.schedule.ScheduleFragment;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.CacheDataManager;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.database.DbCacheDao;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 功能：设置（账号、缓存、日程同步、退出登录等）
 */

public class SetingActivity extends BaseActivity {

    private LinearLayout mSwitch_login,mSwitch_photo,mBind_info,mNew_message,mCacheLl,mAbout,mPolicyLl;
    private TextView tv_photo,tv_name,tv_version_name,tv_cache,no_bind,tv_quite;
    private ToggleButton mScheduleSwitch;
    /**
     * Click counter for the switch-account row when nothing is bound. Once it reaches 3, later
     * clicks stay silent.
     */
    private int content=0;//切换账号提示次数
    /**
     * Same toast limit of 3 for the photo row when no photo is bound.
     */
    private int content_no_bind=0;//未绑定时照片提示次数
    private HttpMethods mHttpMethods;
    private LinearLayout ll_return;
    private ImageView mNext;
    private String photo;
    private MakeSureDialogFragment mMakeSureDialogFragment;
    private ProgressBarDialogFragment mProgressBarDialogFragment;
    /**
     * Reset to false just before a cache clear starts and set to true once handler has processed
     * message 0. This keeps the "清理完成!" toast to one per clearing run.
     */
    private boolean isDismiss;
    private static final int SELECT_CODE = 1;//切换账号请求id
    /**
     * Request code for the READ_CALENDAR permission. onRequestPermissionsResult matches it to
     * finish turning on schedule sync.
     */
    private static final int PERMISSION_CODE_READ_CALENDAR=2;

    // 定义Handler对象,更新ui，显示缓存是空时的状态
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 设置文件夹的大小
                    try{
                        String totalSize = null;
                        totalSize = CacheDataManager.getTotalCacheSize(SetingActivity.this);
                        // A size still measured in bytes, e.g. "512.0Byte", is shown as "0KB".
                        // This keeps the display in line with the "0KB" check in the cache row's
                        // click handler.
                        if (totalSize.contains("Byte")){
                            totalSize="0KB";
                        }
                        if (!isDismiss){
                            MyConfig.makeToast("清理完成!");
                        }
                        tv_cache.setText(totalSize);
                        // The progress dialog is closed on both the success path and the failure
                        // path.
                        mProgressBarDialogFragment.dismiss();
                        isDismiss=true;
                    }catch (Exception e){
                        MyConfig.makeToast(getString(R.string.clear_cache_fail));
                        mProgressBarDialogFragment.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_seting);
    }

    @Override
    protected void initFindView() {
        ll_return= (LinearLayout) findViewById(R.id.ll_return);
        mSwitch_login= (LinearLayout) findViewById(R.id.ll_switch_login);
        mSwitch_photo= (LinearLayout) findViewById(R.id.ll_switch_photo);
        mBind_info= (LinearLayout) findViewById(R.id.bind_info);
        mNew_message= (LinearLayout) findViewById(R.id.ll_new_message);
        mScheduleSwitch= (ToggleButton) findViewById(R.id.tb_switch);
        mCacheLl= (LinearLayout) findViewById(R.id.ll_wipe_cache);
        mAbout= (LinearLayout) findViewById(R.id.ll_about);
        mPolicyLl= (LinearLayout) findViewById(R.id.ll_policy);
        tv_photo= (TextView) findViewById(R.id.tv_switch_photo);
        tv_name= (TextView) findViewById(R.id.tv_name);
        no_bind= (TextView) findViewById(R.id.no_bind);
        tv_cache= (TextView) findViewById(R.id.tv_cache);
        tv_quite= (TextView) findViewById(R.id.quite);
        tv_version_name= (TextView) findViewById(R.id.tv_version_name);
        mNext= (ImageView) findViewById(R.id.photo_next);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MyConfig.isAllPermit returns 0 only when every requested permission was granted. On a
        // denial nothing happens, and the toggle's stored value stays as it was.
        if (MyConfig.isAllPermit(permissions,grantResults)==0){//0:权限开启

            switch (requestCode){
                case PERMISSION_CODE_READ_CALENDAR:
                    // The toggle handler returned early while the permission was missing. Granting
                    // it here stores true directly, without waiting for another tap.
                    openAutoToSystem(true);
                    break;
            }
        }
    }

    @Override
    public void initData() {
        mHttpMethods = HttpMethods.getInstance();
        // The bound-photo row is filled only when MyConfig.BIND_LOGIN is set. Otherwise the "no
        // bind" label replaces the photo text and the arrow.
        tv_name.setText(MyConfig.ACCOUNT);
        if (MyConfig.BIND_LOGIN){
            // The photo text is stored per user under the key USER_NAME + "photo". An empty string
            // is shown when it is missing.
            photo = AppContext.getInstance().getSharedPreferences("login", Context
                    .MODE_APPEND).getString(MyConfig.USER_NAME+"photo","");
            no_bind.setVisibility(View.GONE);
            mNext.setVisibility(View.VISIBLE);
            tv_photo.setVisibility(View.VISIBLE);
            tv_photo.setText(photo);
        }else {
            no_bind.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.GONE);
            tv_photo.setVisibility(View.GONE);
        }

        tv_version_name.setText(MyConfig.getVersionName(AppContext.getInstance()));

        // 获取缓存
        String totalSize = null;
        try {
            // The same "Byte" to "0KB" rule as in handler. If the size lookup throws, "0KB" is
            // shown.
            totalSize = CacheDataManager.getTotalCacheSize(SetingActivity.this);
        if (totalSize.contains("Byte")){
            totalSize="0KB";
        }
        tv_cache.setText(totalSize);
        }catch (Exception e){
            tv_cache.setText("0KB");
        }

        // The sync flag lives in a preferences file per unit, with a key that also holds the user
        // ID. Each unit and user pair therefore keeps its own setting, defaulting to off.
        boolean autoToSystem = getSharedPreferences("track" + MyConfig.UNIT_ID, MODE_PRIVATE).getBoolean("isAutoToSystem" + MyConfig.UNIT_ID + MyConfig.USER_ID, false);
        mScheduleSwitch.setChecked(autoToSystem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the photo text on every resume, so a change made on another screen, such as
        // ReplaceBindPhotoActivity, shows up on return. The null check skips this if the views
        // have not been found yet.
        if (tv_photo!=null){
            photo = AppContext.getInstance().getSharedPreferences("login", Context
                    .MODE_APPEND).getString(MyConfig.USER_NAME+"photo","");
            tv_photo.setText(photo);
        }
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
        //更换绑定照片
        mSwitch_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyConfig.BIND_LOGIN){
                    startActivity(new Intent(SetingActivity.this,ReplaceBindPhotoActivity.class));
                }else {
                    if (content_no_bind<3){
                        content_no_bind++;
                        MyConfig.makeToast(getString(R.string.no_bind));
                    }
                }
            }
        });
        mScheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // MyConfig.checkPermission is given the request code. If it returns false, the
                // change is not stored here. It is stored later by onRequestPermissionsResult, and
                // only if the permission is granted.
                if (!MyConfig.checkPermission(SetingActivity.this,new String[]{
                        Manifest.permission.READ_CALENDAR
                },PERMISSION_CODE_READ_CALENDAR)){
                    return;
                }
                openAutoToSystem(b);
            }
        });
        //切换登录
        mSwitch_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyConfig.BIND_LOGIN){
                    Intent intent = new Intent(SetingActivity.this, ChangeAccountActivity.class);
                    // Started with SELECT_CODE so the switch-account screen can return a result.
                    startActivityForResult(intent,SELECT_CODE);
                }else {
                    if (content<3){
                        content++;
                        MyConfig.makeToast("无可切换账号");
                    }
                }
            }
        });
        //绑定信息管理
        mBind_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyConfig.BIND_LOGIN){
                    startActivity(new Intent(SetingActivity.this, BindManageDetailActivity.class));
                }else {
                    MyConfig.makeToast(getString(R.string.no_bind));
                }
            }
        });
        //新消息通知
        mNew_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetingActivity.this, NewMsgReminderActivity.class));
            }
        });
        //关于我们
        mAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetingActivity.this,AboutActivity.class));
            }
        });
        mAbout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        //清除缓存
        mCacheLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the displayed text, so the cache counts as clean only when the label
                // reads exactly "0KB".
                if (!tv_cache.getText().equals("0KB")){
                    showProgressDialogFragment();
                    // Reset after the dialog is shown but before the worker starts, so handler
                    // sees false when message 0 arrives.
                    isDismiss=false;
                    new Thread(new ClearCache()).start();
                    //清除数据库
                    DbCacheDao dao = new DbCacheDao(SetingActivity.this);
                    dao.deleteAll();
                }else {
                    MyConfig.makeToast("已经很干净啦！");
                }
            }
        });

        //隐私政策
        mPolicyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetingActivity.this,PrivacyPolicyActivity.class));
            }
        });
        //退出登录
        tv_quite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMakeSureDialogFragment();
            }
        });
    }

    /**
     * Saves the schedule-sync flag under the same file and key that initData reads. commit writes
     * it synchronously before continuing. When the flag is turned on and a ScheduleFragment
     * instance exists, that fragment is asked to get calendar permission. Turning the flag off
     * only updates the stored value.
     */
    private void openAutoToSystem(boolean b) {
        SharedPreferences.Editor edit = getSharedPreferences("track" + MyConfig.UNIT_ID, MODE_PRIVATE).edit();
        edit.putBoolean("isAutoToSystem" + MyConfig.UNIT_ID + MyConfig.USER_ID, b);
        edit.commit();
        if (b){
            if (ScheduleFragment.instance != null) {
                ScheduleFragment.instance.getCalendarPermission();
            }
        }
    }

    private void showMakeSureDialogFragment() {
        mMakeSureDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title","退出");
        bundle.putString("content","确定退出?");
        mMakeSureDialogFragment.setArguments(bundle);
        mMakeSureDialogFragment.show(getSupportFragmentManager(), "makeSure");
        // Runs the show transaction at once, so the dialog is attached before setCancelable and
        // its listeners are set.
        getSupportFragmentManager().executePendingTransactions();
        mMakeSureDialogFragment.setCancelable(true);
        mMakeSureDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                sendQuitRequest();
                setNoLogin(MyConfig.CLIENT_CODE);//设置离线
                String boardIDs = MyConfig.getBoardIDs();
                Class cls=null;
                // A board ID string of exactly "1" leads to WKLoginActivity. Any other value leads
                // to HomePageActivity.
                if (boardIDs.equals("1")){
                    cls=WKLoginActivity.class;
                }else {
                    cls=HomePageActivity.class;
                }
                startActivity(new Intent(SetingActivity.this,cls));
                MainActivity mainActivity = ActivityCollector.getActivity(MainActivity.class);
                if (mainActivity != null) {
                    mainActivity.finish();
                }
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


    /**
     * 设置在离线
     */
    private void setNoLogin(String ClientCode) {
        // The offline request only logs its response or error. Logout goes on whether or not the
        // request succeeds.
        MySubscriber<String> subscriber = new MySubscriber<String>() {
            @Override
            protected void onResponse(String s) {
                LogUtils.e("***********setLogin/*************" + s.toString());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("******setLogin/********" + e.toString());
            }
        };
        // The first argument is 1, followed by the client code, MyConfig's UNIFY_ID and CHECK_STR,
        // and then the fixed strings "2", "-1" and "-1".
        Observable<ResponseBody> observable = mHttpMethods.getMainService().setLogin(1, ClientCode, MyConfig.UNIFY_ID, MyConfig.CHECK_STR, "2", "-1", "-1");
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    private void sendQuitRequest() {
        MySubscriber<String>subscriber=new MySubscriber<String>() {

            @Override
            protected void onResponse(String s) {
                // After a successful quit, the dialog is dismissed only if it is still referenced.
                // The reference is then cleared, so later responses skip this block.
                if (mMakeSureDialogFragment!=null){
                    mMakeSureDialogFragment.dismiss();
                    mMakeSureDialogFragment=null;
                    try {
                        // Removes the launcher icon badge. If the badger throws, it falls back to
                        // setting the count to 0.
                        ShortcutBadger.removeCountOrThrow(SetingActivity.this);
                    } catch (ShortcutBadgeException e) {
                        e.printStackTrace();
                        ShortcutBadger.applyCount(SetingActivity.this,0);
                    }
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMainService().quit(MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable,subscriber);
    }


    /**
     * 显示进度条弹窗
     */
    private void showProgressDialogFragment() {
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "正在清理...");
        mProgressBarDialogFragment.setArguments(bundle);
        // The dialog is cancelable, so the user can close it before handler dismisses it.
        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        getFragmentManager().executePendingTransactions();
        mProgressBarDialogFragment.setCancelable(true);
    }

    /**
     * Deletes the cache files and waits one second. It then posts message 0 only if the new size
     * string starts with "0", for example "0.0KB". With any other size no message is posted, so
     * handler neither updates the label nor closes the dialog.
     */
    class ClearCache implements Runnable {
        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(SetingActivity.this);
                Thread.sleep(1000);
                if (CacheDataManager.getTotalCacheSize(SetingActivity.this).startsWith("0")){
                    handler.sendEmptyMessage(0);
                }
            }catch (Exception e){
                // If clearing throws, it shows the failure toast and closes the dialog here
                // without going through handler.
                MyConfig.makeToast(getString(R.string.clear_cache_fail));
                mProgressBarDialogFragment.dismiss();
            }
        }
    }
}
