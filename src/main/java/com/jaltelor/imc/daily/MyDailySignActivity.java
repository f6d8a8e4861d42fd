/*
 * Shows one user's attendance for a month as a seven-column calendar grid, with totals for
 * outings, late arrivals, early leaves, leave and missed check-ins. Month arrows move mCalendar,
 * then getMonthText fixes the shown month and currentDate. initTime works out the month's first
 * and last dates and how many blank cells come before day one, then asks the presenter for data.
 * The presenter answers through getMyDailySign, which puts those blank cells in front so each list
 * index lands in its weekday column. Clicks on the summary boxes rebuild per-day summaries from
 * the loaded list and open detail screens through toNext.
 */
package com.jaltelor.imc.daily;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.adapter.DailyReportAdapter;
import com.jaltelor.imc.daily.detail.MyLaterDetailByWeekActivity;
import com.jaltelor.imc.daily.detail.MyLeaveEarlyDetailByMonthActivity;
import com.jaltelor.imc.daily.detail.UnCheckInByWeekActivity;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.daily.model.DailyRule;
import com.jaltelor.imc.daily.model.DailyWeek;
import com.jaltelor.imc.daily.model.DailyWeekChart;
import com.jaltelor.imc.daily.presenter.MyDailySignPresenter;
import com.jaltelor.imc.daily.presenter.MyDailySignPresenterImp;
import com.jaltelor.imc.daily.view.MyDailySignView;
import com.jaltelor.imc.sign.audit.SignOutOverViewActivity;
import com.jaltelor.imc.sign.sign.SignFragment;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.SignRuleDialogFragment;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.GifView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receives the MyDailySignView callbacks from MyDailySignPresenterImp, which is built with this
 * activity in initData.
 */
public class MyDailySignActivity extends BaseActivity implements MyDailySignView {

    LinearLayout ll_return;//返回
    TextView mMonthTv;// 标题
    TextView mSignRuleTv;
    ImageView mPreIv, mNextIv;
    RecyclerView mRecyclerView;
    private DailyReportAdapter mAdapter;
    private RelativeLayout mOutRl, mLaterRl, mEarlyRl, mAskLeaveRl, mUnCheckInRl;//外出、迟到、早退、请假、未打卡详情
    private TextView mOutTv, mLaterTv, mLeaveTv, mAskLeaveTv, mUnCheckInTv, mApplyTv;
    private RelativeLayout mImg_no_content;
    private RelativeLayout relativeLayout_loading;

    /**
     * Refilled on each rule response and passed whole to the rule dialog.
     */
    private List<DailyRule> ruleList;//考勤规则
    private List<DailyBean> dailyBeanList;
    /**
     * Missed check-in entries from the last response, matched by date text when the missed
     * check-in box is clicked.
     */
    private List<DailyWeek.WeiDaKa> wdkList;
    /**
     * One PRE_MONTH entry per blank cell before day one, rebuilt by initTime and turned into
     * placeholder beans in getMyDailySign.
     */
    private List<Integer> typeList;
    private Calendar mCalendar;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat dateFormatYM;

    /**
     * Day used to pick the month to load: today for the current month, otherwise the first day of
     * the shown month.
     */
    private Date currentDate;
    /**
     * Today formatted with mDateFormat, set once; used to detect the current month and to stop the
     * missed check-in scan at today.
     */
    private String currentTime;
    /**
     * Today's month, 1-based, compared with the shown month to disable the next arrow.
     */
    private int currentMonth;
    /**
     * First and last day of the loaded month, set by initTime and forwarded to every detail
     * screen.
     */
    private String beginDate, endDate;

