/*
 * Shows one department's attendance for a calendar month, either as a pie-chart summary or as a
 * per-person list. CheckWorkStatisticsActivity.mOldPosition picks the mode: 0 gives the chart,
 * anything else gives the list. initData sets mCalendar to today, and getMonthText then sets the
 * month label and the first-day/last-day range and sends the request for the active mode. The
 * previous/next arrows move mCalendar by one month and call getMonthText again. Replies go to
 * handleAllDepartResponse or handleResponse, which fill mDailyWeekBean or mMonthBeanList, redraw
 * and close the progress dialog opened before each request.
 */
package com.jaltelor.imc.daily.fragment;

import android.content.Intent;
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

import com.github.mikephil.charting.charts.PieChart;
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
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 考勤  月统计
 */
public class MonthCheckWorkFragment extends BaseSignRecordFragment {

    private RelativeLayout mNoContentRl;
    private SimpleDateFormat mDateFormat;
    private ListView mListView;
    /**
     * Holds the month being shown. getMonthText leaves it on that month's last day, so adding or
     * subtracting a month only clamps the day and never skips a month (the 31st minus one month
     * lands on the 28th, 29th or 30th of the prior month).
     */
    private Calendar mCalendar;
    private TextView mMonthTv;

    private WeekCheckWorkAdapter mAdapter;
    private List<DailyWeek> mMonthBeanList;
    private ImageView mPreIv;
    private ImageView mNextIv;
    /**
     * 1-based number of the month that was current when initData ran; the next-arrow click
     * compares mCalendar against it to stop at the present month.
     */
    private int currentMonth;
    /**
     * beginDate and endDate are set together by getMonthText and sent with every request and
     * detail screen; beginDate also serves as the token that tells a reply whether its month is
     * still shown.
     */
    private String beginDate;
    private String endDate;
    private LinearLayout mContainerLl;
    private View mHeaderView;
    private HttpMethods mHttpMethods;
    /**
     * Set only in chart mode by handleAllDepartResponse; the chart's click handlers read it when
     * tapped, so they see the latest reply.
     */
    private DailyWeekChart mDailyWeekBean;
    private DailyUnitBean mSignDepartBean;
    private boolean isApprover;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_month_statistics, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mNoContentRl = (RelativeLayout) view.findViewById(R.id.relative_no_content_imag);
        mNoContentRl.setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.listView);
        mContainerLl = (LinearLayout) view.findViewById(R.id.container_ll);

        // The parent is given only so the header gets ListView layout params; attachToRoot is
        // false because initData adds it through addHeaderView.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_check_work, mListView, false);
        LinearLayout titleLl = (LinearLayout) mHeaderView.findViewById(R.id.title_ll);
        mPreIv = (ImageView) mHeaderView.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) mHeaderView.findViewById(R.id.iv_next);
        mMonthTv = (TextView) mHeaderView.findViewById(R.id.tv_month);
        // Mode 0 hides the header's title row (the month label and arrows) and shows the chart
        // container; every other mode does the reverse.
        titleLl.setVisibility(CheckWorkStatisticsActivity.mOldPosition == 0 ? View.GONE : View.VISIBLE);
        mContainerLl.setVisibility(CheckWorkStatisticsActivity.mOldPosition == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        // This dialog is closed by the reply handlers or by the subscriber's onError, not here.
        showProgressDialogFragment("");
        mHttpMethods = HttpMethods.getInstance();

        mDateFormat = MyDateFormat.getDateFormat();
        mCalendar = Calendar.getInstance();

        // The arguments must carry a parcelable "bean"; both request builders read its ID.
        mSignDepartBean = getArguments().getParcelable("bean");
        mMonthBeanList = new ArrayList<DailyWeek>();
        mAdapter = new WeekCheckWorkAdapter(mMonthBeanList);
        isApprover = MyConfig.getIsApprover(getContext());

        // The calendar starts on the current month, so there is no later month to step to yet.
        mNextIv.setEnabled(false);
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);

        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(mHeaderView);
        mListView.setDivider(null);

        // Calendar.MONTH is 0-based, so for example March gives 2 + 1 = 3.
        currentMonth = mCalendar.get(Calendar.MONTH) + 1; //当前月份
        // Sets the range and sends the first request.
        getMonthText();
    }

    @Override
    protected void initEvent() {
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialogFragment("");
                // After any step back a later month exists, so the next arrow is always re-enabled
                // here.
                mCalendar.add(Calendar.MONTH, -1);
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);

                getMonthText();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialogFragment("");
                mCalendar.add(Calendar.MONTH, 1);
                Calendar now = Calendar.getInstance();
                // The year is checked too, so reaching the same month number in an earlier year
                // keeps the arrow enabled. For example, with month 3 current, stepping forward
                // from month 2 of this year lands on 3 and disables it.
                if (mCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && mCalendar.get(Calendar.MONTH) + 1 == currentMonth) {  //如果当前月是本月  不可以下一月继续点击
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                }

                getMonthText();
            }
        });

        mAdapter.setOnItemLaterClickListener(new WeekCheckWorkAdapter.OnItemLaterClickListener() {
            @Override
            public void onItemClick(final int position) {  //查看迟到情况
                // position indexes mMonthBeanList directly; a person with no late records opens
                // nothing.
                List<DailyWeek.ChiDao> chiDao = mMonthBeanList.get(position).getChiDao();

                if (chiDao == null || chiDao.size() <= 0) {
                    return;
                }

                Intent intent = new Intent(getActivity(), MyLaterDetailByWeekActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFormatData", false);
                bundle.putString("beginDate", beginDate);
                bundle.putString("endDate", endDate);
                // Passes the clicked person's late entries for the month, together with the shown
                // range.
                bundle.putSerializable("list", (Serializable) chiDao);
                intent.putExtra("extra", bundle);

                startActivity(intent);
            }
        });

        mAdapter.setOnItemUnCheckClickListener(new WeekCheckWorkAdapter.OnItemUnCheckClickListener() {
            @Override
            public void onItemClick(final int position) {  //查看未打卡情况
                // Same rule as the late handler: an empty or null missed-punch list means no
                // screen opens.
                List<DailyWeek.WeiDaKa> weiDaKaBeen = mMonthBeanList.get(position).getWeiDaKa();

                if (weiDaKaBeen == null || weiDaKaBeen.size() <= 0) {
                    return;
                }

                Intent intent = new Intent(getActivity(), UnCheckInByWeekActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("beginDate", beginDate);
                bundle.putString("endDate", endDate);
                bundle.putSerializable("list", (Serializable) weiDaKaBeen);
                intent.putExtra("extra", bundle);

                startActivity(intent);
            }
        });

        //查看人员轨迹
        mAdapter.setOnItemTrackClickListener(new WeekCheckWorkAdapter.OnItemTrackClickListener() {
            @Override
            public void onItemTrackClick(DailyWeek dailyWeek) {
                Intent intent = new Intent(getActivity(), TrackActivity.class);
                // IDs are concatenated with "" so they are sent as string extras.
                intent.putExtra("user_id", "" + dailyWeek.getUser_ID());
                intent.putExtra("user_name", dailyWeek.getUserName());
                intent.putExtra("Organization_ID", "" + dailyWeek.getOrganization_ID());
                startActivity(intent);
            }
        });
    }

    //设置所选月份及起止日期
    private void getMonthText() {
        // For example, with month index 1 in a non-leap year the label becomes "2月", beginDate is
        // day 1 and endDate is day 28, both formatted by mDateFormat.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        mMonthTv.setText(month + "月");

        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        beginDate = mDateFormat.format(mCalendar.getTime());
        // The calendar stays on this last day after the method ends, which the month arithmetic
        // and the Calendar passed to detail screens both depend on.
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = mDateFormat.format(mCalendar.getTime());

        // Any non-zero position takes the per-person list request; only 0 takes the chart request.
        if (CheckWorkStatisticsActivity.mOldPosition != 0) {  //非图表
            sendRequest();
        } else {
            sendFigureRequest();
        }
    }

    //根据月统计
    private void sendFigureRequest() {
        // Only the reply for the month still shown is drawn, so a late reply for another month is
        // dropped.
        final String requestBegin = beginDate;
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptFigure");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("DeptID", mSignDepartBean.getID() + "");
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);
        LogUtils.e("考勤统计----月--------获取本月某部门全部考勤数据------" + builder.toString());

        // The built URL is used only as the cache key and in the log; the request itself goes
        // through getDailyReportAll. Cached and fresh bodies share one handler, so both must hold
        // a full "Jaltelor" object.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                if (requestBegin.equals(beginDate)) {
                    handleAllDepartResponse(cache);
                }
            }

            @Override
            protected void onResponse(String response) {
                if (requestBegin.equals(beginDate)) {
                    handleAllDepartResponse(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only the dialog is closed; the chart from the previous reply stays on screen.
                super.onError(e);
                dismiss();
            }
        };
        // The request carries the session and user IDs, the department ID and the month range.
        Observable<ResponseBody> dailyReportAll = mHttpMethods.getDailyService().getDailyReportAll(MyConfig.SESSION_ID, MyConfig.USER_ID, "" + mSignDepartBean.getID(), beginDate, endDate);
        mHttpMethods.doSubscribe(dailyReportAll, subscriber);
    }

    private void handleAllDepartResponse(String s) {
        try {
            // The body must hold a "Jaltelor" object. On JSONException, mDailyWeekBean and the
            // chart are left as they were and only the dialog closes.
            JSONObject jsonObject = (new JSONObject(s)).getJSONObject("Jaltelor");
            mDailyWeekBean = new Gson().fromJson(jsonObject.toString(), DailyWeekChart.class);

            getAllDepartFigureView(); //获取图表view
        } catch (JSONException e) {
            e.printStackTrace();
            // This path null-checks the dialog directly instead of calling dismiss.
            if (mProgressBarDialogFragment != null)
                mProgressBarDialogFragment.dismiss();
        }
    }

    //获取图表view
    private void getAllDepartFigureView() {
        // Clearing first makes each reply replace the chart instead of stacking a new copy under
        // the old one.
        mContainerLl.removeAllViews();
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_daily_week, mContainerLl, false);
        mContainerLl.addView(view);

        PieChart pieChart = (PieChart) view.findViewById(R.id.pie_chart);
        ImageView transparentIv = (ImageView) view.findViewById(R.id.iv_transparent);
        TextView outTv = (TextView) view.findViewById(R.id.tv_out); //外出走访
        LinearLayout outLl = (LinearLayout) view.findViewById(R.id.out_ll);
        TextView weiDaKaTv = (TextView) view.findViewById(R.id.tv_weidaka); //缺卡人数
        LinearLayout weiDaKaLl = (LinearLayout) view.findViewById(R.id.weidaka_ll);
        TextView laterTv = (TextView) view.findViewById(R.id.tv_later); //迟到人数
        LinearLayout laterLl = (LinearLayout) view.findViewById(R.id.later_ll);

        // getCountText takes the person count and the occurrence count as strings and returns
        // HTML, which Html.fromHtml renders.
        String outTxt = WeekCheckWorkFragment.getCountText(mDailyWeekBean.getQtyWaiChu_Ren() + "", mDailyWeekBean.getQtyWaiChu() + "");
        outTv.setText(Html.fromHtml(outTxt));

        String weidakaTxt = WeekCheckWorkFragment.getCountText(mDailyWeekBean.getQtyWeiDaKa_Ren() + "", mDailyWeekBean.getQtyWeiDaKa() + "");
        weiDaKaTv.setText(Html.fromHtml(weidakaTxt));

        String laterTxt = WeekCheckWorkFragment.getCountText(mDailyWeekBean.getQtyChiDao_Ren() + "", mDailyWeekBean.getQtyChiDao() + "");
        laterTv.setText(Html.fromHtml(laterTxt));

        // The pie chart is filled from the same bean as the three count rows.
        WeekCheckWorkFragment.initPieChart(pieChart, mDailyWeekBean);

        //点击图表查看详细
        transparentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DailyDetailAllActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen gets only the range, not the Calendar or the arrow state.
                bundle.putString("endDate", endDate); //本月最后一天 部门考勤需要endDate
                bundle.putString("beginDate", beginDate); //部门考勤需要beginDate
                intent.putExtra("extra", bundle);
                startActivity(intent);
            }
        });

        //查看外出签到记录
        outLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps by non-approvers do nothing.
                if (isApprover) { //只有审批人有此权限
                    Intent intent = new Intent(getActivity(), DepartSignRecordActivity.class);
                    intent.putExtra("selectFragment", 2);
                    // The Calendar goes as a Serializable extra, positioned on the last day of the
                    // shown month.
                    intent.putExtra("calendar", mCalendar);  //需要传递日历本月对象  统计月数出外走访
                    LogUtils.e("考勤跳外出统计----考勤统计--月-------" + mCalendar.toString());

                    startActivity(intent);
                }
            }
        });

        //查看本月迟到详情
        laterLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the month-wide lists from the chart reply, not per-person lists.
                List<DailyDay.ChiDaoBean> chiDao = mDailyWeekBean.getChiDao();

                if (chiDao == null || chiDao.size() <= 0) {
                    return;
                }

                Intent intent = new Intent(getActivity(), MyLaterDetailAllActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("dateStr", mMonthTv.getText().toString());
                bundle.putBoolean("isWeek", false);
                // "next" and "current" let the detail screen apply the same stop-at-this-month
                // rule as the arrows here.
                bundle.putBoolean("next", mNextIv.isEnabled());
                bundle.putString("beginDate", beginDate);
                bundle.putString("endDate", endDate);
                bundle.putInt("current", currentMonth);
                bundle.putSerializable("mCalendar", mCalendar);
                intent.putExtra("extra", bundle);

                startActivity(intent);
            }
        });

        //查看本月未打卡详情
        weiDaKaLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DailyDay.WeiDaKaBean> weiDaKaNum = mDailyWeekBean.getWeiDaKa();
                if (weiDaKaNum == null || weiDaKaNum.size() <= 0) {
                    return;
                }

                Intent intent = new Intent(getActivity(), UnCheckInDetailAllActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dateStr", mMonthTv.getText().toString());
                bundle.putBoolean("isWeek", false);
                bundle.putBoolean("next", mNextIv.isEnabled());
                bundle.putString("beginDate", beginDate);
                bundle.putString("endDate", endDate);
                bundle.putInt("current", currentMonth);
                bundle.putSerializable("mCalendar", mCalendar);
                intent.putExtra("extra", bundle);

                startActivity(intent);
            }
        });

        // The dialog closes only after every view and listener is set up.
        dismiss();
    }

    /**
     * The list-mode counterpart of sendFigureRequest, with the same cache key scheme and
     * stale-reply check, against the per-person report.
     */
    private void sendRequest() {
        final String requestBegin = beginDate;
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptReport");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("DeptID", mSignDepartBean.getID() + "");
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);
        LogUtils.e("考勤统计----月--------获取本月某部门考勤数据------" + builder.toString());

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                if (requestBegin.equals(beginDate)) {
                    handleResponse(cache);
                }
            }

            @Override
            protected void onResponse(String response) {
                if (requestBegin.equals(beginDate)) {
                    handleResponse(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // On failure the empty-state view is hidden and mMonthBeanList keeps the previous
                // month's rows.
                mNoContentRl.setVisibility(View.GONE);
                dismiss();
            }
        };
        Observable<ResponseBody> dailyReportByDate = mHttpMethods.getDailyService().getDailyReportByDate(MyConfig.SESSION_ID, MyConfig.USER_ID, "" + mSignDepartBean.getID(), beginDate, endDate);
        mHttpMethods.doSubscribe(dailyReportByDate, subscriber);
    }

    private void handleResponse(String s) {
        // The list is cleared before parsing so rows from the previous month never mix with this
        // reply.
        mMonthBeanList.clear();
        try {
            JSONObject jsonObject = (new JSONObject(s)).getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            // Each object handed to judged is mapped to a DailyWeek and appended in the order
            // received.
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    DailyWeek dailyWeek = gson.fromJson(object.toString(), DailyWeek.class);
                    mMonthBeanList.add(dailyWeek);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();

            // If parsing fails partway, any rows added before the error are still shown; the empty
            // state appears only when none were added.
            mNoContentRl.setVisibility(mMonthBeanList.size() != 0 ? View.GONE : View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            dismiss();
            return;
        }

        // The empty-state view shows only when the reply produced no rows.
        mNoContentRl.setVisibility(mMonthBeanList.size() != 0 ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();

        dismiss();
    }
}
