/*
 * Shows one day's attendance sign-in record and starts new sign-ins. initData fixes the date and
 * creates the presenter: the date is today, or a date and week passed in the intent, optionally
 * for another user given by user_id. initEvent, onResume, the date picker and a successful sign-in
 * result then ask the presenter for that day's detail. getDailySignDetail renders the returned
 * DailyBean into summary counts, one card per record and a two-column grid of sign slots. Tapping
 * an unsigned slot runs toSign, which starts SignInHalfCameraActivity with request code 6 only
 * when its checks pass. A Baidu LocationClient refreshes MessageService.mLocation and
 * MyConfig.ADDRESS and posts the address over EventBus to onEvent; format and mPresenter come from
 * initData, so initEvent and onResume rely on it running first.
 */
package com.jaltelor.imc.daily;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.adapter.DailyIndexRecyclerAdapter;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.daily.presenter.DailySignPresenter;
import com.jaltelor.imc.daily.presenter.DailySignPresenterImp;
import com.jaltelor.imc.daily.unusual.ReportUnusualActivity;
import com.jaltelor.imc.daily.unusual.UnusualApproveListActivity;
import com.jaltelor.imc.daily.view.DailySignView;
import com.jaltelor.imc.message.network.MessageService;
import com.jaltelor.imc.sign.SignActivity;
import com.jaltelor.imc.sign.sign.SignFragment;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.BaseExampleDialogFragment;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.dialog.SelectDailyDateDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.GifView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;

public class DailySignActivity extends BasePhotoViewActivity implements DailySignView {
    LinearLayout mTopLl;
    TextView mSelectProjectTv;
    LinearLayout mDailyLl;
    LinearLayout signStatusLl;
    TextView tvTitle;
    TextView mUnusualApproveTv;
    RelativeLayout signRl;
    ImageView ivRight;
    /**
     * Last DailyBean delivered to getDailySignDetail; null until the first successful load. The
     * sign-count click checks it before isAudit reads its total days, and toSign passes it whole
     * to the camera screen.
     */
    private DailyBean bean;
    private String mCurrentWeek;
    /**
     * Date string in the MyDateFormat.getDateFormat pattern that the presenter is queried with;
     * onResume compares it with today to detect a day change, and the empty start value keeps that
     * comparison from hitting null.
     */
    private String mCurrentDate = "";
    /**
     * Shared by initWeekAndDate and the date picker; the picker moves it to the chosen day with
     * setTime, and onResume or a missing attendance group resets it to now.
     */
    private Calendar mCalendar;
    private SimpleDateFormat format;


    /**
     * Backing list handed to the grid adapter by reference; getDailySignDetail clears and refills
     * it, keeping only records whose TimeIndex is not 0, then notifies the adapter.
     */
    private List<DailyBean.DailyRecord> DailyIndexList;
    private RecyclerView mDailyIndexRc;
    private DailyIndexRecyclerAdapter mDailyIndexRecyclerAdapter;
    private RelativeLayout relativeLayout_loading;
    private DailySignPresenter mPresenter;
    private SelectDailyDateDialogFragment mSelectionTimeDialogFragment;
    private ProgressBarDialogFragment mProgressBarDialogFragment;

    TextView tvName;
    TextView tvOffice;
    TextView tvDate;
    private RelativeLayout mSelectDateRl;
    TextView tvLater;
    TextView tvLeaveEarly;
    TextView tvAbsence;
    TextView tvOut;
    TextView tvWorkOvertime;
    TextView tvLeave;
    TextView tvAddress;
    TextView tvSignCount;
    private LayoutInflater mInflater;
    private GifView gifView;
    private ScrollView mScrollView;

    /**
     * User whose attendance is shown; defaults to the signed-in MyConfig.USER_ID and is replaced
     * by the user_id extra. toSign refuses to sign when the two differ.
     */
    private String mUserId;

    private LocationClient mLocationClient;
    private BDLocationListener mListener;
    private BDLocation mLocation;


