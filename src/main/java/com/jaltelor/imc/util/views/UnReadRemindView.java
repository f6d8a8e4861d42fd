package com.jaltelor.imc.util.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The red unread badge. It shows the number it is given (over 99 as "99+"); an empty number
 * leaves a plain red dot. Callers show and hide it.
 */
@SuppressLint("AppCompatCustomView")
public class UnReadRemindView extends TextView
{
	private String mNumber = "";

	public UnReadRemindView(Context context)
	{
		this(context, null);
	}

	public UnReadRemindView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(Color.RED);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setIncludeFontPadding(false);
		int min = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		setMinWidth(min);
		setMinHeight(min);
	}

	public void setNumber(String number)
	{
		mNumber = number == null ? "" : number.trim();
		String shown = mNumber;
		try
		{
			if (Integer.parseInt(mNumber) > 99)
				shown = "99+";
		} catch (NumberFormatException ignored)
		{
		}
		setText(shown);
	}

	public String getNumber()
	{
		return mNumber;
	}
}
