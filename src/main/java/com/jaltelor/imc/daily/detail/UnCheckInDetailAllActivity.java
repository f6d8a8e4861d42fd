/*
 * Shows, for all departments at once, which users missed clock-ins in a chosen week or month,
 * grouped per user and then per date. The launching screen passes the period in the "extra"
 * bundle: the week or month flag, the label, the begin and end dates, a Calendar and the current
 * week or month number. setAdapter reads that bundle and sends the first request. The previous and
 * next buttons move mCalendar, recompute beginDate and endDate, and request again, with cached or
 * fresh JSON going through handleAllDepartResponse into mAllList. getData turns the first size raw
 * entries into the per-user rows in laterAllList, and refresh or load-more only change size and
 * rebuild from mAllList.
 */
package com.jaltelor.imc.daily.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.adapter.MyUnCheckDetaiAllAdapter;
import com.jaltelor.imc.daily.fragment.WeekCheckWorkFragment;
import com.jaltelor.imc.daily.model.DailyAll;
import com.jaltelor.imc.daily.model.DailyDay;
import com.jaltelor.imc.daily.model.DailyWeekChart;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 未打卡详情-全部
 */
public class UnCheckInDetailAllActivity extends BaseDailyDetailActivity implements RefreshSwipeMenuListView.OnRefreshListener {
    private HttpMethods mHttpMethods;
    /**
     * Raw unclocked entries from the latest response, kept whole so paging can re-slice them
     * without a new request.
     */
    private List<DailyDay.WeiDaKaBean> mAllList;
    /**
     * Grouped rows shown by the adapter; getData clears and refills this same instance rather than
     * replacing it.
     */
    private List<DailyAll> laterAllList;
    /**
     * Moved by navigation; initTime restores its day afterward, while getMonthText leaves it on
     * the month's last day.
     */
    private Calendar mCalendar;
    private String beginDate;
    private String endDate;
    private String dateStr;
    private SimpleDateFormat mDateFormat;

    /**
     * Read once from the bundle; decides whether navigation steps by WEEK_OF_YEAR with initTime or
     * by MONTH with getMonthText.
     */
    private boolean isWeek;//判断是否是周

    /**
     * Compared with the week number parsed from the new week label, or with the 1-based month, to
     * grey out the next button once the present period is reached.
     */
    private int current;//传过来的本月或者本周的日期

    @Override
    protected void setAdapter() {
        mAllList = new ArrayList<>();
        mPreIv.setVisibility(View.VISIBLE);
        mNextIv.setVisibility(View.VISIBLE);

        mDateFormat = MyDateFormat.getDateFormat();

        mHttpMethods = HttpMethods.getInstance();

        Intent intent = getIntent();
        // The launching Intent must carry the "extra" bundle; without it getBundleExtra returns
        // null and the reads below throw.
        Bundle bundle = intent.getBundleExtra("extra");
        isWeek = bundle.getBoolean("isWeek");
        boolean next = bundle.getBoolean("next");
        mNextIv.setEnabled(next);
        mNextIv.setImageResource(next ? R.drawable.pic_sign_next : R.drawable.pic_sign_next_gray);
        current = bundle.getInt("current");
        dateStr = bundle.getString("dateStr"); //通过bundle传递过来的显示的时间
        beginDate = bundle.getString("beginDate"); //开始日期
        endDate = bundle.getString("endDate"); //结束日期
        mCalendar = (Calendar) bundle.getSerializable("mCalendar"); //日历实例
        mDateTv.setText(dateStr);
        mTitleTv.setText("未打卡详情");
        laterAllList = new ArrayList<>();
        // The adapter is built over laterAllList before the first request, so getData only needs
        // to refill that list and notify.
        mAdapter = new MyUnCheckDetaiAllAdapter(laterAllList);
        mListView.setListViewMode(0);
        mListView.setOnRefreshListener(this);
        // The first request uses the begin and end dates exactly as passed in; later requests use
        // dates recomputed by initTime or getMonthText.
        sendFigureRequest();
    }

