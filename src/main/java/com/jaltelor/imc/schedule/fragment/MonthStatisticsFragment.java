/*
 * Shows schedule counts per staff member of one organization for a calendar month, and lets the
 * user step back or forward by month but not past the month captured during setup. Each change
 * goes through getMonthText, which labels the header, turns the month into its first and last day
 * and passes both to sendRequest. As in the day view, a sequence number lets only the latest
 * request's cached or network result refill the shared list. Tapping the count header sorts that
 * list in place, switching between ascending and descending order. Tapping an entry with at least
 * one schedule opens StaffScheduleStatisticsActivity for that user.
 */
package com.jaltelor.imc.schedule.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.activity.StaffScheduleStatisticsActivity;
import com.jaltelor.imc.schedule.model.ScheduleMonthBean;
import com.jaltelor.imc.schedule.presenter.MonthScheduleAdapter;
import com.jaltelor.imc.sign.record.BaseSignRecordFragment;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MonthStatisticsFragment extends BaseSignRecordFragment {
    private SignDepartBean mSignDepartBean;
    private HttpMethods mHttpMethods;
    private ImageView mPreIv;
    private ImageView mNextIv;
    private TextView mMonthTv;
    private ListView mListView;
    private View mHeaderView;
    private MonthScheduleAdapter mAdapter;
    /**
     * Shared with MonthScheduleAdapter; handleResponse fills it and the sort toggle reorders it in
     * place.
     */
    private List<ScheduleMonthBean> mMonthBeanList;
    private SimpleDateFormat mDateFormat;
    /**
     * Between requests it stays on the last day of the shown month, since getMonthText leaves it
     * there.
     */
    private Calendar mCalendar;
    /**
     * Stored one-based, unlike Calendar.MONTH, which is why the forward check adds 1 before
     * comparing.
     */
    private int currentMonth;
    private int currentYear;
    /**
     * Incremented per request; callbacks apply their result only while it still equals the value
     * they captured.
     */
    private int mRequestSeq;
    /**
     * Header area whose click switches the sort by schedule count.
     */
    private RelativeLayout mTimesLl;
    private RelativeLayout mNoContentRl;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_month_statistics, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mNoContentRl = (RelativeLayout) view.findViewById(R.id.relative_no_content_imag);
        // Kept hidden until a response or parse failure decides whether the list is empty.
        mNoContentRl.setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.listView);
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout
                .header_month_schedule_statistics, mListView, false);
        mPreIv = (ImageView) mHeaderView.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) mHeaderView.findViewById(R.id.iv_next);
        mMonthTv = (TextView) mHeaderView.findViewById(R.id.tv_month);
        mTimesLl = (RelativeLayout) mHeaderView.findViewById(R.id.ll_times);

    }

    @Override
    public void initData() {

        mHttpMethods = HttpMethods.getInstance();
        mDateFormat = MyDateFormat.getDateFormat();
        mCalendar = Calendar.getInstance();
        // Requires arguments holding a parcelable under "bean"; its organization ID sets the scope
        // of every request.
        mSignDepartBean = (SignDepartBean) getArguments().getParcelable("bean");

        mMonthBeanList = new ArrayList<>();
        mAdapter = new MonthScheduleAdapter(mMonthBeanList);

        // The first month shown is the current one, which is the forward limit, so the next arrow
        // starts disabled.
        mNextIv.setEnabled(false);
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
        mListView.setAdapter(mAdapter);
        // 去掉listview分割线
        mListView.setDivider(null);

        mListView.addHeaderView(mHeaderView);
        // Captured once; e.g. March 2024 gives currentMonth 3 and currentYear 2024.
        currentMonth = mCalendar.get(Calendar.MONTH) + 1;
        currentYear = mCalendar.get(Calendar.YEAR);

        // Labels the header and sends the first month request.
        getMonthText();
    }

    @Override
    protected void initEvent() {
        // 点击更改时间，进行网络请求
        mPreIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The day is currently the month's last, and Calendar clamps it to the target
                // month, e.g. March 31, 2024 minus one month becomes February 29, so the month
                // itself stays correct.
                mCalendar.add(Calendar.MONTH, -1);
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);

                getMonthText();
            }
        });


        // 下一月
        mNextIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: captured March 2024 and shown February 2024; this step reaches month
                // index 2, plus 1 gives 3, the year matches, and the arrow is disabled.
                mCalendar.add(Calendar.MONTH, +1);
                // The month and the year are compared. Forward stepping is disabled again once the
                // displayed month is currentMonth of currentYear.
                if (mCalendar.get(Calendar.MONTH) + 1 == currentMonth
                        && mCalendar.get(Calendar.YEAR) == currentYear) {

                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                }
                getMonthText();
            }
        });


        // 点击Item，进入员工日程统计页面
        mAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(getContext(), StaffScheduleStatisticsActivity.class);
                // The clicked position is used directly as an index into mMonthBeanList.
                ScheduleMonthBean scheduleMonthBean = mMonthBeanList.get(position);
                // A zero count leads only to a toast; the staff screen is opened just for counts
                // above zero.
                if (scheduleMonthBean.getMyScheduleCount() == 0) {
                    // 弹吐司提示
                    MyConfig.makeToast("暂无记录");
                } else {
                    // The staff screen receives the user ID and name as extras.
                    intent.putExtra("id", scheduleMonthBean.getUser_ID());
                    intent.putExtra("userName", scheduleMonthBean.getUserName());
                    startActivity(intent);
                }
            }
        });

        // 点击，按照日程数量进行排序
        mTimesLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isLarge starts false, so the first tap sorts ascending, the next descending, and
                // so on; loading a new month does not reset the flag, so the pattern continues
                // across months.
                if (isLarge) {
                    Collections.sort(mMonthBeanList, new LargeComparator());
                } else {
                    Collections.sort(mMonthBeanList, new SmallComparator());
                }
                isLarge = !isLarge;

                // Sorting reorders the shared list in place, so notifying the adapter is enough; a
                // later response replaces the sorted order with the server's.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    // 为true时下次点击按从大到小排序
    private boolean isLarge = false;
    /**
     * Ascending by schedule count; equal counts return 0, and since Collections.sort is stable
     * they keep their current relative order.
     */
    class SmallComparator implements Comparator<ScheduleMonthBean> {
        @Override
        public int compare(ScheduleMonthBean lhs, ScheduleMonthBean rhs) {
            if (lhs.getMyScheduleCount() > rhs.getMyScheduleCount()) {
                return 1;
            }
            if (lhs.getMyScheduleCount() < rhs.getMyScheduleCount()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Descending order, the reverse of SmallComparator: the larger count comes first, e.g. counts
     * 2, 5, 0 sort to 5, 2, 0.
     */
    class LargeComparator implements Comparator<ScheduleMonthBean> {
        @Override
        public int compare(ScheduleMonthBean lhs, ScheduleMonthBean rhs) {
            if (lhs.getMyScheduleCount() > rhs.getMyScheduleCount()) {
                return -1;
            }
            if (lhs.getMyScheduleCount() < rhs.getMyScheduleCount()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Reads the month before moving the day, then sets day 1 for the begin date and the month's
     * actual length for the end date; e.g. February 2024 gives February 1 and February 29, and the
     * calendar is left on the 29th.
     */
    private void getMonthText() {
        // 月份
        int month = mCalendar.get(Calendar.MONTH) + 1;
        mMonthTv.setText(month + "月");

        // 月初
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        String beginDate = mDateFormat.format(mCalendar.getTime());
        // 月底
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endDate = mDateFormat.format(mCalendar.getTime());
        // 再次发送请求
        sendRequest(beginDate, endDate);

    }

    private void sendRequest(String beginDate, String endDate) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_" +
                "GetStatByOrg");

        builder.appendQueryParameter("CurUser_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Org_ID", "" + mSignDepartBean.getOrganization_ID());
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);

        // Same stale-response check as the day view: only the latest request's results reach
        // handleResponse.
        final int seq = ++mRequestSeq;
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {


            @Override
            public void onError(Throwable e) {
                // After the base error handling the empty-state view is hidden; the list and
                // adapter stay as they were.
                super.onError(e);

                mNoContentRl.setVisibility(View.GONE);
            }

            @Override
            protected void getCache(String result) {
                if (seq == mRequestSeq) {
                    handleResponse(result);
                }
            }

            @Override
            protected void onResponse(String result) {

                if (seq == mRequestSeq) {
                    handleResponse(result);
                }
            }
        };
        // The actual request passes the session ID, user ID, organization ID and the begin and end
        // dates; the URL built above is only the subscriber's argument.
        Observable<ResponseBody> scheduleListByMonth = mHttpMethods.getScheduleService()
                .getScheduleListByMonth(MyConfig.SESSION_ID, MyConfig.USER_ID,
                        mSignDepartBean.getOrganization_ID(), beginDate, endDate);
        mHttpMethods.doSubscribe(scheduleListByMonth, cacheSubscriber);
    }

    private void handleResponse(String string) {
        // Cleared first so a cache pass and a network pass for the same month do not double the
        // rows; no EID status check is made before reading R.
        mMonthBeanList.clear();

        try {
            JSONObject mainObject = new JSONObject(string);
            JSONObject jaltelor = mainObject.getJSONObject("Jaltelor");
            final Gson gson = new Gson();

            // 调用工具类进行解析
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {

                @Override
                public void judged(JSONObject jsonObjectR) throws JSONException {
                    // 拿到R，解析出来
                    ScheduleMonthBean scheduleMonthBean = gson.fromJson(jsonObjectR.toString(),
                            ScheduleMonthBean.class);
                    // Rows arrive in the helper's order, whatever the last sort direction was.
                    mMonthBeanList.add(scheduleMonthBean);
                }
            });
        } catch (JSONException e) {
            mNoContentRl.setVisibility(mMonthBeanList.size() == 0 ? View.VISIBLE : View.GONE);
            e.printStackTrace();
        }

        // Runs after success and failure alike, so the empty-state view matches the final list
        // size; e.g. a malformed reply after the clear leaves zero rows and shows it.
        mNoContentRl.setVisibility(mMonthBeanList.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();

    }
}
