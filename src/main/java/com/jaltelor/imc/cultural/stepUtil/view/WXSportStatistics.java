/*
 * Custom View that draws a bar chart of daily step counts, with optional date labels beneath the
 * bars. setValue stores the data and the click callback, fixes the selection and invalidates.
 * onDraw scales every bar against the largest value. onTouchEvent maps the x position of a touch
 * release to a bar index and reports it with the caller's view id. The public fields select and
 * selectbottom decide which bar and which label are highlighted.
 */
package com.jaltelor.imc.cultural.stepUtil.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数柱状图: 每天一根柱子, 下面是日期; 点击柱子通过 SelectItem 回调其序号
 */
public class WXSportStatistics extends View {

    /**
     * Receives the viewId passed to setValue and the index of the tapped bar.
     */
    public interface SelectItem {
        void onSelectItem(int id, int select);
    }

    /**选中的柱子*/
    public int select = -1;
    /**选中的日期*/
    public int selectbottom = -1;

    private List<Integer> mValues = new ArrayList<>();
    private List<String> mLabels = new ArrayList<>();
    private boolean mShowAllValues;
    private boolean mShowLabels;
    private SelectItem mSelectItem;
    private int mViewId;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WXSportStatistics(Context context) {
        this(context, null);
    }

    public WXSportStatistics(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param values        每天的步数
     * @param showAllValues 是否在每根柱子上显示步数 (否则只显示选中的)
     * @param showLabels    是否显示日期
     * @param labels        每天的日期
     * @param selectItem    点击回调
     * @param viewId        回调时带回的id
     */
    public void setValue(List<Integer> values, boolean showAllValues, boolean showLabels, List<String> labels,
                         SelectItem selectItem, int viewId) {
        mValues = values;
        mShowAllValues = showAllValues;
        mShowLabels = showLabels;
        mLabels = labels;
        mSelectItem = selectItem;
        mViewId = viewId;
        // An out-of-range selection, including the initial -1, moves to the last bar: with 7
        // values, select and selectbottom both become 6. A selection still in range is kept across
        // updates.
        if (select < 0 || select >= values.size()) {
            select = values.size() - 1;
            selectbottom = select;
        }
        ShowView();
    }

    public void ShowView() {
        invalidate();
    }

    /**
     * Each value gets an equal slice of the view width, e.g. 700 px over 7 values gives 100 px. It
     * is 0 when there is no data, which the touch handler checks before dividing by it.
     */
    private float barWidth() {
        return mValues.isEmpty() ? 0 : (float) getWidth() / mValues.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mValues.isEmpty()) {
            return;
        }
        // Starting at 1 keeps the divisor positive when every value is 0, so days with zero steps
        // draw as empty bars.
        int max = 1;
        for (int v : mValues) {
            max = Math.max(max, v);
        }
        float width = barWidth();
        float labelHeight = mShowLabels ? mTextPaint.getTextSize() * 1.5f : 0;
        // Space above the tallest bar is reserved for its value text, 1.5 text heights. The same
        // amount again is reserved below for the labels when they are shown.
        float chartHeight = getHeight() - labelHeight - mTextPaint.getTextSize() * 1.5f;
        for (int i = 0; i < mValues.size(); i++) {
            // Bars take the middle half of their slice: with a 100 px slice, bar 2 spans 225 to
            // 275.
            float left = i * width + width / 4;
            float right = (i + 1) * width - width / 4;
            float top = getHeight() - labelHeight - chartHeight * mValues.get(i) / max;
            mBarPaint.setColor(i == select ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xA5, 0xD6, 0xA7));
            canvas.drawRect(left, top, right, getHeight() - labelHeight, mBarPaint);
            if (mShowAllValues || i == select) {
                canvas.drawText(String.valueOf(mValues.get(i)), (left + right) / 2, top - 4, mTextPaint);
            }
            // Labels are drawn only while a matching entry exists, so a shorter label list leaves
            // the later bars unlabeled.
            if (mShowLabels && i < mLabels.size()) {
                mTextPaint.setFakeBoldText(i == selectbottom);
                canvas.drawText(mLabels.get(i), (left + right) / 2, getHeight() - labelHeight / 4, mTextPaint);
                // The shared text paint is reset so the value texts on later bars are not drawn
                // bold.
                mTextPaint.setFakeBoldText(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !mValues.isEmpty() && barWidth() > 0) {
            // Dividing x by the slice width gives the bar index, clamped to the valid range. For
            // example, x 250 with 100 px slices is bar 2, and a release past the right edge gives
            // the last bar.
            int index = Math.min(mValues.size() - 1, Math.max(0, (int) (event.getX() / barWidth())));
            if (mSelectItem != null) {
                mSelectItem.onSelectItem(mViewId, index);
            }
            performClick();
        }
        // Returning true for every event keeps the gesture coming to this view, so the ACTION_UP
        // is delivered.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
