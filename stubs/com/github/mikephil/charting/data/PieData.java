// Stand-in for MPAndroidChart: the data of a pie chart (one data set) and how its values are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieData
{
	private final PieDataSet dataSet;
	private IValueFormatter valueFormatter;
	private float valueTextSize = 10f;
	private int valueTextColor = Color.BLACK;

	public PieData(PieDataSet dataSet)
	{
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet()
	{
		return dataSet;
	}

	public List<IDataSet> getDataSets()
	{
		// A new list is built on each call, so adding to it changes nothing, while the library
		// returns the data's own list.
		List<IDataSet> list = new ArrayList<>();
		list.add(dataSet);
		return list;
	}

	public float getYValueSum()
	{
		return dataSet.getYValueSum();
	}

	public void setValueFormatter(IValueFormatter formatter)
	{
		valueFormatter = formatter;
	}

	public IValueFormatter getValueFormatter()
	{
		return valueFormatter;
	}

	/** In dp. */
	public void setValueTextSize(float size)
	{
		valueTextSize = size;
	}

	public float getValueTextSize()
	{
		return valueTextSize;
	}

	public void setValueTextColor(int color)
	{
		valueTextColor = color;
	}

	public int getValueTextColor()
	{
		return valueTextColor;
	}
}
