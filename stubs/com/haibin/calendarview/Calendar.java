// Stand-in for haibin CalendarView: a day of the calendar (month 1-12), with an optional mark.
package com.haibin.calendarview;

import java.io.Serializable;

public class Calendar implements Serializable
{
	private int year;
	private int month;
	private int day;
	private String scheme;
	private int schemeColor;

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public int getDay()
	{
		return day;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	public String getScheme()
	{
		return scheme;
	}

	public void setScheme(String scheme)
	{
		this.scheme = scheme;
	}

	public void setSchemeColor(int schemeColor)
	{
		this.schemeColor = schemeColor;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Calendar))
			return false;
		Calendar c = (Calendar) o;
		return c.year == year && c.month == month && c.day == day;
	}

	@Override
	public int hashCode()
	{
		return year * 10000 + month * 100 + day;
	}

	@Override
	public String toString()
	{
		return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
	}
}
