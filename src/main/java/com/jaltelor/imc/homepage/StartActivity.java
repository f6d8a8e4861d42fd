/*
 * Decides where the app goes at launch. initData loads the saved login settings. When CHECK_STR is
 * set, it logs in by device if there is a network and otherwise checks the saved bind list
 * offline. When CHECK_STR is empty, the first launch shows three guide images that a background
 * scheduler advances every two seconds before handing off to jumpToApp, and later launches call
 * jumpToApp at once. The presenter callbacks and loginBind each start the next activity and finish
 * this one, and mCurrentItem and content are shared between the UI thread and the scheduler
 * thread.
 */
package com.jaltelor.imc.homepage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.DeviceConfiActivity;
import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.homepage.model.BindUserBean;
import com.jaltelor.imc.homepage.presenter.StartPresenter;
import com.jaltelor.imc.homepage.presenter.StartPresenterImp;
import com.jaltelor.imc.homepage.view.StartView;
import com.jaltelor.imc.login.WKLoginActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.FixedSpeedScroller;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */

public class StartActivity extends BaseActivity implements StartView {

    private StartPresenter mPresenter;
    /**
     * Index of the guide page shown. It is written by the scheduler thread and by page selection,
     * and read by the handler.
     */
    private int mCurrentItem = 0;
    private Handler mHandler;
    private ScheduledExecutorService mScheduledExecutorService;
    private List<Integer> mDrawableIdList;
    private List<ImageView> mImageViews;
    private MyAdapter mAdapter;
    private ViewPager mViewPager;
    private FrameLayout mRl;
    private TextView mLoadTv;
    /**
     * ip and boardIDs are assigned only in jumpToApp, the only method here that calls
     * getBindPhone, so the phone callbacks rely on them having been read first.
     */
    private String ip;
    private String boardIDs;
    /**
     * Request code passed to checkPermission and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE_PHOTO = 1;


    /**
     * Match counter for the offline login. It is a field so the anonymous callback in
     * loginNoNetWork can increment it.
     */
    private int count;
    /**
     * Stays 0 until the guide hands off to jumpToApp and is then set to 1, so later scheduler runs
     * neither call jumpToApp again nor advance the page.
     */
    private int content = 0;

    @Override
    protected void initContentView() {
        // When this launch only brought an existing task to the front, the activity finishes at
        // once and the start flow does not run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void initFindView() {
        mRl = (FrameLayout) findViewById(R.id.rl);
        mLoadTv = (TextView) findViewById(R.id.tv_load);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A non-zero result from isAllPermit ends handling here, so the device ID is read only on
        // the result MyConfig treats as fully granted.
        if (MyConfig.isAllPermit(permissions, grantResults) != 0) return;
        switch (requestCode) {
            case PERMISSION_CODE_PHOTO:
                // The device ID is read into OLD_CLIENT_CODE only when CLIENT_CODE is null, empty
                // or the fixed value compared here.
                if (MyConfig.CLIENT_CODE == null || MyConfig.CLIENT_CODE.equals("000000000000000") || MyConfig.CLIENT_CODE.equals("")) {
                    TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getSystemService(TELEPHONY_SERVICE);
                    // READ_PHONE_STATE is checked again just before getDeviceId, which needs that
                    // permission.
                    if (!MyConfig.checkPermission(Manifest.permission.READ_PHONE_STATE))
                        return;
                    MyConfig.OLD_CLIENT_CODE = tm.getDeviceId();
                }

                break;
        }
    }

