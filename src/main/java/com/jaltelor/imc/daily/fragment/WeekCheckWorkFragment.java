/*
 * Shows one department's attendance statistics for a single week, in one of two modes chosen by
 * CheckWorkStatisticsActivity.mOldPosition: 0 draws a department-wide pie chart with counts, and
 * any other value lists one row per person. initData builds the calendar, adapter, date format and
 * department bean that initEvent's first request and every later request depend on, so initData
 * must run first. The previous and next arrows move mCalendar by one week and request again. Each
 * request first has initTime derive the Monday and Sunday dates, and a reply is handled only if
 * beginDate still matches the week it was made for. Replies are JSON read from the "Jaltelor"
 * object, either into mDailyWeekBean for the chart or into mWeekBeanList for the list.
 */
package com.jaltelor.imc.daily.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.CheckWorkStatisticsActivity;
import com.jaltelor.imc.daily.adapter.WeekCheckWorkAdapter;
import com.jaltelor.imc.daily.detail.DailyDetailAllActivity;
import com.jaltelor.imc.daily.detail.MyLaterDetailAllActivity;
import com.jaltelor.imc.daily.detail.MyLaterDetailByWeekActivity;
import com.jaltelor.imc.daily.detail.UnCheckInByWeekActivity;
import com.jaltelor.imc.daily.detail.UnCheckInDetailAllActivity;
import com.jaltelor.imc.daily.model.DailyDay;
import com.jaltelor.imc.daily.model.DailyUnitBean;
import com.jaltelor.imc.daily.model.DailyWeek;
import com.jaltelor.imc.daily.model.DailyWeekChart;
import com.jaltelor.imc.daily.track.TrackActivity;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.sign.record.BaseSignRecordFragment;
import com.jaltelor.imc.sign.record.DepartSignRecordActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;

import java.io.Serializable;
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

public class WeekCheckWorkFragment extends BaseSignRecordFragment {

