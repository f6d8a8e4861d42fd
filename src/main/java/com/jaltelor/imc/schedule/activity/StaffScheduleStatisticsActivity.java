/*
 * Shows one staff member's schedule for a month, grouped by day, with arrows to move between
 * months up to the month the screen opened in. mCalendar holds the viewed month; each arrow moves
 * it and calls getMonthText, which updates the label and calls sendRequest for that month's
 * first-to-last-day range. Cached or fresh replies reach handleResponse only if they belong to the
 * latest request. handleResponse rebuilds mList, which the adapter shares. Tapping an entry opens
 * ScheduleDetailActivity with the schedule id and user.
 */
package com.jaltelor.imc.schedule.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.model.StaffScheduleStatisticsClassifyBean;
import com.jaltelor.imc.schedule.model.StatisticsWeekBean;
import com.jaltelor.imc.schedule.presenter.StaffScheduleAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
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

public class StaffScheduleStatisticsActivity extends BaseActivity {
    private final static int REQUEST_CODE = 1;
    private LinearLayout mReturnLl;
    private ListView mListView;
    private StaffScheduleAdapter mAdapter;
    private View mHeaderView;
    private ImageView mPreIv;
    private ImageView mNextIv;
    private TextView mMonthTv;
    private TextView mTitleTv;
    private HttpMethods mHttpMethods;
    private SimpleDateFormat mDateFormat;
    private String mName;
    /**
     * Viewed month; sendRequest temporarily moves its day but restores the original time before
     * returning.
     */
    private Calendar mCalendar;
    private int mSomeUser_ID;
    /**
     * Month (1 to 12) and year at start-up, used as the upper bound for the next arrow.
     */
    private int currentMonth;
    private int currentYear;
    /**
     * Incremented per request; a reply whose captured number is no longer current is discarded.
     */
    private int mRequestSeq;
    /**
     * Shared with the adapter and rebuilt in place by handleResponse; each element is one day's
     * group of entries.
     */
    private List<StaffScheduleStatisticsClassifyBean> mList;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_staff_schedule_statistics);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListView) findViewById(R.id.listView);
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_staff_sign_record, mListView, false);
        mPreIv = (ImageView) mHeaderView.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) mHeaderView.findViewById(R.id.iv_next);
        mMonthTv = (TextView) mHeaderView.findViewById(R.id.tv_month);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        // The screen opens on the current month, so moving forward starts disabled.
        mNextIv.setEnabled(false);// 不可点击
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
        mList = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();
        mDateFormat = MyDateFormat.getDateFormat();
        // A missing id extra gives 0, which is still sent as SomeUser_ID.
        mSomeUser_ID = getIntent().getIntExtra("id", 0);
        mName = getIntent().getStringExtra("userName");
        mTitleTv.setText(mName);

        mAdapter = new StaffScheduleAdapter(mList);
        mListView.setAdapter(mAdapter);

        mListView.addHeaderView(mHeaderView);

        mCalendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so March reads 2 here and is stored as 3.
        currentMonth = mCalendar.get(Calendar.MONTH) + 1;
        currentYear = mCalendar.get(Calendar.YEAR);
        getMonthText();
    }

    //设置月份的文本
    private void getMonthText() {
        int month = mCalendar.get(Calendar.MONTH) + 1;
        mMonthTv.setText(month + "月");
        // Every label change also refetches, so each arrow tap issues a new request.
        sendRequest();
    }

    @Override
    protected void initEvent() {

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No lower bound: January minus one month becomes December of the previous year,
                // and the next arrow is re-enabled because the view is now before the start month.
                mCalendar.add(Calendar.MONTH, -1);
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);
                getMonthText();
            }
        });

        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendar.add(Calendar.MONTH, 1);
                int month = mCalendar.get(Calendar.MONTH) + 1;
                // Year is compared too, so the same month number a year earlier keeps the arrow
                // enabled; opened in March, stepping forward from February lands on March and
                // disables it again.
                if (month == currentMonth && mCalendar.get(Calendar.YEAR) == currentYear) {
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                }
                getMonthText();
            }
        });

        mAdapter.setOnItemClickListener(new StaffScheduleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // The week string comes from mCalendar's current date inside the viewed month, not
                // from the tapped entry.
                String week = ScheduleFlag.getWeekStr(mCalendar.getTime());
                Intent intent = new Intent(StaffScheduleStatisticsActivity.this, ScheduleDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ScheduleID", id + "");
                bundle.putString("Type", "3");
                bundle.putString("week", week);
                bundle.putString("SomeUser_ID", mSomeUser_ID + "");
                bundle.putString("class", "");
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

    }

    private void sendRequest() {
        // Saves the full time so moving the day to 1 and then to the month's last day leaves the
        // navigation state unchanged.
        Date time = mCalendar.getTime();
        mCalendar.add(Calendar.MONTH, 0);
        //先获取开始日期
        mCalendar.set(Calendar.DATE, 1);
        String beginDate = mDateFormat.format(mCalendar.getTime());
        //设置结束日期
        mCalendar.set(Calendar.DATE, mCalendar.getActualMaximum(Calendar.DATE));
        String endDate = mDateFormat.format(mCalendar.getTime());
        mCalendar.setTime(time);

        // the built URL serves as the cache key
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_GetListByUser");
        builder.appendQueryParameter("CurUser_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("SomeUser_ID", mSomeUser_ID + "");
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);
        // Captured by the subscriber below; navigating again before a reply raises mRequestSeq, so
        // replies for the older month fail the check.
        final int seq = ++mRequestSeq;
        // Cached and network bodies both go through handleResponse, each guarded by the same
        // sequence check.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                if (seq == mRequestSeq) {
                    handleResponse(cache);
                }
            }

            @Override
            protected void onResponse(String responseBody) {
                if (seq == mRequestSeq) {
                    handleResponse(responseBody);
                }
            }
        };
        // Sends the same user and date range as the builder URL plus the session id; the builder
        // is used only to key the subscriber.
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getScheduleListByUser(MyConfig.SESSION_ID, MyConfig.USER_ID, mSomeUser_ID + "", beginDate, endDate);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String responseBody) {
        // Cleared before parsing, so malformed JSON leaves an empty list that the notify below
        // still draws.
        mList.clear();
        try {
            JSONObject jaltelor = new JSONObject(responseBody).getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<StatisticsWeekBean> list = new ArrayList<>();
            // judge calls back with JSONObjects taken from R in the Jaltelor object; each becomes
            // a bean, kept in callback order.
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    StatisticsWeekBean bean = gson.fromJson(jsonObject.toString(), StatisticsWeekBean.class);
                    list.add(bean);
                }
            });
            int size = list.size();
            // group consecutive entries by their date part
            StaffScheduleStatisticsClassifyBean bean = new StaffScheduleStatisticsClassifyBean();
            // Only consecutive entries share a group, so reply order matters: date parts A, A, B,
            // A give three groups, [A, A], [B], [A]. The first entry opens the first group, and
            // each group is labelled with its first entry's full date string.
            for (int i = 0; i < size; i++) {
                StatisticsWeekBean b = list.get(i);
                if (i == 0) {
                    bean.add(b);
                    bean.setDateAndTime(b.getDate());
                    mList.add(bean);
                } else {
                    String date = bean.getDateAndTime();
                    String date2 = b.getDate();
                    // Compares only the text before the first space, so entries at different times
                    // on the same day match.
                    date = date.split(" ")[0];
                    date2 = date2.split(" ")[0];
                    boolean equals = date.equals(date2);
                    if (equals) {
                        bean.add(b);
                    } else {
                        bean = new StaffScheduleStatisticsClassifyBean();
                        bean.add(b);
                        bean.setDateAndTime(b.getDate());
                        mList.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mAdapter.notifyDataSetChanged();

    }
}
