/*
 * Draws a Monday-first month calendar as a 6×7 grid of date numbers and reports taps and long
 * presses to listeners. It rings today, fills the pressed cell and puts a dot on days that have
 * schedule or course entries. Each onDraw rebuilds the grid through calculateDate from mCurDate
 * and mScheduleBeanList, then paints it with the sizes and paints held in Surface, which onLayout
 * sets up. While mFlag is false a draw starts sendRequest, whose completion chains
 * sendTimeTableRequest; both responses fill the shared mScheduleBeanList, and the second redraws
 * and sets mFlag. clickLeftMonth and clickRightMonth move mCurDate, recompute the query range and
 * clear the entries, so the next draw fetches the new month.
 */
package com.jaltelor.imc.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.ByWeekBean;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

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
 * 自定义日历View类
 * <p/>
 * 具体的数字直接用canvas.drawText()来绘制的
 */

public class CalendarView extends View implements View.OnTouchListener {

    /**
     * 时间格式化成年月日
     */
    private SimpleDateFormat mFormat;
    /**
     * 绘制日历的画布
     */
    private Surface mSurface;
    /**
     * 获取当前年月日，以及设置年月日数据
     */
    private Calendar mCalendar;
    /**
     * 日历上方的日期（如：2015年12月）
     */
    private Date mCurDate;
    /**
     * 日历上一个月天数
     */
    private int mCurStartIndex;
    /**
     * 日历中下一个月开始的格子位置
     */
    private int mCurEndIndex;
    /**
     * 触屏处日期的一些判断
     */
    private Date mDownDate;
    /**
     * Grid index 0..41 of the last touched cell, set by setSelectedDateByColor; it is only read
     * while mDownDate is non-null.
     */
    private int mDownIndex;
    /**
     * This and mSelectedEndDate are assigned only in init, to the creation time, and are passed
     * unchanged to the long-press listener.
     */
    private Date mSelectedStartDate;
    private Date mSelectedEndDate;
    /**
     * 今日的日期
     */
    private Date mToday;
    /**
     * Scratch calendar used only to derive mBeginDate and mEndDate for the displayed month.
     */
    private Calendar mSendRequestCalendar;
    private HttpMethods mHttpMethods;
    /**
     * 已知在一个6*7格子位置中的日历依次的日期数字记录
     */
    private int[] mDate = new int[42];
    /**
     * 记录在这个6*7日历格子中，而日历数字中，有日程和没有日程的情况
     */
    public int[] mMyPoint = new int[42];
    /**
     * Holds both schedule entries and course entries for the displayed month; calculateDate reads
     * it for dots and onTouch filters it per tapped day.
     */
    private List<ScheduleBean> mScheduleBeanList;
    /**
     * Rebuilt on every tap that lands on a date cell, holding that day's entries for the click
     * listener.
     */
    private List<ScheduleBean> mSendList;
    /**
     * Course entries added by the last timetable response, kept so a later network response can
     * take them back out of mScheduleBeanList before adding fresh ones.
     */
    private List<ScheduleBean> mTimeTableList;
    /**
     * False means the displayed month still needs fetching, and onDraw then calls sendRequest.
     */
    public Boolean mFlag = false;
    /**
     * First and last day of the displayed month as yyyy-MM-dd, sent as BeginDay and EndDay in both
     * requests.
     */
    private String mBeginDate;
    private String mEndDate;
    /**
     * Type value given to every course entry, parsed to an int when the bean is built.
     */
    private static final String TIMETABLE = "4";

