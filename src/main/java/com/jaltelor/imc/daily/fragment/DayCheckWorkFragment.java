/*
 * Shows one department's attendance for a single day as two cards, morning and afternoon. Each
 * card has a ring chart of actual against expected headcount and tappable counts for
 * out-of-office, not-clocked-in and late staff. initData sets up the calendar and loads today. The
 * previous and next buttons shift mCalendar by one day and call getDateText, which relabels and
 * calls sendRequest. Replies go through handleResponse into mDailyDayBean, and getDayDailyView
 * rebuilds both cards, drawing each chart with initPieChart and setData. targetDate is shared
 * state: it names the day on screen, and replies for any other day are dropped.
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
import com.jaltelor.imc.daily.detail.DailyDetailAllActivity;
import com.jaltelor.imc.daily.detail.MyLaterDetailByDayActivity;
import com.jaltelor.imc.daily.detail.UnCheckInByDayActivity;
import com.jaltelor.imc.daily.model.DailyDay;
import com.jaltelor.imc.daily.model.DailyUnitBean;
import com.jaltelor.imc.sign.record.BaseSignRecordFragment;
import com.jaltelor.imc.sign.record.DepartSignRecordActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class DayCheckWorkFragment extends BaseSignRecordFragment implements OnChartValueSelectedListener {
    private LinearLayout mContainerLl;
    private ImageView mPreIv;
    private ImageView mNextIv;
    private TextView mMonthTv;
    /**
     * Day-of-year and year of the date when the fragment loaded; both are compared because a
     * day-of-year value recurs every year.
     */
    private int currentDay;
    private int currentYear;
    /**
     * The date being shown; the buttons move it, and the out-of-office tap passes this same object
     * on to DepartSignRecordActivity.
     */
    private Calendar mCalendar;
    private SimpleDateFormat mDateFormat;
    private String targetDate;//上次选择的时间
    private HttpMethods mHttpMethods;
    /**
     * Department read from the "bean" argument; its ID goes into every request.
     */
    private DailyUnitBean mSignDepartBean;

    public DayCheckWorkFragment() {
        // Required empty public constructor
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.fragment_check_work_day, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mContainerLl = (LinearLayout) view.findViewById(R.id.container_ll);
        mPreIv = (ImageView) view.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) view.findViewById(R.id.iv_next);
        mMonthTv = (TextView) view.findViewById(R.id.tv_month);
    }

    @Override
    public void initData(){
        // Dismissed on request error, on a JSON parse failure, or at the end of getDayDailyView.
        showProgressDialogFragment("");
        //初始化下一个按钮
        mNextIv.setEnabled(false);
        // The first date shown is the start day, the latest one allowed, so next starts disabled.
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
        // The arguments must hold a Parcelable under "bean"; if they don't, the getID call in
        // sendRequest fails with a null reference.
        mSignDepartBean = getArguments().getParcelable("bean");
        mDateFormat = MyDateFormat.getDateFormat();
        mCalendar = Calendar.getInstance();
        mHttpMethods = HttpMethods.getInstance();
        // Captured once; the next button compares against this date even if the fragment stays
        // open past midnight.
        currentDay = mCalendar.get(Calendar.DAY_OF_YEAR);
        currentYear = mCalendar.get(Calendar.YEAR);
        // Sets the label and sends the first request.
        getDateText();
    }

    @Override
    protected void initEvent() {
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialogFragment("");
                // After stepping back the date is before the start day, so next is always valid
                // again.
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);
                // Calendar.add carries into the year, e.g. January 1 minus one day gives December
                // 31 of the previous year.
                mCalendar.add(Calendar.DAY_OF_YEAR, -1);
                getDateText();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialogFragment("");
                mCalendar.add(Calendar.DAY_OF_YEAR, 1);
                // Next is disabled when the date is back to the day captured at startup, so the
                // user cannot step past that day.
                if (mCalendar.get(Calendar.DAY_OF_YEAR) == currentDay && mCalendar.get(Calendar.YEAR) == currentYear) {
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                    getDateText();
                } else {
                    getDateText();
                }
            }
        });
    }

    /**
     * 获取日期相关
     */
    private void getDateText() {
        // MONTH is zero-based: March gives 2, shown as "3月". The label carries no year.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mMonthTv.setText(month + "月" + day + "日");

        sendRequest();
    }

    /**
     * 构建所需要请求的日报参数
     */
    private void sendRequest() {
        /**考勤统计----日--------获得日期并发送请求获取数据------**/
        targetDate = mDateFormat.format(mCalendar.getTime());
        // Snapshot of this request's date. Each later call overwrites targetDate, so if the user
        // taps previous twice quickly, the first reply sees a newer targetDate and is ignored.
        final String requestDate = targetDate;
        // This URL only goes to the log and to the CacheSubscriber constructor. The actual call at
        // 179 passes session ID, user ID, department ID and date through the daily service.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptDailyFigure");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("DeptID", "" + mSignDepartBean.getID());
        builder.appendQueryParameter("TargetDate", targetDate);
        LogUtils.e("考勤统计----日--------获得日期并发送请求获取数据------" + builder.toString());
        CacheSubscriber mDepartListSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only the dialog is closed; the cards from the previous date stay under the new
                // date label.
                dismiss();
            }
            @Override
            protected void getCache(String response) {
                LogUtils.e("考勤统计----日--------获得日期并发送请求获取数据---getCache---" + response);
                if (requestDate.equals(targetDate)) {
                    handleResponse(response);
                }
            }
            @Override
            protected void onResponse(String response) {
                LogUtils.e("考勤统计----日--------获得日期并发送请求获取数据---onResponse---" + response);
                if (requestDate.equals(targetDate)) {
                    handleResponse(response);
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getDailyReportByDay(MyConfig.SESSION_ID,
                MyConfig.USER_ID, "" + mSignDepartBean.getID(), targetDate);
        mHttpMethods.doSubscribe(observable, mDepartListSubscriber);
    }

    private DailyDay mDailyDayBean;

    /**
     * Reads the object under the root key "Jaltelor" and maps it onto DailyDay with Gson, then
     * rebuilds the cards.
     */
    private void handleResponse(String response) {
        //還原到根部
        try {
            // The payload must be an object under the root key "Jaltelor". On malformed JSON only the
            // progress dialog is dismissed and the old views stay.
            JSONObject object = new JSONObject(response);
            JSONObject jaltelor = object.getJSONObject("Jaltelor");
            Gson gson = new Gson();
            mDailyDayBean = gson.fromJson(jaltelor.toString(), DailyDay.class);
            getDayDailyView();
        } catch (JSONException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    private void getDayDailyView() {
        // Clears the previous day's cards so repeated loads don't stack.
        mContainerLl.removeAllViews();
        final SimpleDateFormat dateTimeFormatNoSecond = MyDateFormat.getDateTimeFormatNoSecond();
        // Pass 0 builds the morning card from the *1 getters; pass 1 builds the afternoon card
        // from the *2 getters.
        for(int i=0;i<2;i++){
            // Effectively-final copy of i so the tap listeners below can read which half-day they
            // belong to.
            final int finalI = i;
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_daily_info, mContainerLl, false);
            mContainerLl.addView(view);
            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
            PieChart pie_chart = (PieChart) view.findViewById(R.id.pie_chart);
            ImageView iv_transparent = (ImageView) view.findViewById(R.id.iv_transparent);
            TextView outTv = (TextView) view.findViewById(R.id.tv_out);
            LinearLayout out_ll = (LinearLayout) view.findViewById(R.id.out_ll);
            TextView weidaka_tv = (TextView) view.findViewById(R.id.tv_weidaka);
            LinearLayout weidaka_ll = (LinearLayout) view.findViewById(R.id.weidaka_ll);
            TextView later_tv = (TextView) view.findViewById(R.id.tv_later);
            LinearLayout later_ll = (LinearLayout) view.findViewById(R.id.later_ll);
            TextView weidaTv = (TextView) view.findViewById(R.id.tv_weida);
            TextView out_name = (TextView) view.findViewById(R.id.tv_out_name);
            TextView weidaka_name = (TextView) view.findViewById(R.id.tv_weidaka_name);
            TextView later_name = (TextView) view.findViewById(R.id.tv_later_name);
            out_name.setText("外出(人)");
            weidaka_name.setText("未打卡(人)");
            titleTv.setText(i == 0 ? "上午出勤情况" : "下午出勤情况");
            // Display text only; the cut-off used below is 12:00 or 18:00.
            timeTv.setText(i == 0 ? "(09:00 - 12:00)" : "(13:00 - 18:00)");
            int qtyWaiChu = i == 0 ? mDailyDayBean.getQtyWaiChu1(): mDailyDayBean.getQtyWaiChu2();
            outTv.setText(qtyWaiChu+"");
            weidaka_tv.setText((i == 0 ? mDailyDayBean.getQtyWeiDaKa1() : mDailyDayBean.getQtyWeiDaKa2())+"");
            later_tv.setText((i == 0 ? mDailyDayBean.getQtyChiDao1() : mDailyDayBean.getQtyChiDao2())+"");
            //判断当前时间是否大于该查询时间最大值
            String timeNew = targetDate + (i == 0 ? " 12:00" : " 18:00");
            try {
                // Parsed with MyDateFormat's date-time format without seconds, so targetDate must
                // be in a form that format accepts together with " HH:mm".
                Date date = dateTimeFormatNoSecond.parse(timeNew);
                // A finished half-day hides weidaTv and shows the actual/expected ratio in the
                // centre. Otherwise the centre is blank and zero counts show "-". Viewing today at
                // 10:30, both cards take the second branch; viewing yesterday, both take the
                // first.
                if(new Date().getTime() > date.getTime()) {
                    weidaTv.setVisibility(View.GONE);
                    initPieChart(pie_chart, i, true);
                } else {
                    weidaTv.setVisibility(View.VISIBLE);
                    initPieChart(pie_chart, i, false);
                    //当前时间小于该查询时间最大值
                    int qtyWeiDaKa = i == 0 ? mDailyDayBean.getQtyWeiDaKa1() : mDailyDayBean.getQtyWeiDaKa2();
                    int qtyChiDao = i == 0 ? mDailyDayBean.getQtyChiDao1() : mDailyDayBean.getQtyChiDao2();
                    outTv.setText(qtyWaiChu>0?qtyWaiChu+"":"-");
                    weidaka_tv.setText(qtyWeiDaKa>0?qtyWeiDaKa+"":"-");
                    later_tv.setText(qtyChiDao>0?qtyChiDao+"":"-");
                }
            } catch (ParseException e) {
                e.printStackTrace();
                initPieChart(pie_chart, i, true);
                // return leaves the whole method: this card gets no tap listeners, the afternoon
                // card is not built, and dismiss() at 305 does not run.
                return;
            }
            // Begin and end date are both targetDate, so the detail screen covers this single day.
            iv_transparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), DailyDetailAllActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("endDate", targetDate);
                    bundle.putString("beginDate", targetDate);
                    intent.putExtra("extra", bundle);
                    startActivity(intent);
                }
            });
            out_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only approvers can open the record screen; for others the tap does nothing.
                    if (MyConfig.getIsApprover(getContext())) {
                        Intent intent = new Intent(getActivity(), DepartSignRecordActivity.class);
                        intent.putExtra("selectFragment", 0);
                        // Calendar is Serializable, so the extra carries the shown date, and
                        // selectFragment 0 picks that screen's first tab.
                        intent.putExtra("calendar", mCalendar);
                        LogUtils.e("考勤跳外出统计----考勤统计--日-------" + mCalendar.toString());
                        startActivity(intent);
                    }
                }
            });
            later_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //获取迟到对象list
                    List<DailyDay.ChiDaoBean> data = finalI == 0 ? mDailyDayBean.getChiDao1() : mDailyDayBean.getChiDao2();
                    if (data != null && data.size() > 0) {
                        Intent intent = new Intent(getActivity(), MyLaterDetailByDayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) data);
                        intent.putExtra("extra", bundle);
                        startActivity(intent);
                    }
                }
            });
            weidaka_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //获取未打卡对象list
                    List<DailyDay.WeiDaKaBean> data = finalI == 0 ? mDailyDayBean.getWeiDaKa1() : mDailyDayBean.getWeiDaKa2();
                    if (data != null && data.size() > 0) {
                        Intent intent = new Intent(getActivity(), UnCheckInByDayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) data);
                        intent.putExtra("extra", bundle);
                        startActivity(intent);
                    }
                }
            });
        }
        // Runs once both cards are built.
        dismiss();
    }

    /**
     * 饼状图展示
     *
     * @param piechart
     * @param position
     * @param isShowTitle    是否中间显示数据
     */
    public void initPieChart(PieChart piechart, int position, boolean isShowTitle) {
        piechart.setUsePercentValues(true);
        piechart.getDescription().setEnabled(false);
        piechart.setExtraOffsets(3, 8, 3, 3);

        // Actual arrivals for this half-day against the day's expected headcount.
        int total = position == 0 ? mDailyDayBean.getQtyShiDao1() : mDailyDayBean.getQtyShiDao2();//实到人数
        int normal = mDailyDayBean.getQtyYingDao();//应到人数
        piechart.setCenterText(isShowTitle ?
                Html.fromHtml(generateCenterSpannableText(total + "","" + normal)) : "");
        piechart.setCenterTextSize(18);
        piechart.setDrawHoleEnabled(true);
        piechart.setHoleColor(Color.WHITE);
        piechart.setTransparentCircleColor(Color.WHITE);
        piechart.setTransparentCircleAlpha(300);
        piechart.setHoleRadius(78f);
        piechart.setDrawCenterText(true);
        piechart.setRotationAngle(-90);
        piechart.setRotationEnabled(true);
        piechart.setHighlightPerTapEnabled(true);

        ArrayList<PieEntry> purposes = new ArrayList<>();
        // Scale factor for the slice values. normal 50 gives 100/50 = 2; normal 250 gives 250/100
        // = 2. When normal is 0 the division throws, is caught, and beiNum stays 0.
        int beiNum = 0;
        try {
            if(normal > 100){
                beiNum = normal / 100;
            } else {
                beiNum = 100 / normal;
            }
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
        // With normal 50 and total 45: tt = 90 and normalOther = (50-45)*2 = 10, so the slices are
        // 90 and 10. With percent values on, only the ratio matters.
        int tt = total * beiNum;
        int normalOther = (normal-total) * beiNum;
        // tt is 1 only when total is 1 and beiNum is 1, i.e. normal from 100 to 199. For normal
        // 150 the slices become 2 and 298 instead of 1 and 149, keeping the ratio.
        if(tt == 1) {
            tt = tt + 1;
            normalOther = normalOther * 2;
        }
        purposes.add(new PieEntry(tt, ""));
        // With no expected headcount, the second slice is a fixed 100, so the ring is all
        // remainder colour.
        purposes.add(new PieEntry(normal != 0 ? normalOther : 100, ""));

        setData(piechart, purposes);

        piechart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = piechart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);

        // Flips each set's draw-values flag, so it depends on setData having already attached data
        // above.
        for (IDataSet set : piechart.getData().getDataSets())
            set.setDrawValues(!set.isDrawValuesEnabled());
    }

    public static void setData(PieChart pieChart, ArrayList<PieEntry> purposes) {

        // A data set with no label; the legend is disabled in initPieChart anyway.
        PieDataSet dataSet = new PieDataSet(purposes, null);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // add colors to dataset
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colours go by entry order: blue for the arrivals slice, grey for the remainder.
        colors.add(Color.parseColor("#5279ff"));
        colors.add(Color.parseColor("#e9e9e9"));
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);

        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);// 文字显示在外面

        PieData data = new PieData(dataSet);
        // Combined with setUsePercentValues, the slice values are shown as percentages.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Returns HTML, not a Spannable; initPieChart passes it through Html.fromHtml. For total "45"
     * and normal "50" the result renders as a large blue "45" followed by a grey "/50".
     */
    public static String generateCenterSpannableText(String total, String normal) {
        String s = new String("<font color =\"#5279ff\"><big><big>"+total+"</big></big></font><font color =\"#666666\">/"+normal+"</font>");
        return s;
    }
}
