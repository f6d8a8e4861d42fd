/*
 * Draws a week-long schedule grid as a custom View: two narrow label columns, then seven day
 * columns. The view width is split into 21 cells, and each day column is three cells wide, with
 * one row per class section. On creation it asks WeekLeftPresenterImpl for section times;
 * getClassTimeResponse stores them and requests the Monday-to-Sunday schedules, and getResponse
 * stores the resulting [day][section] grid and triggers layout and redraw. Measuring and drawing
 * share the mRecordTop cursor: both walk the time groups in order and size each row with
 * calculateMaxTop, which reuses calculateTop to stack every card's wrapped text. Drawing records
 * row bottoms in mRecordTopList and card tops on each bean, and onTouchEvent maps taps and long
 * presses back through those records to a cell and card before calling the listeners.
 */
package com.jaltelor.imc.schedule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.model.SectionBean;
import com.jaltelor.imc.schedule.model.TimeBean;
import com.jaltelor.imc.schedule.presenter.WeekLeftPresenterImpl;
import com.jaltelor.imc.schedule.presenter.WeekPresenter;
import com.jaltelor.imc.schedule.view.WeekView;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ByWeekViewLeft extends View implements WeekView {

    public static final int REQUEST_CODE = 1;

    /**
     * Date of the week currently shown; every redraw resets mCalendar to it, and clickLeft,
     * clickRight and handleWeekStr move it.
     */
    private Date mCurDate;
    /**
     * Moment the view was created, used to mark today's column and as the target when the date
     * area is tapped.
     */
    private Date mTodayDate;
    private int mToday;
    /**
     * Recomputed at the start of each onDraw; when true, drawTodayBackGround tints the column of
     * the calendar's day of week in every row.
     */
    private boolean mIsCurrent;

    private Calendar mCalendar;
    /**
     * Sections indexed by section order: calculateClickScheduleBean reads begin and end times from
     * it and treats an order past its end as no cell.
     */
    private List<SectionBean> mSectionBeanList;
    /**
     * Bottom edge of each drawn row, in drawing order, rebuilt on every draw; calculateClass
     * hit-tests taps against it, so it is empty until the first draw.
     */
    private List<Float> mRecordTopList;
    private List<TimeBean> mTimeBeanList;
    private Context mContext;

    /**
     * Top of the multi-section group being drawn, so the group name can be centred over all of its
     * rows once the last one is done.
     */
    private float mOldRecordTop;
    /**
     * Running y cursor shared by calculateHeight, onDraw and calculateMaxTop; calculateMaxTop
     * measures from its current value, so it must point at the row being sized.
     */
    private float mRecordTop;

    private Surface mSurface;
    private SimpleDateFormat mDateFormat;
    /**
     * Schedules indexed as [day column 0-6][section order]; a null cell means that slot has no
     * schedules, which the long-press path relies on.
     */
    private List<ScheduleBean>[][] mScheduleBeanLists;
    private OnScheduleClickListener mOnScheduleClickListener;
    private OnScheduleLongClickListener mOnScheduleLongClickListener;
    private OnGetWeekStrListener mOnGetWeekStrListener;
    private WeekPresenter mWeekPresenter;
    /**
     * Total cell count across the width: 2 label cells plus 7 days of 3 cells each.
     */
    private static final int COLUMN = 21;
    private int mWeek = 7;

    public ByWeekViewLeft(Context context) {
        super(context);
        init(context);
    }

    public ByWeekViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ByWeekViewLeft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mSurface = new Surface();
        mSurface.init();

        // Monday is set as the first day of the week so that setting DAY_OF_WEEK in sendRequest
        // and calculateClickScheduleBean resolves inside a Monday-to-Sunday week.
        mCalendar = Calendar.getInstance();
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        mCalendar.add(Calendar.WEEK_OF_YEAR, 0);
        mCurDate = mCalendar.getTime();
        mTodayDate = mCalendar.getTime();

        mToday = mCalendar.get(Calendar.DAY_OF_WEEK);
        mToday = mToday == 1 ? 6 : mToday - 2;

        mSectionBeanList = new ArrayList<>();
        mRecordTopList = new ArrayList<>();
        mDateFormat = MyDateFormat.getDateFormat();
        mWeekPresenter = new WeekLeftPresenterImpl(this);
        // Only the section times are requested here; the schedule request follows in
        // getClassTimeResponse once the rows are known.
        mWeekPresenter.sendClassTimeRequest();
    }

    /**
     * Requests schedules for the Monday-to-Sunday week that contains the calendar date, then puts
     * the calendar back on the original day. For a Wednesday, the range runs from two days earlier
     * to four days later. The result arrives in getResponse.
     */
    public void sendRequest() {
        Date date = mCalendar.getTime();
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String reqDateStart = mDateFormat.format(mCalendar.getTime());
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String reqDateEnd = mDateFormat.format(mCalendar.getTime());
        // Restores the saved date so that the day of week read later by drawTodayBackGround is not
        // left on Sunday.
        mCalendar.setTime(date);
        mWeekPresenter.sendRequest(reqDateStart, reqDateEnd);
    }


    /**
     * The width is the surface width, which is wider than the screen by dp_46. The height comes
     * from calculateHeight, so it changes whenever schedule data changes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.makeMeasureSpec(mSurface.mWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec((int) calculateHeight(), MeasureSpec.AT_MOST);
        setMeasuredDimension(width, height);
    }

    /**
     * Adds up the same row heights that drawContent produces, starting below a header band of two
     * "年" glyph widths plus padding and a line. Each section row is as tall as its tallest day's
     * stacked cards, and at least the minimum content height. Single-section morning and afternoon
     * groups get four times that minimum. mRecordTop is advanced row by row because
     * calculateMaxTop measures from it.
     */
    private float calculateHeight() {
        mRecordTop = 0;
        float padding4 = getResources().getDimension(R.dimen.dp_4);
        mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_12));
        mRecordTop += mSurface.mBlackPaint.measureText("年") * 2 + padding4 * 2 + mSurface.mLineHeight;

        // Before the section times arrive, only the header height is reported.
        if (mTimeBeanList == null) {
            return mRecordTop;
        }
        int order = 0;
        for (int i = 0; i < mTimeBeanList.size(); i++) {
            TimeBean timeBean = mTimeBeanList.get(i);
            int size = timeBean.getList().size();
            for (int j = 0; j < size; j++) {
                String name = timeBean.getName();
                if ((name.equals(Surface.FORENOON) || name.equals(Surface.AFTERNOON))
                        && size == 1) {
                    mRecordTop = Math.max(calculateMaxTop(order), mRecordTop + mSurface.mContentMinHeight*4) + mSurface.mLineHeight;

                } else {
                    mRecordTop = Math.max(calculateMaxTop(order), mRecordTop + mSurface.mContentMinHeight) + mSurface.mLineHeight;
                }
                order++;
            }
        }
        return mRecordTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both the section times and the schedule grid have arrived.
        if (mTimeBeanList == null || mScheduleBeanLists == null) {
            return;
        }
        // Compared before the calendar is reset, so this is true only while the calendar holds
        // exactly the creation-time instant, that is, before any week navigation.
        mIsCurrent = mTodayDate.equals(mCalendar.getTime());
        mRecordTop = 0;
        mRecordTopList.clear();
        // Puts the calendar back on the displayed date before any drawing reads its day of week.
        mCalendar.setTime(mCurDate);
        mCalendar.setTime(mCurDate);

        drawContent(canvas);
    }


    /**
     * Walks the time groups, keeping order as the global section index used into the schedule
     * grid. Each section of a multi-section group gets its own row. A single-section group gets
     * one row labelled across both label cells, unless it is the full-day group, which takes an
     * order but no row.
     */
    private void drawContent(Canvas canvas) {
        int order = 0;
        for (int i = 0; i < mTimeBeanList.size(); i++) {
            TimeBean timeBean = mTimeBeanList.get(i);
            if (timeBean.getList().size() > 1) {
                // Remembers where this group starts so its last row can draw the group label over
                // the whole span.
                mOldRecordTop = mRecordTop;
                int size = timeBean.getList().size();
                for (int j = 0; j < size; j++) {
                    drawSectionsContent(canvas, timeBean, j, order++);
                }
            } else {
                if (!timeBean.getName().equals(Surface.FULL_DAY)){
                    drawOneSectionContent(canvas, timeBean, order);
                }
                order++;
            }
        }
    }

    /**
     * Draws one row for a single-section group. The bottom edge is the deepest stacked cards or
     * the minimum height, whichever is lower on screen; morning and afternoon use four times the
     * minimum. The row is filled, overlaid with today's tint and column lines, labelled vertically
     * across the two label cells, and given its cards. Then its bottom is recorded and the cursor
     * moves past the row line. An empty group draws nothing.
     */
    private void drawOneSectionContent(Canvas canvas, TimeBean timeBean, int order) {
        String name = timeBean.getName();
        float bottom;
        List<SectionBean> sectionBeanList = timeBean.getList();
        if (sectionBeanList.size() > 0) {
            bottom = calculateMaxTop(order);

            if (name.equals(Surface.FORENOON) || name.equals(Surface.AFTERNOON)) {

                if (mRecordTop + mSurface.mContentMinHeight*4 > bottom) {
                    bottom = mRecordTop + mSurface.mContentMinHeight*4;
                }
                canvas.drawRect(0, mRecordTop, mSurface.mWidth, bottom, mSurface.mWhitePaint);

            } else {
                if (mRecordTop + mSurface.mContentMinHeight > bottom) {
                    bottom = mRecordTop + mSurface.mContentMinHeight;
                }
                canvas.drawRect(0, mRecordTop, mSurface.mWidth, bottom, mSurface.mWhitePaint);
            }
            drawTodayBackGround(canvas, mRecordTop, bottom);
            drawColumnLine(canvas, bottom);

            mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_12));
            drawTextColumn(canvas, mSurface.mBlackPaint, name, 0, mSurface.mCellWidth * 2, mRecordTop, bottom);
            mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_10));

            drawScheduleWorkText(canvas, order, bottom);

            // Cursor moves to the row bottom before the row line is drawn and recorded, so
            // mRecordTopList holds the bottom edge.
            mRecordTop = bottom;

            drawRowLine(mSurface.mGradientDrawable, canvas, 0, mRecordTop);
            mRecordTopList.add(mRecordTop);
            mRecordTop = mRecordTop + mSurface.mLineHeight;
        }

    }

    /**
     * Draws one section row of a multi-section group. The section name goes in the second label
     * cell and the cards in each day column. Rows before the last get a row line starting at one
     * cell in, which keeps the group-label cell unbroken.
     */
    private void drawSectionsContent(Canvas canvas, TimeBean timeBean, int index, int order) {

        List<SectionBean> list = timeBean.getList();
        SectionBean sectionBean= list.get(index);

        float maxTop = calculateMaxTop(order);
        if (mRecordTop + mSurface.mContentMinHeight > maxTop) {
            maxTop = mRecordTop + mSurface.mContentMinHeight;
        }

        canvas.drawRect(0, mRecordTop, mSurface.mWidth, maxTop, mSurface.mWhitePaint);
        drawTodayBackGround(canvas, mRecordTop, maxTop);
        drawColumnLine(canvas, maxTop);
        mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_10));
        drawTextColumn(canvas, mSurface.mBlackPaint, sectionBean.getName(), mSurface.mCellWidth, mSurface.mCellWidth * 2, mRecordTop, maxTop);

        drawScheduleWorkText(canvas, order, maxTop);

        mRecordTop = maxTop;

        // On the group's last row, the first label cell is repainted white from the group top
        // down. The group name is then drawn vertically, centred over every row of the group.
        if (index == timeBean.getList().size() - 1) {
            drawRowLine(mSurface.mGradientDrawable, canvas, 0, mRecordTop);
            canvas.drawRect(0, mOldRecordTop, mSurface.mCellWidth, mRecordTop, mSurface.mWhitePaint);

            mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_12));
            drawTextColumn(canvas, mSurface.mBlackPaint, timeBean.getName(), 0, mSurface.mCellWidth, mOldRecordTop, mRecordTop);
        } else
            drawRowLine(mSurface.mGradientDrawable, canvas, mSurface.mCellWidth, mRecordTop);
        mRecordTopList.add(mRecordTop);
        mRecordTop = mRecordTop + mSurface.mLineHeight;
    }

    /**
     * Maps DAY_OF_WEEK to a Monday-based column (Sunday 1 becomes 6, otherwise subtract 2) and
     * tints that day's three cells. For example, Wednesday (4) gives column 2, so the tint starts
     * at 2 + 2*3 = 8 cells from the left.
     */
    private void drawTodayBackGround(Canvas canvas, float top, float bottom) {
        if (mIsCurrent) {
            int week = mCalendar.get(Calendar.DAY_OF_WEEK);
            week = week == 1 ? 6 : week - 2;
            float left = mSurface.mCellWidth * 2 + week * mSurface.mCellWidth * 3;
            canvas.drawRect(left, top, left + mSurface.mCellWidth * 3, bottom, mSurface.mTodayBackgroundPaint);
        }
    }

    /**
     * Draws a section's begin time in small grey text at the right edge, just inside the top of
     * the row recorded for that order. The order must already be present in mRecordTopList.
     */
    private void drawClassBeginTime(Canvas canvas, SectionBean sectionBean, int order) {
        float offset = getResources().getDimension(R.dimen.dp_1);
        String begin = sectionBean.getBegin();
        float recordTop = mRecordTopList.get(order);
        mSurface.mGreyPaint.setTextSize(getResources().getDimension(R.dimen.text_size_8));
        float x = mSurface.mWidth - mSurface.mGreyPaint.measureText(begin) - mSurface.mPadding2;
        float y = recordTop + mSurface.mGreyPaint.measureText("年") / 2 - offset;
        canvas.drawText(sectionBean.getBegin(), x, y, mSurface.mGreyPaint);
    }

    /**
     * Returns the y where a row starting at mRecordTop must end to fit every day's cards. Each
     * non-empty day stacks its cards with calculateTop from mRecordTop plus 4dp, the deepest day
     * wins, and 4dp of bottom padding is added. With no cards the result is mRecordTop plus 8dp,
     * so the callers' minimum height decides.
     */
    private float calculateMaxTop(int order) {
        float maxTop = mRecordTop + mSurface.mPadding4;
        if (mScheduleBeanLists != null) {
            for (int column = 0; column < mWeek; column++) {
                float top = 0;
                List<ScheduleBean> scheduleBeanList = mScheduleBeanLists[column][order];
                if (scheduleBeanList != null) {
                    int size = scheduleBeanList.size();
                    // Any day with more than one card reserves room for separators between its
                    // cards.
                    boolean isOverflow = size > 1;
                    top = mRecordTop + mSurface.mPadding4;
                    for (int i = 0; i < size; i++) {
                        ScheduleBean bean = scheduleBeanList.get(i);
                        List<String> textList = getTextList(bean);
                        top = calculateTop(textList, top, i == size - 1, isOverflow, i==0, bean, i);
                    }
                    if (maxTop < top)
                        maxTop = top;
                }
            }
        }
        return maxTop + mSurface.mPadding4;
    }


    /**
     * Draws each day's cards for the given section order inside the row ending at bottom. It first
     * stacks the cards with calculateTop to find where they end, then shifts them down by half the
     * leftover space. For example, with a row from 100 to 200 and cards ending at 160, drawing
     * starts at 120.
     */
    private void drawScheduleWorkText(Canvas canvas, int order, float bottom) {
        for (int column = 0; column < mWeek; column++) {
            float top = mRecordTop;
            List<ScheduleBean> scheduleBeanList = mScheduleBeanLists[column][order];
            if (scheduleBeanList != null) {
                int size = scheduleBeanList.size();

                boolean isOverflow = size > 1;
                for (int i = 0; i < size; i++) {
                    ScheduleBean bean = scheduleBeanList.get(i);
                    List<String> textList = getTextList(bean);

                    top = calculateTop(textList, top, i == size - 1, isOverflow, i==0, bean, i);
                }
                float startTop = mRecordTop + (bottom - top) / 2;
                for (int i = 0; i < size; i++) {
                    ScheduleBean bean = scheduleBeanList.get(i);
                    // The first card's hit area starts at the row top, so a tap above the centred
                    // block still selects it; later cards start where they are drawn.
                    // findClickScheduleBean depends on these values.
                    bean.setTopLocation(i == 0 ? mRecordTop : startTop);
                    startTop = drawTextOverCellWidth(getTextList(bean), canvas, startTop, column, i == size - 1, isOverflow, i == 0, bean, i);
                }
            }

        }
    }

    /**
     * Builds a card's display lines: begin time (only for non-class beans), the work text, and the
     * address when it is not empty. The address must be non-null. The content paint is also reset
     * to white here, so it is set before any caller draws.
     */
    private List<String> getTextList(ScheduleBean bean) {
        List<String> textList = new ArrayList<>();
        if (!bean.isClass())
            textList.add(bean.getBeginTime());
        textList.add(bean.getWork());
        String address = bean.getAddress();
        if (!address.equals(""))
            textList.add(address);
        int color = getResources().getColor(R.color.white);
        mSurface.mContentPaint.setColor(color);
        return textList;
    }

    // type 1：学校，2：部门，3：个人
    private void drawTextBitmap(Canvas canvas, float x, float y, int type) {
        // Decodes a new bitmap from resources on every call, chosen by the schedule type flag.
        Bitmap bitmap = null;
        switch (type) {

            case ScheduleFlag.SCHOOL_SCHEDULE:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_schedule_lable_school);
                break;

            case ScheduleFlag.DEPARTMENT_SCHEDULE:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_schedule_lable_dep);
                break;

            case ScheduleFlag.PERSON_SCHEDULE:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_schedule_lable_my);
                break;
        }
        canvas.drawBitmap(bitmap, x, y, mSurface.mContentPaint);
    }

    /**
     * Draws the left divider of each of the seven day columns, from the row top to just past its
     * bottom; day i's line sits at 2 + 3*i cells.
     */
    private void drawColumnLine(Canvas canvas, float bottom) {
        float x = mSurface.mCellWidth * 2;
        for (int i = 0; i < 7; i++) {
            mSurface.mColumnGradientDrawable.setBounds((int) (x + (i * 3) * mSurface.mCellWidth), (int) mRecordTop, (int) (x + (i * 3) * mSurface.mCellWidth + mSurface.mLineHeight), (int) (bottom + mSurface.mLineHeight));
            mSurface.mColumnGradientDrawable.draw(canvas);
        }
    }

    /**
     * Centres text horizontally between left and right by splitting the unused width evenly on
     * both sides.
     */
    private void drawTextCenter(Canvas canvas,Paint paint, float left, float right, float y, String text) {
        float width = right - left;
        float textWidth = paint.measureText(text);
        float offset = (width - textWidth) / 2;
        canvas.drawText(text, left + offset , y, paint);
    }

    /**
     * Draws text vertically, one character per line, centred in both directions. The "上" glyph
     * width is used as the line height, and the whole string's width as the stacked height, so
     * square CJK glyphs are assumed. A vertical divider is also drawn at the left edge from the
     * current row cursor.
     */
    private void drawTextColumn(Canvas canvas, Paint paint, String text, float left, float right, float top, float bottom) {

        char[] charArray = text.toCharArray();
        float textHeight = paint.measureText("上");
        float xOffset = (right - left - textHeight ) / 2;
        float yOffset = (bottom - top - paint.measureText(text))/ 2;
        for (int i = 0; i < charArray.length ; i++) {
            String s = String.valueOf(charArray[i]);
            canvas.drawText(s, left+xOffset, top + yOffset + textHeight * (i + 1), paint);
        }
        mSurface.mColumnGradientDrawable.setBounds((int)left, (int)mRecordTop, (int)(left + mSurface.mLineHeight), (int) bottom);
        mSurface.mColumnGradientDrawable.draw(canvas);
    }

    /**
     * Horizontal divider from left to the full view width, one line-height thick.
     */
    private void drawRowLine( Drawable gradientDrawable,Canvas canvas, float left, float top) {
        gradientDrawable.setBounds((int) (left), (int) top, mSurface.mWidth, (int) (top + mSurface.mLineHeight));
        gradientDrawable.draw(canvas);
    }

    // 计算日程文字所占的高度，返回下一个卡片的top值
    private float calculateTop(List<String> textList, float top, boolean isLastBean, boolean isOverflow, boolean isFirst, ScheduleBean bean, int order) {
        // Counts line slots beyond the first line. Later cards of type above 2 start two slots
        // down, and member schedules get one more slot for the badge.
        int extraLine = 0;
        int type = bean.getType();

        if (order > 0 && type > 2) {
            extraLine = 2;
        }

        if (bean.getIsMember() == 1)
            extraLine++;

        // One line slot is the width of "年" plus 4dp, treated as the text height.
        float height = mSurface.mContentPaint.measureText("年") + mSurface.mPadding4;
        top = isFirst ? top +  height : top; // 是否为该时间段的第一个
        for (int j = 0; j < textList.size(); j++) {
            String time = textList.get(j);
            // Types below 3 get six leading spaces on their first line, and those spaces are
            // counted in the wrap width.
            if (type < 3 && j == 0) time = "      " + time;
            char[] chars = time.toCharArray();
            String c = "";
            float length = 0;
            for (int i = 0; i < chars.length; i++) {
                char aChar = chars[i];
                // The same extra third of a cell for the first character as drawTextOverCellWidth.
                length += i == 0 ? mSurface.mCellWidth / 3 : 0;
                length += mSurface.mContentPaint.measureText(String.valueOf(aChar));
                // A line wraps when its width passes three cells. The character is retried on a
                // fresh line (i-- with length reset), and only the first line of each string pays
                // the extra third of a cell. For example, with 30px cells and 12px characters, the
                // first line holds 6 characters (10 + 7*12 = 94 > 90) and later lines hold 7.
                if (length > mSurface.mCellWidth * 3) { // 超出格子宽度
                    extraLine++;
                    c = "";
                    length = 0;
                    i--;
                } else
                    c += aChar;
            }
            extraLine++;
        }
        // The first line sits at top itself, so one slot is taken back: two single-line strings
        // place the last line one slot below top.
        extraLine--;
        float nextTop = top + extraLine * height;

        if (!isLastBean && isOverflow) {  // 此时间段内有多个卡片，留出间隔线的位置
            float oldTop = nextTop + mSurface.mPadding2;
            nextTop = oldTop + mSurface.mLineHeight;
        }

        if (isLastBean && isOverflow)
            nextTop += height;

        // Single-line bean at T with two strings: T + h (first-card offset) + h (second line) +
        // 2*padding2 + h gives the next card's top.
        return nextTop + 2 * mSurface.mPadding2 + height;
    }

    /**
     * Draws a card's wrapped lines into day column order, centring each line in that column's
     * three cells with the same wrap rule as calculateTop. It also draws the member badge and,
     * between cards, a separator. It returns the y where the next card starts. The parameter i is
     * the card's index within the cell.
     */
    private float drawTextOverCellWidth(List<String> textList, Canvas canvas, float top, int order, boolean isLastBean, boolean isOverflow, boolean isFirst, ScheduleBean bean, int i) {
        int type = bean.getType();
        float left = mSurface.mCellWidth * 2;
        float extraLine = 0;

        float topOffset = mSurface.mContentPaint.measureText("年") + mSurface.mPadding4;
        top = isFirst ? top + topOffset : top; // 是否为该时间段的第一个
        float rightOffset = type < 3 ? mSurface.mCellWidth : 0;
        // Later cards of type above 2 leave one blank line slot above their text.
        if (type > 2 && i > 0) extraLine++;
        for (int j = 0; j < textList.size(); j++) {
            String time = textList.get(j);
            if (type < 3 && j == 0) time = "      " + time;
            char[] chars = time.toCharArray();
            String c = "";
            float length = 0;
            for (int index = 0; index < chars.length; index++) {
                char aChar = chars[index];
                length += index == 0 ? mSurface.mCellWidth / 3 : 0;
                length += mSurface.mContentPaint.measureText(String.valueOf(aChar));
                if (length > mSurface.mCellWidth * 3) { // 超出格子宽度
                    float length1 = mSurface.mContentPaint.measureText(c);
                    canvas.drawText(c, left + order * 3 * mSurface.mCellWidth + (mSurface.mCellWidth * 3 - length1) / 2
                            , top + extraLine * topOffset, mSurface.mContentPaint);
                    extraLine++;
                    c = "";
                    length = 0;
                    index--;
                } else
                    c += aChar;
            }
            float length1 = mSurface.mContentPaint.measureText(c);
            canvas.drawText(c, left + order * 3 * mSurface.mCellWidth + (mSurface.mCellWidth * 3 - length1) / 2
                    , top + extraLine * topOffset, mSurface.mContentPaint);
            extraLine++;
        }
        extraLine--;
        float nextTop = top + extraLine * topOffset + mSurface.mPadding2;

        // Member schedules get the personal badge below the text at the column's left edge, and
        // the next top moves down one more slot.
        if (bean.getIsMember() == 1) {
            float x = left + order * 3 * mSurface.mCellWidth;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_schedule_lable_my);
            canvas.drawBitmap(bitmap, x, nextTop + mSurface.mPadding2, mSurface.mContentPaint);
            extraLine++;
            nextTop = top + extraLine * topOffset + mSurface.mPadding2;
        }

        if (type > 2 && i > 0) nextTop = top + (extraLine + 1) * topOffset + mSurface.mPadding2;

        if (!isLastBean && isOverflow) {  // 此时间段内有多个卡片
            float oldTop = nextTop + mSurface.mPadding2; // 画卡片间隔线
            // Separator spans only this day's three cells, just below the card's text.
            mSurface.mGradientDrawable.setBounds((int) (order * 3 * mSurface.mCellWidth + left), (int) oldTop, (int) (left + (order + 1) * 3 * mSurface.mCellWidth), (int) (oldTop + mSurface.mLineHeight));
            mSurface.mGradientDrawable.draw(canvas);
            nextTop = oldTop + mSurface.mLineHeight;
        }

        if (!isLastBean) nextTop += mSurface.mPadding2;
        return nextTop + topOffset;
    }

    /**
     * DOWN records the start point and schedules a long press after the system timeout. MOVE of
     * more than 20px on either axis cancels it and declines the move. UP within 20px of the start
     * counts as a tap, tested first against the date area and then against the cards. Hit tests
     * use the DOWN point. Returning true keeps the view receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                mLongPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        findLongClickScheduleBean();
                    }
                };

                postDelayed(mLongPressRunnable,ViewConfiguration.getLongPressTimeout());
                break;

            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mStartX) > 20 || Math.abs(event.getY() - mStartY) > 20) {
                    removeCallbacks(mLongPressRunnable);
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                mEndX = event.getX();
                mEndY = event.getY();
                if (Math.abs(mEndX - mStartX) < 20 && Math.abs(mEndY - mStartY) < 20) {
                    if (!hasClickDateText()) findClickScheduleBean();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                break;

        }
        return true;
    }

    /**
     * Long press only reports empty cells: the synthesized bean reaches the long-click listener
     * when that grid slot is null, and a listener must have been set.
     */
    private void findLongClickScheduleBean() {
        ScheduleBean clickScheduleBean = calculateClickScheduleBean(mStartX, mStartY);
        if (clickScheduleBean != null) {
            List<ScheduleBean> clickScheduleLists = mScheduleBeanLists[clickScheduleBean.getWeek()][clickScheduleBean.getTheClass()];
            if (clickScheduleLists == null) { // 该格子没有日程
                mOnScheduleLongClickListener.onScheduleLongClick(clickScheduleBean);
            }
        }
    }

    float mStartX, mStartY, mEndX, mEndY;
    Runnable mLongPressRunnable;

    /**
     * Scans the tapped cell's cards from last to first and takes the first whose recorded top is
     * at or above the tap. Timetable cards absorb the tap without calling the listener, and any
     * other hit requires a click listener to have been set.
     */
    private void findClickScheduleBean() {
        ScheduleBean clickScheduleBean = calculateClickScheduleBean(mStartX, mStartY);
        if (clickScheduleBean != null) {
            List<ScheduleBean> clickScheduleLists = mScheduleBeanLists[clickScheduleBean.getWeek()][clickScheduleBean.getTheClass()];

            if (clickScheduleLists != null && clickScheduleLists.size() > 0) { // 该格子有日程

                for (int i = clickScheduleLists.size()-1; i >= 0; i--) {
                    ScheduleBean scheduleBean = clickScheduleLists.get(i);
                    float top = scheduleBean.getTopLocation();
                    if (mStartY >= top) {
                        ScheduleBean bean = clickScheduleLists.get(i);
                        if (bean.getType() != ScheduleFlag.TIMETABLE)
                            mOnScheduleClickListener.onScheduleClick(bean);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Treats a tap in the top-left band as a tap on the date text. The band is as tall as a blue
     * "年" plus 12dp and a line, and as wide as the displayed date string plus 4dp. On a hit, the
     * calendar returns to the creation date, the week label is refreshed, and that week is
     * re-requested.
     */
    private boolean hasClickDateText() {
        float padding6 = getResources().getDimension(R.dimen.dp_6);
        float y = mSurface.mBluePaint.measureText("年") + padding6 * 2 + mSurface.mLineHeight;
        float x = mSurface.mBluePaint.measureText(getDateText(mCurDate))  + mSurface.mPadding4;
        if (mStartY < y && mStartX < x) {
            mCurDate = mTodayDate;
            mCalendar.setTime(mCurDate);
            handleWeekStr(0);
            sendRequest();
            return true;
        }
        return false;
    }

    /**
     * Turns a tap into a new bean describing the empty slot: day column, section order, all-day
     * flag, section times and formatted date. Taps left of the day columns, above the header
     * bands, or below the last section return null. The week index is the tap's cell offset
     * divided by three; with 60px cells, x = 150 gives (150 - 120) / 180 truncated to 0, Monday.
     */
    private ScheduleBean calculateClickScheduleBean(float x, float y) {
        ScheduleBean bean = null;
        float padding6 = getResources().getDimension(R.dimen.dp_6);

        mSurface.mBluePaint.setTextSize(getResources().getDimension(R.dimen.text_size_10));
        float textHeight = mSurface.mBluePaint.measureText("年");
        float anotherRecordTop = textHeight + padding6 * 2 + mSurface.mLineHeight;

        float padding4 = getResources().getDimension(R.dimen.dp_4);
        mSurface.mBlackPaint.setTextSize(getResources().getDimension(R.dimen.text_size_12));
        textHeight = mSurface.mBlackPaint.measureText("年");
        anotherRecordTop += textHeight * 2 + padding4 * 2 + mSurface.mLineHeight;

        if (x >= mSurface.mCellWidth * 2 && y >= anotherRecordTop) {

            bean = new ScheduleBean();
            int week = (int) ((x - mSurface.mCellWidth * 2) / mSurface.mCellWidth / 3);
            int aClass = calculateClass(y);
            if (aClass >= mSectionBeanList.size()) {
                return null;
            }
            bean.setWeek(week);
            bean.setTheClass(aClass);

            // Section order 0 is treated as the all-day slot.
            bean.setIsAllDay(aClass == 0 ? ScheduleFlag.IS_ALL_DAY : ScheduleFlag.NOT_ALL_DAY);
            bean.setBeginTime(mSectionBeanList.get(aClass).getBegin());
            bean.setEndTime(mSectionBeanList.get(aClass).getEnd());
            Date date = mCalendar.getTime();

            // Column 0 maps to Calendar.MONDAY (2), column 4 to 6 (Friday). The saved date is
            // restored afterwards so the displayed week does not move.
            mCalendar.set(Calendar.DAY_OF_WEEK, week + 2);
            String date1 = MyDateFormat.getDateFormat().format(mCalendar.getTime());
            mCalendar.setTime(date);
            bean.setDate(date1);
        }
        return bean;
    }

    private int calculateClass(float y) {
        int size = mRecordTopList.size();
        for (int i = 0; i < size; i++) {
            // Returns the section order of the first row whose bottom lies below y. A tap under
            // every row gives the number of sections.
            if (y < mRecordTopList.get(i)) return rowToOrder(i);
        }
        return rowToOrder(size);
    }

    /**
     * Converts a drawn-row index into a section order by skipping groups that draw no row: empty
     * groups and a single full-day section still take an order but no row. For example, with
     * groups full-day(1), morning(4), afternoon(1), row 2 gives order 3 and row 4 gives order 5.
     */
    private int rowToOrder(int row) {
        int order = 0;
        for (TimeBean timeBean : mTimeBeanList) {
            int size = timeBean.getList().size();
            if (size > 1) {
                if (row < size) return order + row;
                row -= size;
                order += size;
            } else {
                if (size == 1 && !timeBean.getName().equals(Surface.FULL_DAY)) {
                    if (row == 0) return order;
                    row--;
                }
                order++;
            }
        }
        return order;
    }

    @Override
    public void getClassTimeResponse(List<TimeBean> timeBeanList, List<SectionBean> sectionBeanList) {
        // Publishes the section times to the app-wide MyConfig list before this view uses them.
        MyConfig.TIME_BEAN_LIST.clear();
        MyConfig.TIME_BEAN_LIST.addAll(timeBeanList);
        mTimeBeanList = timeBeanList;
        mSectionBeanList = sectionBeanList;
        // Schedules are requested only after the section times arrive, because drawing and
        // hit-testing need both.
        sendRequest();
    }

    @Override
    public void getResponse(List<ScheduleBean>[][] scheduleBeanList) {

        mScheduleBeanLists = scheduleBeanList;
        // Layout is requested as well as a redraw, because the height depends on how many lines
        // the cards need.
        requestLayout();
        invalidate();
    }

    /**
     * Formats a date as year, month and day joined by the Chinese unit characters, without zero
     * padding. Calendar.MONTH is zero-based, hence the +1.
     */
    public String getDateText(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "年" + month + "月" + day + "日";
    }

    /**
     * Moves back one week; handleWeekStr validates the new week and either requests it or undoes
     * the move.
     */
    public void clickLeft() {
        mCalendar.add(Calendar.DAY_OF_YEAR, -7);
        mCurDate = mCalendar.getTime();
        handleWeekStr(-7);
    }

    public void clickRight() {
        mCalendar.add(Calendar.DAY_OF_YEAR, 7);
        mCurDate = mCalendar.getTime();
        handleWeekStr(7);
    }


    /**
     * Looks up the label for the calendar's week. A real label goes to the listener, and the week
     * is requested. The not-set label means the date lies outside the configured range: a toast is
     * shown, a nonzero shift is reversed, and the restored week is requested again.
     */
    private void handleWeekStr(int number) {
        String whichWeek = ScheduleFlag.getWeekStr(mCalendar.getTime());
        if (!whichWeek.equals("未设置")) {
            if (mOnGetWeekStrListener != null)
                mOnGetWeekStrListener.onGetWeekStr(whichWeek);
            sendRequest();
        } else {
            MyConfig.makeToast("日期超出设置范围");
            if (number != 0) {
                mCalendar.add(Calendar.DAY_OF_YEAR, -number);
                mCurDate = mCalendar.getTime();
                sendRequest();
                LogUtils.e("日程--------判断是否超出日期------------" + mCurDate.toString());
            }
        }
    }

    public void setOnScheduleClickListener(OnScheduleClickListener onScheduleClickListener) {
        this.mOnScheduleClickListener = onScheduleClickListener;
    }

    public void setOnScheduleLongClickListener(OnScheduleLongClickListener onScheduleLongClickListener) {
        this.mOnScheduleLongClickListener =onScheduleLongClickListener;
    }

    public interface OnScheduleClickListener {
        public void onScheduleClick(ScheduleBean bean);
    }

    public interface OnScheduleLongClickListener {
        public void onScheduleLongClick(ScheduleBean bean);
    }

    /**
     * The listener is called at once with the current week's label, so it must not be null.
     */
    public void setOnGetWeekStrListener(OnGetWeekStrListener onGetWeekStrListener) {
        this.mOnGetWeekStrListener = onGetWeekStrListener;
        this.mOnGetWeekStrListener.onGetWeekStr(ScheduleFlag.getWeekStr(mCalendar.getTime()));
    }

    public interface OnGetWeekStrListener {
        public void onGetWeekStr(String str);
    }

    /**
     * Holds the layout metrics, paints and divider drawables shared by measuring, drawing and
     * hit-testing; init must run before any of them is used.
     */
    public class Surface {

        private static final String FULL_DAY = "全天";
        private static final String FORENOON = "上午";
        private static final String AFTERNOON = "下午";

        String mDate;
        String[] mTitles;
        public String[] mWeeks;
        float mLineHeight;

        int mWidth;
        int mHeight;
        float mCellWidth;
        float mLength;
        float mPadding4;
        float mPadding2;
        float mContentMinHeight;

        GradientDrawable mGradientDrawable;
        GradientDrawable mColumnGradientDrawable;
        GradientDrawable mRedGradientDrawable;
        int[] mTitleColors;

        Paint[] mPaints;
        Paint mBlackPaint;
        Paint mBluePaint;
        Paint mGreyPaint;
        Paint mRedPaint;
        Paint mYellowPaint;
        Paint mContentPaint;
        Paint mTodayBackgroundPaint;
        Paint mLinePaint;
        Paint mWhitePaint;
        Paint mBacPaint;

        SimpleDateFormat mFormat;

        public void init() {
            // Width is the screen width plus dp_46, split into COLUMN equal cells; for example, a
            // 1260px width gives 60px cells.
            mWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels + mContext.getResources().getDimension(R.dimen.dp_46));
            mHeight = mContext.getResources().getDisplayMetrics().heightPixels;
            mTitles = new String[]{"课程表", "个人安排", "部门安排", "学校安排"};
            mTitleColors = new int[]{R.color.black, R.color.yellow_person, R.color.blue_department, R.color.red_school};
            mWeeks = new String[]{"一", "二", "三", "四", "五", "六", "日"};
            mLength = COLUMN;
            mCellWidth = mWidth / mLength;
            mFormat = new SimpleDateFormat("yyyy年mm月dd日");
            mDate = getDateText(new Date());
            mPadding4 = getResources().getDimension(R.dimen.dp_4);
            mPadding2 = getResources().getDimension(R.dimen.dp_2);
            // Minimum row height; morning and afternoon single-section rows use four times this
            // value.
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
            mYellowPaint.setColor(getResources().getColor(R.color.white));
            mYellowPaint.setAntiAlias(true);

            mWhitePaint = new Paint();
            mWhitePaint.setColor(getResources().getColor(R.color.white));
            mWhitePaint.setAntiAlias(true);

            mPaints = new Paint[]{mBlackPaint, mYellowPaint, mBluePaint, mRedPaint};

            mLinePaint = new Paint();
            // Half-dp divider thickness, used as the gap between rows and the size of every
            // divider drawn.
            mLineHeight = getResources().getDimension(R.dimen.dp_0_5);
            mLinePaint.setStrokeWidth(mLineHeight);
            Shader shader = new LinearGradient(0, 0, 0, 0, new int[]{Color.WHITE, Color.GRAY}, null, Shader.TileMode.REPEAT);
            mLinePaint.setAntiAlias(true);
            mLinePaint.setShader(shader);

            mContentPaint = new Paint();

            mContentPaint.setTextSize(getResources().getDimension(R.dimen.text_size_10));
            mContentPaint.setAntiAlias(true);

            mTodayBackgroundPaint = new Paint();
            mTodayBackgroundPaint.setColor(getResources().getColor(R.color.blue_today));

            // Divider drawables: the first is used for horizontal row and card separators, the
            // second for vertical column lines.
            mGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.gradient_grey);
            mColumnGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.gradient_grey_column);
            mRedGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.gradient_red);
        }
    }

}