    /**
     * Request code for the system location-settings screen; onActivityResult handles it whatever
     * result code comes back.
     */
    private static final int GPS_REQUEST_CODE = 3;
    TextView tvAllSignDay;
    /**
     * Request code for the camera and audio permission request raised in toSign and answered in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CAMERA_RECORD_AUDIO_CODE = 4;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_daily_sign);
        MobclickAgent.onEvent(this, "DailySignActivity", MyConfig.getMapUM());
        // Registration here is paired with the unregister in onDestroy; without it onEvent never
        // receives the address messages.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location-settings returns are accepted with any result code, while code 6, the camera
        // sign-in started by toSign, counts only on RESULT_OK and then reloads the current date so
        // the new record appears.
        if (resultCode == RESULT_OK || requestCode == GPS_REQUEST_CODE) {
            switch (requestCode) {
                case GPS_REQUEST_CODE:
                    tvAddress.setText("当前位置: " + MyConfig.ADDRESS);
                    break;
                case 6:
                    mPresenter.getDailySignDetail(mCurrentDate);
                    break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds only when MyConfig.isAllPermit returns 0 for the answered request.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0) {
            if (requestCode == PERMISSION_CAMERA_RECORD_AUDIO_CODE) {
                LogUtils.e("日常考勤------权限------获取权限");
                // toSign stored the tapped slot in this extra before requesting permission, so the
                // sign-in resumes here without a second tap; the extra stays on the intent
                // afterwards.
                DailyBean.DailyRecord DailyBeanRecord = (DailyBean.DailyRecord) getIntent().getSerializableExtra("record_bean");
                if (DailyBeanRecord != null) {
                    LogUtils.e("日常考勤------权限----:" + DailyBeanRecord.getRequiredTime());
                    toSign(DailyBeanRecord);
                }
            }
        } else {
            LogUtils.e("日常考勤------权限----没有获取权限");
        }
    }

    @Override
    protected void initFindView() {
        relativeLayout_loading = ((RelativeLayout) findViewById(R.id.relativeLayout_loading));
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
        // mPhotoView and ll_return are inherited from BasePhotoViewActivity; onKeyDown hides
        // mPhotoView on back before finishing.
        mPhotoView = (PhotoView) findViewById(R.id.photoView);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mTopLl = (LinearLayout) findViewById(R.id.top_ll);
        mDailyLl = (LinearLayout) findViewById(R.id.container_ll);
        signStatusLl = (LinearLayout) findViewById(R.id.sign_status_ll);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mUnusualApproveTv = (TextView) findViewById(R.id.tv_unusual_approve);
        mDailyIndexRc = (RecyclerView) findViewById(R.id.daily_index_re);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mScrollView.smoothScrollBy(0, 0);
        tvLater = (TextView) findViewById(R.id.tv_later);
        tvLeaveEarly = (TextView) findViewById(R.id.tv_leave_early);
        tvAbsence = (TextView) findViewById(R.id.tv_absence);
        tvOut = (TextView) findViewById(R.id.tv_out);
        tvWorkOvertime = (TextView) findViewById(R.id.tv_work_overtime);
        tvLeave = (TextView) findViewById(R.id.tv_leave);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvSignCount = (TextView) findViewById(R.id.tv_sign_count);
        tvAllSignDay = ((TextView) findViewById(R.id.tv_all_sign_day));
        ivRight = (ImageView) findViewById(R.id.iv_right);
        mSelectProjectTv = (TextView) findViewById(R.id.tv_select_project);


        tvName = (TextView) findViewById(R.id.tv_name);

        tvOffice = (TextView) findViewById(R.id.tv_office);
        tvDate = (TextView) findViewById(R.id.tv_date);
        signRl = (RelativeLayout) findViewById(R.id.sign_rl);
        mSelectDateRl = (RelativeLayout) findViewById(R.id.select_date_rl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detects a day change while the screen was in the background: only when no fixed date was
        // passed in and today's formatted date differs from mCurrentDate. For example, opened at
        // 23:59 and resumed after midnight, the strings differ, so the date is reset, the day
        // reloaded and location restarted. A past date chosen in the picker also differs from
        // today, so resuming returns the screen to today.
        Calendar newCalendar = Calendar.getInstance();
        String newDate = format.format(newCalendar.getTime());
        LogUtils.e("日常考勤-------------日期是否切换newDate=" + newDate);
        if (!getIntent().hasExtra("date") && !newDate.equals(mCurrentDate)) {
            mCalendar = Calendar.getInstance();
            initWeekAndDate();

            tvDate.setText(mCurrentDate + "(" + mCurrentWeek + ")");
            mPresenter.getDailySignDetail(mCurrentDate);
            initLocation();
        }
    }

    @Override
    public void initData() {
        super.initData();
        DailyIndexList = new ArrayList<>();
        mCalendar = Calendar.getInstance();

        format = MyDateFormat.getDateFormat();
        mInflater = LayoutInflater.from(this);

        // When GPS is off the user is sent to the system location settings; the return lands in
        // onActivityResult with GPS_REQUEST_CODE, which refreshes the address label.
        if (!MyConfig.isOPenGPS(this)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, GPS_REQUEST_CODE);
        }

        // The adapter keeps this list reference, so later clear and add calls followed by
        // notifyDataSetChanged update the grid.
        mDailyIndexRecyclerAdapter = new DailyIndexRecyclerAdapter(DailyIndexList);
        mDailyIndexRc.setLayoutManager(new GridLayoutManager(this, 2));
        mDailyIndexRc.setAdapter(mDailyIndexRecyclerAdapter);

        // Shown until getDailySignDetail dismisses it when the first result arrives.
        mProgressBarDialogFragment = showProgressDialogFragment(mProgressBarDialogFragment, "", this);


        tvAddress.setText("当前位置: " + MyConfig.ADDRESS);
        Intent intent = getIntent();
        mUserId = MyConfig.USER_ID;

        // A date extra means a fixed day is being viewed; its week name is taken from the week
        // extra instead of being computed, and toSign later refuses to sign on it.
        if (intent.hasExtra("date")) {
            mCurrentDate = intent.getStringExtra("date");
            mCurrentWeek = intent.getStringExtra("week");

            LogUtils.e("我的考勤-----------------从我的考勤过来---时间：" + mCurrentDate + "-------------week=" + mCurrentWeek);


            if (intent.hasExtra("user_id")) {

                mUserId = intent.getStringExtra("user_id");

                // Viewing another user's day hides the date picker bar and the statistics entry.
                mTopLl.setVisibility(View.GONE);//隐藏日期选择栏
                tvSignCount.setVisibility(View.GONE);
            }
        } else {
            initWeekAndDate();
        }

        LogUtils.e("日常考勤-------------日期是否切换mCurrentDate=" + mCurrentDate);
        tvDate.setText(mCurrentDate + "(" + mCurrentWeek + ")");
        // Created last because its constructor takes mUserId, which is only final for this screen
        // at this point; any presenter call made before this line would find mPresenter null.
        mPresenter = new DailySignPresenterImp(DailySignActivity.this, mUserId);
    }

    private void initWeekAndDate() {
        mCurrentDate = format.format(mCalendar.getTime());

        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so subtracting 2 gives Monday=0 up to
        // Saturday=5 and Sunday=-1, which wraps to 6. SignFragment.mWeeks is therefore read
        // Monday-first and needs seven entries.
        int week = mCalendar.get(Calendar.DAY_OF_WEEK) - 2;
        mCurrentWeek = SignFragment.mWeeks[week < 0 ? week + 7 : week];
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Location starts before the first load so a fix can arrive while the user is still
        // reading the day.
        initLocation();
        // The presenter reports back through DailySignView callbacks; the detail request ends in
        // getDailySignDetail.
        mPresenter.getDailySignDetail(mCurrentDate);

        mPresenter.getNoNeedDailyList();

        mPresenter.getHRList();

        mSelectProjectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DailySignActivity.this, MyDailySignActivity.class));
            }
        });

        signStatusLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DailySignActivity.this, MyDailySignActivity.class));
            }
        });

        signRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DailySignActivity.this, SignActivity.class));
            }
        });


        tvSignCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里判断审核权限和组织判定的
                if (bean == null) {
                    return;
                }

                // When the presenter grants audit permission it calls isAudit, which opens the
                // statistics screen.
                mPresenter.getAuditPermission();
            }
        });

        mSelectDateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionTimeDialogFragment();
            }
        });
        mDailyIndexRecyclerAdapter.setOnDailyClickListener(new DailyIndexRecyclerAdapter.OnDailyClickListener() {
            @Override
            public void onDailyClick(DailyBean.DailyRecord dailyBean) {
                // A HasRecord of 1 means the slot is already signed, so the tap is ignored;
                // replacing its photo goes through the change-picture dialog on its card instead.
                if (dailyBean.getHasRecord() == 1) {
                    return;
                }
                toSign(dailyBean);

            }
        });

        mUnusualApproveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DailySignActivity.this, UnusualApproveListActivity.class));
            }
        });

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the existing client for an immediate fix; the log prints the request's
                // return code, and the result still arrives through the registered listener.
                LogUtils.e("日常考勤定位-------------重新请求定位：" + mLocationClient.requestLocation());
                MyConfig.makeToast("重新定位");
            }
        });

    }

    /**
     * Presenter callback after the audit permission check passes; bean is non-null here because
     * the sign-count click returns early without it.
     */
    @Override
    public void isAudit() {
        Intent intent = new Intent(this, CheckWorkStatisticsActivity.class);
        LogUtils.e("返回-------startActivity---CheckWorkStatisticsActivity");

        intent.putExtra("TotalDays", bean.getTotalDays());
        startActivity(intent);
    }