    /**
     * Both constructors run init, so either inflation or code creation gets the same state.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context) {
        super(context);
        init();
    }

    /**
     * Starts on the current month: the first day becomes mBeginDate, and the last day comes from
     * moving one month ahead and setting day 0.
     */
    private void init() {
        mCurDate = mToday = mSelectedEndDate = mSelectedStartDate = new Date();
        mMyPoint = new int[42];
        mFlag = false;
        mFormat = new SimpleDateFormat("yyyy-MM-dd");
        mCalendar = Calendar.getInstance();
        mSendRequestCalendar = Calendar.getInstance();
        // Setting day 1, adding a month and then setting day 0 lets the lenient Calendar roll back
        // to the last day of the original month, e.g. day 30 for a 30-day month.
        mSendRequestCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mBeginDate = mFormat.format(mSendRequestCalendar.getTime());
        mSendRequestCalendar.add(Calendar.MONTH, 1);
        mSendRequestCalendar.set(Calendar.DAY_OF_MONTH, 0);
        mEndDate = mFormat.format(mSendRequestCalendar.getTime());
        mCurDate = mCalendar.getTime();
        mCalendar.setTime(mCurDate);
        mSurface = new Surface();
        // The density is kept so Surface.init can scale the grid border width.
        mSurface.density = getResources().getDisplayMetrics().density;
        setBackgroundColor(mSurface.bgColor);
        setOnTouchListener(this);
        mScheduleBeanList = new ArrayList<>();
        mTimeTableList = new ArrayList<>();
        // The dots stay empty until the first draw triggers sendRequest.
        mHttpMethods = HttpMethods.getInstance();
    }

    /**
     * Ignores the parent's specs and always sizes to the full screen width and half the screen
     * height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mSurface.width = getResources().getDisplayMetrics().widthPixels;
        mSurface.height = getResources().getDisplayMetrics().heightPixels / 2;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(mSurface.width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mSurface.height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // Both specs are EXACTLY, so super.onMeasure resolves to the same size just set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Surface.init creates the paints and cell sizes, so they stay null or zero until a layout
     * with changed bounds has run.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            mSurface.init();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The order matters: calculateDate must run before getTodayIndex, which reads mCurStartIndex,
     * and the pressed-cell disc is drawn before the numbers so they sit on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float calY;

        // A fresh array each draw means the dots are rebuilt from mScheduleBeanList alone, so
        // stale marks never carry over.
        mMyPoint = new int[42];
        // Both titleHeight and monthHeight are 0 here, so the weekday baseline sits 5/8 of the way
        // down the weekday row.
        calY = mSurface.titleHeight + mSurface.monthHeight + mSurface.weekHeight * 5 / 8;
        for (int i = 0; i < mSurface.weekText.length; i++) {
            // Centres each weekday label in its column by splitting the leftover width evenly.
            float calX = i * mSurface.cellWidth + (mSurface.cellWidth - mSurface.weekPaint.measureText(mSurface.weekText[i])) / 2;
            canvas.drawText(mSurface.weekText[i], calX, calY, mSurface.weekPaint);
        }
        calculateDate();

        drawDownOrSelectedBg(canvas);

        int todayIndex = getTodayIndex();

        drawContent(canvas, todayIndex);

        // While mFlag is false, each draw starts a fetch. Only handleTimeTableResponse sets it back
        // to true, and the month switches reset it so the new month is fetched on the next draw.
        if (!mFlag)
            sendRequest();
        super.onDraw(canvas);
    }

    /**
     * Picks one colour per cell: grey for cells outside the month, the weekend colour for columns
     * 5 and 6, and white for the pressed cell on its disc.
     */
    private void drawContent(Canvas canvas, int todayIndex) {
        int textColor;

        for (int i = 0; i < 42; i++) {
            textColor = mSurface.textColor;
            if (isLastMonth(i)) {
                textColor = mSurface.borderColor;
            } else if (isNextMonth(i)) {
                textColor = mSurface.borderColor;
            } else {
                // Column 5 is Saturday and column 6 is Sunday, because the grid starts on Monday.
                int x = i % 7;
                if (x == 5 || x == 6) {
                    textColor = mSurface.weekEndColor;
                }
            }
            // The pressed cell wins over today, so today's ring is not drawn while today is
            // pressed.
            if (mDownDate != null && mDownIndex == i) {
                textColor = mSurface.white;
                drawCellText(canvas, i, "" + mDate[i], textColor, mMyPoint[i]);
            } else if (todayIndex != -1 && i == todayIndex) {
                drawTodayBg(canvas, i, mSurface.todayNumberColor);
                drawCellText(canvas, i, "" + mDate[i], textColor, mMyPoint[i]);
            } else {
                mSurface.datePaint.setTypeface(Typeface.DEFAULT);
                drawCellText(canvas, i, "" + mDate[i], textColor, mMyPoint[i]);
            }
        }
    }

