// Stand-in for MPAndroidChart's PieChart: draws the data set as a ring of slices (values shown as
// percentages of the total when setUsePercentValues is on), a hole with centre text, and an
// entry animation; a tap on a slice highlights it and tells the value-selected listener.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View
{
	private PieData mData;
	private final Description mDescription = new Description();
	/**
	 * The legend here only keeps its settings and is never drawn, while MPAndroidChart draws it
	 * beside the chart.
	 */
	private final Legend mLegend = new Legend();
	private boolean mUsePercentValues;
	private final float[] mExtraOffsets = new float[4];
	private CharSequence mCenterText = "";
	private float mCenterTextSize = 12f;
	private boolean mDrawHole = true;
	private int mHoleColor = Color.WHITE;
	private int mTransparentCircleColor = Color.WHITE;
	private int mTransparentCircleAlpha = 100;
	private float mHoleRadius = 50f;
	private float mTransparentCircleRadius = 55f;
	private boolean mDrawCenterText = true;
	private float mRotationAngle = 270f;
	/**
	 * Only stored: this PieChart never turns when dragged, while the library's PieChart rotates
	 * with a drag when rotation is enabled.
	 */
	private boolean mRotationEnabled = true;
	private boolean mHighlightPerTapEnabled = true;
	private OnChartValueSelectedListener mSelectionListener;
	private Highlight[] mHighlighted;
	private float mPhaseY = 1f;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mCircleBox = new RectF();

	public PieChart(Context context)
	{
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private float dp(float v)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setData(PieData data)
	{
		mData = data;
		mHighlighted = null;
		invalidate();
	}

	public PieData getData()
	{
		return mData;
	}

	public Description getDescription()
	{
		return mDescription;
	}

	public Legend getLegend()
	{
		return mLegend;
	}

	public void setUsePercentValues(boolean enabled)
	{
		mUsePercentValues = enabled;
	}

	/** Extra room around the chart, in dp. */
	public void setExtraOffsets(float left, float top, float right, float bottom)
	{
		mExtraOffsets[0] = left;
		mExtraOffsets[1] = top;
		mExtraOffsets[2] = right;
		mExtraOffsets[3] = bottom;
	}

	public void setCenterText(CharSequence text)
	{
		mCenterText = text == null ? "" : text;
	}

	/** In dp. */
	public void setCenterTextSize(float size)
	{
		mCenterTextSize = size;
	}

	public void setDrawHoleEnabled(boolean enabled)
	{
		mDrawHole = enabled;
	}

	public void setHoleColor(int color)
	{
		mHoleColor = color;
	}

	public void setTransparentCircleColor(int color)
	{
		mTransparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha)
	{
		mTransparentCircleAlpha = alpha;
	}

	/** In percent of the radius. */
	public void setHoleRadius(float percent)
	{
		mHoleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled)
	{
		mDrawCenterText = enabled;
	}

	/** Where the first slice starts, in degrees clockwise from 3 o'clock. */
	public void setRotationAngle(float angle)
	{
		mRotationAngle = ((angle % 360f) + 360f) % 360f;
	}

	public void setRotationEnabled(boolean enabled)
	{
		mRotationEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled)
	{
		mHighlightPerTapEnabled = enabled;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener)
	{
		mSelectionListener = listener;
	}

	/** Null clears all highlights. */
	public void highlightValues(Highlight[] highs)
	{
		mHighlighted = highs == null || highs.length == 0 ? null : highs;
		invalidate();
	}

	/** Grows the slices from nothing to their size over the given time. */
	public void animateY(int durationMillis, final Easing.EasingOption easing)
	{
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				mPhaseY = easing.getInterpolation(animation.getAnimatedFraction());
				invalidate();
			}
		});
		mPhaseY = 0f;
		animator.start();
	}

	/** The angles (sweep) of the slices, in drawing order. */
	private float[] sliceAngles()
	{
		PieDataSet set = mData.getDataSet();
		float sum = set.getYValueSum();
		float[] angles = new float[set.getEntryCount()];
		for (int i = 0; i < angles.length; i++)
			angles[i] = sum == 0 ? 0 : Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
		return angles;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mData == null || mData.getDataSet().getEntryCount() == 0)
			return;
		PieDataSet set = mData.getDataSet();
		float left = getPaddingLeft() + dp(mExtraOffsets[0]);
		float top = getPaddingTop() + dp(mExtraOffsets[1]);
		float right = getWidth() - getPaddingRight() - dp(mExtraOffsets[2]);
		float bottom = getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]);
		float shift = dp(set.getSelectionShift());
		float radius = Math.max(0, Math.min(right - left, bottom - top) / 2f - shift);
		float cx = (left + right) / 2f;
		float cy = (top + bottom) / 2f;
		mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

		float[] angles = sliceAngles();
		float angle = mRotationAngle;
		float space = set.getSliceSpace();
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < angles.length; i++)
		{
			float sweep = angles[i] * mPhaseY;
			if (sweep > 0)
			{
				mPaint.setColor(set.getColor(i));
				float s = angles.length > 1 ? Math.min(space, sweep / 2f) : 0;
				RectF box = mCircleBox;
				if (isHighlighted(i))
				{
					double mid = Math.toRadians(angle + sweep / 2f);
					box = new RectF(mCircleBox);
					box.offset((float) (shift * Math.cos(mid)), (float) (shift * Math.sin(mid)));
				}
				canvas.drawArc(box, angle + s / 2f, sweep - s, true, mPaint);
			}
			angle += sweep;
		}

		if (mDrawHole)
		{
			mPaint.setColor(mTransparentCircleColor);
			mPaint.setAlpha(Math.max(0, Math.min(255, mTransparentCircleAlpha)));
			canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
			mPaint.setAlpha(255);
			mPaint.setColor(mHoleColor);
			canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
		}

		// Only values are drawn here; entry labels are never drawn, while the library draws each
		// entry's label on its slice by default.
		if (set.isDrawValuesEnabled())
			drawValues(canvas, cx, cy, radius, angles);

		if (mDrawHole && mDrawCenterText && mCenterText.length() > 0)
		{
			mTextPaint.setColor(Color.BLACK);
			mTextPaint.setTextSize(dp(mCenterTextSize));
			int width = (int) Math.max(1, radius * mHoleRadius / 100f * 2f * 0.9f);
			StaticLayout layout = new StaticLayout(mCenterText, mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
			canvas.save();
			canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
			layout.draw(canvas);
			canvas.restore();
		}

		if (mDescription.isEnabled())
		{
			mTextPaint.setColor(Color.BLACK);
			mTextPaint.setTextSize(dp(8));
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - dp(5), getHeight() - getPaddingBottom() - dp(5), mTextPaint);
			mTextPaint.setTextAlign(Paint.Align.LEFT);
		}
	}

	private void drawValues(Canvas canvas, float cx, float cy, float radius, float[] angles)
	{
		PieDataSet set = mData.getDataSet();
		float sum = set.getYValueSum();
		boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
		float hole = mDrawHole ? radius * mHoleRadius / 100f : 0;
		mTextPaint.setColor(mData.getValueTextColor());
		mTextPaint.setTextSize(dp(mData.getValueTextSize()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		float angle = mRotationAngle;
		for (int i = 0; i < angles.length; i++)
		{
			PieEntry e = set.getEntryForIndex(i);
			float sweep = angles[i] * mPhaseY;
			double mid = Math.toRadians(angle + sweep / 2f);
			// Outside values sit past the rim with no connecting line here, while the library
			// draws value lines from the line part lengths and offset.
			float r = outside ? radius * (1f + set.getValueLinePart2Length() / 2f) : (radius + hole) / 2f;
			float value = mUsePercentValues && sum != 0 ? e.getY() / sum * 100f : e.getY();
			String text = mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(value, e) : String.valueOf(value);
			canvas.drawText(text, cx + (float) (r * Math.cos(mid)), cy + (float) (r * Math.sin(mid)), mTextPaint);
			angle += sweep;
		}
		mTextPaint.setTextAlign(Paint.Align.LEFT);
	}

	private boolean isHighlighted(int index)
	{
		if (mHighlighted == null)
			return false;
		for (Highlight h : mHighlighted)
			if ((int) h.getX() == index)
				return true;
		return false;
	}

	/** The slice under a point, or -1 for the hole or outside the ring. */
	public int getIndexForPoint(float x, float y)
	{
		if (mData == null || mCircleBox.width() <= 0)
			return -1;
		float cx = mCircleBox.centerX();
		float cy = mCircleBox.centerY();
		double dist = Math.hypot(x - cx, y - cy);
		float radius = mCircleBox.width() / 2f;
		if (dist > radius || (mDrawHole && dist < radius * mHoleRadius / 100f))
			return -1;
		float a = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
		a = ((a - mRotationAngle) % 360f + 360f) % 360f;
		float[] angles = sliceAngles();
		float acc = 0;
		for (int i = 0; i < angles.length; i++)
		{
			acc += angles[i];
			if (a < acc)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!mHighlightPerTapEnabled || mData == null)
			return super.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			return true;
		if (event.getActionMasked() == MotionEvent.ACTION_UP)
		{
			int index = getIndexForPoint(event.getX(), event.getY());
			if (index < 0 || isHighlighted(index))
			{
				highlightValues(null);
				if (mSelectionListener != null)
					mSelectionListener.onNothingSelected();
			} else
			{
				Highlight h = new Highlight(index, 0);
				highlightValues(new Highlight[]{h});
				if (mSelectionListener != null)
					mSelectionListener.onValueSelected(mData.getDataSet().getEntryForIndex(index), h);
			}
			performClick();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
