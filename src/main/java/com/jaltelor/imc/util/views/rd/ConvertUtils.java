package com.jaltelor.imc.util.views.rd;

import android.content.Context;
import android.util.TypedValue;

public class ConvertUtils
{
	public static int dp2px(int dp, Context context)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