    /**
     * Checks run in this order: camera and audio permission, viewed user equals the signed-in
     * user, a stored location fix, then no fixed date extra. Each failing check returns, and all
     * but the user mismatch leave a log or toast.
     */
    private void toSign(DailyBean.DailyRecord DailyBeanRecord) {

        //检查拍照、录音权限
        if (!MyConfig.checkPermission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_CAMERA_RECORD_AUDIO_CODE)) {
            LogUtils.e("日常考勤------权限-----申请权限");
            // Parks the record on the intent so onRequestPermissionsResult can call toSign again
            // once access is granted.
            getIntent().putExtra("record_bean", DailyBeanRecord);

            return;
        }
        String userId = MyConfig.USER_ID;

        // Another user's day is view-only, so signing silently stops here.
        if (!mUserId.equals(userId)) {
            return;
        }
        // The location listener stores a fix here only when the result has a city, so signing
        // waits for a usable fix.
        if (MessageService.mLocation == null) {
            MyConfig.makeToast("定位失败，请定位成功后再签到！");
            return;
        }
        // Any date extra marks a day opened from elsewhere, and such days cannot be signed.
        if (getIntent().getStringExtra("date") != null) {
            MyConfig.makeToast("该日期不可操作!");
            return;
        }


        Intent intent = new Intent();
        intent.setClass(this, SignInHalfCameraActivity.class);

