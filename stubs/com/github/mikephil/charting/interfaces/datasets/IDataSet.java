// Stand-in for MPAndroidChart: what a chart asks of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry>
{
	int getEntryCount();

	T getEntryForIndex(int index);

	int getColor(int index);

	void setDrawValues(boolean enabled);

	boolean isDrawValuesEnabled();
}
