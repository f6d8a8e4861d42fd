/*
 * Lists the schedule entries of one organization for a single day, and lets the user step a day
 * back or forward but not past the day captured during setup. Every date change goes through
 * getDateText, which updates the header label and calls sendRequest with the selected day as both
 * begin and end date. The organization comes from the SignDepartBean passed in the fragment
 * arguments. Each request gets a sequence number, and a cached or network result is applied only
 * if no newer request has been sent, so fast clicking cannot show an older day's data. Tapping an
 * entry opens ScheduleDetailActivity for result.
 */
package com.jaltelor.imc.schedule.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.activity.ScheduleDetailActivity;
import com.jaltelor.imc.schedule.model.ScheduleWeekBean;
import com.jaltelor.imc.schedule.model.StatisticsWeekBean;
import com.jaltelor.imc.schedule.presenter.DayScheduleAdapter;
import com.jaltelor.imc.sign.record.BaseSignRecordFragment;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 日统计显示
 */

public class DayStatisticsFragment extends BaseSignRecordFragment {


    private HttpMethods mHttpMethods;
    /**
     * Request code for the detail screen started from an item click.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Read from the "bean" argument in initData; its organization ID sets the scope of both the
     * built URL and the actual request.
     */
    private SignDepartBean mSignDepartBean;
    /**
     * Selected day; only the arrow handlers change it, by one day per click.
     */
    private Calendar mCalendar;
    /**
     * Date captured when the data is first set up. Forward stepping stops once the
     * calendar is back on this date.
     */
    private int currentDay;
    private int currentMonth;
    private int currentYear;
    /**
     * Counter of requests sent; each callback compares the value it captured with this field and
     * drops its result unless it belongs to the latest request.
     */
    private int mRequestSeq;
    private SimpleDateFormat mDateFormat;
    private ListView mListView;
    private View mHeaderView;
    private ImageView mPreIv;
    private ImageView mNextIv;
    private TextView mMonthTv;
    private DayScheduleAdapter mAdapter;
    /**
     * Shared with DayScheduleAdapter; handleResponse clears and refills it in place.
     */
    private List<ScheduleWeekBean> mDayScheduleBeanList;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_day_statistics, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        // Inflated with the ListView as parent but not attached, so it gets matching layout
        // params; addHeaderView attaches it later and it scrolls with the rows.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout
                .header_day_sign_record, mListView, false);

        mPreIv = (ImageView) mHeaderView.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) mHeaderView.findViewById(R.id.iv_next);
        mMonthTv = (TextView) mHeaderView.findViewById(R.id.tv_month);
    }

    @Override
    public void initData() {
        // The first day shown is today, which is the forward limit, so the next arrow starts
        // disabled and grey.
        mNextIv.setEnabled(false);
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);

        // Requires arguments carrying a parcelable under "bean"; without them this line throws.
        mSignDepartBean = (SignDepartBean) getArguments().getParcelable("bean");
        mDayScheduleBeanList = new ArrayList<>();

        mDateFormat = MyDateFormat.getDateFormat();
        mAdapter = new DayScheduleAdapter(mDayScheduleBeanList);
        mListView.setAdapter(mAdapter);
        // 去掉listview分割线
        mListView.setDivider(null);

        mListView.addHeaderView(mHeaderView);

        mCalendar = Calendar.getInstance();

        mHttpMethods = HttpMethods.getInstance();

        // Snapshot of today used as the forward limit; it is set only here, so it does not move
        // while the fragment stays open.
        currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = mCalendar.get(Calendar.MONTH);
        currentYear = mCalendar.get(Calendar.YEAR);

        // Labels the header with today and sends the first request.
        getDateText();

    }

    @Override
    protected void initEvent() {
        // 点击更改时间，进行网络请求
        mPreIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Any step back leaves the shown day before the limit, so forward stepping is
                // re-enabled on every back click.
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);

                // Calendar normalizes across month and year ends, e.g. March 1 steps back to
                // February 28 or 29.
                mCalendar.add(Calendar.DAY_OF_YEAR, -1);

                getDateText();

            }
        });

        // 下一天
        mNextIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCalendar.add(Calendar.DAY_OF_YEAR, 1);

                // The full date is compared with the captured date. When it matches, forward
                // stepping is disabled again.
                if (mCalendar.get(Calendar.DAY_OF_MONTH) == currentDay
                        && mCalendar.get(Calendar.MONTH) == currentMonth
                        && mCalendar.get(Calendar.YEAR) == currentYear) {
                    // Example: with the captured date January 1, 2024, stepping forward from
                    // December 31, 2023 lands here and greys out the arrow; the same step a year
                    // earlier does not, since the year differs.
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                    getDateText();
                } else {
                    getDateText();
                }
            }
        });


        // 点击Item，进入日程详情
        mAdapter.setOnItemClickListener(new DayScheduleAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(StatisticsWeekBean statisticsWeekBean, int position) {
                // 日程---- 查
                String week = ScheduleFlag.getWeekStr(mCalendar.getTime());
                // 整个日程信息用bundle打包
                Intent intent = new Intent(getContext(), ScheduleDetailActivity.class);
                Bundle bundle = new Bundle();
                // The schedule ID becomes a string by concatenation; Type is always the fixed
                // value "3".
                bundle.putString("ScheduleID", "" + statisticsWeekBean.getMySchedule_ID());
                bundle.putString("Type", "3");
                bundle.putString("week", week);
                // SomeUser_ID carries the clicked row position as text, not a user ID.
                bundle.putString("SomeUser_ID", "" + position);

                bundle.putString("class", "");
                // 跳到日程详情
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, REQUEST_CODE);

            }
        });
    }

    /**
     * @function 切换时间操作
     **/
    private void getDateText() {
        /**----------------当前月份-----------------**/
        // 月份
        int month = mCalendar.get(Calendar.MONTH) + 1;
        // 日
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        mMonthTv.setText(month + "月" + day + "日");
        // 再次发送请求
        sendRequest();

    }

    /**
     * @function 网络请求数据
     **/
    private void sendRequest() {
        // 选中日期格式化
        String toMonDay = mDateFormat.format(mCalendar.getTime());
        // The same formatted day is sent as BeginDate and EndDate, giving a one-day range; this
        // URL is only the CacheSubscriber's argument, and the request itself goes out below.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_" +
                "GetListByOrg");
        builder.appendQueryParameter("CurUser_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Org_ID", "" + mSignDepartBean.getOrganization_ID());
        builder.appendQueryParameter("BeginDate", toMonDay);
        builder.appendQueryParameter("EndDate", toMonDay);

        // Pre-increment gives each request a new number; e.g. two quick back clicks send 2 and 3,
        // and if the reply to 2 arrives after 3 was sent, 2 no longer equals mRequestSeq and that
        // reply is ignored.
        final int seq = ++mRequestSeq;
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {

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
        // Session ID, user ID, organization ID and the same date twice are passed to the schedule
        // service; doSubscribe then delivers its results to the subscriber above.
        Observable<ResponseBody> scheduleListByOrg = mHttpMethods.getScheduleService()
                .getScheduleListByOrg(MyConfig.SESSION_ID, MyConfig.USER_ID,
                        mSignDepartBean.getOrganization_ID(), toMonDay, toMonDay);
        mHttpMethods.doSubscribe(scheduleListByOrg, cacheSubscriber);
    }

    private void handleResponse(String string) {
        // Cleared before parsing so a cache pass followed by a network pass replaces rows rather
        // than adding to them; no EID status is checked before reading R.
        mDayScheduleBeanList.clear();
        try {
            JSONObject mainObject = new JSONObject(string);
            JSONObject jaltelor = mainObject.getJSONObject("Jaltelor");
            final Gson gson = new Gson();

            // 调用工具类进行解析
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {

                @Override
                public void judged(JSONObject jsonObjectR) throws JSONException {
                    // 拿到R，解析出来
                    ScheduleWeekBean dayScheduleBean = gson.fromJson(jsonObjectR.toString(),
                            ScheduleWeekBean.class);
                    // Rows are added in the order the helper delivers them for R.
                    mDayScheduleBeanList.add(dayScheduleBean);
                }
            });
        } catch (JSONException e) {
            // A parse failure keeps any rows added before it; the adapter is still refreshed
            // below.
            e.printStackTrace();
        }

        // Runs after both success and failure, so the list shows the last accepted response; this
        // class toggles no empty-state view.
        mAdapter.notifyDataSetChanged();
    }

}