    @Override
    public void initData() {
        /*类的实例(开始)*/
        mPresenter = new StartPresenterImp(this);
        /*SharePreference获取数据(开始)*/
        MyConfig.getBindInfo();
        // Loads BASE_URL and the user fields before any presenter call below, so those requests
        // use the saved address.
        getInfoFromSharedPreference();
        /*启动次数*/
        SharedPreferences versionSP = getSharedPreferences("yxtcount", 0);
        if (!MyConfig.CHECK_STR.equals("")) {
            if (MyConfig.getNetType() > 0) {
                /*有网*/
                LogUtils.e("StartActivity登录流程*-*-*-*-*-*-*-*-*-*-绑定登录--MyConfig.UNIT_ID=" + MyConfig.UNIT_ID);
                mPresenter.loginByDevice();
            } else {
                /*无网*/
                LogUtils.e("StartActivity登录流程*-*-*-*-*-无网登录---------");
                loginNoNetWork();
            }
        } else {
            if (mRl != null)
                mRl.setVisibility(View.VISIBLE);
            // This local count hides the field of the same name and holds only the stored launch
            // count. For example, the first launch reads 0 and shows the guide, then stores 1, so
            // the next launch goes straight to jumpToApp.
            int count = versionSP.getInt("count", 0);
            if (count == 0) {
                /*第一次启动：显示引导图*/
                mDrawableIdList = new ArrayList<>();
                mDrawableIdList.add(R.drawable.pic_start_1);
                mDrawableIdList.add(R.drawable.pic_start_2);
                mDrawableIdList.add(R.drawable.pic_start_5);
                mImageViews = new ArrayList<>();
                initImageView();
                mAdapter = new MyAdapter();
                mViewPager.setAdapter(mAdapter);
                /*定义延时任务hangdler*/
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        mViewPager.setCurrentItem(mCurrentItem);
                        // Countdown shown under the guide. For example, page index 1 gives 3 - 1 =
                        // 2.
                        int i = 3 - mCurrentItem;
                        mLoadTv.setText("正在努力加载中：" + i);
                    }
                };
                viewPagerListener();
            } else
                jumpToApp();
            SharedPreferences.Editor edit = versionSP.edit();
            edit.putInt("count", ++count);
            edit.commit();
        }

        // The permission request runs on every path, including after an activity has already been
        // started and this one finished.
        MyConfig.checkPermission(StartActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_CODE_PHOTO);
    }

    private void initImageView() {
        // The fixed count of 3 matches the three drawable ids added in initData.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(BitmapFactory.decodeStream(this.getResources().openRawResource(mDrawableIdList.get(i))));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageViews.add(imageView);
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the auto-scroll index in step with manual swipes, so the next tick continues
            // from the page the user picked.
            mCurrentItem = arg0;
        }
    }

    /**
     * 设置ViewPager切换速度-监听
     */

    public void viewPagerListener() {
        // Replaces ViewPager's private mScroller field by reflection with a FixedSpeedScroller
        // whose duration is 500. If the field lookup or assignment throws, the error is printed
        // and the ViewPager keeps its own scroller.
        mViewPager.addOnPageChangeListener(new MyPageChangeListener());
        try {
            // mScroller是ViewPager的字段，通过反射设置mScroller的值
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());//设置加速器
            mScroller.set(mViewPager, scroller);
            scroller.setmDuration(500);//修改过度时间的值
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new executor is made on each start because onStop shuts down the previous one, and a
        // shut-down executor cannot accept tasks.
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first run comes 2 seconds after start, and each later run comes 2 seconds after the
        // previous one ends.
        mScheduledExecutorService.scheduleWithFixedDelay(new ScrollTask(), 2, 2, TimeUnit.SECONDS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mScheduledExecutorService != null)
            mScheduledExecutorService.shutdown();
    }

    class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (mViewPager) {
                // With three images, the index goes 0 to 1 to 2. At 2 with content still 0,
                // content becomes 1 and jumpToApp runs directly on this scheduler thread. The
                // modulo keeps the index within 0 to 2.
                if (mCurrentItem == mImageViews.size() - 1 && content == 0) {
                    content++;
                    jumpToApp();
                } else if (content == 0) {
                    mCurrentItem = (mCurrentItem + 1) % mImageViews.size();
                    // The scheduler thread only updates the index; the page change and text update
                    // are posted to the handler.
                    mHandler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    /**
     * The pages are the prebuilt ImageViews, and each view is also its own key, so
     * isViewFromObject is an identity check.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImageViews.get(position));
            return mImageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void getPhoneFailed(boolean canConnect) {
        LogUtils.e("StartActivity登录流程*-*-*-*-*-获取绑定手机号失败---------进入LoginActivity/HomePageActivity");
        // With no saved IP this goes to WKLoginActivity; otherwise goInActivity picks the target
        // from boardIDs.
        startActivity(new Intent(StartActivity.this, ip.equals("") ? WKLoginActivity.class : goInActivity(boardIDs)));
        finish();
    }

    @Override
    public void getPhoneSuccess(boolean isSuccess, String hasUser, String phone) {
        Intent intent;
        if (!isSuccess) {
            LogUtils.e("StartActivity登录流程*-*-*-*-*-设备未绑定---------进入LoginActivity/HomePageActivity");
            intent = new Intent(this, goInActivity(boardIDs));
        } else if (hasUser.equals("1")) {
            LogUtils.e("StartActivity登录流程*-*-*-*-*-设备已绑定 有绑定的账号---------进入DeviceConfiActivity");
            intent = new Intent(this, DeviceConfiActivity.class);
            intent.putExtra("PHOTO", phone);
        } else if (!hasUser.equals("")) {
            LogUtils.e("StartActivity登录流程*-*-*-*-*-设备已绑定 有绑定的账号---------进入LoginActivity/HomePageActivity");
            intent = new Intent(this, ip.equals("") ? WKLoginActivity.class : goInActivity(boardIDs));
        } else {
            LogUtils.e("StartActivity登录流程*-*-*-*-*-设备未绑定---------进入LoginActivity/HomePageActivity");
            intent = new Intent(this, ip.equals("") ? WKLoginActivity.class : goInActivity(boardIDs));
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void loginByDeviceFailed() {
        startActivity(new Intent(StartActivity.this, WKLoginActivity.class));
        MyConfig.isBindLogin(false);
        finish();
    }

    @Override
    public void loginBind(boolean isBindState) {
        Intent intent = new Intent();
        if (isBindState) {
            /*当前账号已绑定此设备*/
            intent.setClass(StartActivity.this, MainActivity.class);
            // Records whether this launch logged in as bound, alongside the choice between
            // MainActivity and HomePageActivity.
            MyConfig.isBindLogin(true);
        } else {
            /*当前账号未绑定设备*/
            intent.setClass(StartActivity.this, HomePageActivity.class);
            MyConfig.isBindLogin(false);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 从SharedPreference中获取登录必要信息--接口
     */

    private void getInfoFromSharedPreference() {
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // The IP defaults to an empty string, and jumpToApp and the phone callbacks treat an empty
        // IP as having no saved server.
        MyConfig.BASE_URL = sp.getString("IP", "");
        /*刷新HttpMethods里的地址*/
        HttpMethods.getInstance().initRetrofit();
        MyConfig.UNIT_ID = sp.getString("Unit_ID", "");
        LogUtils.e("StartActivity登录流程---------从sharedPreference中获取数据-----Unit_ID----" + MyConfig.UNIT_ID);
        MyConfig.UNIT_NAME = sp.getString("UnitName", "");
        MyConfig.USER_NAME = sp.getString("UserName", "请登录");
        MyConfig.USER_ID = sp.getString("ID", "");
        MyConfig.isVIP = sp.getBoolean("IsVip", false);
    }


    /**
     * 根据类型跳转到对应的activity
     */

    private void jumpToApp() {
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Read again from the login preferences rather than from BASE_URL, so the routing
        // callbacks use the stored values.
        ip = sp.getString("IP", "");
        boardIDs = sp.getString("BoardIDs", "0");
        // On the direct call from initData, CHECK_STR has just been found empty, so the bound
        // phone is always requested there.
        if (ip.equals("") || MyConfig.CHECK_STR.equals("")) {
            /*请求是否有绑定手机号*/
            LogUtils.e("StartActivity登录流程*-*-*-*-*-请求是否有绑定手机号---------");
            mPresenter.getBindPhone();
        } else {
            LogUtils.e("登录流程*-*-*-*-*-无网登录---------");
            startActivity(new Intent(this, goInActivity(boardIDs)));
            finish();
        }

    }

    /**
     * 无网登录------------
     */

    private void loginNoNetWork() {
        SharedPreferences sp = getSharedPreferences("bindInfo", MODE_PRIVATE);
        String parameter = sp.getString("bindInfo", "");
        final Gson gson = new Gson();
        // Reset because the field keeps its value between calls, and it must count only matches
        // from this parse.
        count = 0;
        try {
            JSONObject temp = new JSONObject(parameter).getJSONObject("Jaltelor");
            // The callback runs for each JSONObject that judge supplies under R, and each one
            // whose User_ID equals USER_ID counts as a match.
            JudgeIsJsonArray.judge(temp, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject temp) throws JSONException {
                    BindUserBean bindUserBean = gson.fromJson(temp.toString(), BindUserBean.class);
                    if (bindUserBean.getUser_ID().equals(MyConfig.USER_ID))
                        count++;
                }
            });
            loginBind(count > 0);
        } catch (JSONException e) {
            e.printStackTrace();
            boolean isBindState = false;
            // If parsing fails partway, any matches counted before the exception still decide the
            // bind state; with none, the result is false and HomePageActivity opens.
            if (count > 0) isBindState = true;
            loginBind(isBindState);
        }
    }

    /**
     * 去往哪个Activity
     */

    public static Class goInActivity(String boardIDs) {
        Class classes;
        // Only the exact string 1 leads to the login screen. Any other value, including the
        // default 0 from jumpToApp, leads to HomePageActivity.
        if (boardIDs.equals("1")) {
            classes = WKLoginActivity.class;
        } else {
            classes = HomePageActivity.class;
        }
        return classes;
    }
}