    @Override
    protected void setPresenter() {

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //点击前一月或者前一周
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialogFragment("");
                // Stepping back always leaves a later period to return to, so next is re-enabled
                // unconditionally.
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);
                if (isWeek) {
                    //本周
                    mCalendar.add(Calendar.WEEK_OF_YEAR, -1);
                    dateStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
                    //设置时间
                    mDateTv.setText(ScheduleFlag.getWeekStr(mCalendar.getTime()));
                    //设置时间
                    initTime();
                } else {
                    //本月
                    mCalendar.add(Calendar.MONTH, -1);
                    //更新月份显示和起止日期
                    getMonthText();
                }
                //发请求
                sendFigureRequest();
            }
        });
        //点击后一月或者后一周
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialogFragment("");
                if (isWeek) {
                    //本周
                    mCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                    dateStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
                    // If getNumber throws NumberFormatException, num stays 0 and the button stays
                    // enabled unless current is also 0.
                    int num = 0;
                    try {
                        num = WeekCheckWorkFragment.getNumber(dateStr);
                    } catch (NumberFormatException e) {

                    }
                    if (num == current) {
                        //若已经是当前周，则下一周按钮变灰
                        mNextIv.setEnabled(false);
                        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                    }
                    mDateTv.setText(dateStr);
                    //设置时间
                    initTime();
                } else {
                    //本月
                    mCalendar.add(Calendar.MONTH, 1);
                    // Example: stepping forward from April gives MONTH 4, so m is 5, and when
                    // current is 5 the next button is disabled. Only the month number is compared,
                    // not the year.
                    int m = mCalendar.get(Calendar.MONTH) + 1;
                    if (m == current) {
                        //若当前为本月，下月按钮变灰
                        mNextIv.setEnabled(false);
                        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                    }
                    //更新月份显示和起止日期
                    getMonthText();
                }
                //发请求
                sendFigureRequest();
            }
        });
    }

    /**
     * 获取部门，全部的考勤数量
     */
    private void sendFigureRequest() {
        Uri.Builder builder = new Uri.Builder();
        // This URL is only handed to CacheSubscriber; the data comes from getDailyReportAll below,
        // called with the same user, department "0" and dates plus the session ID.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptFigure");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("DeptID", "0");//全部
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request hides the list and shows the empty-state image, while the
                // previous rows stay in laterAllList.
                dismissDialog();
                mListView.setVisibility(View.GONE);
                mImg_no_content.setVisibility(View.VISIBLE);
            }

            @Override
            protected void getCache(String result) {
                // Cached and fresh results are handled identically.
                handleAllDepartResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleAllDepartResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getDailyReportAll(MyConfig.SESSION_ID, MyConfig.USER_ID, "0",beginDate,endDate);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleAllDepartResponse(String json) {
        // Cleared first so that a response without WeiDaKa ends with an empty mAllList, and
        // getData then empties the shown rows too.
        mAllList.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            DailyWeekChart mDailyWeekChart = new Gson().fromJson(jaltelor.toString(), DailyWeekChart.class);
            if (mDailyWeekChart.getWeiDaKa() != null) {
                mImg_no_content.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mAllList.addAll(mDailyWeekChart.getWeiDaKa());
                // Only the first size raw entries are grouped. The limit counts entries, not
                // users, so a user whose entries cross the cut is shown with only those before it.
                // Example: size 50 and 73 entries render entries 0 to 49.
                getData(mAllList.size() > size ? mAllList.subList(0, size) : mAllList);
            } else {
                mListView.setVisibility(View.GONE);
                mImg_no_content.setVisibility(View.VISIBLE);
                getData(mAllList);
            }
            dismissDialog();
        } catch (JSONException e) {
            // On malformed JSON or a missing Jaltelor object only the dialog is closed; mAllList
            // is already cleared but the shown rows are not rebuilt.
            e.printStackTrace();
            dismissDialog();
        }
    }

    //设置一周的日期
    private void initTime() {
        // The date is saved and restored so that computing the week bounds does not change the day
        // that later navigation starts from.
        Date tempDate = mCalendar.getTime();
        // This moves to Monday of the calendar's current week;
        // adding 6 days below gives that week's Sunday as endDate.
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        beginDate = mDateFormat.format(mCalendar.getTime());
        mCalendar.add(Calendar.DAY_OF_WEEK, 6);
        endDate = mDateFormat.format(mCalendar.getTime());
        mCalendar.setTime(tempDate);
    }

    //获取月份的第一天日期和最后一天日期
    private void getMonthText() {
        // Example: February 2024 gives m 2, beginDate on the 1st and endDate on the 29th via
        // getActualMaximum. Leaving mCalendar on the last day still works for the next month step,
        // because Calendar.add clamps the day to the target month's length.
        int m = mCalendar.get(Calendar.MONTH) + 1;
        mDateTv.setText(m + "月");
        //获取月份第一天
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        beginDate = mDateFormat.format(mCalendar.getTime());
        //获取月份最后一天
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = mDateFormat.format(mCalendar.getTime());
    }

    /**
     * 列表展示
     *
     * @param mAllList
     */
    private void getData(List<DailyDay.WeiDaKaBean> mAllList) {
        laterAllList.clear();
        List<String> nameList = new ArrayList<>();
        // A user ID is collected each time it starts a new run of adjacent entries. For i == 0 the
        // lookup at index -1 throws IndexOutOfBoundsException, and the catch adds the first ID.
        // Entries of one user that are not adjacent yield that ID twice, and each occurrence
        // becomes a row built from all of that user's entries.
        for (int i = 0; i < mAllList.size(); i++) {
            String content = mAllList.get(i).getUser_ID();
            try {
                if (!content.equals(mAllList.get(i - 1).getUser_ID())) {
                    nameList.add(content);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                nameList.add(content);
            }
        }
        for (int i = 0; i < nameList.size(); i++) {
            int count = 0;
            DailyAll dailyAll = new DailyAll();
            List<DailyDay.WeiDaKaBean> mList = new ArrayList<>();
            for (int m = 0; m < mAllList.size(); m++) {
                DailyDay.WeiDaKaBean content = mAllList.get(m);
                if (content.getUser_ID().equals(nameList.get(i))) {
                    mList.add(content);
                    count++;
                }
            }
            // mList holds at least the entry that put this ID into nameList, so get(0) exists, and
            // count always equals mList.size().
            dailyAll.setUserName(mList.get(0).getUserName());
            dailyAll.setCount(count);
            initList(mList);
            dailyAll.setWeiDaKa(initList(mList));
            laterAllList.add(dailyAll);
        }
        mAdapter.notifyDataSetChanged();
        mListView.complete();
        // this.mAllList is the field, not the shadowing parameter, so the list view is told the
        // full number of raw entries and the current limit, not the number of grouped rows.
        mListView.setDataCount(this.mAllList.size());
        mListView.setSize(size);
    }

    /**
     * 按日期合并未打卡记录
     *
     * @param mAllList
     */
    private List<DailyDay.WeiDaKaBean> initList(List<DailyDay.WeiDaKaBean> mAllList) {
        List<String> nameList = new ArrayList<>();
        // Same run-based collection as in getData, keyed by date, with the first date added
        // through the caught IndexOutOfBoundsException.
        for (int i = 0; i < mAllList.size(); i++) {
            String content = mAllList.get(i).getDate();
            try {
                if (!content.equals(mAllList.get(i - 1).getDate())) {
                    nameList.add(content);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                nameList.add(content);
            }
        }
        List<DailyDay.WeiDaKaBean> mList = new ArrayList<>();
        for (int i = 0; i < nameList.size(); i++) {
            int timeIndex = 0;
            // Each date becomes a new bean carrying only the date and the record names of its
            // entries, in input order. Example: two entries on one date with different time
            // indexes give one bean whose merge list holds both names from getAtteRecordName.
            DailyDay.WeiDaKaBean dailyAll = new DailyDay.WeiDaKaBean();
            dailyAll.setDate(nameList.get(i));
            List<String> timeList = new ArrayList<>();
            String name = "";
            for (int m = 0; m < mAllList.size(); m++) {
                DailyDay.WeiDaKaBean content = mAllList.get(m);
                if (content.getDate().equals(nameList.get(i))) {
                    timeIndex = content.getTimeIndex();
                    name = DailySignActivity.getAtteRecordName(timeIndex);
                    timeList.add(name);
                }
            }
            dailyAll.setMerge(timeList);
            mList.add(dailyAll);
        }
        return mList;
    }

    @Override
    public void onRefresh() {
        // After a one-second delay the limit resets to 50 and rows are rebuilt from mAllList; no
        // request is sent, so the data itself does not change.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                size = 50;
                getData(mAllList.size() > size ? mAllList.subList(0, size) : mAllList);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with 120 entries, size goes 50, then 100, then 150 clamped to 120,
                // after which every entry is shown.
                size += 50;
                if (size > mAllList.size()) {
                    size = mAllList.size();
                }
                getData(mAllList.size() > size ? mAllList.subList(0, size) : mAllList);
            }
        }, 1000);
    }
}