    private MyDailySignPresenter mPresenter;
    private GifView gifView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_my_daily_sign);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mMonthTv = (TextView) findViewById(R.id.tv_month);
        mSignRuleTv = (TextView) findViewById(R.id.tv_sign_rule);
        mPreIv = (ImageView) findViewById(R.id.iv_pre);
        mNextIv = (ImageView) findViewById(R.id.iv_next);
        mRecyclerView = (RecyclerView) findViewById(R.id.sign_calendar);
        mOutRl = (RelativeLayout) findViewById(R.id.out_rl);
        mLaterRl = (RelativeLayout) findViewById(R.id.later_rl);
        mEarlyRl = (RelativeLayout) findViewById(R.id.early_rl);
        mAskLeaveRl = (RelativeLayout) findViewById(R.id.ask_leave_rl);
        mUnCheckInRl = (RelativeLayout) findViewById(R.id.un_check_in_rl);
        mOutTv = (TextView) findViewById(R.id.tv_out);
        mLaterTv = (TextView) findViewById(R.id.tv_later);
        mLeaveTv = (TextView) findViewById(R.id.tv_leave_early);
        mAskLeaveTv = (TextView) findViewById(R.id.tv_ask_leave);
        mUnCheckInTv = (TextView) findViewById(R.id.tv_miss_qty);
        mApplyTv = (TextView) findViewById(R.id.tv_apply);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);

        // The screen opens on the current month, so there is no later month to move to until the
        // previous arrow has been used.
        mNextIv.setEnabled(false);
    }

    @Override
    public void initData() {
        ruleList = new ArrayList<>();
        typeList = new ArrayList<>();
        wdkList = new ArrayList<>();
        dailyBeanList = new ArrayList<>();
        mPresenter = new MyDailySignPresenterImp(this);

        // mCalendar tracks the shown month, and the arrows move it by whole months.
        mCalendar = Calendar.getInstance();
        mDateFormat = MyDateFormat.getDateFormat();
        dateFormatYM = MyDateFormat.getDateFormatYM();
        currentMonth = mCalendar.get(Calendar.MONTH) + 1;
        currentDate = mCalendar.getTime();
        currentTime = mDateFormat.format(currentDate);

        // dailyBeanList is refilled in place in getMyDailySign, never reassigned, so this instance
        // stays the one that holds the loaded days.
        mAdapter = new DailyReportAdapter(dailyBeanList, currentDate);
        // Seven columns give one row per week, which the index-to-weekday arithmetic in the click
        // handlers depends on.
        mRecyclerView.setLayoutManager(new GridLayoutManager(MyDailySignActivity.this, 7));
        mRecyclerView.setAdapter(mAdapter);

        // Needs mPresenter and the views to exist already, because getMonthText ends in initTime,
        // which sends the request.
        getMonthText();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        ll_return.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPreIv.setOnClickListener(new View.OnClickListener() {//上个月
            @Override
            public void onClick(View v) {
                // Going back always leaves a later month to return to, so the next arrow is
                // enabled again here.
                mCalendar.add(Calendar.MONTH, -1);
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);
                getMonthText();
            }
        });

        mNextIv.setOnClickListener(new View.OnClickListener() {//下个月
            @Override
            public void onClick(View v) {
                mCalendar.add(Calendar.MONTH, +1);

                int month = mCalendar.get(Calendar.MONTH) + 1;
                // Both month and year must match; for example, the same month a year earlier must
                // keep the arrow enabled.
                if (month == currentMonth
                        && mCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                }else{
                    mNextIv.setImageResource(R.drawable.pic_sign_next);
                }
                getMonthText();
            }
        });

        mAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions include the leading blank cells, so they line up with the grid cells.
                DailyBean bean = dailyBeanList.get(position);

                Intent intent = new Intent(MyDailySignActivity.this, DailySignActivity.class);
                intent.putExtra("date", bean.getTargetDate());

                while (position > 6) position -= 7;
                String week = SignFragment.mWeeks[position];
                intent.putExtra("week", week);

                LogUtils.e("我的考勤-----------------item点击---时间：" + bean.getTargetDate() + "-------------week=" + week);
                startActivity(intent);
            }
        });

        mSignRuleTv.setOnClickListener(new View.OnClickListener() {//打卡规则
            @Override
            public void onClick(View v) {
                mPresenter.getDailyRule();
            }
        });

        mOutRl.setOnClickListener(new View.OnClickListener() {//外出
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDailySignActivity.this, SignOutOverViewActivity.class);
                intent.putExtra("id", MyConfig.USER_ID);
                intent.putExtra("userName", MyConfig.USER_NAME);
                startActivity(intent);
            }
        });

        mLaterRl.setOnClickListener(new View.OnClickListener() {//迟到
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();

                for (int i = 0; i < dailyBeanList.size(); i++) {
                    DailyBean bean = dailyBeanList.get(i);
                    // Placeholder cells before day one carry no records.
                    if (bean.getType() == DailyBean.PRE_MONTH) continue;
                    List<DailyBean.DailyRecord> r = bean.getR();
                    if (r == null) continue;

                    List<String> merge = new ArrayList<>();
                    int lateMin = 0;//迟到总时长

                    for (int j = 0; j < r.size(); j++) {
                        DailyBean.DailyRecord record = r.get(j);
                        // Result code 4 marks a late record here; several late records on one day
                        // are summed into one entry.
                        if (record.getAtteResult() == 4) {
                            String atteResultText = record.getAtteResultText();
                            // Takes the text between the first "到" and the first "分" as the minute
                            // count. If that text is "15", lateMin grows by 15 and merge gets
                            // "name,15,time". Both characters must be present and the text between
                            // them must be digits, or substring or parseInt throws.
                            String str = atteResultText.substring(atteResultText.indexOf("到")+1, atteResultText.indexOf("分"));
                            lateMin += Integer.parseInt(str);
                            merge.add(DailySignActivity.getAtteRecordName(record.getTimeIndex())+ "," + str + "," + record.getAtteTime());
                        }
                    }

                    if (merge.size() > 0) {
                        DailyWeek.ChiDao chiDao = new DailyWeek.ChiDao();
                        int index = i;
                        while (index > 6) index -= 7;
                        String week = SignFragment.mWeeks[index];
                        // The date text is the target date followed by the weekday in brackets,
                        // the same form used for the early-leave and missed check-in entries.
                        chiDao.setDate(bean.getTargetDate() + "("+week+")");
                        chiDao.setMerge(merge);
                        chiDao.setLateMin(lateMin);
                        list.add(chiDao);
                    }
                }

                // With no late days in the month, no detail screen opens.
                if (list.size() == 0) return;
                toNext(list, MyLaterDetailByWeekActivity.class);
            }
        });

        mEarlyRl.setOnClickListener(new View.OnClickListener() {//早退
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();

                for (int i = 0; i < dailyBeanList.size(); i++) {
                    DailyBean bean = dailyBeanList.get(i);
                    if (bean.getType() == DailyBean.PRE_MONTH) continue;
                    List<DailyBean.DailyRecord> r = bean.getR();
                    if (r == null) continue;

                    List<String> merge = new ArrayList<>();
                    int leaveMin = 0;//早退总时长

                    for (int j = 0; j < r.size(); j++) {
                        DailyBean.DailyRecord record = r.get(j);
                        // Result code 8 marks an early-leave record; the minutes are read between
                        // "退" and "分" under the same rule as the late case.
                        if (record.getAtteResult() == 8) {
                            String atteResultText = record.getAtteResultText();
                            String str = atteResultText.substring(atteResultText.indexOf("退")+1, atteResultText.indexOf("分"));
                            leaveMin += Integer.parseInt(str);
                            merge.add(DailySignActivity.getAtteRecordName(record.getTimeIndex())+ "," + str + "," + record.getAtteTime());
                        }
                    }

                    if (merge.size() > 0) {
                        DailyWeek.ChiDao chiDao = new DailyWeek.ChiDao();
                        int index = i;
                        while (index > 6) index -= 7;
                        String week = SignFragment.mWeeks[index];
                        chiDao.setDate(bean.getTargetDate() + "("+week+")");
                        chiDao.setMerge(merge);
                        // Early-leave minutes go into the same ChiDao minutes field that the late
                        // case fills.
                        chiDao.setLateMin(leaveMin);
                        list.add(chiDao);
                    }
                }

                if (list.size() == 0) return;
                toNext(list, MyLeaveEarlyDetailByMonthActivity.class);
            }
        });

        mAskLeaveRl.setOnClickListener(new View.OnClickListener() {//请假
            @Override
            public void onClick(View v) {
                //这里不用跳转了
            }
        });

        mUnCheckInRl.setOnClickListener(new View.OnClickListener() {//未打卡
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();

                for (int i = 0; i < dailyBeanList.size(); i++) {
                    DailyBean bean = dailyBeanList.get(i);
                    if (bean.getType() == DailyBean.PRE_MONTH) continue;
                    // Days without a record list are skipped, so they never produce missed
                    // check-in entries.
                    if (bean.getR() == null) continue;
                    DailyWeek.WeiDaKa weiDaKa = new DailyWeek.WeiDaKa();
                    List<String> merge = new ArrayList<>();

                    int index = i;
                    while (index > 6) index -= 7;
                    String week = SignFragment.mWeeks[index];
                    // Builds the same "date(weekday)" text that wdkList entries must carry for the
                    // equality match below to find them.
                    weiDaKa.setDate(bean.getTargetDate() + "("+week+")");

                    // Counts every missed slot for this day, and collects one slot name per match
                    // into merge.
                    int count = 0;
                    for (int j = 0; j < wdkList.size(); j++) {
                        DailyWeek.WeiDaKa one = wdkList.get(j);
                        if (one.getDate().equals(weiDaKa.getDate())) {
                            count++;
                            merge.add(DailySignActivity.getUnRecordName(one.getTimeIndex()));
                        }
                    }

                    weiDaKa.setMerge(merge);
                    weiDaKa.setCount(count);
                    if (merge.size() > 0) list.add(weiDaKa);

                    //当前日期之前的才显示
                    if (bean.getTargetDate().equals(currentTime)) break;
                }

                // Reads the missed check-in total back from its text view rather than from the
                // list, so a total of 0 keeps the user on this screen.
                if (Integer.parseInt(mUnCheckInTv.getText().toString().replace("天","")) == 0) return;
                toNext(list, UnCheckInByWeekActivity.class);
            }
        });

        mApplyTv.setOnClickListener(new View.OnClickListener() {//我要申请
            @Override
            public void onClick(View v) {
                //暂无
            }
        });
    }

    /**
     * Packs the date range, the isFormatData flag and the summary list into one bundle under
     * "extra". The Serializable cast holds because every caller passes an ArrayList.
     */
    private void toNext(List<?> list, Class<?> zClass) {
        Intent intent = new Intent(MyDailySignActivity.this, zClass);
        Bundle bundle = new Bundle();
        bundle.putString("beginDate", beginDate);
        bundle.putString("endDate", endDate);
        bundle.putBoolean("isFormatData", true);
        bundle.putSerializable("list", (Serializable) list);
        intent.putExtra("extra", bundle);
        startActivity(intent);
    }

    private void showRuleDialog(List<DailyRule> list) {
        SignRuleDialogFragment fragment = new SignRuleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "ruleDialog");
        getFragmentManager().executePendingTransactions();
        // Set after show, so the rules dialog can only be closed from its own controls.
        fragment.setCancelable(false);
    }

    //获取年月
    private void getMonthText() {
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int year = mCalendar.get(Calendar.YEAR);

        mMonthTv.setText(year + "年" + month + "月");

        // Day one makes the year-month text below refer to the shown month.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);//设置为当月第一天 重新获取当前时间
        String time = dateFormatYM.format(mCalendar.getTime());

        // currentTime is a full date, so if it contains this month's year-month text, the shown
        // month is the current one.
        if (!currentTime.contains(time)) {
            currentDate = mCalendar.getTime();
        }else{//当月 时间使用真实的时间
            // For the current month, mCalendar moves to today's date rather than staying on day
            // one.
            mCalendar.setTime(new Date());
            currentDate = mCalendar.getTime();
        }
        initTime();
    }

    @Override
    public void getMyDailySign(List<DailyBean> list, int outCount, int laterCount, int leaveCount, int askLeaveCount, int unCheckInCount, String errMsg, List<DailyWeekChart.WaiChu> waiChuList, List<DailyWeek.WeiDaKa> weiDaKas) {
        // The loading overlay is hidden whether the request succeeded or failed.
        relativeLayout_loading.setVisibility(View.GONE);
        if (list != null) {
            wdkList.clear();
            wdkList.addAll(weiDaKas);

            // Adds typeList.size() placeholder beans at the front; they all share one type, so
            // inserting each at index 0 gives the same result in any order.
            for (int i = 0; i < typeList.size(); i++) {
                DailyBean bean = new DailyBean();
                bean.setType(typeList.get(i));
                list.add(0, bean);
            }

            dailyBeanList.clear();
            dailyBeanList.addAll(list);

            //加入外出数据
            mAdapter.setWaiChuList(waiChuList);
            mAdapter.notifyDataSetChanged();

            mOutTv.setText(outCount + "");
            mLaterTv.setText(laterCount + "");
            mLeaveTv.setText(leaveCount + "");
            mAskLeaveTv.setText(askLeaveCount + "");
            mUnCheckInTv.setText(unCheckInCount + "");

            // The size includes the placeholder beans added above.
            mImg_no_content.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);

        } else {
            // A null list means failure, and the last loaded month stays on screen.
            MyConfig.makeToast(errMsg);
        }
    }

    @Override
    public void getRuleList(List<DailyRule> list, String errMsg) {
        if (list != null) {
            ruleList.clear();
            ruleList.addAll(list);
            // An empty rule list gets one placeholder rule, so the dialog always has a row to
            // show.
            if (ruleList.size() == 0)
                ruleList.add(new DailyRule("暂无规则"));
            showRuleDialog(ruleList);
        } else {
            MyConfig.makeToast(errMsg);
        }
    }

    protected void initTime() {
        typeList.clear();
        beginDate = "";
        endDate = "";

        // Works on a copy so mCalendar, which drives month navigation, is left unchanged.
        Calendar calendar_cn = Calendar.getInstance(Locale.CHINA);
        calendar_cn.setTime(currentDate);
        calendar_cn.set(Calendar.DAY_OF_MONTH, 1);
        beginDate = mDateFormat.format(calendar_cn.getTime());//本月第一天

        // Adding one month and then subtracting one day lands on the month's last day; for
        // February in a leap year, 1 Feb becomes 1 Mar and then 29 Feb.
        calendar_cn.add(Calendar.MONTH, 1); // 加一个月
        calendar_cn.add(Calendar.DAY_OF_MONTH, -1);
        endDate = mDateFormat.format(calendar_cn.getTime());//最后一天

        int lastDay = calendar_cn.getActualMaximum(Calendar.DAY_OF_MONTH);//当月最后一天

        Calendar firstCalendar = (Calendar) calendar_cn.clone();
        firstCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstWeek = firstCalendar.get(Calendar.DAY_OF_WEEK);

        firstCalendar.set(Calendar.DAY_OF_MONTH, lastDay);
        // The grid starts on Monday, so this is the number of blank cells before day one. For
        // example, Monday (2) gives 0, Wednesday (4) gives 2 and Sunday (1) gives 6.
        int lastWeek = firstWeek == Calendar.SUNDAY ? 6 : firstWeek - 2;//第一天是星期几(之前的空格)

        Calendar calendar = (Calendar) calendar_cn.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -lastWeek);

        // Fills typeList with one PRE_MONTH entry per blank cell; getMyDailySign turns them into
        // placeholder beans when the data arrives.
        for (int i = 0; i < lastWeek; i++) {
            int type = DailyBean.PRE_MONTH; // 不可用日期
            typeList.add(type);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Sent after beginDate, endDate and typeList are ready, because the response handler and
        // the detail screens read them.
        mPresenter.sendRequest(beginDate, endDate);
    }


}