        Bundle bundle = new Bundle();
        // The camera screen gets the whole day bean plus the slot's index and required time;
        // request code 6 makes onActivityResult reload the day on success.
        bundle.putSerializable("bean", bean);
        bundle.putInt("TimeIndex", DailyBeanRecord.getTimeIndex());
        bundle.putString("RequiredTime", DailyBeanRecord.getRequiredTime());
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, 6);
    }

    private boolean isPhoneCan() {
        // Returns false when MyConfig.DEVICE_NAME equals either of the two listed model strings
        // and true for any other device.
        return !MyConfig.DEVICE_NAME.equals("ONEPLUS A6000") && !MyConfig.DEVICE_NAME.equals("PACM00");
    }

    //百度定位服务
    private void initLocation() {
        // A new client and listener are created on every call, here and when onResume sees a day
        // change; the previous client is stopped first. The scan span of 5000 ms makes the client report repeatedly rather than once.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // Address details are required because the listener builds the label from getAddress.
        option.setIsNeedAddress(true);
        // Results come in Baidu's bd09ll latitude and longitude.
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
        option.setOpenGps(true);
        option.setProdName("com.jaltelor.imc.daily.dailySign");
        mLocationClient.setLocOption(option);
        mListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stored where toSign checks it, so signing is allowed only after at least one
                // fix; a failed fix has no city and is not kept.
                MessageService.mLocation = location.getAddress().city == null ? null : location;
                // Label rules: no city gives null; a city equal to its province drops the repeated
                // province, so province X, city X, district D and street S give XDS; otherwise
                // province, city, district and street are joined in that order.
                Address address = location.getAddress();
                String city = address.city;
                String province = address.province;
                if (city == null) {
                    MyConfig.ADDRESS = null;
                } else if (city.equals(province)) {
                    MyConfig.ADDRESS = city + address.district + address.street;
                } else {
                    MyConfig.ADDRESS = province + city + address.district + address.street;
                }
                // Removes the country name from the joined label; a null label stays null.
                MyConfig.ADDRESS = MyConfig.ADDRESS == null ? null : MyConfig.ADDRESS.replace("中国", "");
                Message message = new Message();
                // What code 12 is the one onEvent shows as the location label; the fallback text
                // asks the user to turn on location or check the network.
                message.what = 12;
                message.obj = MyConfig.ADDRESS != null ? MyConfig.ADDRESS : "请打开手机定位开关或检查网络！";

                // Posting through EventBus hands the label to onEvent, whose MAIN thread mode runs
                // the TextView update on the UI thread whatever thread the SDK calls back on.
                EventBus.getDefault().post(message);
                LogUtils.e("日常考勤定位----------dailySign---定位结果：" + MyConfig.ADDRESS);


            }//接受定位sdk的返回值
        };
        mLocationClient.registerLocationListener(mListener);//注册定位监听接口

        mLocationClient.start();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        switch (message.what) {
            case 12:
                String address = message.obj.toString();
                tvAddress.setText("当前位置: " + address);
                break;
            case 13:
                String addressS = message.obj.toString();
                LogUtils.e("日常考勤定位----------MessageService-----dailySign---定位结果："+addressS);
                tvAddress.setText("当前位置: " +addressS);
                break;
        }
    }

    @Override
    public void getDailySignDetail(DailyBean bean, boolean isNet, String msg) {
        // Presenter callback for a detail request; bean is null on failure, and msg then carries
        // the text that is shown.
        relativeLayout_loading.setVisibility(View.GONE);

        // Cleared before either branch so a failed load leaves the grid empty rather than showing
        // the previous day's slots.
        DailyIndexList.clear();
        if (mProgressBarDialogFragment != null) {
            mProgressBarDialogFragment.dismiss();
        }
        if (bean != null) {
            this.bean = bean;
            setDailyView(this.bean.getR());//修改签到布局
            tvName.setText(this.bean.getUserName());

            // The week name from the server replaces the locally computed one.
            mCurrentWeek = this.bean.getTargetWeekName();

            tvAllSignDay.setText(Html.fromHtml(setColor(this.bean.getAtteDays(), this.bean.getTotalDays())));
            setColor(tvLater, "迟到:  ", this.bean.getLateDays(), "次");
            setColor(tvLeaveEarly, "早退:  ", this.bean.getLeaveEarlyDays(), "次");
            setColor(tvAbsence, "未打卡:  ", this.bean.getAbsenceDays(), "次");
            setColor(tvOut, "外出:  ", this.bean.getOutDays(), "天");

            tvOffice.setText("(" + this.bean.getOrganizationName() + ")");

            if (this.bean.getR() != null) {
                // Saves the first and last slot's reminder times only when isNet is true.
                saveRequiredTime(this.bean.getR(), isNet);
                for (DailyBean.DailyRecord record : this.bean.getR()) {
                    // TimeIndex 0 marks an automatic punch, which is shown as a card by
                    // setDailyView but is never a tappable slot.
                    if (record.getTimeIndex() != 0) {
                        DailyIndexList.add(record);
                    }
                }
            }
            mDailyIndexRecyclerAdapter.notifyDataSetChanged();


        } else {
            MyConfig.makeToast(msg);
            // For this specific server message, which says no default attendance group is
            // configured, the date falls back to today.
            if (msg.equals("系统未配置预设考勤组，请联系系统管理员！")) {
                mCalendar = Calendar.getInstance();
                initWeekAndDate();
                tvDate.setText(mCurrentDate + "(" + mCurrentWeek + ")");
            }
        }

    }

    /**
     * Stores the morning reminder from the first record and the afternoon reminder from the last
     * one. Keys are scoped by unit and user. Writes only when isNet is true and records is
     * non-empty. Otherwise nothing is written.
     */
    public static void saveRequiredTime(List<DailyBean.DailyRecord> records, boolean isNet) {
        //先保存我的签到状态和提醒时间
        if (isNet && !records.isEmpty()) {
            SharedPreferences prf = AppContext.getInstance().getSharedPreferences("track" + MyConfig.UNIT_ID, MODE_PRIVATE);
            SharedPreferences.Editor editor = prf.edit();
            //上午签到取第一条记录
            editor.putString("RequiredTime_a.m" + MyConfig.UNIT_ID + MyConfig.USER_ID, records.get(0).getRequiredTime());
            editor.putInt("TimeIndex_a.m" + MyConfig.UNIT_ID + MyConfig.USER_ID, records.get(0).getTimeIndex());

            //下午签到取最后一条记录
            editor.putString("RequiredTime_p.m" + MyConfig.UNIT_ID + MyConfig.USER_ID, records.get(records.size() - 1).getRequiredTime());
            editor.putInt("TimeIndex_p.m" + MyConfig.UNIT_ID + MyConfig.USER_ID, records.get(records.size() - 1).getTimeIndex());
            editor.commit();
        }
    }

    /**
     * Builds HTML for the attendance summary: attended days in red, total in black, the unit in
     * grey. For example, i "18" and j "22" render as 正常出勤: 18/22天; the caller passes the result
     * through Html.fromHtml.
     */
    private String setColor(String i, String j) {
        return new String("正常出勤: " +
                "<font color =\"#cc0033\">" + i + "</font>" +
                "<font color =\"#000\">/" + j + "</font>" +
                "<font color =\"#999999\">天</font>");
    }

    /**
     * Sets the TextView to a grey label, black value and grey unit; for example "迟到:  ", "2", "次"
     * shows a late count of 2.
     */
    private void setColor(TextView tv, String m, String i, String d) {
        tv.setText(Html.fromHtml(new String(
                "<font color =\"#999999\">" + m + "</font>" +
                        "<font color =\"#000\">" + i + "</font>" +
                        "<font color =\"#999999\">" + d + "</font>")));
    }


    /**
     * Rebuilds the record cards from scratch on each load, one card per record, including
     * automatic punches with TimeIndex 0.
     */
    private void setDailyView(List<DailyBean.DailyRecord> records) {
        mDailyLl.removeAllViews();
        for (int i = 0; i < records.size(); i++) {
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // explicitly.
            final View view = mInflater.inflate(R.layout.item_ll_sign_info, mDailyLl, false);
            mDailyLl.addView(view);


            final LinearLayout timeLl = view.findViewById(R.id.time_ll);
            final LinearLayout addressLl = view.findViewById(R.id.address_ll);
            final RelativeLayout picRl = view.findViewById(R.id.pic_rl);
            TextView tvSignName = view.findViewById(R.id.tv_sign_name);
            TextView tvSignStatus = view.findViewById(R.id.tv_sign_status);
            TextView tvSignUnusual = view.findViewById(R.id.tv_sign_unusual);
            TextView tvTime = view.findViewById(R.id.tv_time);
            TextView tvAddress = view.findViewById(R.id.tv_address);
            TextView tvChange = view.findViewById(R.id.tv_change);
            ImageView ivFront = view.findViewById(R.id.iv_front);
            ImageView ivBehind = view.findViewById(R.id.iv_behind);
            ImageView lineIv = view.findViewById(R.id.line_iv);
            final DailyBean.DailyRecord itemBean = records.get(i);

            // Non-zero indices are manual sign slots whose names come from getAtteRecordName.
            if (itemBean.getTimeIndex() != 0) {
                tvSignName.setText(getAtteRecordName(itemBean.getTimeIndex()));
                tvSignName.setTextColor(getResources().getColor(R.color.sign_info_line));

                // The status badge is styled only for signed slots: AtteResult 1 gets the red
                // outline, any other value the blue one.
                if (itemBean.getHasRecord() == 1) {
                    if (itemBean.getAtteResult() == 1) {
                        tvSignStatus.setBackground(getResources().getDrawable(R.drawable.corner_sign_info_stroke_red_4dp));
                        tvSignStatus.setTextColor(Color.parseColor("#ff714a"));
                    } else {
                        tvSignStatus.setBackground(getResources().getDrawable(R.drawable.corner_blue_white_2dp));
                        tvSignStatus.setTextColor(Color.parseColor("#00a8f0"));
                    }

                    tvSignStatus.setText(itemBean.getAtteResultText());
                }

                String time = itemBean.getAtteTime();
                // The time row is made visible only for a non-empty sign time.
                if (time != null && !time.equals("")) {
                    tvTime.setText(time);
                    timeLl.setVisibility(View.VISIBLE);
                }
                final String pic = itemBean.getFrontImage();
                final String picBottom = itemBean.getRearImage();

                // Each photo is loaded on its own when non-empty, but the picture row is made
                // visible only when both front and rear images are present.
                if (pic != null || picBottom != null) {
                    if (pic != null && !pic.equals("")) {
                        setImageView(pic, pic, ivFront);
                    }
                    if (picBottom != null && !picBottom.equals("")) {
                        setImageView(picBottom, picBottom, ivBehind);
                    }
                    if (pic != null && picBottom != null && !pic.equals("") && !picBottom.equals("")) {
                        picRl.setVisibility(View.VISIBLE);
                    }

                }

                String address = itemBean.getAtteLocation();

                if (address != null && !address.equals("")) {
                    tvAddress.setText(address);
                    addressLl.setVisibility(View.VISIBLE);
                }


                // The divider under the last card is hidden.
                lineIv.setVisibility(i == records.size() - 1 ? View.GONE : View.VISIBLE);

                //异常上报
                tvSignUnusual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DailySignActivity.this, ReportUnusualActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", itemBean);
                        // The group id comes from the day bean currently held, not from the
                        // record.
                        bundle.putString("AtteGroup_ID", bean.getAtteGroup_ID());
                        intent.putExtra("extra", bundle);
                        startActivity(intent);
                    }
                });

                //重新拍照
                tvChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //弹出对话框提示是否修改照片
                        showChangePicDialogFragment(itemBean);
                    }
                });


            } else {//自动打卡
                String time = itemBean.getRequiredTime();
                // The hour is read from the first two characters of the required time, so "08:30"
                // becomes 8 and the label reads 8点自动打卡; RequiredTime must start with two digits or
                // parseInt throws.
                tvSignName.setText(Math.abs(Integer.parseInt(time.substring(0, 2))) + "点自动打卡");
                tvSignName.setTextColor(getResources().getColor(R.color.black));
                tvSignStatus.setVisibility(View.GONE);

                String address = itemBean.getAutoLocation();

                if (address != null && !address.equals("")) {
                    tvAddress.setText(address);
                    addressLl.setVisibility(View.VISIBLE);
                }

            }

        }


    }

    /**
     * Asks before retaking a slot's photo; confirming runs toSign with that record, so the same
     * permission, user, location and date checks apply.
     */
    private void showChangePicDialogFragment(final DailyBean.DailyRecord itemBean) {
        final BaseExampleDialogFragment dalogFragment = new BaseExampleDialogFragment();
        //显示
        dalogFragment.show(getSupportFragmentManager(), "selectTime");
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.daily_change_pic));
        bundle.putString("cancel", getString(R.string.daily_no_change));
        bundle.putString("sure", getString(R.string.daily_change));

        dalogFragment.setArguments(bundle);
        // Flushes the show transaction so the dialog is attached before its cancelable flag and
        // listeners are set.
        getSupportFragmentManager().executePendingTransactions();
        dalogFragment.setCancelable(true);

        //监听
        dalogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                //调转页面，更改签到图片
                toSign(itemBean);
                dalogFragment.dismiss();
            }
        });
        dalogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                dalogFragment.dismiss();
            }
        });
    }

    public static ProgressBarDialogFragment showProgressDialogFragment(ProgressBarDialogFragment progressDialogFragment, String title, FragmentActivity activity) {
        // The incoming parameter is ignored and replaced by a new instance on each call, so
        // callers must keep the returned reference to dismiss it later.
        progressDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        progressDialogFragment.setArguments(bundle);
        progressDialogFragment.show(activity.getSupportFragmentManager(), "progressbar");
        activity.getFragmentManager().executePendingTransactions();
        progressDialogFragment.setCancelable(true);
        return progressDialogFragment;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first closes an open full-screen photo; only when none is showing does it
            // finish the activity. Both paths return false.
            if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
                mPhotoView.setVisibility(View.GONE);
            } else {
                finish();
            }

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void showSelectionTimeDialogFragment() {
        // Prevents a second picker from stacking on one that is already visible.
        if (mSelectionTimeDialogFragment != null && mSelectionTimeDialogFragment.isVisible()) {
            return;
        }
        mSelectionTimeDialogFragment = new SelectDailyDateDialogFragment();
        //show显示
        mSelectionTimeDialogFragment.show(getSupportFragmentManager(), "selectTime");
        getSupportFragmentManager().executePendingTransactions();
        mSelectionTimeDialogFragment.setCancelable(true);


        //设置选择时间后监听
        mSelectionTimeDialogFragment.setOnSureListener(new SelectDailyDateDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(String time) {

                Date date;
                try {
                    // Throws ParseException when the picker text does not match the format; the
                    // catch logs it and leaves the dialog open.
                    date = MyDateFormat.getDateTimeFormatCWYMD().parse(time);

                    Date date2 = new Date();
                    // Dates later than the current moment are rejected with a toast and the dialog
                    // stays open.
                    if (date.getTime() > date2.getTime()) {
                        MyConfig.makeToast("日期未达");
                        return;
                    }

                    mCalendar.setTime(date);
                    // Same Monday-first week mapping as initWeekAndDate.
                    int week = mCalendar.get(Calendar.DAY_OF_WEEK) - 2;
                    mCurrentWeek = SignFragment.mWeeks[week < 0 ? week + 7 : week];
                    // Reformatted into the plain date pattern the presenter and onResume compare
                    // against.
                    mCurrentDate = MyDateFormat.getDateFormat().format(date);

                    tvDate.setText(mCurrentDate + "(" + mCurrentWeek + ")");

                    // A fresh progress dialog covers the reload and is dismissed by
                    // getDailySignDetail.
                    mProgressBarDialogFragment = DailySignActivity.showProgressDialogFragment(mProgressBarDialogFragment, "", DailySignActivity.this);
                    mPresenter.getDailySignDetail(mCurrentDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }


                // Reached only after a valid, non-future date has started a reload.
                mSelectionTimeDialogFragment.dismiss();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so the five-second reports do not outlive the screen.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Maps slot indices 1 to 4 to morning arrival, morning departure, afternoon arrival and
     * afternoon departure sign-in names; any other index falls back to a generic success label.
     */
    public static String getAtteRecordName(int index) {
        switch (index) {
            case 1:
                return "上午到达打卡";
            case 2:
                return "上午离开打卡";
            case 3:
                return "下午到达打卡";
            case 4:
                return "下午离开打卡";
            default:
                return "打卡成功";
        }

    }

    /**
     * Same mapping as getAtteRecordName, with the morning or afternoon word padded and put on its
     * own line for two-line display.
     */
    public static String getAtteRecordNameN(int index) {
        switch (index) {
            case 1:
                return "    上午  \n到达打卡";
            case 2:
                return "    上午  \n离开打卡";
            case 3:
                return "    下午  \n到达打卡";
            case 4:
                return "    下午  \n离开打卡";
            default:
                return "打卡成功";
        }

    }

    /**
     * Maps slot indices 1 to 4 to the matching not-signed label; any other index gives the plain
     * not-signed text.
     */
    public static String getUnRecordName(int index) {
        switch (index) {
            case 1:
                return "上午到达未打卡";
            case 2:
                return "上午离开未打卡";
            case 3:
                return "下午到达未打卡";
            case 4:
                return "下午离开未打卡";
            default:
                return "未打卡";
        }

    }


}
