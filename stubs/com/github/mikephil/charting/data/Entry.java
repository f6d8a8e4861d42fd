// Stand-in for MPAndroidChart: one value of a data set.
package com.github.mikephil.charting.data;

public class Entry
{
	private final float y;

	/**
	 * Only a y value here; the library's Entry also holds an x.
	 */
	public Entry(float y)
	{
		this.y = y;
	}

	public float getY()
	{
		return y;
	}
}