    /**
     * Returns today's grid index only when the shown month matches today's year and month, e.g.
     * mCurStartIndex 3 and today the 15th give 3 + 15 - 1 = 17; otherwise -1. It leaves mCalendar
     * set to today.
     */
    private int getTodayIndex() {
        mCalendar.setTime(mCurDate);
        String checkDate = mCalendar.get(Calendar.YEAR) + "" + mCalendar.get(Calendar.MONTH); // 检查是不是在当月

        mCalendar.setTime(mToday);
        if (checkDate.equals(mCalendar.get(Calendar.YEAR) + "" + mCalendar.get(Calendar.MONTH))) {
            int today = mCalendar.get(Calendar.DATE);
            return (mCurStartIndex + today - 1);
        } else {
            return -1;
        }
    }

    /**
     * 计算日历上的数字
     * 知道第一个数字，等于1 所对应的位置，
     */
    private void calculateDate() {
        // 获取当前月第一天
        mCalendar.setTime(mCurDate);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, and the branch below maps it onto Monday-first
        // columns: Monday 2→0, Saturday 7→5, Sunday 1→6.
        int index = mCalendar.get(Calendar.DAY_OF_WEEK);

        if (index == 1) {
            index = 6;
        } else {
            index = index - 2;
        }

        mCurStartIndex = index;
        mDate[index] = 1; // 改日历格子的第index+1个位置为1

        // 获取当前月前面一个月的天数，以及位置正确的自己的数字赋值数字
        if (index > 0) {
            // Day 0 rolls back to the last day of the previous month, whose number then fills the
            // leading cells backwards, e.g. index 3 after a 31-day month gives cells 2,1,0 =
            // 31,30,29.
            mCalendar.set(Calendar.DAY_OF_MONTH, 0);
            int temp = mCalendar.get(Calendar.DAY_OF_MONTH);
            for (int i = index - 1; i >= 0; i--) {
                mDate[i] = temp;

                mMyPoint[i] = 0; // 日历上一个月的格子，是没有日程小点标识的

                temp--;
            }
            mCalendar.set(Calendar.DAY_OF_MONTH, mDate[0]);
        }

        // 获取当前月的天数就能够知道当前月的总天数
        mCalendar.setTime(mCurDate);
        mCalendar.add(Calendar.MONTH, 1); // 下个月的第0天即当前月的最后一天
        mCalendar.set(Calendar.DAY_OF_MONTH, 0);
        // Day count of the displayed month, read from day 0 of the following month.
        int count = mCalendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < count; i++) {
            mDate[index + i]  = i + 1;
        }

        // 设置下一个月的天数和月份日期
        mCurEndIndex = count + index;
        for (int i = mCurEndIndex; i < 42; i++) {
            mDate[i] = i - mCurEndIndex + 1;

            mMyPoint[i] = 0; // 日历下一个月的格子，是没有日程小点标识的
        }

        if (mCurEndIndex < 42) {
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        mCalendar.set(Calendar.DAY_OF_MONTH, mDate[41]);

        // 记录有日程的格子，全天日程为1，其他日程为2
        if (mScheduleBeanList.size() > 0) {
            for (int i = 0;i < mScheduleBeanList.size(); i++) {
                // Only the day field of the date part before the space picks the cell, so dates
                // must be year, month, day in that order. The call relies on the request range
                // covering just the displayed month.
                String[] s = mScheduleBeanList.get(i).getDate().split(" ");
                String date = s[0];
                String[] day;
                if (date.contains("/"))
                    day = date.split("/");
                else
                    day = date.split("-");
                int position = Integer.parseInt(day[2]) + index - 1;
                // An all-day mark of 1 is never downgraded by a later timed entry, though
                // drawCellText draws the same dot for 1 and 2.
                if (mScheduleBeanList.get(i).getIsAllDay() == ScheduleFlag.IS_ALL_DAY)
                    mMyPoint[position] = 1;
                else if (mMyPoint[position] != 1)
                    mMyPoint[position] = 2;
            }

        }

    }

