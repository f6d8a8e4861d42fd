// Stand-in for MPAndroidChart: turns a value into the text drawn for it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter
{
	/**
	 * The library's version also takes a data set index and a view port handler.
	 */
	String getFormattedValue(float value, Entry entry);
}
