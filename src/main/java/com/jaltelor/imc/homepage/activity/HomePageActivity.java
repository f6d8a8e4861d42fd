/*
 * Home screen for the current unit: it loads saved login settings from the "login" preferences
 * into MyConfig, asks for storage and phone-state permissions, and has HomePagePresenterImpl fetch
 * banner pictures, module tiles and a news list, whose results come back through the HomePageView
 * callbacks and are turned into views. The int field module, shared by those callbacks, counts the
 * content sections that arrived and decides whether the scroll view is shown. getUnitInfo reloads
 * all three only when MyConfig.UNIT_ID differs from the id last loaded; it runs from initEvent,
 * onNewIntent and after a successful return from SwitchAccountActivity. The enter button either
 * checks the session (checkOnline answers) or starts a login.
 */
package com.jaltelor.imc.homepage.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.SwitchAccountActivity;
import com.jaltelor.imc.homepage.BannerImageLoader;
import com.jaltelor.imc.homepage.model.ListBean;
import com.jaltelor.imc.homepage.model.ModuleBean;
import com.jaltelor.imc.homepage.model.PicBean;
import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.homepage.presenter.HomePagePresenter;
import com.jaltelor.imc.homepage.presenter.HomePagePresenterImpl;
import com.jaltelor.imc.homepage.view.HomePageView;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.LoadApkDialogFragment;
import com.jaltelor.imc.util.dialog.NewApkRemindDialogFragment;
import com.jaltelor.imc.util.dialog.SelectRemindTimeDialogFragment;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.database.DbCacheDao;
import com.jaltelor.imc.util.utils.http.DownloadUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomePageActivity extends BaseActivity implements HomePageView, EasyPermissions.PermissionCallbacks {

    private Banner mBanner;
    private Button mGoInBtn;
    private TextView mSelectButton;
    private TextView mRemindTv, mNameTv;
    private DisplayImageOptions mOptions;
    private GridLayout mGridLayout;
    private LocationManager mLocationManager;
    private LinearLayout mNewsLl;
    /**
     * Request code passed to MyConfig.checkPermission; onRequestPermissionsResult logs full
     * success only for this code.
     */
    private static final int REQUEST_CODE = 2;
    /**
     * Request code for SwitchAccountActivity; a RESULT_OK return under it reloads the unit's
     * content in onActivityResult.
     */
    private static final int SELECT_CODE = 4;
    private List<ModuleBean> mModuleList;
    private HomePagePresenter mPresenter;
    private List<PicBean> mPicList;
    private List<String> imageList;
    private List<String> titlesList;
    private List<ListBean> mListList;
    private LinearLayout mListLl;
    private TextView mNoContentTv;
    /**
     * Counts sections that arrived non-empty since the last unit reload: getPicUrl always adds
     * one, getModuleList adds one for a non-empty list, getListList adds none. Any value above 0
     * shows the scroll view; getUnitInfo resets it to 0.
     */
    private int module;
    private ScrollView mScrollView;
    /**
     * Unit id the current content was loaded for; it is null until the first getUnitInfo, so that
     * first call always loads.
     */
    private String mRecordUnitId;
    private LinearLayout mMoreRl;
    private FrameLayout mViewPagerFl;
    /**
     * Kept from findNewVersion so the APK install can be resumed in onActivityResult after the
     * unknown-sources screen.
     */
    private VersionBean mVersionBean;
    // 所需权限
    private final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    // 监听GPS状态变化
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs whenever the location providers setting changes (registered in onStart); it
            // only logs the GPS state. With a null Handler the callback is not posted to the main
            // thread, and it touches no views.
            boolean enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                LogUtils.e(enabled + "");
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the RESULT_OK filter, so a return from the app settings screen is handled
        // whatever its result code: if permissions are still missing, they are requested again.
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS_CAMERA)) {
            if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
                checkPermission();
            }
        }
        // All branches below need a successful result; a cancelled account switch leaves the
        // current content as it is.
        if (resultCode != RESULT_OK) return;

        if (requestCode == SELECT_CODE) {
            if (!mGoInBtn.isEnabled()) {
                mGoInBtn.setEnabled(true);
            }
            // The account switch may have stored a different server, so Retrofit is rebuilt before
            // getUnitInfo sends any request; content reloads only if the unit id changed.
            HttpMethods.getInstance().initRetrofit();
            getUnitInfo();
        } else if (requestCode == LoadApkDialogFragment.GET_UNKNOWN_APP_SOURCES) {
            if (mVersionBean != null) {
                DownloadUtils.installApk(mVersionBean);
            }
        } else if(requestCode == 107) {
            // A result under code 107 carries a "path" extra, the same key GetSystemFileActivity
            // returns, and it is shown in the unit name label.
            mNameTv.setText(data.getStringExtra("path"));
        }
    }    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_home_page);
        // mGpsMonitor reads this manager each time the location setting changes.
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    protected void initFindView() {
        mSelectButton = (TextView) findViewById(R.id.btn_select);
        mNoContentTv = (TextView) findViewById(R.id.tv_no_content);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mNewsLl = (LinearLayout) findViewById(R.id.ll_news);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mRemindTv = (TextView) findViewById(R.id.tv_remind);
        mGridLayout = (GridLayout) findViewById(R.id.gridLayout);
        mGoInBtn = (Button) findViewById(R.id.btn_enter);
        mMoreRl = (LinearLayout) findViewById(R.id.ll_more);
        mViewPagerFl = (FrameLayout) findViewById(R.id.fl_viewpager);
        mBanner = (Banner)findViewById(R.id.viewpager);
        mListLl = (LinearLayout) findViewById(R.id.ll_list);
    }

    @Override
    public void initData() {
        MobclickAgent.onEvent(this, "HomePageActivity", MyConfig.getMapUM());
        // Run before the presenter is built and before initEvent sends requests, so BASE_URL,
        // UNIT_ID and the Retrofit instance already reflect the saved login.
        getInfoFromSharedPreference();
        mPresenter = new HomePagePresenterImpl(this, this);
        // 设置设配ViewPager布局属性
        setViewPagerLayoutParams();

        mPicList = new ArrayList<>();
        imageList = new ArrayList<>();
        titlesList = new ArrayList<>();
        // Image options sized for the screen width, shared by the banner loader and the module
        // tiles.
        mOptions = AppContext.getInstance().getImageOptions(getResources().getDisplayMetrics().widthPixels);

        mModuleList = new ArrayList<>();
        mListList = new ArrayList<>();

        checkPermission();

    }

    /**
     * 读取保存的登陆信息
     */
    private void getInfoFromSharedPreference() {
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        // An empty default means no saved server; Retrofit is rebuilt right after so it uses
        // whatever host was stored.
        MyConfig.BASE_URL = sp.getString("IP", "");
        HttpMethods.getInstance().initRetrofit();
        MyConfig.UNIT_ID = sp.getString("Unit_ID", "");
        MyConfig.UNIT_NAME = sp.getString("UnitName", "");
        // Stored values fall back to empty strings and false, except the user name, which falls
        // back to a login prompt shown in mRemindTv.
        MyConfig.USER_NAME = sp.getString("UserName", "请登录");
        MyConfig.USER_ID = sp.getString("ID", "");
        MyConfig.isVIP = sp.getBoolean("IsVip", false);
    }

    /**
     * 设置banner的layoutParams
     */
    private void setViewPagerLayoutParams() {
        // The banner frame is 16:9 across the full width: a 1080 px wide screen gives 1080 * 9 /
        // 16 = 607 px, since integer division drops the .5.
        int height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mViewPagerFl.setLayoutParams(params);

    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // The outcome comes back in onRequestPermissionsResult under REQUEST_CODE.
        MyConfig.checkPermission(this, PERMISSIONS_CAMERA, REQUEST_CODE);
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial asks again. A permanent denial opens the settings dialog instead, and
        // onActivityResult checks again once the user comes back.
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            checkPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A return value of 0 is treated as all granted; anything else is logged, and
        // onPermissionsDenied decides whether to ask again.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0) {
            if (requestCode == REQUEST_CODE) {
                LogUtils.e("权限------------获取全部权限");
            }
        } else {
            LogUtils.e("权限------------没有获取全部权限");
            // EasyPermissions sorts the results and calls onPermissionsGranted or
            // onPermissionsDenied on this activity, and onPermissionsDenied asks again or opens
            // the settings dialog.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode,  @NonNull List<String> perms) {
        // Some permissions have been granted

    }

    @Override
    protected void initEvent() {
        // 获取单位信息相关
        getUnitInfo();

        mSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, SwitchAccountActivity.class);
                // The result arrives in onActivityResult under SELECT_CODE.
                startActivityForResult(intent,SELECT_CODE);
            }
        });

        mGoInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When already connected, the session is checked first and checkOnline decides.
                // Otherwise the button is disabled with a logging-in label until
                // isBindLoginSucceed re-enables it.
                if (MyConfig.CAN_CONNECT) {
                    LogUtils.e("云效通登录流程*-*-*-*-*检查SessionID是否失效");
                    mPresenter.checkSessionID();

                } else {
                    LogUtils.e("云效通登录流程*-*-*-*-*-未登录");
                    mGoInBtn.setEnabled(false);
                    mGoInBtn.setText("登录中...");
                    mPresenter.login();
                }
            }
        });

        mMoreRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomePageActivity.this, HomePageMoreListActivity.class);
                startActivity(intent);

            }
        });

        // BANNER 点击事件
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes mPicList, which getPicUrl keeps index-aligned with the
                // banner's image list.
                if (mPicList.size() == 0) return;
                Intent intent = new Intent(HomePageActivity.this, PictureInformationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ID", mPicList.get(position).getID());
                intent.putExtra("extra", bundle);
                startActivity(intent);
            }
        });

        mNameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the unit name deletes every row of the DbCacheDao cache;
                // returning false leaves the event unconsumed.
                DbCacheDao dao = new DbCacheDao(HomePageActivity.this);
                dao.deleteAll();
                return false;
            }
        });

        // The answers come back through findNewVersion and isBindLoginSucceed.
        mPresenter.sendCheckVersionRequest();
        mPresenter.sendBindInfoRequest();

    }

    /**
     *  初始化Banner
     */
    private void initBanner() {
        // Called again on each getPicUrl, so the banner restarts with the rebuilt image and title
        // lists, which stay index-aligned.
        mBanner.setImageLoader(new BannerImageLoader(mOptions));
        mBanner.setBannerStyle(4);
        mBanner.setImages(imageList);
        mBanner.setBannerAnimation(Transformer.ForegroundToBackground);
        mBanner.setBannerTitles(titlesList);
        mBanner.isAutoPlay(true);
        // Autoplay advances a page every 2500 ms; onStart and onStop start and stop it with the
        // activity's visibility.
        mBanner.setDelayTime(2500);
        mBanner.setIndicatorGravity(6);
        mBanner.start();
    }

    /**
     * 获取图片地址
     *
     * @param list
     */
    @Override
    public void getPicUrl(List<PicBean> list) {
        // An empty or null list returns early, so the banner and the module counter are left as
        // they were.
        if(null == list || list.size() == 0) return;
        mPicList.clear();
        titlesList.clear();
        imageList.clear();

        mPicList.addAll(list);
        // module is at least 1 after this increment, so a non-empty banner list always shows the
        // scroll view and hides the no-content text.
        module ++;
        mScrollView.setVisibility(module > 0 ? View.VISIBLE : View.GONE);
        mNoContentTv.setVisibility(module > 0 ? View.GONE : View.VISIBLE);
        // Each index fills both lists from the same PicBean, so image i, title i and
        // mPicList.get(i) all describe the same item.
        for (int i = 0; i <mPicList.size(); i++) {
            PicBean picBean = mPicList.get(i);
            imageList.add(picBean.getPicUrl());

            titlesList.add(picBean.getTitle());
        }
        // Banner 初始化
        initBanner();
    }

    /**
     * 获取Module集合
     *
     * @param moduleList
     */
    @Override
    public void getModuleList(List<ModuleBean> moduleList) {

        // Old tiles are removed before the grid is rebuilt, so repeated callbacks do not stack
        // duplicates. This method never changes mNoContentTv.
        mModuleList.clear();
        mGridLayout.removeAllViews();

        mModuleList.addAll(moduleList);

        if (mModuleList.size() > 0) {
            module ++;
        }
        mScrollView.setVisibility((module > 0)? View.VISIBLE : View.GONE);

        for (int i = 0; i < mModuleList.size(); i++) {
            ModuleBean moduleBean = mModuleList.get(i);

            View itemView = LayoutInflater.from(this).inflate(R.layout.item_select_unit, mGridLayout, false);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
            TextView tv = (TextView) itemView.findViewById(R.id.tv);

            String picUrl = mModuleList.get(i).getPicUrl();
            // The tile image address is MyConfig.getRealUrl of the bean's path, prefixed with the
            // current BASE_URL.
            picUrl = MyConfig.getRealUrl(picUrl);

            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + picUrl, iv, mOptions, null, null);
            tv.setText(moduleBean.getTitle());

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Each tile takes a quarter of the screen width, e.g. 1080 / 4 = 270 px on a 1080 px
            // screen.
            params.width = getResources().getDisplayMetrics().widthPixels / 4;
            mGridLayout.addView(itemView, params);

            // i changes on each pass, so the listener captures this per-tile copy of it.
            final int finalI = i;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For unit "1065" only, the first tile opens only after login (CAN_CONNECT)
                    // and shows a login toast otherwise; every other tile opens directly.
                    if ((MyConfig.UNIT_ID.equals("1065")) && (finalI == 0)) {
                        if (MyConfig.CAN_CONNECT) {
                            intoNextPage(moduleBean);
                        } else {
                            MyConfig.makeToast("请登录！");
                        }
                    } else {
                        intoNextPage(moduleBean);
                    }

                }
            });
        }
    }

    /**
     * 判断是否有内容
     *
     * @return
     */
    private boolean isVisibility() {
        return mPicList.size() > 0 || mModuleList.size() > 0 || mListList.size() > 0;
    }

    /**
     * 进入下一个页面
     *
     * @param moduleBean
     */
    public void intoNextPage(ModuleBean moduleBean) {
        int subjectsID = moduleBean.getSubjects_ID();
        Intent intent;
        Bundle bundle = new Bundle();
        bundle.putParcelable("moduleBean",moduleBean);
        // A positive subject id opens the list screen; zero or negative opens the HTML screen.
        // Both receive the bean under "moduleBean" inside the "extra" bundle.
        if (subjectsID > 0) {
            intent = new Intent(HomePageActivity.this, ModuleListActivity.class);
        } else {
            intent = new Intent(HomePageActivity.this, ModuleHtmlActivity.class);
        }
        intent.putExtra("extra", bundle);
        startActivity(intent);
    }







    /**
     * 获取新闻集合
     *
     * @param list
     */
    @Override
    public void getListList(List<ListBean> list) {

        // A non-empty list rebuilds the news rows from scratch and always shows the scroll view;
        // unlike the other callbacks, it does not add to module.
        if(list.size() > 0) {
            mScrollView.setVisibility(View.VISIBLE);
            mListLl.setVisibility(View.VISIBLE);
            mListList.clear();
            mNewsLl.removeAllViews();
            mListList.addAll(list);
            LayoutInflater inflater = LayoutInflater.from(this);

            SimpleDateFormat sdf = MyDateFormat.getDateFormat();
            SimpleDateFormat sdf1 = MyDateFormat.getDateFormatMD3();

            for (int i = 0; i < mListList.size(); i++) {
                final ListBean listBean = mListList.get(i);
                View view = inflater.inflate(R.layout.item_news, mNewsLl, false);
                mNewsLl.addView(view);

                ImageView picIv = (ImageView) view.findViewById(R.id.pic_new);
                TextView titleTv = (TextView) view.findViewById(R.id.title);
                TextView dateTv = (TextView) view.findViewById(R.id.tv_date);

                // Only the first three rows show the picture view.
                if (i < 3) {
                    picIv.setVisibility(View.VISIBLE);
                }

                // 每行显示的内容
                titleTv.setText(listBean.getContentTitle());
                // Only the text before the first space is kept, a date followed by a time becomes
                // just the date. It is then parsed with getDateFormat and reformatted with
                // getDateFormatMD3; if that fails, the unformatted part is shown.
                String date = listBean.getSubmitDate().split(" ")[0];
                try {
                    date = sdf1.format(sdf.parse(date));
                } catch (NullPointerException | ParseException e) {
                    LogUtils.e("时间转换出错");
                }
                dateTv.setText(date);

                // 每行之间的分割线
                View lineRowView = inflater.inflate(R.layout.view_line_row, mNewsLl, false);
                // A divider is added only after rows that have a successor, so n rows get n - 1
                // dividers, e.g. 4 rows get 3.
                if (i < mListList.size() - 1) {
                    mNewsLl.addView(lineRowView);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomePageActivity.this, ModuleListDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Contents_ID", listBean.getContents_ID());
                        intent.putExtra("extra", bundle);
                        startActivity(intent);
                    }
                });
            }
        } else {
            // An empty list hides the news block, and the scroll view stays visible only if the
            // banner or module sections were counted.
            mListLl.setVisibility(View.GONE);
            mScrollView.setVisibility((module > 0)? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获得最新版本信息
     *
     * @param versionBean
     */
    @Override
    public void findNewVersion(VersionBean versionBean) {
        // Stored so onActivityResult can install this version after the unknown-sources screen.
        this.mVersionBean = versionBean;
        NewApkRemindDialogFragment dialogFragment = new NewApkRemindDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("versionBean", versionBean);
        dialogFragment.setArguments(bundle);
        // commitAllowingStateLoss adds the dialog even if the activity's state was already saved,
        // without throwing.
        getSupportFragmentManager().beginTransaction()
                .add(dialogFragment, "dialogFragment")
                .commitAllowingStateLoss();
        dialogFragment.setCancelable(false);
    }


    /**
     * 绑定的账号是否能登陆成功
     *
     * @param isLoginSuccess
     */
    @Override
    public void isBindLoginSucceed(boolean isLoginSuccess) {

        // The flag is not read; the button is re-enabled and relabelled in either case.
        mGoInBtn.setEnabled(true);
        mGoInBtn.setText("进入系统");

    }
    /**
     * Session_Id是否超时
     *
     * @param isOnLine
     */
    @Override
    public void checkOnline(boolean isOnLine) {
        // A live session goes straight to MainActivity. An expired one starts the same login path
        // as the enter button's not-connected branch.
        if (isOnLine) {
            Intent intent = new Intent(this, MainActivity.class);
            LogUtils.e("Session_Id未失效登录");
            startActivity(intent);
        } else {
            LogUtils.e("Session_Id已失效");
            mGoInBtn.setEnabled(false);
            mGoInBtn.setText("登录中...");
            mPresenter.login();
        }
    }    /**
     * 获得单位Id
     */
    private void getUnitInfo() {

        // The user name is refreshed on every call, but the three requests go out only when
        // UNIT_ID differs from the last loaded id, so returning to the same unit sends nothing.
        mRemindTv.setText(MyConfig.USER_NAME);
        if ((mRecordUnitId == null) || (!mRecordUnitId.equals(MyConfig.UNIT_ID))) {
            mRecordUnitId = MyConfig.UNIT_ID;
            mNameTv.setText(MyConfig.UNIT_NAME);
            // Reset before the requests, so the callbacks count only the new unit's sections.
            HomePageActivity.this.module = 0;
            mPresenter.sendPicUrlRequest();
            mPresenter.sendModuleRequest();
            mPresenter.sendListRequest();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        mBanner.startAutoPlay();
        // Registered here and unregistered in onStop, so the GPS observer and banner autoplay are
        // active only while the activity is started.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
        getContentResolver().unregisterContentObserver(mGpsMonitor);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent may follow an account change, so the unit content is reloaded if UNIT_ID
        // differs.
        getUnitInfo();
    }

    private void showRemindDialogFragment() {
        final SelectRemindTimeDialogFragment dalogFragment = new SelectRemindTimeDialogFragment();
        dalogFragment.show(getSupportFragmentManager(), "makeSure");
        // Runs the pending show at once, so the fragment is attached before cancelable and the
        // listener are set on it.
        getSupportFragmentManager().executePendingTransactions();
        dalogFragment.setCancelable(true);
        dalogFragment.setOnSureListener(new SelectRemindTimeDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(String time) {
                Date date = null;
                try {
                    // The picked time is parsed with the CW format, reformatted without seconds
                    // and shown in a toast. A parse error is only printed, and the dialog is
                    // dismissed either way.
                    SimpleDateFormat sdf = MyDateFormat.getDateTimeFormatCW();
                    date = sdf.parse(time);
                    SimpleDateFormat sdf2 = MyDateFormat.getDateTimeFormatNoSecond();
                    String reminder = sdf2.format(date);
                    MyConfig.makeToast("Date==" + date.toString() + "time===" + reminder);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dalogFragment.dismiss();
            }
        });

    }

}
