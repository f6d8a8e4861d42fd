/*
 * Shows a ranking of people by extra time for either the current week or the current month, with
 * the first three entries also placed in a podium header above the full list. initData computes
 * both date ranges once and builds the adapter and presenter. initEvent then requests the week
 * range and wires the two tabs to request their own range. The presenter answers through
 * getDiligence, which hides the loading animation, refills the list and fills or blanks the three
 * top slots. The status bar is set to one colour on entry and switched to another on leaving.
 */
package com.jaltelor.imc.daily;

import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.adapter.DiligenceAdapter;
import com.jaltelor.imc.daily.model.DiligenceBean;
import com.jaltelor.imc.daily.presenter.DiligencePresenter;
import com.jaltelor.imc.daily.presenter.DiligencePresenterImp;
import com.jaltelor.imc.daily.view.DiligenceView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.ListViewForScrollView;
import com.jaltelor.imc.util.views.PullToRefreshView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DiligenceActivity extends BaseActivity implements DiligenceView {

    LinearLayout ll_return;

    ListViewForScrollView mListView;

    private TextView mWeekTv;
    private TextView mMonthTv;
    private CircleImageView mTopOneIv;
    private CircleImageView mTopSecondIv;
    private CircleImageView mTopThirdIv;
    private TextView mTopOneNameTv;
    private TextView mTopOneCountTv;
    private TextView mTopSecondNameTv;
    private TextView mTopSecondCountTv;
    private TextView mTopThirdNameTv;
    private TextView mTopThirdCountTv;
    private RelativeLayout mImg_no_content;
    private ScrollView mScrollView;
    private DiligencePresenter mPresenter;
    private DiligenceAdapter mAdapter;
    /**
     * Backing rows for mAdapter; getDiligence clears and refills this field instead of reassigning
     * it, so the object passed to the adapter in initData is the one updated.
     */
    private List<DiligenceBean> list;
    private HeadPicUtil headPicUtil;
    private Calendar mCalendar;
    private SimpleDateFormat mDateFormat;
    /**
     * Range bounds formatted with MyDateFormat's formatter; set once in initData and passed to the
     * presenter on each tab tap.
     */
    private String weekBegin, weekEnd, monthBegin, monthEnd;
    private RelativeLayout relativeLayout_loading;
    private PullToRefreshView mPullToRefreshLl;
    private Handler handler;
    private GifView gifView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_diligence);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListViewForScrollView) findViewById(R.id.listView);

        mScrollView = (ScrollView) findViewById(R.id.sc_message);
        mScrollView.smoothScrollBy(0, 0);

        mTopOneIv = (CircleImageView) findViewById(R.id.iv_top_one);
        mTopSecondIv = (CircleImageView) findViewById(R.id.iv_top_second);
        mTopThirdIv = (CircleImageView) findViewById(R.id.iv_top_third);
        mTopOneNameTv = (TextView) findViewById(R.id.top_one_name_tv);
        mTopOneCountTv = (TextView) findViewById(R.id.top_one_count_tv);
        mTopSecondNameTv = (TextView) findViewById(R.id.top_second_name_tv);
        mTopSecondCountTv = (TextView) findViewById(R.id.top_second_count_tv);
        mTopThirdNameTv = (TextView) findViewById(R.id.top_third_name_tv);
        mTopThirdCountTv = (TextView) findViewById(R.id.top_third_count_tv);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);

        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        gifView = (GifView) findViewById(R.id.gif1);
        // Loading animation; its container stays visible until the first getDiligence callback
        // sets it to GONE, and nothing in this class makes it visible again.
        gifView.setMovieResource(R.drawable.img_loading);
        mWeekTv = (TextView) findViewById(R.id.tv_week);
        mMonthTv = (TextView) findViewById(R.id.tv_month);
        // The week tab starts selected to match the week request that initEvent sends first.
        mWeekTv.setSelected(true);
        mMonthTv.setSelected(false);
    }

    @Override
    public void initData() {
        // false picks gradient_end for the status bar while this screen is open; leaving switches
        // it to blue_white.
        setStateColor(false);
        list = new ArrayList<>();
        headPicUtil = HeadPicUtil.getInstance();
        mDateFormat = MyDateFormat.getDateFormat();
        mCalendar = Calendar.getInstance();
        // initWeekDate moves mCalendar to the week's last day, so it is reset to today before
        // initMonthDate, which makes the month range the current month.
        initWeekDate();
        mCalendar = Calendar.getInstance();
        initMonthDate();
        mAdapter = new DiligenceAdapter(list);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mPresenter = new DiligencePresenterImp(this);


    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // First load uses the week range; this relies on initData having already created
        // mPresenter and filled weekBegin and weekEnd.
        mPresenter.getDiligenceList(weekBegin, weekEnd);
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                setStateColor(true);
            }
        });
        mWeekTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getDiligenceList(weekBegin, weekEnd);
                // Selecting the tapped tab and clearing the other keeps exactly one selected.
                mWeekTv.setSelected(true);
                mMonthTv.setSelected(false);
            }
        });

        mMonthTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month range runs from the first to the last day of the month in which
                // initData ran.
                mPresenter.getDiligenceList(monthBegin, monthEnd);
                mWeekTv.setSelected(false);
                mMonthTv.setSelected(true);

            }
        });

    }

    private void setSelectTrue(TextView tv) {
        // Flips the selection state instead of forcing it on, so two calls restore the original
        // state.
        tv.setSelected(!tv.isSelected());
    }

    @Override
    public void getDiligence(List<DiligenceBean> mList, String error) {
        // The loading overlay is hidden for both success and failure, before the null check.
        relativeLayout_loading.setVisibility(View.GONE);
        if (mList != null) {
            // A non-null but empty list still hides the placeholder; the first slot lookup then
            // throws and all three slots are blanked.
            mImg_no_content.setVisibility(View.GONE);
            // The rows are replaced in place, and notifyDataSetChanged then makes the adapter
            // redraw them.
            list.clear();
            list.addAll(mList);
            mAdapter.notifyDataSetChanged();
            try {
                // Slots are filled in rank order. A missing index blanks that slot and every later
                // slot, then returns.
                DiligenceBean one = list.get(0);
                // A zero count shows "0" rather than getDou's "0.0"; other values are converted
                // from minutes to hours with one decimal, followed by a fixed suffix.
                mTopOneCountTv.setText((one.getExtraMin() != 0 ? getDou(one.getExtraMin()) : "0") + "小时");
                mTopOneNameTv.setText(one.getUserName());
                headPicUtil.sendRequest(one.getUserID(), mTopOneIv);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                setNullData(mTopOneCountTv,mTopOneNameTv,mTopOneIv);
                setNullData(mTopSecondCountTv,mTopSecondNameTv,mTopSecondIv);
                setNullData(mTopThirdCountTv,mTopThirdNameTv,mTopThirdIv);
                return;
            }

            try {
                DiligenceBean two = list.get(1);
                mTopSecondCountTv.setText((two.getExtraMin() != 0 ? getDou(two.getExtraMin()) : "0") + "小时");
                mTopSecondNameTv.setText(two.getUserName());
                headPicUtil.sendRequest(two.getUserID(), mTopSecondIv);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                setNullData(mTopSecondCountTv,mTopSecondNameTv,mTopSecondIv);
                setNullData(mTopThirdCountTv,mTopThirdNameTv,mTopThirdIv);
                return;
            }


            try {
                DiligenceBean three = list.get(2);
                mTopThirdCountTv.setText((three.getExtraMin() != 0 ? getDou(three.getExtraMin()) : "0") + "小时");
                mTopThirdNameTv.setText(three.getUserName());
                headPicUtil.sendRequest(three.getUserID(), mTopThirdIv);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                setNullData(mTopThirdCountTv,mTopThirdNameTv,mTopThirdIv);
                return;
            }


        } else {
            // A null list means failure: the empty placeholder shows, and the error text is
            // toasted only when it is non-empty; previous rows and top slots are left as they
            // were.
            mImg_no_content.setVisibility(View.VISIBLE);
            if (!error.equals("")) {
                MyConfig.makeToast(error);
            }
        }


    }

    /**
     * Blanks one podium slot: both texts are emptied and the avatar is replaced with the no-top
     * placeholder drawable.
     */
    public static void setNullData(TextView countTv, TextView nameTv, CircleImageView iv) {
        countTv.setText("");
        nameTv.setText("");
        iv.setImageResource(R.drawable.pic_no_top);

    }

    /**
     * Converts minutes to hours rounded half-up to one decimal. For example, 95 gives 1.583 and
     * returns "1.6", 90 returns "1.5", and 120 returns "2.0" because a double's string form keeps
     * the trailing .0.
     */
    public static String getDou(double extraMin) {
        double x = extraMin / 60;
        // BigDecimal(double) takes the exact binary value of x, so a quotient not exact in binary
        // is rounded from that value rather than from its decimal text.
        BigDecimal b = new BigDecimal(x);
        double f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return f1 + "";
    }

    private void initMonthDate() {
        mCalendar.set(Calendar.DATE, 1);
        monthBegin = mDateFormat.format(mCalendar.getTime());
        // getActualMaximum gives the real length of the month held, such as 28 or 29 for February
        // or 31 for a 31-day month.
        mCalendar.set(Calendar.DATE, mCalendar
                .getActualMaximum(Calendar.DATE));
        monthEnd = mDateFormat.format(mCalendar.getTime());
    }

    private void initWeekDate() {
        // Weeks are taken to start on Monday, so this resolves to the Monday of the current week.
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        weekBegin = mDateFormat.format(mCalendar.getTime());
        // Adding 6 days to Monday lands on Sunday; on a Wednesday, for example, the range runs
        // from two days before to four days after.
        mCalendar.add(Calendar.DAY_OF_WEEK, 6);
        weekEnd = mDateFormat.format(mCalendar.getTime());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setStateColor(true);
            finish();
            // Back is handled here like the return button: the status bar is switched to
            // blue_white and the activity finishes.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setStateColor(boolean b) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // This flag must be set for setStatusBarColor to take effect, and that call exists
                // only from API 21, hence the version check.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(b ? R.color.blue_white : R.color.gradient_end));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
