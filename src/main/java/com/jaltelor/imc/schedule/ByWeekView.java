/*
 * Draws a week timetable in a custom view: a header row of weekday names and dates, then one band
 * per section of the day, with every day's schedule entries wrapped into that day's column, and a
 * separate right-hand column of section start times. Construction builds the Surface of sizes and
 * paints and asks the presenter for the class-time layout. getClassTimeResponse stores that layout
 * and calls sendRequest for the Monday–Sunday range of mCalendar's week, and getResponse stores
 * the [day][section] grid and triggers measure and draw. onMeasure and onDraw walk the sections in
 * the same order and advance the shared cursor mRecordTop, while onDraw records each band's bottom
 * in mRecordTopList for touch hit tests. clickLeft, clickRight and a tap on the date area move
 * mCalendar and re-request data, and helpers that shift mCalendar's weekday restore it from
 * mCurDate or a saved Date.
 */
package com.jaltelor.imc.schedule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.model.SectionBean;
import com.jaltelor.imc.schedule.model.TimeBean;
import com.jaltelor.imc.schedule.presenter.WeekPresenter;
import com.jaltelor.imc.schedule.presenter.WeekPresenterImpl;
import com.jaltelor.imc.schedule.view.WeekView;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements WeekView so the presenter can return the time layout through getClassTimeResponse and
 * the schedule grid through getResponse.
 */
public class ByWeekView extends View implements WeekView {


    public static final int REQUEST_CODE = 1;
    private Context mContext;
    private WeekPresenter mWeekPresenter;
    private Surface mSurface;
    /**
     * Number of day columns read from mScheduleBeanLists in calculateMaxTop and
     * drawScheduleWorkText, so the grid's first dimension must be at least this long.
     */
    private int mWeek = 7;
    /**
     * The shown week. Several helpers set DAY_OF_WEEK on it temporarily, so its exact time must be
     * restored before anything else reads it.
     */
    private Calendar mCalendar;
    /**
     * View绘制后的高度
     */
    private float mRecordTop;
    /**
     * Indexed [day][section], with day 0 as Monday; a null cell means no entries there, which is
     * also what makes a long press on that cell fire.
     */
    private List<ScheduleBean>[][] mScheduleBeanLists;
    /**
     * Groups of sections, each TimeBean holding its SectionBeans in getList(); null until the
     * presenter answers, and onDraw draws nothing while it is null.
     */
    private List<TimeBean> mTimeBeanList;
    /**
     * Flat section list addressed with the same section index as mScheduleBeanLists; a tap on a
     * cell reads its begin and end times from here.
     */
    private List<SectionBean> mSectionBeanList;
    private SimpleDateFormat mDateFormat;
    /**
     * The instant mCalendar is reset to after helpers move it; clickLeft and clickRight shift it
     * by seven days and a tap on the date area sets it back to mTodayDate.
     */
    private Date mCurDate;
    /**
     * Today's column with Monday as 0, matching the column order of mWeeks.
     */
    private int mToday;
    /**
     * Band edges recorded during onDraw: index 0 is the bottom of the header, and each drawn
     * section appends its bottom, so calculateClass can turn a y coordinate into a section index.
     */
    public List<Float> mRecordTopList;
    private OnScheduleClickListener mOnScheduleClickListener;
    private OnScheduleLongClickListener mOnScheduleLongClickListener;
    private OnGetWeekStrListener mOnGetWeekStrListener;
    /**
     * Set in onDraw by Date.equals, so it is true only when mCalendar holds exactly the instant
     * captured in init, as after clickLeft then clickRight or a tap on the date text.
     */
    private boolean mIsCurrent;//当前是否是今日所在的周
    private Date mTodayDate;
    /**
     * Taken on ACTION_DOWN; both the tap and the long-press hit tests use these start coordinates,
     * not the release point.
     */
    float mStartX;
    float mStartY;
    float mEndX;
    float mEndY;
    /**
     * Posted on each ACTION_DOWN and removed on release, cancel or a move of more than 20 pixels,
     * so it only runs when the finger stays put for the long-press timeout.
     */
    Runnable mLongPressRunnable;
    public  interface OnGetWeekStrListener {
        void onGetWeekStr(String str);
    }
    public interface OnScheduleClickListener {
        void onScheduleClick(ScheduleBean scheduleBean);
    }

    public interface OnScheduleLongClickListener {
        void onScheduleLongClick(ScheduleBean scheduleBean);
    }

    public ByWeekView(Context context) {
        super(context);
        init(context);
    }

    public ByWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ByWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Surface must be built first because its sizes and paints are used by measuring and drawing.
     */
    private void init(Context context) {
        mContext = context;
        mSurface = new Surface();
        mSurface.init();
        mCalendar = Calendar.getInstance();
        // With Monday as first day of week, setting DAY_OF_WEEK to MONDAY or SUNDAY lands on the
        // ends of the same Monday–Sunday week that sendRequest and drawWeekText rely on.
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        mCalendar.add(Calendar.WEEK_OF_YEAR,0);
        // Both fields capture the same instant, which is what lets onDraw later compare them with
        // equals to detect the current week.
        mCurDate = mCalendar.getTime();
        mTodayDate = mCalendar.getTime();
        // Converted to a Monday-based index: Sunday (1) becomes 6, Monday (2) becomes 0, Wednesday
        // (4) becomes 2.
        mToday = mCalendar.get(Calendar.DAY_OF_WEEK);
        mToday = mToday == 1 ? 6 : mToday - 2;//默认为今天
        mSectionBeanList = new ArrayList<>();
        mRecordTopList = new ArrayList<>();
        mDateFormat = MyDateFormat.getDateFormat();
        // Only the class-time request starts here; the schedule request follows from
        // getClassTimeResponse, so schedule data is asked for after the section layout is known.
        mWeekPresenter = new WeekPresenterImpl(this);
        mWeekPresenter.sendClassTimeRequest();
    }

    /**
     * Sends the Monday and Sunday of mCalendar's week, formatted by MyDateFormat, as the range. If
     * mCalendar is on a Wednesday, start is two days earlier and end four days later; the saved
     * Date puts the calendar back on its original day afterwards.
     */
    public void sendRequest() {
        Date curDate = mCalendar.getTime();
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String start = mDateFormat.format(mCalendar.getTime());
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String end = mDateFormat.format(mCalendar.getTime());
        //设置回来
        mCalendar.setTime(curDate);
        mWeekPresenter.sendRequest(start,end);
    }

