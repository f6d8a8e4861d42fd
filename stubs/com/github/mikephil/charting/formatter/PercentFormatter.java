// Stand-in for MPAndroidChart: shows a value as a percentage with one decimal, e.g. "80.0 %".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class PercentFormatter implements IValueFormatter
{
	private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value, Entry entry)
	{
		return mFormat.format(value) + " %";
	}
}
