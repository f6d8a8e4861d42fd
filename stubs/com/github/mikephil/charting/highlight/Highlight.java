// Stand-in for MPAndroidChart: a highlighted value (for a pie, the slice index x).
package com.github.mikephil.charting.highlight;

public class Highlight
{
	private final float x;
	private final int dataSetIndex;

	public Highlight(float x, int dataSetIndex)
	{
		this.x = x;
		this.dataSetIndex = dataSetIndex;
	}

	public float getX()
	{
		return x;
	}
}
