/*
 * Shows, week by week, the schedule entries of one department in a list that has a header row for
 * moving between weeks. mCalendar holds the selected date and drives three things: the week label,
 * the Monday-to-Sunday date strip and the date range sent to the server. initData builds the views
 * and reads the department from the arguments, and initEvent then sends the first request and
 * wires up the clicks. Each press of previous or next moves mCalendar by one week and sends a new
 * request. handleResponse refills the shared list, refreshes the adapter and redraws the date
 * strip.
 */
package com.jaltelor.imc.schedule.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.activity.ScheduleDetailActivity;
import com.jaltelor.imc.schedule.model.ScheduleWeekBean;
import com.jaltelor.imc.schedule.model.StatisticsWeekBean;
import com.jaltelor.imc.schedule.presenter.WeekStatisticsAdapter;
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
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 本周日程统计界面
 */

public class WeekStatisticsFragment extends BaseSignRecordFragment {

    /**
     * Empty-state view; handleResponse shows it when the parsed list is empty, and a request error
     * hides it.
     */
    private RelativeLayout mNoContentRl;

    /**
     * Request code passed to startActivityForResult when an entry opens ScheduleDetailActivity.
     */
    private static final int REQUEST_CODE = 1;

    private ListView mListView;
    private View mFootView;

    private View mHeaderView;
    private TextView mWeekTv;
    private ImageView mPreIv;
    private ImageView mNextIv;

    /**
     * Seven day-name cells in the header, index 0 for Monday, filled by initHeaderView.
     */
    private TextView[] mWeekTextViews;

    private String[] mWeekTexts={"一","二","三","四","五","六","日"};

    /**
     * Seven date cells matching mWeekTextViews index for index, rewritten by getWeekAndDate as
     * "month-day".
     */
    private TextView[] mDateTextViews;

    /**
     * Selected date, shared by the week label, the date strip and sendRequest; getWeekAndDate and
     * sendRequest move it while they work, and only sendRequest puts it back.
     */
    private Calendar mCalendar;

    private WeekStatisticsAdapter mAdapter;
    private List<ScheduleWeekBean> mWeekBeanList;

    private HttpMethods mHttpMethods;

    //传过来的部门对象
    private SignDepartBean mSignDepartBean;

    private SimpleDateFormat mDateFormat;

    //当前周数
    private int currentWeek;
    /**
     * Counts the requests sent; each callback compares its own number against this so that only
     * the newest request updates the list.
     */
    private int mRequestSeq;