    private static final int REQUEST_CODE = 1;
    private ListView mListView;
    private RelativeLayout mNoContentRl;
    private WeekCheckWorkAdapter mAdapter;
    private List<DailyWeek> mWeekBeanList;
    /**
     * The week on screen, held in the fixed GMT+08:00 zone. The arrows move it, and initTime
     * shifts it briefly but restores it.
     */
    private Calendar mCalendar;
    private TextView mWeekTv;
    private ImageView mPreIv, mNextIv;
    private String weekStr;
    private View mHeaderView;
    /**
     * Week number of the week that was current when the fragment opened; the next arrow is
     * disabled once the shown week's number equals it.
     */
    private int currentWeek;
    /**
     * Monday and Sunday of the shown week, formatted by mDateFormat and rewritten by initTime on
     * every request. Stale replies are detected by comparing against beginDate.
     */
    private String beginDate, endDate;
    private DailyUnitBean mSignDepartBean;
    private LinearLayout mContainerLl;
    private SimpleDateFormat mDateFormat;
    /**
     * Last parsed chart reply; the chart's click handlers read it at tap time.
     */
    private DailyWeekChart mDailyWeekBean;
    private HttpMethods mHttpMethods;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_week_statistics, null, false);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        mNoContentRl = (RelativeLayout) view.findViewById(R.id.relative_no_content_imag);
        mNoContentRl.setVisibility(View.GONE);
        mContainerLl = (LinearLayout) view.findViewById(R.id.container_ll);
        mListView = (ListView) view.findViewById(R.id.listView);

        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_check_work, mListView, false);
        LinearLayout titleLl = (LinearLayout) mHeaderView.findViewById(R.id.title_ll);
        mWeekTv = (TextView) mHeaderView.findViewById(R.id.tv_month);
        mPreIv = (ImageView) mHeaderView.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) mHeaderView.findViewById(R.id.iv_next);

        // The header's week title row and the chart container are mutually exclusive: mode 0 hides
        // the title and shows the chart, and any other mode does the reverse.
        titleLl.setVisibility(CheckWorkStatisticsActivity.mOldPosition == 0 ? View.GONE : View.VISIBLE);
        mContainerLl.setVisibility(CheckWorkStatisticsActivity.mOldPosition == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        showProgressDialogFragment("");

        // The view opens on the current week, so there is no later week to step to yet.
        mNextIv.setEnabled(false);
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // With Monday as the first day, initTime's set(DAY_OF_WEEK, MONDAY) stays inside a
        // Monday-to-Sunday week, so a Sunday goes back six days instead of forward one.
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        weekStr = ScheduleFlag.getWeekStr(mCalendar.getTime());

        try{
            // A label with no digits makes getNumber throw, and 0 is used instead.
            currentWeek = getNumber(weekStr);
        } catch (NumberFormatException e) {
            currentWeek = 0;
        }
        mWeekTv.setText(weekStr);
        mWeekBeanList = new ArrayList<>();
        mAdapter = new WeekCheckWorkAdapter(mWeekBeanList);
        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(mHeaderView);
        mListView.setDivider(null);
        mHttpMethods = HttpMethods.getInstance();

        // get SignDepartBean
        Bundle extras = getArguments();
        // The arguments must carry a parcelable "bean"; its ID is sent as DeptID with every
        // request.
        mSignDepartBean = extras.getParcelable("bean");

        mDateFormat = MyDateFormat.getDateFormat();
    }

    @Override
    protected void initEvent() {
        // The first load happens here, using the calendar, date format and bean set in initData.
        getSendRequestType();
        mAdapter.setOnItemLaterClickListener(new WeekCheckWorkAdapter.OnItemLaterClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter's position indexes mWeekBeanList directly. Nothing opens when that
                // person has no late records.
                DailyWeek weekBean = mWeekBeanList.get(position);
                List<DailyWeek.ChiDao> listLater = weekBean.getChiDao();
                if (listLater != null && listLater.size() > 0) {
                    Intent intent = new Intent(getActivity(), MyLaterDetailByWeekActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFormatData", false);
                    bundle.putString("beginDate", beginDate);
                    bundle.putString("endDate", endDate);
                    // The cast throws ClassCastException if the list object is not Serializable.
                    bundle.putSerializable("list", (Serializable) listLater);
                    intent.putExtra("extra", bundle);
                    startActivity(intent);
                }
            }
        });

        mAdapter.setOnItemUnCheckClickListener(new WeekCheckWorkAdapter.OnItemUnCheckClickListener() {
            @Override
            public void onItemClick(int position) {
                DailyWeek resultBean = mWeekBeanList.get(position);
                List<DailyWeek.WeiDaKa> listUncheck = resultBean.getWeiDaKa();

                if (listUncheck != null && listUncheck.size() > 0) {
                    Intent intent = new Intent(getActivity(), UnCheckInByWeekActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFormatData", false);
                    bundle.putString("beginDate", beginDate);
                    bundle.putString("endDate", endDate);
                    bundle.putSerializable("list", (Serializable) listUncheck);
                    intent.putExtra("extra", bundle);

                    startActivity(intent);
                }
            }
        });

        mAdapter.setOnItemTrackClickListener(new WeekCheckWorkAdapter.OnItemTrackClickListener() {
            @Override
            public void onItemTrackClick(DailyWeek bean) {
                Intent intent = new Intent(getActivity(), TrackActivity.class);
                // IDs are sent as strings by appending an empty string.
                intent.putExtra("user_id", bean.getUser_ID() + "");
                intent.putExtra("user_name", bean.getUserName());
                intent.putExtra("Organization_ID", bean.getOrganization_ID() + "");
                startActivity(intent);
            }
        });

        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialogFragment("");
                // Stepping back always leaves a later week to return to, so next is re-enabled.
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);

                // initTime later derives beginDate and endDate from this moved calendar inside
                // getSendRequestType.
                mCalendar.add(Calendar.WEEK_OF_YEAR, -1);
                weekStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
                mWeekTv.setText(weekStr);
                getSendRequestType();
            }
        });

        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialogFragment("");

                mCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                weekStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
                int week;
                try{
                    week = getNumber(weekStr);
                } catch (NumberFormatException e) {
                    week = 0;
                }
                // Only the week number is compared with currentWeek, and reaching it disables
                // further forward steps.
                if (week == currentWeek) {
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                }
                mWeekTv.setText(weekStr);
                getSendRequestType();
            }
        });
    }
    // 提取数字
    public static int getNumber(String s){
        // Deletes every non-digit and parses what remains, so the digits join up: "ab12c3" gives
        // 123.
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(s);
        String number = matcher.replaceAll("").trim();
        // If nothing is left, parseInt("") throws NumberFormatException; both callers catch it and
        // use 0.
        return Integer.parseInt(number);
    }
    private void getSendRequestType() {
        // Uses the same mode test as initFindViewById, so the request always matches the visible
        // layout.
        if (CheckWorkStatisticsActivity.mOldPosition != 0) {
            sendRequest();
        } else {
            sendFigureRequest();
        }
    }

    /**
     * 数据饼状图数据请求
     */
    private void sendFigureRequest() {
        initTime();
        // Only the reply for the week still shown is drawn, so a late reply for another week is
        // dropped.
        final String requestBegin = beginDate;
        Uri.Builder builder = new Uri.Builder();
        // The built URI is used only for the log line and the CacheSubscriber constructor. The
        // request itself goes through getDailyReportAll with the same session, user, department
        // and dates.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptFigure");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("DeptID", mSignDepartBean.getID() + "");
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);

        LogUtils.e("考勤统计----周--------获取本周全部考勤数据------" + builder.toString());
        CacheSubscriber subcriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String s) {
                if (requestBegin.equals(beginDate)) {
                    handleAllDepartResponse(s);
                }
            }

            @Override
            protected void onResponse(String s) {
                if (requestBegin.equals(beginDate)) {
                    handleAllDepartResponse(s);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Dismisses the progress dialog so a failed request does not leave it showing.
                dismiss();
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getDailyReportAll(MyConfig.SESSION_ID,
                MyConfig.USER_ID, mSignDepartBean.getID() + "", beginDate, endDate);

        mHttpMethods.doSubscribe(observable, subcriber);
    }

    private void handleAllDepartResponse(String s) {
        JSONObject bigObject;
        try {
            // A reply without a "Jaltelor" object throws JSONException, which only dismisses the
            // dialog and leaves the previous chart in place.
            bigObject = new JSONObject(s).getJSONObject("Jaltelor");
            Gson gson = new Gson();

            // Overwrites the bean that the chart's click handlers read, before the view is
            // rebuilt.
            mDailyWeekBean = gson.fromJson(bigObject.toString(), DailyWeekChart.class);

            getAllDepartFigureView();
        } catch (JSONException e) {
            e.printStackTrace();
            if (mProgressBarDialogFragment != null)
                mProgressBarDialogFragment.dismiss();
        }
    }

    private void getAllDepartFigureView() {
        // Clears the earlier chart so repeated week changes replace it instead of stacking views.
        mContainerLl.removeAllViews();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_daily_week, mContainerLl, false);
        mContainerLl.addView(view);
        PieChart chart = (PieChart) view.findViewById(R.id.pie_chart);
        ImageView totalIv = (ImageView) view.findViewById(R.id.iv_transparent);
        TextView outTv = (TextView) view.findViewById(R.id.tv_out);
        LinearLayout outLl = (LinearLayout) view.findViewById(R.id.out_ll);
        TextView noCheckTv = (TextView) view.findViewById(R.id.tv_weidaka);
        LinearLayout noCheckLl = (LinearLayout) view.findViewById(R.id.weidaka_ll);
        TextView laterTv = (TextView) view.findViewById(R.id.tv_later);
        LinearLayout laterLl = (LinearLayout) view.findViewById(R.id.later_ll);

        // Each line shows the *_Ren count large, then a slash and the plain count, using
        // getCountText's HTML.
        outTv.setText(Html.fromHtml(getCountText(mDailyWeekBean.getQtyWaiChu_Ren() + "", mDailyWeekBean.getQtyWaiChu() + "")));
        noCheckTv.setText(Html.fromHtml(getCountText(mDailyWeekBean.getQtyWeiDaKa_Ren() + "", mDailyWeekBean.getQtyWeiDaKa() + "")));
        laterTv.setText(Html.fromHtml(getCountText(mDailyWeekBean.getQtyChiDao_Ren() + "", mDailyWeekBean.getQtyChiDao() + "")));

        initPieChart(chart, mDailyWeekBean);

        // The handlers below read beginDate, endDate, mCalendar and mDailyWeekBean when tapped,
        // not when drawn.
        totalIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DailyDetailAllActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("endDate", endDate);
                bundle.putString("beginDate", beginDate);
                intent.putExtra("extra", bundle);
                startActivity(intent);
            }
        });

        outLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outing row opens the department sign record only for approvers; for anyone
                // else a tap does nothing.
                if (MyConfig.getIsApprover(getContext())) {
                    Intent intent = new Intent(getActivity(), DepartSignRecordActivity.class);
                    intent.putExtra("selectFragment", 1);
                    intent.putExtra("calendar", mCalendar);
                    LogUtils.e("考勤跳外出统计----考勤统计--周-------" + mCalendar.toString());
                    startActivity(intent);
                }
            }
        });

        laterLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the weekly late list only when the reply has at least one late record. It
                // passes the week label, the dates, the calendar, whether a later week exists and
                // currentWeek.
                List<DailyDay.ChiDaoBean> listLater = mDailyWeekBean.getChiDao();
                if (listLater != null && listLater.size() > 0) {
                    Intent intent = new Intent(getActivity(), MyLaterDetailAllActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("dateStr", weekStr);
                    bundle.putBoolean("isWeek", true);
                    bundle.putBoolean("next", mNextIv.isEnabled());

                    bundle.putString("beginDate", beginDate);
                    bundle.putString("endDate", endDate);
                    bundle.putInt("current", currentWeek);
                    bundle.putSerializable("mCalendar", mCalendar);

                    intent.putExtra("extra", bundle);
                    startActivity(intent);
                }
            }
        });

        noCheckLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DailyDay.WeiDaKaBean> listNoCheck = mDailyWeekBean.getWeiDaKa();
                if (listNoCheck != null && listNoCheck.size() > 0) {
                    Intent intent = new Intent(getActivity(), UnCheckInDetailAllActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("dateStr", weekStr);
                    bundle.putBoolean("isWeek", true);
                    bundle.putBoolean("next", mNextIv.isEnabled());
                    bundle.putString("beginDate", beginDate);
                    bundle.putString("endDate", endDate);
                    bundle.putInt("current", currentWeek);
                    bundle.putSerializable("mCalendar", mCalendar);

                    intent.putExtra("extra", bundle);
                    startActivity(intent);

                }
            }
        });

        // Drawing ends the loading state that was started before the request.
        dismiss();
    }

    /**
     * 获取本周考勤数据
     */
    private void sendRequest() {

        initTime();
        // Captures this request's week so the subscriber can tell whether the user has since moved
        // to another week.
        final String requestBegin = beginDate;

        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptReport");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("DeptID", mSignDepartBean.getID() + "");
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);

        LogUtils.e("考勤统计----周--------获取本周某部门考勤数据------" + builder.toString());

        // Same staleness guard as the chart request, but parsed by handleResponse into list rows.
        CacheSubscriber subcriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String s) {
                if (requestBegin.equals(beginDate)) {
                    handleResponse(s);
                }
            }

            @Override
            protected void onResponse(String s) {
                if (requestBegin.equals(beginDate)) {
                    handleResponse(s);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismiss();
            }
        };

        // Per-person data comes from getDailyReportByDate, with the same five values as in the
        // built URI.
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getDailyReportByDate(MyConfig.SESSION_ID,
                MyConfig.USER_ID, mSignDepartBean.getID() + "", beginDate, endDate);

        mHttpMethods.doSubscribe(observable, subcriber);
    }

    private void initTime() {
        Date date = mCalendar.getTime();
        // c is mCalendar itself, not a copy, so the set and add below move the shared calendar
        // until setTime restores it.
        Calendar c = mCalendar;//主要是通过Calendar.add()和Calendar.set()实现
        // With mCalendar on Wednesday the 10th, beginDate is Monday the 8th
        // and endDate is Sunday the 14th.
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        beginDate = mDateFormat.format(mCalendar.getTime());
        // Adding six days from Monday reaches Sunday of the same week.
        c.add(Calendar.DAY_OF_WEEK, 6);
        endDate = mDateFormat.format(mCalendar.getTime());
        // Restores the exact instant, so the arrows keep stepping from the shown date and not from
        // Sunday.
        mCalendar.setTime(date);
    }

    private void handleResponse(String s) {
        // Cleared before parsing, so a failed parse shows an empty list instead of the previous
        // week.
        mWeekBeanList.clear();
        JSONObject bigObject;
        try {
            bigObject = new JSONObject(s).getJSONObject("Jaltelor");
            // A missing IsDirectorVisable key throws JSONException and leads to the error path
            // below.
            final int isDirectorVisable = bigObject.getInt("IsDirectorVisable");

            Gson gson = new Gson();
            JudgeIsJsonArray.judge(bigObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObj) throws JSONException {
                    DailyWeek bean = gson.fromJson(jsonObj.toString(), DailyWeek.class);
                    // When the reply says directors are hidden (0), rows flagged IsDirector 1 are
                    // skipped. Any other value keeps every row.
                    if (isDirectorVisable == 0 && bean.getIsDirector() == 1) {
                        // 主管不可见时不显示主管
                        return;
                    }
                    mWeekBeanList.add(bean);
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
            // If an exception is thrown partway, rows added before it are still shown; an empty
            // list shows the no-content view.
            mNoContentRl.setVisibility(mWeekBeanList.size() == 0 ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
            dismiss();
            return;
        }

        // Both paths end with the same refresh and dismiss; the early return above only skips this
        // duplicate.
        mNoContentRl.setVisibility(mWeekBeanList.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();

        dismiss();
    }


    /**
     * 饼状图
     */
    public static void initPieChart(PieChart mChart, DailyWeekChart bean) {
        mChart.setUsePercentValues(true);
            /*
             * 关闭图的描述文字
             */
        mChart.getDescription().setEnabled(false);

        mChart.setExtraOffsets(3, 8, 3, 3);

        // total is the full-attendance count and count is the expected count. Only their ratio
        // matters to the slices, because values are shown as percentages.
        int total = bean.getQtyQuanQin();
        int count = bean.getQtyYingDao() ;
        mChart.setCenterText(Html.fromHtml(generateCenterSpannableText(bean.getQtyQuanQin() + "", bean.getQtyYingDao() + "")));
        mChart.setCenterTextSize(18f);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(300);

        mChart.setHoleRadius(78);

        mChart.setDrawCenterText(true);
        mChart.setRotationAngle(-90); // rotate to -90
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });


        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        float percentChecked = 0, percentUnchecked = 0;
        int tempCount = 0;
        try {
            // Scales both slice values by an integer factor: count 20 gives 100/20 = 5, and count
            // 250 gives 250/100 = 2.
            if (count > 100) {
                tempCount = count / 100;
            } else {
                tempCount = 100 / count;
            }
        } catch (ArithmeticException e) {
            e.printStackTrace();
            tempCount = 0;
        }

        // With count 20 and total 15, the factor is 5, giving slices of 75 and 25.
        percentChecked = (float) (total * tempCount);
        percentUnchecked = (float) ((count - total) * tempCount);
        // This holds only when total is 1 and the factor is 1 (count 51 to 199). Both slices are
        // doubled, so their ratio is unchanged.
        if (percentChecked == 1) {// 全勤部分为1时调整两部分的数值
            percentChecked += 1;
            percentUnchecked = percentUnchecked * 2;
        }


            entries.add(new PieEntry(percentChecked, ""));
            // With count 0, the second slice is set to 100, so the ring is drawn fully in the
            // second colour.
            entries.add(new PieEntry((count) == 0 ? 100 : percentUnchecked, ""));

        setData(mChart, entries);

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // Legend placement is set, but the legend is then turned off, so no legend is drawn.
        l.setEnabled(false);

        // 显示的是数据还是占比
        for (IDataSet<?> set : mChart.getData().getDataSets())
            set.setDrawValues(!set.isDrawValuesEnabled());


    }

    public static void setData(PieChart pieChart, ArrayList<PieEntry> entries) {
        // Builds one unlabeled data set from the entries, separating slices by 3 pixels and
        // pushing a tapped slice out by 5.
        PieDataSet dataSet = new PieDataSet(entries, null);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colours go to slices in entry order: the first (full attendance) slice gets the blue and
        // the second gets the light grey.
        colors.add(Color.parseColor("#5279ff"));

        colors.add(Color.parseColor("#e9e9e9"));


        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        // PercentFormatter adds a percent sign to the share each slice gets because initPieChart
        // enabled percent values.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);

        // Redraws with the new data; the caller starts the animation afterwards.
        pieChart.invalidate();
    }

    /**
     * 设置饼状图中心文字
     */

    public static String generateCenterSpannableText(String count, String totalQuanQin) {
        // Returns HTML for Html.fromHtml: the first argument in large blue, then a slash and the
        // second in black. initPieChart passes the full-attendance count first and the expected
        // count second.
        String text = new String("<font color =\"#00a8f0\"><big><big>" + count + "</big></big></font><font color =\"#000\">" + "/" + totalQuanQin + "</font>");
        return text;
    }


    /**
     * 统计数量文字
     */
    public static String getCountText(String checked, String unchecked) {
        // Same HTML layout as the centre text, used for the outing, missed check-in and late rows.
        String text = new String("<font color =\"#00a8f0\"><big><big>" + checked + "</big></big></font><font color =\"#000\">" + "/" + unchecked + "</font>");
        return text;
    }

}
