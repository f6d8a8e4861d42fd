/*
 * Draws a one-week strip of weekday labels over day numbers. It keeps the selected day, its
 * Monday-to-Sunday week and that week's entries in step. calculateWeek derives mWeekDates and the
 * request range from mCurDate. sendRequest fetches the week's schedules and, once that completes,
 * the course table, and both are merged into mScheduleBeanList. Every change (a tap, a day step or
 * a response) ends by redrawing and passing the selected day's entries to the item listener. The
 * first request goes out from the constructor, before any listener can be set.
 */
package com.jaltelor.imc.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jaltelor.imc.schedule.model.ByWeekBean;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 按日显示的日程View
 * <p/>
 * 顶部为选中日所在的一周（周一至周日），选中日高亮，有日程的日期下方画小点。
 * 左右按钮切换前一天、后一天，单击某天选中该天，长按某天添加日程。
 * 选中日的日程通过 MyByDayOnItemClickListener 交给外部列出。
 */

public class ByDayView extends View {

    /**
     * Type value given to course-table entries so they can be told apart from ordinary schedules.
     */
    private static final String TIMETABLE = "4";
    /**
     * Weekday labels run from Monday at index 0 to Sunday at 6, matching mWeekDates.
     * getYearAndMonth reuses them for the weekday name.
     */
    private static final String[] WEEK_TEXT = new String[]{"一", "二", "三", "四", "五", "六", "日"};

    /**
     * Uses the default locale. Days are compared as these yyyy-MM-dd strings, not as Date values,
     * so the time of day is ignored.
     */
    private SimpleDateFormat mFormat;
    private Calendar mCalendar;
    /**
     * 选中的日期
     */
    private Date mCurDate;
    private Date mToday;
    /**
     * 选中日所在周的周一、周日（yyyy-MM-dd），即请求的日期范围
     */
    private String mBeginDate;
    private String mEndDate;
    /**
     * 一周七天的日期
     */
    private Date[] mWeekDates = new Date[7];
    private List<ScheduleBean> mScheduleBeanList;
    /**
     * Holds the course entries from the last timetable response. They are also in
     * mScheduleBeanList, and are kept here so they can be removed before the next response is
     * merged.
     */
    private List<ScheduleBean> mTimeTableList;
    private HttpMethods mHttpMethods;
    private GestureDetector mGestureDetector;

    private Paint mWeekPaint;
    private Paint mDatePaint;
    private Paint mCirclePaint;
    private float mCellWidth;
    private float mWeekHeight;
    private float mCellHeight;

    private MyByDayOnItemClickListener mMyByDayOnItemClickListener;
    private MyByDayOnLongItemClickListener mMyByDayOnLongItemClickListener;

    public ByDayView(Context context) {
        super(context);
        init();
    }

    public ByDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFormat = new SimpleDateFormat("yyyy-MM-dd");
        mCalendar = Calendar.getInstance();
        mCurDate = mToday = new Date();
        mScheduleBeanList = new ArrayList<>();
        mTimeTableList = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();
        setBackgroundColor(Color.WHITE);