    private String weekStr;//当前周次

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_week_statistics, null, false);
    }

    @Override
    protected void initFindViewById(View view) {
        mNoContentRl = (RelativeLayout) view.findViewById(R.id.relative_no_content_imag);
        mNoContentRl.setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.listView);
        // Both views are inflated against mListView without attaching, so they get list-row layout
        // params before addHeaderView and addFooterView take them.
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.view_line_row, mListView, false);
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_week_sign_record, mListView, false);

        mWeekTv = (TextView) mHeaderView.findViewById(R.id.tv_week);
        mPreIv = (ImageView) mHeaderView.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) mHeaderView.findViewById(R.id.iv_next);
    }

    /**
     * 提取数字
     */
    public int getNumber(String str) {
        // Removes every non-digit, so "第12周" becomes "12" and returns 12; a string with no digits
        // leaves "", and parseInt then throws NumberFormatException.
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String num = m.replaceAll("").trim();
        return Integer.parseInt(num);
    }

    @Override
    public void initData() {

        // Starting the week on Monday makes set(DAY_OF_WEEK, MONDAY) and the week steps stay
        // inside a Monday-to-Sunday week.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));//设置成中国时区
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);//设置每周从周一开始
        weekStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
        //提取当前周次数字
        try {
            // A week label with no digits lands in the catch, and the week number becomes 0.
            currentWeek=getNumber(weekStr);
        } catch (NumberFormatException e) {
            currentWeek = 0;
        }
        mWeekTv.setText(weekStr);

        //以下为ListView的设置
        mWeekBeanList = new ArrayList<>();
        mAdapter = new WeekStatisticsAdapter(mWeekBeanList);
        mListView.setAdapter(mAdapter);
        // The header holds the week label and the previous and next arrows, so it must be inside
        // the list to scroll with it.
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mFootView);

        mWeekTextViews = new TextView[7];
        mDateTextViews = new TextView[7];

        // Needs mWeekTextViews and mDateTextViews to be allocated first, because initHeaderView
        // fills both arrays.
        initHeaderView();

        mHttpMethods = HttpMethods.getInstance();

        //从列表的Fragment传过来的部门对象
        mSignDepartBean = getArguments().getParcelable("bean");

        /**
         *获得SimpleDateFormat的实例
         */
        mDateFormat = MyDateFormat.getDateFormat();
    }

    @Override
    protected void initEvent() {

        // Relies on initData having set mSignDepartBean and mDateFormat, which sendRequest reads.
        sendRequest();//发出网络请求

        mAdapter.setOnItemClickListener(new WeekStatisticsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StatisticsWeekBean bean, int position) {

                Intent intent = new Intent(getContext(), ScheduleDetailActivity.class);

                Bundle bundle = new Bundle();
                // The detail screen receives every value as a string: the entry id, a fixed type
                // "3", the current week label, the clicked position as SomeUser_ID and an empty
                // class.
                bundle.putString("ScheduleID", bean.getMySchedule_ID() + "");
                bundle.putString("Type", "3");
                bundle.putString("week", weekStr);
                bundle.putString("SomeUser_ID", position + "");
                bundle.putString("class", "");

                intent.putExtra("extra", bundle);

                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        //上周
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is rebuilt from the moved date, but the date strip is only redrawn
                // when the response for this week reaches handleResponse.
                mCalendar.add(Calendar.WEEK_OF_YEAR, -1);
                weekStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
                mWeekTv.setText(weekStr);
                sendRequest();
            }
        });

        //下周
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                weekStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
                mWeekTv.setText(weekStr);
                sendRequest();
            }
        });
    }

    /*
     *初始化headerView
     */
    private void initHeaderView() {
        // Each pass adds a day cell and then a column divider, so ll_week gains 14 children, with
        // a divider after Sunday as well.
        LinearLayout linearLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_week);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < 7; i++) {
            View view = inflater.inflate(R.layout.item_week_sgin_record_header, linearLayout, false);
            linearLayout.addView(view);
            View lineView = inflater.inflate(R.layout.view_line_column, linearLayout, false);
            linearLayout.addView(lineView);
            mWeekTextViews[i] = (TextView) view.findViewById(R.id.tv_week);
            mDateTextViews[i] = (TextView) view.findViewById(R.id.tv_date);
        }

        getWeekAndDate();

    }

    /**
     * 设置周次及日期
     */
    private void getWeekAndDate() {
        for (int i = 0; i < mWeekTextViews.length; i++) {
            mWeekTextViews[i].setText(mWeekTexts[i]);
            TextView textView = mDateTextViews[i];
            // i + 2 makes column 0 line up with Calendar.MONDAY (2); each set moves mCalendar
            // itself, and it stays on the day of the last column.
            mCalendar.set(Calendar.DAY_OF_WEEK, (i + 2));
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int date = mCalendar.get(Calendar.DAY_OF_MONTH);
            textView.setText(month + "-" + date);
        }
    }

    /**
     * 发送网络请求
     */
    private void sendRequest() {
        // Saves the selected date so that it can be restored after the calendar is moved to the
        // week bounds.
        Date date = mCalendar.getTime();

        //周一
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String beginDateStr = mDateFormat.format(mCalendar.getTime());

        //周日
        mCalendar.add(Calendar.DAY_OF_WEEK, 6);
        String endDateStr = mDateFormat.format(mCalendar.getTime());

        //把时间设为 当前所选时间
        mCalendar.setTime(date);

        Uri.Builder builder = new Uri.Builder();
        // This URL string only goes to the CacheSubscriber constructor; the request itself is made
        // by the service call below with the same user, org and dates.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_GetListByOrg");
        builder.appendQueryParameter("CurUser_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Org_ID", mSignDepartBean.getOrganization_ID()+"");
        builder.appendQueryParameter("BeginDate", beginDateStr);
        builder.appendQueryParameter("EndDate", endDateStr);

        // If next is pressed twice quickly, requests 2 and 3 are both in flight; when 2 answers,
        // mRequestSeq is already 3, so its data is dropped.
        final int seq = ++mRequestSeq;
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                // Hides the empty-state view, so after a failure the list keeps whatever it showed
                // before.
                super.onError(e);
                mNoContentRl.setVisibility(View.GONE);
            }

            @Override
            protected void getCache(String cacheData) {
                // Cached data goes through the same sequence check as live responses, so a stale
                // cache hit cannot overwrite a newer week.
                if (seq == mRequestSeq) {
                    handleResponse(cacheData);
                }
            }

            @Override
            protected void onResponse(String response) {
                if (seq == mRequestSeq) {
                    handleResponse(response);
                }
            }
        };

        Observable<ResponseBody> responseBodyObservable = mHttpMethods.getScheduleService().getScheduleListByOrg(MyConfig.SESSION_ID, MyConfig.USER_ID, mSignDepartBean.getOrganization_ID(), beginDateStr, endDateStr);

        mHttpMethods.doSubscribe(responseBodyObservable, cacheSubscriber);

    }

    //处理json
    private void handleResponse(String response) {
        // The list is cleared before parsing, so an error reply or a failed parse leaves it empty
        // rather than showing the previous week.
        mWeekBeanList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // EID "0" is the success case; any other value shows the server's ErrorMessage as a
            // toast and leaves the list empty.
            if (jaltelor.getString("EID").equals("0")) {
                final Gson gson = new Gson();
                JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        // Gson maps each JSONObject by field name onto ScheduleWeekBean, so the
                        // JSON keys must match the field names ID, Name and S.
                        ScheduleWeekBean bean = gson.fromJson(object.toString(), ScheduleWeekBean.class);
                        mWeekBeanList.add(bean);
                    }
                });
            } else {
                MyConfig.makeToast(jaltelor.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            mNoContentRl.setVisibility(mWeekBeanList.size() == 0 ? View.VISIBLE : View.GONE);
            e.printStackTrace();
        }

        //如果没有数据显示空布局
        mNoContentRl.setVisibility(mWeekBeanList.size() != 0 ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        // Redraws the date strip from mCalendar, which previous and next have moved, so the dates
        // follow the week that was just loaded.
        getWeekAndDate();
    }


}