    /**
     * Draws one number centred in its cell, plus a small dot when mark is non-zero; x and y are
     * 1-based column and row.
     */
    private void drawCellText(Canvas canvas, int index, String text, int textColor, int mark) {
        int x = getXByIndex(index);
        int y = getYByIndex(index);
        mSurface.datePaint.setColor(textColor);

        float calX;
        float calY;

        float a = mSurface.monthHeight + mSurface.titleHeight + mSurface.weekHeight;
        // The width of "1" stands in for the text height when centring vertically; with cellHeight
        // 100 and b 20 the baseline sits 40 below the row top.
        float b = mSurface.datePaint.measureText("1");

        calX = (x - 1) * mSurface.cellWidth + (mSurface.cellWidth - mSurface.datePaint.measureText(text)) / 2;
        calY = a + mSurface.cellHeight * (y - 1) + (mSurface.cellHeight - b) / 2;
        canvas.drawText(text, calX, calY, mSurface.datePaint);

        // Leaves datePaint in the dot colour, which is why every caller sets the colour again
        // before drawing.
        mSurface.datePaint.setColor(mSurface.selectedColor);
        calX = mSurface.cellWidth * (x - 1) + mSurface.cellWidth / 2;
        // The dot centre is 3/4 down the cell with radius 5% of cellHeight, e.g. 75 and 5 for a
        // 100-pixel cell.
        calY = mSurface.titleHeight + mSurface.weekHeight + mSurface.cellHeight * (y - 1) + mSurface.cellHeight * 3 / 4;
        if (mark != 0)
            canvas.drawCircle(calX, calY, (float) (mSurface.cellHeight * 0.05), mSurface.datePaint);
    }

    /**
     * Draws a coloured disc of radius 0.4·cellHeight and then a white disc of 0.37·cellHeight over
     * it, leaving a ring 0.03·cellHeight thick. The centre is a quarter of the cell height below
     * the row top.
     */
    private void drawTodayBg(Canvas canvas, int index, int todayNumberColor) {
        mSurface.datePaint.setColor(todayNumberColor);
        float cx;
        float cy;
        int x = getXByIndex(index);
        int y = getYByIndex(index);
        cx = mSurface.cellWidth * (x - 1) + mSurface.cellWidth / 2;
        cy = mSurface.titleHeight + mSurface.weekHeight + mSurface.cellHeight * (y - 1) + mSurface.cellHeight / 4;
        float radius = 0.4f * mSurface.cellHeight;
        canvas.drawCircle(cx, cy, radius, mSurface.datePaint);
        canvas.drawCircle(cx, cy, 0.37f * mSurface.cellHeight, mSurface.whitePaint);
    }

    /**
     * A filled disc with the same centre and radius as the today ring, used under the pressed
     * cell.
     */
    private void drawCellBg(Canvas canvas, int index, int color) {
        float cx;
        float cy;
        int x = getXByIndex(index);
        int y = getYByIndex(index);
        mSurface.datePaint.setColor(color);
        cx = mSurface.cellWidth * (x - 1) + mSurface.cellWidth / 2;
        cy = mSurface.titleHeight + mSurface.weekHeight + mSurface.cellHeight * (y - 1) + mSurface.cellHeight / 4;
        float radius = 0.4f * mSurface.cellHeight;
        canvas.drawCircle(cx, cy, radius, mSurface.datePaint);
    }

    /**
     * Nothing is drawn once a month switch has set mDownDate back to null.
     */
    private void drawDownOrSelectedBg(Canvas canvas) {
        if (mDownDate != null) {
            drawCellBg(canvas, mDownIndex, mSurface.selectedColor);
        }
    }

    /**
     * Cells before mCurStartIndex hold the previous month's trailing days.
     */
    private boolean isLastMonth(int index) {
        if (index < mCurStartIndex) {
            return true;
        }
        return false;
    }

    /**
     * Cells from mCurEndIndex on hold the next month's leading days.
     */
    private boolean isNextMonth(int index) {
        if (index >= mCurEndIndex) {
            return true;
        }
        return false;
    }