        float density = getResources().getDisplayMetrics().density;
        mWeekPaint = new Paint();
        mWeekPaint.setAntiAlias(true);
        mWeekPaint.setColor(Color.BLACK);
        // Text sizes are dp scaled by density: at density 2, 13 and 16 give 26 and 32 pixels.
        mWeekPaint.setTextSize(13 * density);
        mDatePaint = new Paint();
        mDatePaint.setAntiAlias(true);
        mDatePaint.setTextSize(16 * density);
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report taps and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = getIndexByX(e.getX());
                // A tap only moves within the shown week, so the week and its entries need no
                // reload.
                mCurDate = mWeekDates[index];
                invalidate();
                sendSelectedDay();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = getIndexByX(e.getX());
                if (mMyByDayOnLongItemClickListener != null) {
                    // Passes the pressed day as yyyy-MM-dd and leaves the selection unchanged.
                    mMyByDayOnLongItemClickListener.OnLongItemClick(mFormat.format(mWeekDates[index]));
                }
            }
        });
        // The week must be computed before the request, because the request uses mBeginDate and
        // mEndDate.
        calculateWeek();
        sendRequest();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always takes the full screen width and a fixed height of 30dp + 50dp, ignoring the
        // parent's specs. At density 3 on a 1080 px screen, that is 1080×240 with cells of about
        // 154 px.
        int width = getResources().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;
        mWeekHeight = 30 * density;
        mCellHeight = 50 * density;
        mCellWidth = width / 7f;
        setMeasuredDimension(width, (int) (mWeekHeight + mCellHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String today = mFormat.format(mToday);
        String selected = mFormat.format(mCurDate);
        for (int i = 0; i < 7; i++) {
            float centerX = mCellWidth * i + mCellWidth / 2;
            canvas.drawText(WEEK_TEXT[i], centerX - mWeekPaint.measureText(WEEK_TEXT[i]) / 2,
                    mWeekHeight * 2 / 3, mWeekPaint);

            mCalendar.setTime(mWeekDates[i]);
            String text = "" + mCalendar.get(Calendar.DAY_OF_MONTH);
            String date = mFormat.format(mWeekDates[i]);
            // Day circles are centred two fifths of the way down the date row, which leaves room
            // for the dot at 0.88 of its height.
            float centerY = mWeekHeight + mCellHeight * 2 / 5;
            // Indexes 5 and 6 are Saturday and Sunday, drawn in the accent colour unless selected.
            int textColor = (i == 5 || i == 6) ? MyConfig.BLUE_WHITE : Color.BLACK;
            // The selected day gets a filled circle and white text. Today, when not selected, gets
            // a ring: a white disc of radius 0.32 over a coloured one of radius 0.35.
            if (date.equals(selected)) {
                mCirclePaint.setColor(MyConfig.BLUE_WHITE);
                canvas.drawCircle(centerX, centerY, mCellHeight * 0.35f, mCirclePaint);
                textColor = Color.WHITE;
            } else if (date.equals(today)) {
                mCirclePaint.setColor(0xff3da1d5);
                canvas.drawCircle(centerX, centerY, mCellHeight * 0.35f, mCirclePaint);
                mCirclePaint.setColor(Color.WHITE);
                canvas.drawCircle(centerX, centerY, mCellHeight * 0.32f, mCirclePaint);
            }
            mDatePaint.setColor(textColor);
            canvas.drawText(text, centerX - mDatePaint.measureText(text) / 2,
                    centerY + mDatePaint.getTextSize() / 3, mDatePaint);

            // 有日程的日期画小点
            if (getDayList(mWeekDates[i]).size() > 0) {
                mCirclePaint.setColor(MyConfig.BLUE_WHITE);
                canvas.drawCircle(centerX, mWeekHeight + mCellHeight * 0.88f, mCellHeight * 0.05f, mCirclePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private int getIndexByX(float x) {
        // Gets the column from x. Before the first measure mCellWidth is 0, so a seventh of the
        // screen width is used instead. With 1080 px, x = 500 gives 500 / 154.3 = 3, which is
        // Thursday, and out-of-range values are clamped to 0 or 6.
        int index = (int) (x / (mCellWidth > 0 ? mCellWidth : getResources().getDisplayMetrics().widthPixels / 7f));
        if (index < 0) {
            index = 0;
        } else if (index > 6) {
            index = 6;
        }
        return index;
    }

    /**
     * 计算选中日所在的周（周一开始）
     */
    private void calculateWeek() {
        mCalendar.setTime(mCurDate);
        int index = mCalendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK：周日为1，周六为7，换算成以周一为0
        index = index == 1 ? 6 : index - 2;
        // Steps back to Monday. A Wednesday (4) gives index 2 and a Sunday (1) gives 6, so Sunday
        // ends its week rather than starting the next.
        mCalendar.add(Calendar.DAY_OF_MONTH, -index);
        // The loop leaves mCalendar one day past Sunday. Every later use calls setTime first.
        for (int i = 0; i < 7; i++) {
            mWeekDates[i] = mCalendar.getTime();
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        mBeginDate = mFormat.format(mWeekDates[0]);
        mEndDate = mFormat.format(mWeekDates[6]);
    }

    /**
     * 某一天的日程
     */
    private List<ScheduleBean> getDayList(Date date) {
        List<ScheduleBean> list = new ArrayList<>();
        String day = mFormat.format(date);
        for (int i = 0; i < mScheduleBeanList.size(); i++) {
            // Normalises the entry's date to match mFormat: "2015/12/8 09:00" becomes "2015-12-8"
            // and then "2015-12-08". A date that doesn't split into three parts is compared as it
            // is.
            String s = mScheduleBeanList.get(i).getDate().split(" ")[0].replace("/", "-");
            String[] split = s.split("-");
            if (split.length == 3) {
                s = String.format("%s-%02d-%02d", split[0], Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            }
            if (s.equals(day)) {
                list.add(mScheduleBeanList.get(i));
            }
        }
        return list;
    }

    private void sendSelectedDay() {
        if (mMyByDayOnItemClickListener != null) {
            // The listener gets a fresh list on each call, filtered from the merged entries.
            mMyByDayOnItemClickListener.OnItemClick(mCurDate, getDayList(mCurDate));
        }
    }

    /**
     * 前一天
     */
    public void clickLeftMonth() {
        changeDay(-1);
    }

    /**
     * 后一天
     */
    public void clickRightMonth() {
        changeDay(1);
    }

    private void changeDay(int amount) {
        mCalendar.setTime(mCurDate);
        mCalendar.add(Calendar.DAY_OF_MONTH, amount);
        mCurDate = mCalendar.getTime();
        // Keeps the old Monday to tell whether the step left the week. For example, Sunday plus
        // one day moves mBeginDate to the next Monday.
        String beginDate = mBeginDate;
        calculateWeek();
        if (!beginDate.equals(mBeginDate)) {
            // 换了一周，重新请求这一周的日程
            mScheduleBeanList.clear();
            mTimeTableList.clear();
            sendRequest();
        }
        invalidate();
        sendSelectedDay();
    }

    /**
     * 选中的日期，如 "2015年12月8日 星期二-2015-12-8"，"-" 之前为显示的文字
     */
    public String getYearAndMonth() {
        mCalendar.setTime(mCurDate);
        int week = mCalendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK 1 is Sunday, and other days map by week - 2, so Tuesday (3) gives
        // WEEK_TEXT[1].
        String weekText = "星期" + (week == 1 ? "日" : WEEK_TEXT[week - 2]);
        // The part after the dash is built from Calendar fields, with month + 1 because Calendar
        // months start at 0, and has no zero padding.
        return new SimpleDateFormat("yyyy年M月d日 ").format(mCurDate) + weekText + "-" + mCalendar.get(Calendar.YEAR)
                + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    @SuppressWarnings("unchecked")
    public void sendRequest() {
        Uri.Builder builder1 = new Uri.Builder();
        // The built URL is handed only to CacheSubscriber. The request itself goes through
        // getSchedule with the same user, unit and date range.
        builder1.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Schedule_GetTotalList");
        builder1.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder1.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder1.appendQueryParameter("BeginDay", mBeginDate);
        builder1.appendQueryParameter("EndDay", mEndDate);

        CacheSubscriber subscriber = new CacheSubscriber(builder1.toString()) {

            @Override
            protected void getCache(String cache) {
                handleResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onCompleted() {
                // The course table is requested only after the schedule request completes, because
                // handleResponse also clears mTimeTableList and would drop courses merged earlier.
                sendTimeTableRequest();
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getSchedule(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID, mBeginDate, mEndDate);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String response) {
        // Replaces the week's entries entirely, course entries included; the timetable request
        // that follows adds them back.
        mScheduleBeanList.clear();
        mTimeTableList.clear();
        try {
            // Entries are read from the R field of the top-level object. A null R leaves the week
            // empty.
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (!jsonObject.isNull("R")) {
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jb) throws JSONException {
                        ScheduleBean bean = new ScheduleBean();
                        bean.setID(jb.getInt("ID"));
                        bean.setDate(jb.getString("Date"));
                        bean.setIsAllDay(jb.getInt("IsAllDay"));
                        bean.setBeginTime(jb.getString("BeginTime"));
                        bean.setEndTime(jb.getString("EndTime"));
                        bean.setWork(jb.getString("Work"));
                        bean.setType(jb.getInt("Type"));
                        bean.setAddress(jb.getString("Address"));
                        mScheduleBeanList.add(bean);
                    }
                });
            }
        } catch (JSONException e) {
            // A malformed body or a missing field stops parsing. Entries read so far stay, and the
            // view is still redrawn.
            e.printStackTrace();
        }
        invalidate();
        sendSelectedDay();
    }

    @SuppressWarnings("unchecked")
    private void sendTimeTableRequest() {
        Uri.Builder builder1 = new Uri.Builder();
        builder1.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/CourseSchedule_GetList");
        builder1.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder1.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder1.appendQueryParameter("BeginDay", mBeginDate);
        builder1.appendQueryParameter("EndDay", mEndDate);

        CacheSubscriber subscriber = new CacheSubscriber(builder1.toString()) {

            @Override
            protected void getCache(String cache) {
                handleTimeTableResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleTimeTableResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getCourseSchedule(MyConfig.USER_ID, MyConfig.UNIT_ID, mBeginDate, mEndDate, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleTimeTableResponse(String response) {
        // 去掉上一次的课表，再加上这一次的
        mScheduleBeanList.removeAll(mTimeTableList);
        mTimeTableList.clear();
        try {
            JSONObject jb = new JSONObject(response).getJSONObject("Jaltelor");
            if (!jb.isNull("R")) {
                JudgeIsJsonArray.judge(jb, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject j) throws JSONException {
                        ByWeekBean bean = new ByWeekBean();
                        bean.setDate(j.getString("Date"));
                        // Course entries are always timed, with begin and end times converted by
                        // DataTransform.transformTime.
                        bean.setIsAllDay(ScheduleFlag.NOT_ALL_DAY);
                        bean.setBeginTime(DataTransform.transformTime(j.getString("BeginTime")));
                        bean.setEndTime(DataTransform.transformTime(j.getString("EndTime")));
                        bean.setWork(j.getString("Work"));
                        bean.setType(Integer.parseInt(TIMETABLE));
                        bean.setAddress(j.getString("Address"));
                        mTimeTableList.add(bean);
                        // Each course goes into both lists so the next response can remove exactly
                        // these entries.
                        mScheduleBeanList.add(bean);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invalidate();
        sendSelectedDay();
    }

    public void setMyByDayOnItemClickListener(MyByDayOnItemClickListener listener) {
        mMyByDayOnItemClickListener = listener;
    }

    /**
     * Receives the selected day and its entries after each tap, day step and response.
     */
    public interface MyByDayOnItemClickListener {
        void OnItemClick(Date clickItemDate, List<ScheduleBean> scheduleBeanList);
    }

    public void setMyByDayOnLongItemClickListener(MyByDayOnLongItemClickListener listener) {
        mMyByDayOnLongItemClickListener = listener;
    }

    public interface MyByDayOnLongItemClickListener {
        void OnLongItemClick(String date);
    }
}