    /**
     * 计算自己需要的高度。
     *
     * @param widthMeasureSpec  no using
     * @param heightMeasureSpec no using
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always Surface.mWidth (screen width plus dp_46), whatever the parent offers, so
        // the view is wider than the screen; the height comes from calculateHeight and grows with
        // the amount of schedule text.
        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(mSurface.mWidth, View.MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) calculateHeight(), MeasureSpec.AT_MOST));
    }

    /**
     * 高度是动态变化的。
     *
     * @return 高度
     */
    private float calculateHeight() {
        // Repeats drawContent's layout without drawing: header height first, then each section's
        // band. calculateMaxTop reads mRecordTop as the band top, which is why the cursor is reset
        // here and advanced after every section.
        mRecordTop = 0;
        float result;
        float mPadding = getResources().getDimension(R.dimen.dp_4);
        mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_12));
        //星期 + 日期 + 上下padding +分割线
        result = 0 + mPadding * 2 + mSurface.mBlackPaint.measureText("年") * 2 + mSurface.mLineHeight;
        mRecordTop = result;
        if (mTimeBeanList != null) {
            int num = 0;
            for (int i = 0; i < mTimeBeanList.size(); i++) {
                TimeBean timeBean = mTimeBeanList.get(i);
                int section = timeBean.getList().size();
                for (int j = 0; j < section; j++) {
                    // A single-section TimeBean named "上午" or "下午" gets four times the minimum
                    // band height, others one; each band is the larger of that minimum and the
                    // tallest day's content, plus a divider. With mContentMinHeight 150 such a
                    // band is at least 600 pixels tall.
                    if ((timeBean.getName().equals("上午") || timeBean.getName().equals("下午")) && section == 1) {
                        mRecordTop = Math.max(calculateMaxTop(num), mRecordTop + (mSurface.mContentMinHeight * 4)) + mSurface.mLineHeight;
                    } else {
                        mRecordTop = Math.max(calculateMaxTop(num), mRecordTop + mSurface.mContentMinHeight) + mSurface.mLineHeight;
                    }
                    // result follows the bottom of the last band, so it ends as the full content
                    // height.
                    result = mRecordTop;
                    num++;
                }
            }
        }
        return result;
    }

    /**
     * 绘制星期、日程内容和右侧的作息时间。
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until both the time layout and the schedule grid have arrived.
        if (mTimeBeanList == null || mScheduleBeanLists == null) {
            return;
        }
        mIsCurrent = mTodayDate.equals(mCalendar.getTime());
        // The cursor and recorded edges are rebuilt on every draw, so clearing here keeps repeated
        // draws from appending stale edges.
        mRecordTop = 0;
        mRecordTopList.clear();
        //恢复当前 mCalendar 的时间
        mCalendar.setTime(mCurDate);
        // drawWeekText leaves mCalendar on the Sunday of the week; the reset after it matters
        // because drawTodayBackGround reads DAY_OF_WEEK from mCalendar.
        drawWeekText(canvas);
        //恢复当前 mCalendar 的时间
        mCalendar.setTime(mCurDate);
        //画文字
        drawContent(canvas);

        //画作息时间
        drawClassBeginTime(canvas);
    }

    /**
     * 画顶部的日期和课程表、个人安排等图例
     *
     * @param canvas
     */
    private void drawTitle(Canvas canvas) {
        // Draws a strip holding the current date on the left and a legend on the right, then moves
        // mRecordTop below its divider.
        float padding6 = getResources().getDimension(R.dimen.dp_6);
        float padding8 = getResources().getDimension(R.dimen.dp_8);
        mSurface.mBluePaint.setTextSize(getResources().getDimension(R.dimen.text_size_10));
        // Strip height is the glyph width at text_size_10 plus dp_6 above and below.
        mRecordTop = mSurface.mBluePaint.measureText("年") + padding6 * 2;
        //画背景颜色
        canvas.drawRect(0, 0, mSurface.mWidth, mRecordTop, mSurface.mBacPaint);
        //画当前年月日
        canvas.drawText(getDateText(mCalendar.getTime()),
                padding8, mRecordTop - padding6, mSurface.mBluePaint);
        mSurface.mGreyPaint.setTextSize(getResources().getDimension(R.dimen.text_size_8));
        //计算出变量
        float textHeight = mSurface.mGreyPaint.measureText("年");
        float lableWidth = getResources().getDimension(R.dimen.dp_16);
        float padding4 = getResources().getDimension(R.dimen.dp_4);
        float lableHeight = getResources().getDimension(R.dimen.dp_8);
        float width = mSurface.mWidth;
        // The legend is laid out from the right edge leftwards: each step moves left by dp_16 plus
        // the title width and draws the title, then moves by dp_4 plus dp_8 and draws a dp_8
        // square in the paint at the same index in mPaints.
        for (int i = 0; i < mSurface.mTitles.length; i++) {
            String title = mSurface.mTitles[i];
            //向左移动
            width -= lableWidth;
            width -= mSurface.mGreyPaint.measureText(title);
            //画字
            canvas.drawText(title, width, mRecordTop / 2 + textHeight / 2,
                    mSurface.mGreyPaint);
            //向左移动
            width -= padding4;
            width -= lableHeight;
            float top = mRecordTop / 2 - lableHeight / 2;
            float bottom = mRecordTop / 2 + lableHeight / 2;
            float right = lableHeight + width;
            //画方格
            canvas.drawRect(width, top, right, bottom, mSurface.mPaints[i]);
        }
        //画渐变横线
        drawRowLine(mSurface.mGradientDrawable, canvas, 0,
                mRecordTop);
        //给mRecordTop 赋值
        mRecordTop = mRecordTop + mSurface.mLinePaint.getStrokeWidth();
    }

    /**
     * 画周一 周二等星期几和对应的日期
     *
     * @param canvas
     * @return 横线下方的纵坐标
     */
    private float drawWeekText(Canvas canvas) {
        // Draws the two header rows: weekday names and month–day dates, each centred in a day
        // column three cells wide.
        float mPadding4 = getResources().getDimension(R.dimen.dp_4);
        mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_12));
        //计算出文字的高度
        float textHeight = mSurface.mBlackPaint.measureText("年");
        canvas.drawRect(0, mRecordTop, mSurface.mWidth,
                mRecordTop + textHeight * 2 + mPadding4 * 2, mSurface.mWhitePaint);
        drawTodayBackGround(canvas, mRecordTop, mRecordTop + mPadding4 * 2 + textHeight * 2);
        //画竖线
        drawColumnLine(canvas, mRecordTop + mSurface.mContentMinHeight);
        for (int i = 0; i < 7; i++) {
            // Column i spans cells 3i to 3i+3; with mCellWidth 58, Wednesday (i = 2) covers x 348
            // to 522.
            float startX = i * mSurface.mCellWidth * 3;
            float endX = startX + mSurface.mCellWidth * 3;
            String week = mSurface.mWeeks[i];
            //今日用蓝色显示
            if (mIsCurrent) {
                if (i == mToday) {
                    // Only today's name and date turn blue; the reset to black at the end of each
                    // iteration keeps the colour from spilling into later columns.
                    mSurface.mBlackPaint.setColor(getResources().getColor(R.color.blue_white));
                }
            }
            if (i < 7) {
                //画星期
                drawTextCenter(canvas, mSurface.mBlackPaint, startX, endX,
                        mRecordTop + textHeight + mPadding4, week);
                //对应的 DAY_OF_WEEK 为 2 3 4 5 6 7 1
                mCalendar.set(Calendar.DAY_OF_WEEK, i + 2);
                // Calendar.MONTH is zero-based, so one is added; the ninth of March shows as "3 -
                // 9".
                String day = mCalendar.get(Calendar.MONTH) + 1 + " - " + mCalendar.get(Calendar.DATE);
                //画日期
                drawTextCenter(canvas, mSurface.mBlackPaint, startX, endX,
                        mRecordTop + textHeight * 2 + mPadding4, day);
            } else {
                drawTextCenter(canvas, mSurface.mBlackPaint, startX, mSurface.mWidth,
                        mRecordTop + 3 * textHeight / 2 + mPadding4, week);
            }
            mSurface.mBlackPaint.setColor(getResources().getColor(R.color.black));
        }
        // The header bottom becomes entry 0 of mRecordTopList, the top of the first drawn section
        // band.
        mRecordTop = mRecordTop + mPadding4 * 2 + textHeight * 2;
        drawRowLine(mSurface.mGradientDrawable, canvas, 0, mRecordTop);
        //横线下方 + 横线的粗度
        mRecordTop = mRecordTop + mSurface.mLinePaint.getStrokeWidth();
        mRecordTopList.add(mRecordTop);
        return mRecordTop;
    }

    /**
     * 画除星期之外剩余的部分。
     * @param canvas
     */
    private void drawContent(Canvas canvas) {
        // count is the section index used for the second dimension of mScheduleBeanLists; it
        // advances for every section, including an undrawn "全天" one, so later bands keep matching
        // the grid.
        int count = 0;
        for (int i = 0; i < mTimeBeanList.size(); i++) {
            TimeBean timeBean = mTimeBeanList.get(i);
            // A TimeBean with several sections draws each as its own band; a single-section one
            // goes to drawOneSectionContent unless it is named "全天".
            if (timeBean.getList().size() > 1) {
                int size = timeBean.getList().size();
                for (int j = 0; j < size; j++) {
                    drawSectionsContent(canvas, timeBean, j, count);
                    count++;
                }
            } else {
                //不是全天
                if (!timeBean.getName().equals("全天")) {
                    //上午 下午
                    drawOneSectionContent(canvas, timeBean, count);
                }
                count++;
            }
        }
    }

    /**
     * Draws nothing when the TimeBean has no sections. Otherwise it fills the band, highlights
     * today, draws dividers and entry text, then moves the cursor to the band bottom, draws a line
     * there, records that bottom and steps past the line.
     */
    private void drawOneSectionContent(Canvas canvas, TimeBean timeBean, int count) {
        String name = timeBean.getName();
        if (timeBean.getList().size() > 0) {
            // Must run while mRecordTop is still the band top; the same holds for
            // drawScheduleWorkText, so the cursor only moves after both.
            float max = calculateMaxTop(count);
            if (name.equals("上午") || name.equals("下午")) {
                max = Math.max(max, mRecordTop + mSurface.mContentMinHeight * 4);
                canvas.drawRect(0, mRecordTop, mSurface.mWidth, max, mSurface.mWhitePaint);
            } else {
                max = Math.max(max, mRecordTop + mSurface.mContentMinHeight);
                canvas.drawRect(0, mRecordTop, mSurface.mWidth, max, mSurface.mWhitePaint);
            }
            drawTodayBackGround(canvas, mRecordTop, max);
            //画竖线
            drawColumnLine(canvas, max);
            mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_10));
            //画日程文字
            drawScheduleWorkText(canvas, count, max);
            mRecordTop = max;
            //画横线
            drawRowLine(mSurface.mGradientDrawable, canvas, 0, mRecordTop);
            mRecordTopList.add(mRecordTop);
            mRecordTop = mRecordTop + mSurface.mLineHeight;
        }
    }

    /**
     * Same band steps as drawOneSectionContent for section j of a multi-section TimeBean, always
     * using the single minimum height.
     */
    private void drawSectionsContent(Canvas canvas, TimeBean timeBean, int j, int count) {
        SectionBean section = timeBean.getList().get(j);
        float max = calculateMaxTop(count);
        max = Math.max(max, mRecordTop + mSurface.mContentMinHeight);
        canvas.drawRect(0, mRecordTop, mSurface.mWidth, max, mSurface.mWhitePaint);
        //画今日背景
        drawTodayBackGround(canvas, mRecordTop, max);
        //画竖线
        drawColumnLine(canvas, max);
        mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_10));
        //画课程名称等一系列
        drawScheduleWorkText(canvas, count, max);
        //赋值
        mRecordTop = max;
        section.getBegin();
        section.getName();
        //画横线
        if (j == timeBean.getList().size() - 1) {
            drawRowLine(mSurface.mGradientDrawable, canvas, 0, mRecordTop);
        } else {
            drawRowLine(mSurface.mGradientDrawable, canvas, 0, mRecordTop);
        }
        //记录每个点.
        mRecordTopList.add(mRecordTop);
        //下一段高度
        mRecordTop = mRecordTop + mSurface.mLineHeight;
    }

    /**
     * 画今日所在列的背景颜色
     *
     * @param canvas
     * @param top
     * @param bottom
     */
    private void drawTodayBackGround(Canvas canvas, float top, float bottom) {
        // The column is derived from mCalendar's own DAY_OF_WEEK, so mCalendar must hold the shown
        // date; a Friday (6) becomes index 4 and covers cells 12 to 15.
        if (mIsCurrent) {
            int today = mCalendar.get(Calendar.DAY_OF_WEEK);
            //换算为周一为0的下标
            today = today == 1 ? 6 : today - 2;
            float left = today * mSurface.mCellWidth * 3;
            float right = left + mSurface.mCellWidth * 3;
            canvas.drawRect(left, top, right, bottom, mSurface.mTodayBackgroundPaint);
        }
    }


    private void drawClassBeginTime(Canvas canvas, SectionBean schedule, int position) {
        // Rather than painting on the canvas, inflates a TextView for the start time and adds it
        // to ScheduleFragment's right-hand time layout. The local mRecordTop is the recorded y for
        // this position; the top margin lifts the label dp_5 above it so it straddles the band's
        // top edge.
        float mRecordTop = mRecordTopList.get(position);
        mSurface.mGreyPaint.setTextSize(getResources().getDimension(R.dimen.text_size_8));
        float textHeight = mSurface.mGreyPaint.measureText("年");
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_class_time,
                ScheduleFragment.mRightTimeLl, false);
        textView.setText(schedule.getBegin());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams
                .WRAP_CONTENT);
        lp.setMargins(0, (int) (mRecordTop - mContext.getResources().getDimension(R.dimen.dp_5)), 0, 0);
        // Label height is four thirds of the glyph width at text_size_8.
        lp.height = (int) (textHeight + textHeight / 3);
        textView.setLayoutParams(lp);
        ScheduleFragment.mRightTimeLl.addView(textView);
    }

    /**
     * 在右侧时间栏中画每节的开始时间
     * @param canvas
     */
    private void drawClassBeginTime(Canvas canvas) {
        // Old labels are removed first so each draw pass rebuilds the column without duplicates.
        ScheduleFragment.mRightTimeLl.removeAllViews();
        // j runs across the sections of all TimeBeans after the first; mRecordTopList.get(0) is
        // the header bottom, so label j sits on the top edge of its band. mRecordTopList must
        // therefore hold at least as many entries as there are sections after the first TimeBean,
        // or get throws IndexOutOfBoundsException.
        int j = 0;
        //从下标1开始，跳过第0项
        for (int i = 1; i < mTimeBeanList.size(); i++) {
            List<SectionBean> list = mTimeBeanList.get(i).getList();
            for (int k = 0; k < list.size(); k++) {
                SectionBean schedule1 = list.get(k);
                drawClassBeginTime(canvas, schedule1, j);
                j++;
            }
        }
    }

    /**
     * 获取每个时间段的最底部距离。
     *
     * @param position 节数
     * @return 时间段的高度
     */
    private float calculateMaxTop(int position) {
        // Gets a band's bottom by stacking, for each of the seven days, the heights of the entries
        // in [day][position] with calculateTop, taking the tallest day, and adding dp_4. With
        // mRecordTop 100, dp_4 8 and the tallest day ending at 260, it returns 268; with no grid
        // it returns mRecordTop plus 16.
        float max;

        max = mRecordTop + mSurface.mPadding4;

        if (mScheduleBeanLists == null) return max + mSurface.mPadding4;
        //一共七天 一天一天取得值
        for (int i = 0; i < mWeek; i++) {
            //list中存有 [i][position] 这一个位置的数据
            List<ScheduleBean> list = mScheduleBeanLists[i][position];
            if (list != null) {
                int size = list.size();
                float height = mRecordTop + mSurface.mPadding4;
                //是否有多个日程
                boolean twoThree = size > 1;
                for (int j = 0; j < size; j++) {
                    ScheduleBean scheduleBean = list.get(j);
                    height = calculateTop(getTextList(scheduleBean), height, j == size - 1,
                            twoThree, j == 0, scheduleBean, j);
                }
                max = max > height ? max : height;
            }
        }

        return max + mSurface.mPadding4;
    }

    /**
     * 画时间 地点 内容 等。
     *
     * @param count   节数
     * @param canvas  画布
     * @param maxTop 此时的高度
     */
    private void drawScheduleWorkText(Canvas canvas, int count, float maxTop) {
        //7天全部遍历一下
        for (int i = 0; i < mWeek; i++) {
            //通过[i][count]取得 list
            List<ScheduleBean> list = mScheduleBeanLists[i][count];
            if (list != null) {
                int size = list.size();
                float startTop = mRecordTop;
                boolean towThree = size > 1;
                for (int j = 0; j < size; j++) {
                    ScheduleBean scheduleBean = list.get(j);
                    startTop = calculateTop(getTextList(scheduleBean), startTop, j == size - 1,
                            towThree, j == 0, scheduleBean, j);
                }

                // Drawing starts dp_4 below the band top, the same offset calculateMaxTop measures
                // from.
                startTop = mRecordTop + mSurface.mPadding4;
                float endTop;
                for (int j = 0; j < size; j++) {
                    ScheduleBean scheduleBean = list.get(j);
                    // The first entry's hit area starts at the band top and later ones at their
                    // own start; findClickScheduleBean compares the tap y against these values.
                    scheduleBean.setTopLocation(j == 0 ? mRecordTop : startTop);
                    endTop = drawTextOverCellWidth(getTextList(scheduleBean), canvas,
                            startTop, i, j == size - 1, towThree, j == 0, scheduleBean,
                            j, size, maxTop);
                    // Each entry's returned bottom is where the next entry in the same cell
                    // starts.
                    startTop = endTop;
                }
            }
        }
    }

    /**
     * 按日程类型画标签图
     * @param canvas 画布
     * @param x  左最边距
     * @param y 顶部高度
     * @param type 事情类型
     */
    private void drawTextBitmap(Canvas canvas, int x, int y, int type) {
        // Draws the label icon for an entry type; for the school type the icon depends on whether
        // MyConfig.UNIT_TYPE contains "院", and any other type draws nothing.
        switch (type) {
            case ScheduleFlag.SCHOOL_SCHEDULE://学院或者学校
                if (MyConfig.UNIT_TYPE.contains("院")) {
                    drawBitmapPostScale(canvas, R.drawable.pic_schedule_lable_yuan_top, x, y);
                } else {
                    drawBitmapPostScale(canvas, R.drawable.pic_schedule_lable_school_top, x, y);
                }
                break;
            case ScheduleFlag.DEPARTMENT_SCHEDULE://画部门的bitmap
                drawBitmapPostScale(canvas, R.drawable.pic_schedule_lable_dep_top, x, y);
                break;
            case ScheduleFlag.PERSON_SCHEDULE:
                //画个人的bitmap
                drawBitmapPostScale(canvas, R.drawable.pic_schedule_lable_my_top, x, y);
                break;
            default:
                break;
        }
    }

    /**
     * 将ScheduleBean的有用信息取出。
     *
     * @param scheduleBean bean
     * @return bean 中的说明文字
     */
    private List<String> getTextList(ScheduleBean scheduleBean) {
        // Lines appear in this order: begin time (not for classes), work, then address when it is
        // not empty. getAddress() must not return null, since equals is called on it.
        List<String> list = new ArrayList<>();
        // 课程 没有开始时间
        if (!scheduleBean.isClass()) {
            //当前任务的开始时间
            list.add(scheduleBean.getBeginTime());
        }


        list.add(scheduleBean.getWork());
        if (!scheduleBean.getAddress().equals("")) {
            list.add(scheduleBean.getAddress());
        }

        return list;
    }


    /**
     * 画竖线
     * @param canvas 画布
     * @param height 高度
     */
    private void drawColumnLine(Canvas canvas, float height) {
        // Draws a gradient strip one line thick at the left edge of each of the seven columns,
        // from the current mRecordTop down to one line below height; column 3 starts at 9 cells.
        for (int i = 0; i < 7; i++) {
            mSurface.mColumnGradientDrawable.setBounds(
                    (int)(i * 3 * mSurface.mCellWidth),//left
                    (int) mRecordTop,//top
                    (int) (i * 3 * mSurface.mCellWidth + mSurface.mLineHeight),//right
                    (int) (mSurface.mLineHeight + height));//bottom
            mSurface.mColumnGradientDrawable.draw(canvas);
        }
    }

    private void drawTextCenter(Canvas canvas, Paint paint,
                                float startX, float endX, float baseLine, String text) {
        // Centres the text in the span: a 150-pixel span and 30-pixel text give an offset of 60
        // from startX.
        float w = paint.measureText(text);
        float anchor = (endX - startX - w) / 2;
        canvas.drawText(text, startX + anchor, baseLine, paint);
    }

    private void drawTextColumn(Canvas canvas, Paint paint, String str, float startX,
                                float endX, float startY, float endY) {
        // Draws text top to bottom, one character per row, using the width of 上 as both column
        // width and row height; the vertical offset centres a stack whose height is taken as the
        // string's horizontal width, and each row advances before drawing.
        char[] chars = str.toCharArray();
        float textHeight = paint.measureText("上");
        float anchorX = (endX - startX - textHeight) / 2;
        float anchorY = (endY - startY - paint.measureText(str)) / 2;
        for (int i = 0; i < chars.length; i++) {
            String d = String.valueOf(chars[i]);
            anchorY += textHeight;
            canvas.drawText(d, startX + anchorX, startY + anchorY, paint);
        }
    }

    /**
     * 画横线
     * @param drawable 横线的 drawable
     * @param canvas  画布
     * @param startX 左边
     * @param endY   高度
     */
    private void drawRowLine(Drawable drawable, Canvas canvas, float startX,
                             float endY) {
        // The strip lies just below endY and spans from startX to the full view width, which is
        // why callers add the line thickness to the cursor afterwards.
        float finalY = endY + mSurface.mLineHeight;
        drawable.setBounds((int) startX, (int) endY, mSurface.mWidth, (int) finalY);

        drawable.draw(canvas);
    }


    /**
     * 计算一条日程绘制后的底部高度
     * @param list  总文件集合
     * @param top  高度
     * @param isLast 是否是最后一个
     * @param twoThree 大于一的情况
     * @param isFirst  是否是第一个
     * @param schedule  课程
     * @param position 在列表中的位置
     * @return 下一条日程的起始高度
     */
    private float calculateTop(List<String> list, float top, boolean isLast, boolean twoThree, boolean isFirst, ScheduleBean schedule, int position) {
        // Measures one entry the way drawTextOverCellWidth draws it, counting wrapped lines in
        // still and turning them into a bottom y. A non-first entry of type above 2 starts two
        // lines down, and a member entry adds a line for its icon.
        int still = 0 ;
        int type = schedule.getType();
        if ((position > 0) && type > 2) {
            still = still + 2;
        }

        if (schedule.getIsMember() == 1) {
            still ++;
        }
        float sx = 0;
        int i = 0;
        for (; i < list.size(); i++) {
            String str = list.get(i);
            // Types below 3 get six leading spaces on their first string to leave room for the
            // label icon drawn over it.
            if (type < 3) {
                if (i == 0) {
                    str = "      " + str;
                }
            }
            char[] chars = str.toCharArray();
            String s = "";
            sx = 0;
            for (int j = 0; j < chars.length; j++) {
                // Lines wrap at three cells; the first character of each string carries an extra
                // third of a cell. With mCellWidth 50 the limit is 150 and the offset 16.7, so
                // 30-pixel glyphs fit four on the first line (136.7) and five on later lines
                // (exactly 150 does not wrap).
                sx = sx + (j == 0 ? mSurface.mCellWidth / 3 : 0);
                sx = sx + mSurface.mContentPaint.measureText(String.valueOf(chars[j]));
                if (sx > mSurface.mCellWidth * 3 ) {
                    //换行，回退一个字留到下一行
                    still++;
                    // Stepping back one makes the overflowing character be measured again at the
                    // start of the next line.
                    j--;
                    s = "";
                    sx = 0;
                } else {
                    s = s + chars[j];
                }

            }
            still++;
        }
        // Removes the count for the last line so still is the number of lines beyond the first.
        still--;

        // One row is the glyph width plus dp_4.
        float row = mSurface.mContentPaint.measureText("年") + mSurface.mPadding4;
        // The first entry is shifted down one row, entries in multi-entry cells add dp_2 and a
        // separator except the last, and the last of several gets one more row. A single one-line
        // entry with row 38 and dp_2 4 ends at top + 38 + 8 + 38 = top + 84.
        top = isFirst ? top + row : top;
        top = top + still * row;
        top = isLast ? top : (twoThree ? top + mSurface.mPadding2 + mSurface.mLineHeight : top);
        top = twoThree && isLast ? top + row : top;

        return top + mSurface.mPadding2 * 2 + row;
    }

    /**
     * 绘制一条日程的文字，超出格宽时换行。
     * @param list 所有的集合
     * @param canvas 画布
     * @param top 高度
     * @param i 左起几个
     * @param isLast 判断是否是最后一个
     * @param twoThree 是否有多个日程
     * @param isFirst 是否是第一个
     * @param scheduleBean 日程
     * @param j 在列表中的位置
     * @param size 该格日程数量(未使用)
     * @param maxTop 该节的底部高度(未使用)
     * @return  返回 纵坐标
     */
    private float drawTextOverCellWidth(List<String> list, Canvas canvas, float top, int i,
                                        boolean isLast, boolean twoThree, boolean isFirst, ScheduleBean scheduleBean, int j, int size, float maxTop) {
        // Draws one entry's lines at the column's left edge plus dp_4, with baselines at top +
        // still × row, wrapping exactly as calculateTop counts, and returns where the next entry
        // starts.
        int type = scheduleBean.getType();
        float row = mSurface.mContentPaint.measureText("年") + mSurface.mPadding4;



        //第一个时下移一行
        top = isFirst ? top + row : top;
        //type < 3 时画标签图
        if (type < 3) {
            // The label icon sits at the column's left plus dp_4, one row above the first baseline
            // plus dp_4, over the six leading spaces.
            int x = (int) (3 * i * mSurface.mCellWidth + mSurface.mPadding4);
            int y = (int) (top - row + mSurface.mPadding4);
            drawTextBitmap(canvas, x, y, type);
        }
        //记录已画的行数
        int still = 0;
        if (type > 2 && j > 0) {
            still++;
        }
        //x 为当前行已占的宽度，超过格宽时换行
        float x = 0;
        int k = 0;
        for (; k < list.size(); k++) {
            int color;
            String str = list.get(k);
            if (type < 3 ) {
                if (k == 0) {
                    str = "      " + str;
                }
            }
            char[] chars = str.toCharArray();
            // Timetable entries use the timetable colour and all others black; the colour is set
            // per string on the shared content paint.
            color = type == ScheduleFlag.TIMETABLE ? R.color.timetable : R.color.black;
            color = getResources().getColor(color);
            mSurface.mContentPaint.setColor(color);
            String s = "";
            x = 0;
            for (int j1 = 0; j1 < chars.length; j1++) {
                // The first character is given an extra third of a cell, the same offset that
                // calculateTop applies, so both wrap at the same point.
                x = x + (j1 == 0 ? mSurface.mCellWidth / 3 : 0);
                x = x + mSurface.mContentPaint.measureText(String.valueOf(chars[j1]));
                if (x > mSurface.mCellWidth * 3 ) {
                    // On overflow the accumulated line is drawn first, then the next line starts
                    // with the character that did not fit.
                    canvas.drawText(s, 3 * i * mSurface.mCellWidth + mSurface.mPadding4, still * row + top, mSurface.mContentPaint);
                    still++;
                    //换行时回退一个字，留到下一行绘制
                    j1--;
                    s = "";
                    x = 0;
                } else {
                    s = s + chars[j1];
                }
            }
            //最后画字
            canvas.drawText(s, 3 * i * mSurface.mCellWidth + mSurface.mPadding4, still * row + top, mSurface.mContentPaint);
            still++;
        }
        still--;
        // Text bottom sits dp_2 below the last baseline.
        float textBottom = still * row + top + mSurface.mPadding2;


        //画成员标识图标
        x = 3 * i * mSurface.mCellWidth + 2 * mSurface.mCellWidth + mSurface.mPadding4;
        int x1 = (int) x;
        int y1 = (int) textBottom;
        if (scheduleBean.getIsMember() == 1) {
            drawBitmapPostScale(canvas, R.drawable.pic_schedule_lable_my_top, x1, y1);
            //换行
            still++;
            textBottom = still * row + top;
        }

        // For a non-first entry of type above 2 the bottom is recomputed as one row past its last
        // line plus dp_4.
        textBottom = type > 2 && j > 0 ? top + (still + 1) * row + mSurface
                .mPadding4 : textBottom;


        //画横线
        textBottom = isLast ? textBottom : (twoThree ? textBottom + mSurface.mPadding2 : textBottom);
        // Separators are drawn only between entries of a multi-entry cell and span just this day's
        // column.
        if (!isLast && twoThree) {
            mSurface.mGradientDrawable.setBounds((int) (3 * i * mSurface.mCellWidth),
                    (int) textBottom,
                    (int) (3 * (i + 1) * mSurface.mCellWidth),
                    (int) (textBottom + mSurface.mLineHeight));
            mSurface.mGradientDrawable.draw(canvas);
            textBottom = textBottom + mSurface.mLineHeight;
        }
        return (isLast ? textBottom : textBottom + mSurface.mPadding2) + row;
    }

    private void drawBitmapPostScale(Canvas canvas, int resId, int x, int y) {
        // Decodes the resource and scales it to 24 percent on each call; a 100×40 image is drawn
        // at roughly 24×10 with its top-left corner at (x, y).
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        Matrix matrix = new Matrix();
        matrix.postScale(0.24f, 0.24f);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        canvas.drawBitmap(bitmap, x, y, null);
    }

    /**
     * 处理点击与长按。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for ACTION_DOWN so later events of the gesture arrive here. A move beyond
        // 20 pixels on either axis cancels the long press; a release within 20 pixels counts as a
        // tap, so a move of exactly 20 does neither.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //点下去 记录坐标
                mStartX = event.getX();
                mStartY = event.getY();

                mLongPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //设定长按操作
                        findLongClickScheduleBean();
                    }
                };
                //延时触发长按
                postDelayed(mLongPressRunnable,
                        ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mStartX) > 20 ||
                        Math.abs(event.getY() - mStartY) > 20) {
                    removeCallbacks(mLongPressRunnable);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                mEndX = event.getX();
                mEndY = event.getY();
                if (Math.abs(mEndX - mStartX) < 20 &&
                        Math.abs(mEndY - mStartY) < 20) {
                    // The date area is tested first; a tap there jumps to today and does not also
                    // hit-test a schedule cell.
                    if (!hasClickDateText()) {
                        findClickScheduleBean();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                break;
            default:
                break;
        }
        return true;
    }

    private void findLongClickScheduleBean() {
        // Fires the long-press listener only when the touched cell's list is null, an empty slot;
        // a listener must have been set before such a press.
        ScheduleBean scheduleBean = calculateClickScheduleBean(mStartX, mStartY);
        if (scheduleBean != null) {
            //curWeek
            int week = scheduleBean.getWeek();
            //curClass
            int _class = scheduleBean.getTheClass();
            List<ScheduleBean> scheduleBeanList = mScheduleBeanLists[week][_class];
            if (scheduleBeanList == null) {//只在空白处长按有添加系统事件
                mOnScheduleLongClickListener.onScheduleLongClick(scheduleBean);
            }
        }
    }

    /**
     * Walks the touched cell's entries from last to first and picks the first whose top is at or
     * above the tap; with tops 100, 180 and 260 a tap at y 200 selects index 1. A timetable entry
     * swallows the tap without a callback.
     */
    private void findClickScheduleBean() {
        //寻找点击的Bean;
        ScheduleBean scheduleBean = calculateClickScheduleBean(mStartX, mStartY);
        if (scheduleBean != null) {
            try {
                //点击的是星期几
                int week = scheduleBean.getWeek();
                //点击的是第几节
                int theClass = scheduleBean.getTheClass();
                List<ScheduleBean> scheduleBeanList = mScheduleBeanLists[week][theClass];
                if (scheduleBeanList != null) {
                    if (scheduleBeanList.size() > 0) {
                        int size = scheduleBeanList.size();
                        //从后往前找到点击位置所在的日程
                        for (int i = size - 1; i >= 0; i--) {
                            if (mStartY >= scheduleBeanList.get(i).getTopLocation()) {
                                ScheduleBean bean = scheduleBeanList.get(i);
                                if (bean.getType() != ScheduleFlag.TIMETABLE) {
                                    mOnScheduleClickListener.onScheduleClick(bean);
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                getId();
            }
        }
    }

    /**
     * 点击左上角日期时回到今天
     */
    private boolean hasClickDateText() {
        // The hit area is up to the glyph width plus 2 × dp_6 plus a line from the top, and up to
        // the date text's width plus dp_4 from the left; each comparison leaves a positive value
        // only when the tap falls inside, and both must hold.
        float destination = mSurface.mBluePaint.measureText("年") + getResources().getDimension(R.dimen.dp_6) * 2 + mSurface.mLineHeight;
        destination = mStartY < destination ? destination : 0;
        float mPadding4 = getResources().getDimension(R.dimen.dp_4);
        String dateText = getDateText(mCurDate);
        float destinationX = mSurface.mBluePaint.measureText(dateText) + mPadding4;
        destinationX = mStartX < destinationX ? destinationX : 0;
        if (destination > 0 && destinationX > 0) {
            // Returning to today restores the exact instant from init, which is what makes
            // mIsCurrent true again on the next draw.
            mCurDate = mTodayDate;
            mCalendar.setTime(mCurDate);
            handleWeekStr(0);
            sendRequest();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new ScheduleBean describing the touched cell, not an existing entry; taps above the
     * header's bottom or below the last recorded band give null.
     */
    private ScheduleBean calculateClickScheduleBean(float mStartX, float mStartY) {
        mSurface.mBluePaint.setTextSize(getResources().getDimension(R.dimen.text_size_10));
        float mPadding4_ = getResources().getDimension(R.dimen.dp_4);
        mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_12));
        //计算出文字的高度
        float textHeight = mSurface.mBlackPaint.measureText("年");
        //点击位置需在星期栏下方
        if (mStartY >= textHeight * 2 + 0 + mPadding4_ * 2 + mSurface.mLineHeight) {
            ScheduleBean scheduleBean = new ScheduleBean();
            // Day from x: with mCellWidth 58, x 470 gives cell 8 and day 2 (Wednesday).
            int w = (int) (mStartX / mSurface.mCellWidth);
            int week = w / 3;
            //判断纵坐标是否在哪一个区域内
            int theClass = calculateClass(mStartY);
            // calculateClass returns the list size when y is below every recorded bottom.
            if (theClass >= mRecordTopList.size()) {
                return null;
            }
            scheduleBean.setWeek(week);
            scheduleBean.setTheClass(theClass);
            // Section 0 is treated as the all-day slot; mSectionBeanList must have an entry at
            // theClass.
            scheduleBean.setIsAllDay(theClass == 0 ? ScheduleFlag.IS_ALL_DAY : ScheduleFlag.NOT_ALL_DAY);
            scheduleBean.setBeginTime(mSectionBeanList.get(theClass).getBegin());
            scheduleBean.setEndTime(mSectionBeanList.get(theClass).getEnd());
            // The calendar is moved to the touched day only to format its date and is restored
            // immediately.
            Date time = mCalendar.getTime();
            mCalendar.set(Calendar.DAY_OF_WEEK, week + 2);
            SimpleDateFormat dateFormat = MyDateFormat.getDateFormat();
            String date = dateFormat.format(mCalendar.getTime());
            mCalendar.setTime(time);
            scheduleBean.setDate(date);
            return scheduleBean;
        }
        return null;
    }
    /**
     * 得到当前是第几个的问题.
     *
     * @param y 纵坐标
     * @return 本行是第几个
     */
    private int calculateClass(float y) {
        // Returns the first index whose recorded bottom is below y; with [90, 300, 520], y 310
        // gives 2 and y 520 or more gives 3.
        int size = mRecordTopList.size();
        for (int i = 0; i < size; i++) {
            if (y < mRecordTopList.get(i)) {
                return i;
            }
        }
        return size;
    }

    @Override
    public void getClassTimeResponse(List<TimeBean> timeBeanList, List<SectionBean> sectionBeanList) {
        // The layout is also copied into the global MyConfig.TIME_BEAN_LIST before the schedule
        // for the current week is requested.
        MyConfig.TIME_BEAN_LIST.clear();
        MyConfig.TIME_BEAN_LIST.addAll(timeBeanList);
        mTimeBeanList = timeBeanList;
        mSectionBeanList = sectionBeanList;
        sendRequest();
    }



    @Override
    public void getResponse(List<ScheduleBean>[][] result) {
        // requestLayout is needed because the measured height depends on the grid's contents;
        // invalidate redraws with the new data.
        mScheduleBeanLists = result;
        requestLayout();
        invalidate();
    }

    /**
     * 拼接年月日文字。
     * @param date date
     * @return 要显示的字符.
     */
    public String getDateText(Date date) {
        // Builds year 年 month 月 day 日 with the month made one-based and no zero padding.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuilder stringBuilder = new StringBuilder();
        //根据当前时间（不一定为今天）的年月日进行拼接
        stringBuilder.append(calendar.get(Calendar.YEAR)).append("年");
        stringBuilder.append(calendar.get(Calendar.MONTH) + 1).append("月");
        stringBuilder.append(calendar.get(Calendar.DATE)).append("日");
        return stringBuilder.toString();
    }

    /**
     * when will be clicked left
     */
    public void clickLeft() {
        // Moves back seven days; handleWeekStr checks the new week and undoes the move when it is
        // outside the configured range.
        mCalendar.add(Calendar.DAY_OF_YEAR,-7);
        mCurDate = mCalendar.getTime();
        handleWeekStr(-7);
    }

    /**
     * when will be clicked right
     */
    public void clickRight() {
        mCalendar.add(Calendar.DAY_OF_YEAR,7);
        mCurDate = mCalendar.getTime();
        handleWeekStr(7);
    }

    /**
     * 处理头部周几的值.
     * @param direction 方向
     */
    private void handleWeekStr(int direction) {
        // ScheduleFlag.getWeekStr gives "未设置" for dates outside the range. Otherwise the listener,
        // if set, gets the week label and data is requested. Out of range, a toast is shown and a
        // nonzero direction is reverted by moving back the same number of days and re-requesting;
        // with 0 nothing is moved.
        String weekStr;
        weekStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
        if (!weekStr.equals("未设置")) {
            //有的话就设置文字
            if (mOnGetWeekStrListener != null) {
                mOnGetWeekStrListener.onGetWeekStr(weekStr);
            }
            sendRequest();
        } else {
            MyConfig.makeToast("日期超出设置范围");
            if (direction != 0) {
                mCalendar.add(Calendar.DAY_OF_YEAR,-direction);
                mCurDate = mCalendar.getTime();
                sendRequest();
                LogUtils.e("日程--------判断是否超出日期------------" + mCurDate.toString());
            }
        }
    }


    public void setOnScheduleClickListener(OnScheduleClickListener onScheduleClickListener) {
        mOnScheduleClickListener = onScheduleClickListener;
    }

    public void setOnScheduleLongClickListener(OnScheduleLongClickListener onScheduleLongClickListener) {
        mOnScheduleLongClickListener = onScheduleLongClickListener;
    }

    public void setOnGetWeekStrListener(OnGetWeekStrListener onGetWeekStrListener) {
        // Pushes the current week label at once, so the listener passed in must not be null.
        mOnGetWeekStrListener = onGetWeekStrListener;
        mOnGetWeekStrListener.onGetWeekStr(ScheduleFlag.getWeekStr(mCalendar.getTime()));
    }


    /**
     * Holds the sizes, paints and drawables shared by measuring and drawing, all set once in init;
     * as an inner class it reads the view's resources and getDateText.
     */
    public class Surface {
        String[] mTitles;
        int[] mTitleColors;
        public String[] mWeeks;
        int mWidth;
        int mWidthBase;
        int mHeight;
        float mLineHeight;
        float mLength;
        float mCellWidth;
        String mDate;
        Paint[] mPaints;

        Paint mLinePaint;
        Paint mContentPaint;
        Paint mBluePaint;
        Paint mBlackPaint;
        Paint mGreyPaint;
        Paint mBacPaint;
        Paint mWhitePaint;
        Paint mRedPaint;
        Paint mYellowPaint;
        Paint mTodayBackgroundPaint;

        GradientDrawable mGradientDrawable;
        GradientDrawable mColumnGradientDrawable;
        GradientDrawable mRedGradientDrawable;
        float mPadding4;
        float mPadding2;
        float mContentMinHeight;

        SimpleDateFormat mFormat;


        public void init() {
            // The view is dp_46 wider than the screen and is divided into 21 cells, three per day.
            mWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels + getResources().getDimension(R.dimen.dp_46));
            mWidthBase = mContext.getResources().getDisplayMetrics().widthPixels;
            mHeight = mContext.getResources().getDisplayMetrics().heightPixels;
            mTitles = new String[]{"课程表", "个人安排", "部门安排", "学校安排"};
            mTitleColors = new int[]{R.color.black, R.color.yellow_person,
                    R.color.blue_department, R.color.red_school};
            mWeeks = new String[]{"一", "二", "三", "四", "五", "六", "日"};
            mLength = 3  * 7;
            // With a total width of 1218 pixels each cell is 58 and each day column 174.
            mCellWidth = mWidth / mLength;
            String regex = "yyyy年mm月dd日";
            mFormat = new SimpleDateFormat(regex);
            Date date = new Date();
            mDate = getDateText(date);
            mPadding4 = getResources().getDimension(R.dimen.dp_4);
            mPadding2 = getResources().getDimension(R.dimen.dp_2);
            mContentMinHeight = getResources().getDimension(R.dimen.dp_58);
            mBlackPaint = new Paint();
            mBlackPaint.setColor(getResources().getColor(R.color.black));
            mBlackPaint.setAntiAlias(true);

            mBluePaint = new Paint();
            mBluePaint.setColor(getResources().getColor(R.color.blue_white));
            mBluePaint.setAntiAlias(true);

            mBacPaint = new Paint();
            mBacPaint.setColor(getResources().getColor(R.color.light_grey));


            mGreyPaint = new Paint();
            mGreyPaint.setColor(getResources().getColor(R.color.gray));
            mGreyPaint.setAntiAlias(true);

            mRedPaint = new Paint();
            mRedPaint.setColor(getResources().getColor(R.color.red));
            mRedPaint.setAntiAlias(true);

            mYellowPaint = new Paint();
            mYellowPaint.setColor(getResources().getColor(R.color.yellow_person));
            mYellowPaint.setAntiAlias(true);

            mWhitePaint = new Paint();
            mWhitePaint.setColor(getResources().getColor(R.color.white));
            mWhitePaint.setAntiAlias(true);

            // Order matches mTitles so each legend title gets its square colour.
            mPaints = new Paint[]{mBlackPaint, mYellowPaint, mBluePaint, mRedPaint};

            mLinePaint = new Paint();
            // This thickness is used for every divider strip and is added to the cursor after each
            // line.
            mLineHeight = getResources().getDimension(R.dimen.dp_0_5);
            mLinePaint.setStrokeWidth(mLineHeight);
            Shader shader = new LinearGradient(0, 0, 0, 0,
                    new int[]{-1, Color.GRAY}, null, Shader.TileMode.REPEAT);
            mLinePaint.setAntiAlias(true);
            mLinePaint.setShader(shader);

            mContentPaint = new Paint();
            mContentPaint.setTextSize(getResources().getDimension(R.dimen.text_size_10));
            mContentPaint.setAntiAlias(true);

            mTodayBackgroundPaint = new Paint();
            mTodayBackgroundPaint.setColor(getResources().getColor(R.color.blue_today));

            mGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.gradient_grey);
            mColumnGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.gradient_grey_column);
            mRedGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.gradient_red);
        }

    }
}