    /**
     * Index to 1-based column, e.g. 17 → column 4.
     */
    private int getXByIndex(int index) {
        return index % 7 + 1;
    }

    /**
     * Index to 1-based row, e.g. 17 → row 3.
     */
    private int getYByIndex(int index) {
        return index / 7 + 1;
    }

    /**
     * Calendar months are 0-based, hence the +1; the month is not zero-padded.
     */
    public String getYearAndMonth() {
        mCalendar.setTime(mCurDate);
        return (mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1));
    }

    /**
     * Clears the dots, entries and selection, moves back one month, recomputes the query range and
     * resets mFlag so the redraw fetches the new month. The day of mCurDate may be clamped, but
     * only its year and month are used afterwards.
     */
    public String clickLeftMonth() {
        for (int i = 0; i < 42; i++)
            mMyPoint[i] = 0;
        mScheduleBeanList.clear();
        mFlag = false;
        mCalendar.setTime(mCurDate);
        mCalendar.add(Calendar.MONTH, -1);
        mCurDate = mCalendar.getTime();
        mSendRequestCalendar.setTime(mCurDate);
        mSendRequestCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mBeginDate = mFormat.format(mSendRequestCalendar.getTime());
        mSendRequestCalendar.add(Calendar.MONTH, 1);
        mSendRequestCalendar.set(Calendar.DAY_OF_MONTH, 0);
        mEndDate = mFormat.format(mSendRequestCalendar.getTime());
        mDownDate = null;
        invalidate();
        return getYearAndMonth();
    }

    /**
     * Mirror of clickLeftMonth, one month forward, returning the new year-month label.
     */
    public String clickRightMonth() {
        for (int i = 0; i < 42; i++)
            mMyPoint[i] = 0;
        mScheduleBeanList.clear();
        mFlag = false;
        mCalendar.setTime(mCurDate);
        mCalendar.add(Calendar.MONTH, 1);
        mCurDate = mCalendar.getTime();
        mSendRequestCalendar.setTime(mCurDate);
        mSendRequestCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mBeginDate = mFormat.format(mSendRequestCalendar.getTime());
        mSendRequestCalendar.add(Calendar.MONTH, 1);
        mSendRequestCalendar.set(Calendar.DAY_OF_MONTH, 0);
        mEndDate = mFormat.format(mSendRequestCalendar.getTime());
        mDownDate = null;
        invalidate();
        return getYearAndMonth();
    }

    /**
     * 根据坐标选择日期
     */
    private void setSelectedDateByColor(float eventX, float eventY) {
        // 判断是否是在有效的日期类
        if (eventY > mSurface.monthHeight + mSurface.titleHeight + mSurface.weekHeight) {
            // 根据坐标判断在x轴和y轴的位置
            int x = (int) (Math.floor(eventX / mSurface.cellWidth) + 1);
            // Converts the tap to a 1-based row below the weekday header, e.g. y 330 with grid top
            // 120 and cellHeight 100 → row 3; x 250 with cellWidth 100 → column 3, giving index
            // 16.
            int y = (int) (Math.floor((eventY - (mSurface.monthHeight + mSurface.titleHeight + mSurface.weekHeight)) / Float.valueOf(mSurface.cellHeight)) + 1);
            mDownIndex = (y - 1) * 7 + (x - 1);
            mCalendar.setTime(mCurDate);
            // Out-of-month cells resolve to the neighbouring month with their displayed day
            // number, so mDownDate is always a real calendar date for the cell.
            if (isLastMonth(mDownIndex)) {
                mCalendar.add(Calendar.MONTH, -1);
            } else if (isNextMonth(mDownIndex)) {
                mCalendar.add(Calendar.MONTH, 1);
            }
            mCalendar.set(Calendar.DAY_OF_MONTH, mDate[mDownIndex]);
            mDownDate = mCalendar.getTime();
        }
        invalidate();
    }

    /**
     * 实现触摸的效果，短按的时候执行点击选中的功能，长按的时候回调长按监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press selects at once and schedules a long press; a tap is accepted on release only if
        // the finger stayed within 20 px.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();

                setSelectedDateByColor(event.getX(), event.getY());

                // The runnable rereads mDownDate when it fires, so a selection made later in the
                // same gesture is the one reported. A long-press listener must be set before a
                // long press on a date cell.
                mLongPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mDownDate != null)
                            mOnLongItemClickListener.OnItemClick(mSelectedStartDate, mSelectedEndDate, mDownDate);
                    }
                };
                // Uses the system long-press timeout; cancel, release and moves beyond 5 px remove
                // it first.
                postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());

                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 5 px cancels the long press and returns false, but a release
                // within 20 px still counts as a tap.
                if (Math.abs(event.getX() - startX) > 5 || Math.abs(event.getY() - startY) > 5) {
                    removeCallbacks(mLongPressRunnable);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                endX = event.getX();
                endY = event.getY();

                // Selects again from the release point, then collects every entry whose year,
                // month and day match the selected date.
                if (Math.abs(endX - startX) < 20 && Math.abs(endY - startY) < 20) {
                    setSelectedDateByColor(event.getX(), event.getY());
                    int downYear;
                    int downMonth;
                    int downDay;
                    if (mDownDate != null) {
                        // Formatting to yyyy-MM-dd and splitting gives numeric year, month and
                        // day, which are compared as ints, so zero padding in entry dates does not
                        // matter.
                        String x = mFormat.format(mDownDate);
                        downYear = Integer.parseInt(x.split("-")[0]);
                        downMonth = Integer.parseInt(x.split("-")[1]);
                        downDay = Integer.parseInt(x.split("-")[2]);
                        mSendList = new ArrayList<>();
                        for (int i = 0; i < mScheduleBeanList.size(); i++) {
                            String s = mScheduleBeanList.get(i).getDate().split(" ")[0];
                            // Entry dates may use either separator, so dashes are turned into
                            // slashes before splitting.
                            if (s.contains("-"))
                                s = s.replace("-", "/");
                            int year = Integer.parseInt(s.split("/")[0]);
                            int month = Integer.parseInt(s.split("/")[1]);
                            int day = Integer.parseInt(s.split("/")[2]);
                            if (year == downYear && month == downMonth && day == downDay) {
                                mSendList.add(mScheduleBeanList.get(i));
                            }
                        }
                    }
                    // The click listener must be set before the first tap on a date cell, as it is
                    // called whenever a date is selected.
                    if (mDownDate != null)
                        mMyOnItemClickListener.OnItemClick(mDownDate, mSendList);
                    invalidate();
                    return true;
                }
                break;
        }
        // Returning true keeps the following move and release events coming to this view.
        return true;
    }

    /**
     * Press position, compared with later moves and the release to tell taps from drags.
     */
    float startX = 0;
    float startY = 0;
    float endX = 0;
    float endY = 0;
    /**
     * The pending long-press action, replaced on every press so removeCallbacks targets the
     * current one.
     */
    Runnable mLongPressRunnable;

    /**
     * 触摸事件
     */
    private MyOnItemClickListener mMyOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener onItemClickListener) {
        mMyOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped date and a new list of that day's schedule and course entries.
     */
    public interface MyOnItemClickListener {
        void OnItemClick(Date downDate, List<ScheduleBean> sendList);
    }

    /**
     * 长按事件
     */
    private MyOnLongItemClickListener mOnLongItemClickListener;

    public void setOnLongItemClickListener(MyOnLongItemClickListener onLongItemClickListener) {
        mOnLongItemClickListener = onLongItemClickListener;
    }


    /**
     * Receives the two fixed dates set in init and the pressed date.
     */
    public interface MyOnLongItemClickListener {
        void OnItemClick(Date mSelectedStartDate, Date mSelectedEndDate, Date downDate);
    }

    /**
     * The built URL is not requested here; it is only handed to CacheSubscriber, while the call
     * itself goes through getSchedule with the same range plus the session id. Both the getCache
     * and onResponse callbacks feed handleResponse.
     */
    @SuppressWarnings("unchecked")
    public void sendRequest() {
        //Schedule_GetTotalList
        Uri.Builder builder1 = new Uri.Builder();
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
                // The course request starts only once the schedule stream completes; under Rx, an
                // error ends the stream without onCompleted, so mFlag stays false and a later draw
                // fetches again.
                sendTimeTableRequest();
            }

        };

        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getSchedule(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID, mBeginDate, mEndDate);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Clears the whole list, course entries included, then adds one ScheduleBean per object the
     * callback is handed from Jaltelor.R. No redraw is requested, so the dots show once the
     * timetable response invalidates.
     */
    private void handleResponse(String response) {
        mScheduleBeanList.clear();

        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (!jsonObject.isNull("R")) {
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(org.json.JSONObject jb) throws JSONException {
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
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as sendRequest for course entries; the cached body is marked isNetwork false
     * and the network body true.
     */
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
                handleTimeTableResponse(false, cache);
            }

            @Override
            protected void onResponse(String response) {
                handleTimeTableResponse(true, response);
            }


        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getCourseSchedule(MyConfig.USER_ID, MyConfig.UNIT_ID, mBeginDate, mEndDate, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Traced order: schedule cache and schedule network each rebuild the list, then timetable
     * cache adds course entries, then timetable network removes those before adding its own. This
     * keeps the course entries from appearing twice.
     */
    private void handleTimeTableResponse(boolean isNetwork, String response) {
        mFlag = false;
        if (isNetwork) {
            for (int i = 0; i < mTimeTableList.size(); i++) {
                if (mScheduleBeanList.contains(mTimeTableList.get(i))) {
                    mScheduleBeanList.remove(mTimeTableList.get(i));
                }
            }
        }
        mTimeTableList.clear();
        JSONObject jb;
        try {
            jb = new JSONObject(response).getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(jb, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject j) throws JSONException {
                    ByWeekBean bean = new ByWeekBean();
                    bean.setDate((String) j.get("Date"));
                    // Course entries are always timed, so they mark a cell with 2 unless an
                    // all-day schedule already set 1.
                    bean.setIsAllDay(ScheduleFlag.NOT_ALL_DAY);
                    String beginTime = j.getString("BeginTime");
                    String endTime = j.getString("EndTime");
                    bean.setBeginTime(DataTransform.transformTime(beginTime));
                    bean.setEndTime(DataTransform.transformTime(endTime));
                    bean.setWork((String) j.get("Work"));
                    bean.setType(Integer.parseInt(TIMETABLE));
                    bean.setAddress(j.getString("Address"));
                    mTimeTableList.add(bean);
                    mScheduleBeanList.add(bean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // invalidate only schedules a draw, and mFlag is set last so that draw shows the merged
        // list without starting another fetch.
        invalidate();
        mFlag = true;
    }

    /**
     * 用来绘制日历界面的画布
     */
    private class Surface {
        /**
         * Colour of the number in the pressed cell.
         */
        public int white = MyConfig.WHITE;
        /**
         * Monday-first labels, matching the column mapping in calculateDate.
         */
        public String[] weekText = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        /**
         * 画板的宽度和高度
         */
        public int width;
        /**
         * Half the screen height, set in onMeasure before init uses it.
         */
        public int height;
        public float density;
        /**
         * x轴和y轴宽度和高度
         */
        public float weekWidth;
        /**
         * Never assigned, so it stays 0 in every layout sum that uses it.
         */
        public float monthHeight;
        public float weekHeight;
        public float titleHeight;
        /**
         * Height of one of the six date rows, computed in init.
         */
        public float cellHeight;
        public float cellWidth;
        public Path boxPath;
        public float borderWidth;
        public int bgColor = Color.parseColor("#FFFFFF");
        private int textColor = Color.BLACK;
        private int btnColor = Color.parseColor("#666666");
        private int borderColor = Color.parseColor("#CCCCCC");
        /**
         * ARGB literal for today's ring.
         */
        public int todayNumberColor = 0xff3da1d5;
        public int cellDownColor = Color.parseColor("#CCFFFF");
        public int cellSelectedColor = Color.parseColor("#FFFFFF");
        public int weekEndColor = MyConfig.BLUE_WHITE;
        public int selectedColor = MyConfig.BLUE_WHITE;
        /**
         * 画笔工具
         */
        public Paint borderPaint;
        public Paint monthPaint;
        public Paint weekPaint;
        public Paint datePaint;
        public Paint whitePaint;
        public Paint transPaint;
        public Paint titleRectPaint;  // 日程标题矩形的画笔
        public Paint titleTextPaint; // 日程标题文字的画笔
        public Paint cellBgPaint;
        public Paint monthChangeBtnPaint;
        public Paint pointPaint;

        /**
         * Derives row sizes from the view size: e.g. height 1000 gives weekHeight 1000/7·1.3·0.7 =
         * 130 and cellHeight (1000 - 130)/6 = 145, and width 1080 gives cellWidth ≈ 154.3.
         */
        public void init() {
            weekHeight = height / 7f + height / 7f * 0.3f;
            weekHeight = (float) (0.7 * weekHeight);
            weekWidth = width / 15f;
            titleHeight = 0;
            cellHeight = (height - monthHeight - weekHeight - titleHeight) / 6;
            cellWidth = width / 7f;

            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderWidth = (float) (density * 0.5); // 控制画的表格线的宽度
            // Keeps the border at least one pixel on low-density screens.
            borderWidth = borderWidth < 1 ? 1 : borderWidth;
            borderPaint.setStrokeWidth(borderWidth);

            monthPaint = new Paint();
            monthPaint.setColor(textColor);
            monthPaint.setAntiAlias(true);
            monthPaint.setTextSize(cellHeight * 0.4f);
            monthPaint.setTypeface(Typeface.DEFAULT_BOLD);

            weekPaint = new Paint();
            weekPaint.setColor(textColor);
            weekPaint.setAntiAlias(true);
            weekPaint.setTextSize(weekHeight * 0.4f);
            weekPaint.setTypeface(Typeface.DEFAULT);

            datePaint = new Paint();
            datePaint.setColor(textColor);
            datePaint.setAntiAlias(true);

            whitePaint = new Paint();
            whitePaint.setColor(Color.rgb(255, 255, 255));
            whitePaint.setAntiAlias(true);

            transPaint = new Paint();
            transPaint.setColor(Color.argb(0, 255, 255, 255));
            transPaint.setAntiAlias(true);

            titleRectPaint = new Paint();
            titleRectPaint.setColor(getResources().getColor(R.color.gray_schedule));
            titleRectPaint.setAntiAlias(true);

            titleTextPaint = new Paint();
            titleTextPaint.setColor(MyConfig.BLUE_WHITE);
            titleTextPaint.setTextSize((height - titleHeight) / 6 * 0.4f);
            titleTextPaint.setTypeface(Typeface.DEFAULT);
            titleTextPaint.setAntiAlias(true);

            // Date text is 40% of the row height, e.g. 58 for a 145-pixel row.
            datePaint.setTextSize(cellHeight * 0.4f);
            datePaint.setTypeface(Typeface.DEFAULT);

            pointPaint = new Paint();
            pointPaint.setColor(Color.WHITE);

            boxPath = new Path();
            boxPath.moveTo(0, monthHeight + weekHeight);
            boxPath.rLineTo(width, 0);
            for (int i = 1; i < 6; i++) {
                boxPath.moveTo(0, monthHeight + weekHeight + cellHeight * i);
                boxPath.rLineTo(width, 0);
                boxPath.moveTo(cellWidth * i, monthHeight);
                boxPath.rLineTo(0, height - monthHeight);
            }
            boxPath.moveTo(cellWidth * 6, monthHeight);
            boxPath.rLineTo(0, height - monthHeight);
            boxPath.moveTo(0, monthHeight + weekHeight + cellHeight * 6 - 1);
            boxPath.rLineTo(width, 0);

            monthChangeBtnPaint = new Paint();
            monthChangeBtnPaint.setAntiAlias(true);
            monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            monthChangeBtnPaint.setColor(btnColor);

            cellBgPaint = new Paint();
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
            cellBgPaint.setColor(cellSelectedColor);
        }
    }


}
