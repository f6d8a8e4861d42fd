// Stand-in for MPAndroidChart: the slices of a pie with their colours and drawing settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet implements IDataSet<PieEntry>
{
	public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

	private final List<PieEntry> entries;
	private final String label;
	private List<Integer> colors = new ArrayList<>();
	private boolean drawValues = true;
	private float sliceSpace;
	private float selectionShift = 18f;
	/**
	 * Of the value line settings, only the part 2 length is ever read here; the library draws
	 * value lines from all of them.
	 */
	private float valueLinePart1OffsetPercentage = 75f;
	private float valueLinePart1Length = 0.3f;
	private float valueLinePart2Length = 0.4f;
	private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

	public PieDataSet(List<PieEntry> entries, String label)
	{
		this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	@Override
	public int getEntryCount()
	{
		return entries.size();
	}

	@Override
	public PieEntry getEntryForIndex(int index)
	{
		return entries.get(index);
	}

	public float getYValueSum()
	{
		float sum = 0;
		for (PieEntry e : entries)
			sum += Math.abs(e.getY());
		return sum;
	}

	public void setColors(List<Integer> colors)
	{
		this.colors = colors;
	}

	/** Colours repeat when there are more slices than colours. */
	@Override
	public int getColor(int index)
	{
		// An empty colour list gives black here, while the library's modulo by the list size would
		// throw.
		return colors.isEmpty() ? Color.BLACK : colors.get(index % colors.size());
	}

	@Override
	public void setDrawValues(boolean enabled)
	{
		drawValues = enabled;
	}

	@Override
	public boolean isDrawValuesEnabled()
	{
		return drawValues;
	}

	/** Gap between slices, in dp. */
	public void setSliceSpace(float space)
	{
		sliceSpace = Math.max(0f, Math.min(space, 20f));
	}

	public float getSliceSpace()
	{
		return sliceSpace;
	}

	/** How far a highlighted slice stands out, in dp. */
	public void setSelectionShift(float shift)
	{
		selectionShift = shift;
	}

	public float getSelectionShift()
	{
		return selectionShift;
	}

	public void setValueLinePart1OffsetPercentage(float value)
	{
		valueLinePart1OffsetPercentage = value;
	}

	public void setValueLinePart1Length(float value)
	{
		valueLinePart1Length = value;
	}

	public void setValueLinePart2Length(float value)
	{
		valueLinePart2Length = value;
	}

	public float getValueLinePart2Length()
	{
		return valueLinePart2Length;
	}

	public void setYValuePosition(ValuePosition position)
	{
		yValuePosition = position;
	}

	public ValuePosition getYValuePosition()
	{
		return yValuePosition;
	}
}
