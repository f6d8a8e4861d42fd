/*
 * Writes, reads and removes events and reminders in the Android system calendar through the
 * CalendarContract content provider. Each method that adds an event first gets a calendar id from
 * checkAndAddCalendarAccount, which reuses the first calendar row or creates one. It then inserts
 * the event and finally inserts reminder rows keyed by the new event's id. Events are found again
 * only by title: schedule events carry the work text plus the schedule_keyword string, dinner
 * reminders a fixed title, and task reminders the task name. getAllMyCalendar and addEatRemind
 * walk the whole events table and delete or re-add rows so the calendar matches lists passed in by
 * the caller.
 */
package com.jaltelor.imc.util.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.stuff.StuffSubmitListActivity;
import com.jaltelor.imc.remind.BaseAddRemindActivity;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.util.application.AppContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class CalendarReminderUtils {

	/**
	 * Identity of the calendar that addCalendarAccount creates; these values are written only when
	 * the calendars table has no row yet.
	 */
	private static String CALENDARS_NAME = "sample";
	private static String CALENDARS_ACCOUNT_NAME = "SAMPLE@sample.example";
	private static String CALENDARS_ACCOUNT_TYPE = "com.android.sample";
	private static String CALENDARS_DISPLAY_NAME = "yxt";
	/**
	 * Raw content URIs of the provider's calendars, events and reminders tables; the full-table
	 * queries built on them pass no selection, so they return every row visible to the app.
	 */
	private static String CALENDER_URL = "content://com.android.calendar/calendars";
	private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
	private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";
	private static String ORGANIZER = "com.good.imc" + MyConfig.UNIT_ID
			+ MyConfig.USER_ID;

	/**
	 * Returns an existing calendar id if there is one. Otherwise it creates a calendar and queries
	 * again, so the id always comes from the same lookup; -1 means neither step produced a
	 * calendar.
	 */
	private static int checkAndAddCalendarAccount(Context context) {
		int oldId = checkCalendarAccount(context);
		if (oldId >= 0) {
			return oldId;
		} else {
			long addId = addCalendarAccount(context);
			if (addId >= 0) {
				return checkCalendarAccount(context);
			} else {
				return -1;
			}
		}
	}

	/**
	 * 检查是否已经存在日历账户
	 * 
	 * @param context
	 * @return 获取日历账户的id
	 */
	private static int checkCalendarAccount(Context context) {
		// No selection is given, so the first row of the calendars table is used whichever account
		// owns it; an empty table or a null cursor yields -1.
		Cursor cursor = context.getContentResolver().query(
				Uri.parse(CALENDER_URL), null, null, null, null);
		if (cursor == null) { // 查询返回空值
			return -1;
		} else {
			try {
				int count = cursor.getCount();
				// 存在现有账户，取第一个账户的id返回
				if (count > 0) {
					cursor.moveToFirst();
					return cursor.getInt(cursor.getColumnIndex(Calendars._ID));
				} else {
					return -1;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 添加日历账户
	 * 
	 * @param context
	 * @return
	 */
	private static long addCalendarAccount(Context context) {
		TimeZone timeZone = TimeZone.getDefault();
		ContentValues value = new ContentValues();
		value.put(Calendars.NAME, CALENDARS_NAME);
		value.put(Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
		value.put(Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
		value.put(Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
		value.put(Calendars.VISIBLE, 1);
		//设置为蓝色
		value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
		value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
		value.put(Calendars.SYNC_EVENTS, 1);
		value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
		value.put(Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
		value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

		// Only sync adapters may insert calendars, so the URI marks the call as coming from one
		// and names the account it acts for; without these parameters the provider does not accept
		// the insert.
		Uri calendarUri = Uri.parse(CALENDER_URL);
		calendarUri = calendarUri
				.buildUpon()
				.appendQueryParameter(
						CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(Calendars.ACCOUNT_NAME,
						CALENDARS_ACCOUNT_NAME)
				.appendQueryParameter(Calendars.ACCOUNT_TYPE,
						CALENDARS_ACCOUNT_TYPE).build();

		Uri result = context.getContentResolver().insert(calendarUri, value);
		// A null result means the insert failed and maps to -1; otherwise the id is the last path
		// segment of the returned URI.
		long id = result == null ? -1 : ContentUris.parseId(result);
		return id;
	}

	/**
	 * 添加事件及提醒
	 * 
	 * @param context
	 * @param schedule
	 * @param incisionTime
	 *            未使用
	 */
	public static void addCalendarEvent(Context context,
			ScheduleBean schedule, long incisionTime) {
		// The duplicate check uses the application context and the same title format written
		// below, so an existing event with exactly this title blocks a second insert.
		boolean sIscalendarHasExist = calendarHasExist(AppContext.getInstance(),
				schedule.getWork()
						+ AppContext.getInstance().getString(
								R.string.schedule_keyword));
		if (sIscalendarHasExist) {
			return;
		}
		// Both ends are built from the schedule's day plus its begin or end time. A start of 0
		// (missing, unparsable or not after this week's Monday) cancels the insert, while the end
		// is stored as returned.
		long beganTime = getBeganTime(schedule, schedule.getBeginTime());
		long end = getBeganTime(schedule, schedule.getEndTime());

		if (beganTime == 0) {
			return;
		}
		if (context == null) {
			return;
		}

		int calId = checkAndAddCalendarAccount(context); // 获取日历账户的id
		if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
			return;
		}

		// The Calendar round trip leaves the millisecond value unchanged, so startTime equals
		// beganTime.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(beganTime);
		Date incisionDate = mCalendar.getTime();
		long startTime = incisionDate.getTime();

		ContentValues event = new ContentValues();
		event.put(Events.TITLE, schedule.getWork()
				+ context.getString(R.string.schedule_keyword));
		event.put(Events.DESCRIPTION, schedule.getContent());
		event.put(Events.CALENDAR_ID, calId);
		event.put(Events.EVENT_LOCATION, schedule.getAddress());
		event.put(Events.DTSTART, startTime);
		event.put(Events.DTEND, end);
		event.put(Events.HAS_ALARM, 1);// 设置有闹钟提醒

		// DTSTART and DTEND are epoch milliseconds; the zone only tells the provider how to
		// interpret and display them.
		event.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
		Uri newEvent = context.getContentResolver().insert(
				Uri.parse(CALENDER_EVENT_URL), event); // 添加事件
		if (newEvent == null) { // 添加日历事件失败直接返回
			LogUtils.e("添加日历-----" + schedule.getWork() + "----失败");
			return;
		} else {
			LogUtils.e("添加日历：---" + schedule.getWork() + "-----添加到日程成功");
		}

		// 事件提醒的设定
		String timeSpans = schedule.getTimeSpans();
		// An empty span list falls back to a single "开始时" reminder, and the label "正点提醒" is
		// rewritten to that same label.
		if (timeSpans == null || timeSpans.equals("")) {
			timeSpans = "开始时";
		} else {
			if (timeSpans.contains("正点提醒")) {
				timeSpans = timeSpans.replace("正点提醒", "开始时");
			}
		}

		String[] split = timeSpans.split(",");

		// Each comma-separated label is looked up in REMIND_ONE_TIME, and the same index in
		// EARLIER_EVERY_MONTH gives the minutes before start. For example, a label equal to
		// REMIND_ONE_TIME[2] stores EARLIER_EVERY_MONTH[2]. Labels with no match add no reminder,
		// so the two arrays must stay aligned by index.
		for (int i = 0; i < split.length; i++) {
			String remind = split[i];
			for (int j = 0; j < BaseAddRemindActivity.REMIND_ONE_TIME.length; j++) {
				if (BaseAddRemindActivity.REMIND_ONE_TIME[j].equals(remind)) {
					ContentValues values = new ContentValues();
					long eventID;
					try {
						eventID = ContentUris.parseId(newEvent);
						values.put(Reminders.EVENT_ID, eventID);
						values.put(Reminders.MINUTES,
								BaseAddRemindActivity.EARLIER_EVERY_MONTH[j]);
						values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
						Uri uri = context.getContentResolver().insert(
								Uri.parse(CALENDER_REMINDER_URL), values); // 添加事件提醒
						// A failed reminder insert ends the method, leaving the event with only
						// the reminders added so far.
						if (uri == null) {
							return;
						}
					} catch (SQLiteException e) {
						LogUtils.e("添加日历：--添加提醒时间="
								+ schedule.getWork() + "-----SQLiteException添加出错");
						e.printStackTrace();
						return;
					}
				}
			}
		}
	}

	/**
	 * @Description 获取开始时间
	 * @param schedule
	 *            日程所有数据对象
	 * @param Time
	 *            需要设置为开始时间的Date时间
	 * @return long
	 */
	private static long getBeganTime(ScheduleBean schedule, String Time) {
		// Takes the text before the first space of the schedule's date as the day, so the date
		// must contain a space, and parses it joined with Time. The result is kept only if it is
		// later than getMonday(). An empty Time, a parse error or anything at or before that
		// Monday returns 0, which callers treat as "do not add".
		String date = schedule.getDate();
		if (Time == null || Time.equals("")) {
			return 0;
		}
		String start = date.substring(0, date.indexOf(" ")) + " " + Time;
		SimpleDateFormat format = MyDateFormat.getDateTimeFormat3();
		try {
			Date parse = format.parse(start);
			long monday = getMonday();
			if (parse.getTime() > monday) {
				return parse.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	/**
	 * Parses a date-time string without seconds; empty or unparsable input gives 0, which
	 * addCalendarBookDinner uses to reject the request.
	 */
	private static long getBeganTime(String time) {
		if (time == null || time.equals("")) {
			return 0;
		}
		SimpleDateFormat format = MyDateFormat.getDateTimeFormatNoSecond();
		try {
			return format.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static long getMonday() {
		Calendar cal = Calendar.getInstance();
		// With Monday as the first day of the week, setting DAY_OF_WEEK to Monday moves today to
		// the Monday of the current week.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setTime(new Date());
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		Date monday = cal.getTime();
		SimpleDateFormat dateFormat = MyDateFormat.getDateFormat();
		try {
			// Formatting and re-parsing with the date format resets any fields that format does
			// not carry, such as the time of day for a date-only pattern; if parsing fails, the
			// Monday keeps the current clock time.
			Date parse = dateFormat.parse(dateFormat.format(monday));
			return parse.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return monday.getTime();
	}

	/**
	 * 删除日程事件
	 * 
	 * @param context
	 * @param title
	 */
	public static void deleteCalendarEvent(Context context, String title) {
		if (context == null) {
			return;
		}
		// Reads every event and deletes each row whose title equals title exactly, continuing
		// after a delete so all duplicates go; a null or empty title deletes nothing.
		Cursor eventCursor = context.getContentResolver().query(
				Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
		try {
			if (eventCursor == null) {// 查询返回空值
				LogUtils.e("添加日历-----日程删除时：---" + title
						+ "-----查询返回空值");
				return;
			}
			if (eventCursor.getCount() > 0) {
				// 遍历所有事件，找到title跟需要查询的title一样的项
				eventCursor.moveToFirst();
				while (!eventCursor.isAfterLast()) {
					String eventTitle = eventCursor.getString(eventCursor
							.getColumnIndex("title"));
					if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
						int id = eventCursor.getInt(eventCursor
								.getColumnIndex(Calendars._ID)); // 取得id
						Uri deleteUri = ContentUris.withAppendedId(
								Uri.parse(CALENDER_EVENT_URL), id);
						int rows = context.getContentResolver().delete(
								deleteUri, null, null);
						// A result of -1 is treated as failure and ends the scan, leaving later
						// matching rows in place.
						if (rows == -1) {// 事件删除失败
							LogUtils.e("添加日历-----日程删除时：---" + title
									+ "-----事件删除失败");
							return;
						}
						LogUtils.e("添加日历-----日程删除---" + title + "-----成功");
					}
					eventCursor.moveToNext();
				}
			}
		} finally {
			if (eventCursor != null) {
				eventCursor.close();
			}
		}

	}

	/**
	 * @Description:根据title标题查询系统日历中是否存在相同的事件
	 * @param context
	 * @param title
	 *            通过名字查询
	 * @return boolean
	 */
	public static boolean calendarHasExist(Context context, String title) {
		if (context == null) {
			return false;
		}

		// Full scan of the events table with an exact, case-sensitive title comparison; a null
		// context, a null cursor or an empty title also returns false.
		Cursor eventCursor = context.getContentResolver().query(
				Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
		try {
			if (eventCursor == null) {// 查询返回空值
				LogUtils.e("添加日历------------查询系统日历：---" + title
						+ "-----查询返回空值");
				return false;
			}
			if (eventCursor.getCount() > 0) {
				// 遍历所有事件，找到title跟需要查询的title一样的项
				eventCursor.moveToFirst();
				while (!eventCursor.isAfterLast()) {
					String eventTitle = eventCursor.getString(eventCursor
							.getColumnIndex("title"));
					if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
						return true;
					}
					eventCursor.moveToNext();
				}
			}
		} finally {
			if (eventCursor != null) {
				eventCursor.close();
			}
		}
		LogUtils.e("添加日历------------查询系统日历：---" + title + "-----不存在");
		return false;
	}

	public static void deleteAccount(Context context, String account) {
		// 获得ContentRsolver用来获取数据库数据。Account参数用来指定删除哪类账户，
		// "LOCAL"是系统默认参数用来指定删除本账户
		ContentResolver contentResolver = context.getContentResolver();
		// Targets calendars whose account name is account and whose account type is "LOCAL";
		// without WRITE_CALENDAR the method returns before deleting and reports nothing.
		Uri uri = Calendars.CONTENT_URI;
		String selection = "((" + Calendars.ACCOUNT_NAME + " = ?) AND ("
				+ Calendars.ACCOUNT_TYPE + " = ?))";
		String[] selectionArgs = new String[] { account, "LOCAL" };
		int deleteNum;
		if (ActivityCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		deleteNum = contentResolver.delete(uri, selection, selectionArgs);

		StringBuilder builder = new StringBuilder();
		builder.append("删除日历账户成功！\n").append("删除账户数:" + deleteNum).append("\n")
				.append("\n");
	}

	public static void addCalendarSubmitTaskRemind(long startTime, long endTime,
			Context context, TaskListBean bean, List<Integer> selectRemindList) {

		// 已经存在日历
		boolean mIsCalendarExist = !queryCalendarByTitle(bean.getDocTaskName(),
				context).equals("");
		// queryCalendarByTitle returns the reminder labels of the first event with this title. An
		// existing event therefore counts here only if it has at least one reminder whose minutes
		// appear in StuffSubmitListActivity.EARLIER_EVERY_MONTH.
		if (mIsCalendarExist) {
			LogUtils.e(bean.getDocTaskName() + "-----系统日历中已存在对应提醒，停止添加");
			return;
		}

		int calId = checkAndAddCalendarAccount(context); // 获取日历账户的id
		if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
			LogUtils.e(bean.getDocTaskName() + "-----获取账户id失败直接返回，添加日历事件失败");
			return;
		}

		ContentValues event = new ContentValues();
		event.put(Events.TITLE, bean.getDocTaskName());
		event.put(Events.DESCRIPTION, "您有一个任务需要提交\n"+bean.getDocTaskName());
		event.put(Events.CALENDAR_ID, calId);
		// startTime and endTime are epoch milliseconds taken unchanged from the caller.
		event.put(Events.DTSTART, startTime);
		event.put(Events.DTEND, endTime);
		event.put(Events.HAS_ALARM, 1);// 设置有闹钟提醒
		event.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
		Uri newEvent = context.getContentResolver().insert(
				Uri.parse(CALENDER_EVENT_URL), event); // 添加事件
		if (newEvent == null) { // 添加日历事件失败直接返回
			LogUtils.e("添加日历-----" + bean.getDocTaskName() + "----失败");
			return;
		} else {
			// The toast is shown as soon as the event exists, before any reminder is added.
			MyConfig.makeToast("设置成功，可在系统日历中查看。");
			LogUtils.e("添加日历：---" + bean.getDocTaskName() + "-----添加到日程成功");
		}

		// 事件提醒的设定
		List<Integer> selectRemind = selectRemindList;
		// Each entry of selectRemindList is used directly as minutes before start; for example, 30
		// fires 1,800,000 ms before startTime. An empty list leaves the event without reminder
		// rows, and the first failed insert ends the method.
		for (int i = 0; i < selectRemind.size(); i++) {
			ContentValues values = new ContentValues();
			long eventID;
			try {
				eventID = ContentUris.parseId(newEvent);
				values.put(Reminders.EVENT_ID, eventID);
				values.put(Reminders.MINUTES, selectRemind.get(i));
				values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
				Uri uri = context.getContentResolver().insert(
						Uri.parse(CALENDER_REMINDER_URL), values); // 添加事件提醒
				if (uri == null) {
					LogUtils.e("添加日历" + bean.getDocTaskName() + "时，添加提前"
							+ String.valueOf(selectRemind.get(i)) + "分钟失败");
					return;
				} else {
					LogUtils.e("添加日历" + bean.getDocTaskName() + "时，添加提前"
							+ String.valueOf(selectRemind.get(i)) + "分钟成功");
				}
			} catch (SQLiteException e) {
				LogUtils.e("日程：--uri=" + bean.getDocTaskName()
						+ "-----SQLiteException添加出错");
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * @Description:根据title标题查询系统日历中是否存在相同的事件
	 * @param title
	 *            通过名字查询
	 * @param context
	 * @return String 时间提前量
	 */

	public static String queryCalendarByTitle(String title, Context context) {

		ContentResolver cr = context.getContentResolver();

		// Selects events by exact title with a bound argument, but only the first match is
		// examined: the method returns inside the loop after reading that event's reminders.
		Cursor cursor = cr.query(CalendarContract.Events.CONTENT_URI, new String[] { "_id",
				"dtstart", "dtend" }, "title=?", new String[] { title }, null);
		while (cursor.moveToNext()) {
			String event_id = cursor.getString(cursor.getColumnIndex("_id"));
			String starttime = cursor.getString(cursor
					.getColumnIndex("dtstart"));
			String endtime = cursor.getString(cursor.getColumnIndex("dtend"));

			LogUtils.e(title + "-----此日历已存在 ----------开始时间=" + starttime
					+ "------结束时间end=" + endtime);

			String value = "";

			Cursor cursor2 = cr.query(CalendarContract.Reminders.CONTENT_URI, new String[] {
					"event_id", "minutes", "method" }, "event_id=?",
					new String[] { event_id }, null);
			while (cursor2.moveToNext()) {
				String eventId = cursor2.getString(cursor2
						.getColumnIndex("event_id"));
				String minute = cursor2.getString(cursor2
						.getColumnIndex("minutes"));

				String method = cursor2
						.getString(cursor2.getColumnIndex("method"));

				// Each reminder's minutes are matched against EARLIER_EVERY_MONTH, and the label
				// at the same index in REMIND_EVERY_MONTH is appended, comma-separated. For
				// example, reminders of 0 and 60 minutes found at indices 0 and 3 give
				// REMIND_EVERY_MONTH[0] + "," + REMIND_EVERY_MONTH[3]. Minutes with no match add
				// nothing.
				for (int i = 0; i < StuffSubmitListActivity.EARLIER_EVERY_MONTH.length; i++) {
					if (StuffSubmitListActivity.EARLIER_EVERY_MONTH[i] == Integer
							.parseInt(minute)) {
						if (value.equals("")) {
							value = StuffSubmitListActivity.REMIND_EVERY_MONTH[i];
						} else {
							value = value + ","
									+ StuffSubmitListActivity.REMIND_EVERY_MONTH[i];
						}
					}
				}

				LogUtils.e("eventId=" + eventId + "-----minutes=" + value
						+ "-------method=" + method);
			}
			// Both cursors are closed here because the return inside the outer loop skips the
			// close below.
			cursor2.close();
			cursor.close();

			return value;
		}
		cursor.close();
		// Reached only when no event has this title; a first match with no recognised reminder
		// minutes also yields an empty string, but from inside the loop.
		return "";
	}

	/**
	 * 获取日程开始或结束时间
	 * 
	 * @param beginTime
	 * @return
	 */
	public static long getLongByString(String beginTime) {
		// A parse failure leaves 0, which getAllMyCalendar then uses as a range bound.
		long sTime = 0;
		SimpleDateFormat dateFormat2 = MyDateFormat.getDateFormat();
		try {
			Date parse = dateFormat2.parse(beginTime);
			sTime = parse.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sTime;
	}


	/**
	 * 同步日程：删除时间范围内服务器中已不存在的日程事件
	 * 
	 * @param context
	 */

	public static void getAllMyCalendar(Context context,
			List<ScheduleBean> scheduleList, String beginTime, String endTime) {
		if (context == null) {
			return;
		}
		LogUtils.e("添加日历-----日程同步服务器的-------时间范围为:" + beginTime + "---"
				+ endTime);

		// Both bounds are parsed with the day format; a bound that fails to parse becomes 0.
		long startTime = getLongByString(beginTime);
		long stopTime = getLongByString(endTime);

		Cursor eventCursor = context.getContentResolver().query(
				Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
		try {
			if (eventCursor == null) {// 查询返回空值
				return;
			}
			if (eventCursor.getCount() > 0) {
				// 遍历所有日程事件，找到服务器中已不存在的项
				eventCursor.moveToFirst();
				while (!eventCursor.isAfterLast()) {
					String eventTitle = eventCursor.getString(eventCursor
							.getColumnIndex("title"));
					// dtstart is read as text and decoded to epoch milliseconds for the range
					// test.
					long eventDtstart = Long.decode(eventCursor
							.getString(eventCursor.getColumnIndex("dtstart")));
					// Only events whose title contains schedule_keyword are candidates for
					// removal.
					if (eventTitle != null && eventTitle.contains(context
							.getString(R.string.schedule_keyword))) {
						LogUtils.e("添加日历-----日程同步服务器的-------eventDtstart="
								+ eventDtstart);
						// The range is inclusive at both ends: events starting before startTime or
						// after stopTime are left alone. For example, with bounds 1000 and 5000,
						// dtstart 5000 is checked and 5001 is skipped.
						if (startTime > eventDtstart
								|| eventDtstart > stopTime) {

						} else {
							LogUtils.e("添加日历-----日程同步服务器的----------eventTitle="
									+ eventTitle);
							// An event in range survives if any schedule's work text plus the
							// keyword equals its title exactly; otherwise it is deleted by its
							// _id.
							boolean sDel = true;
							Iterator<ScheduleBean> iterator = scheduleList
									.iterator();

							while (iterator.hasNext()) {
								ScheduleBean next = iterator.next();
								String title2 = next.getWork()
										+ context.getString(R.string.schedule_keyword);
								if (title2.equals(eventTitle)) {
									sDel = false;
									LogUtils.e("添加日历-----日程同步数据时sDel=false");
								}
							}

							if (sDel) {
								int id = eventCursor
										.getInt(eventCursor
												.getColumnIndex(Calendars._ID)); // 取得id
								Uri deleteUri = ContentUris.withAppendedId(
										Uri.parse(CALENDER_EVENT_URL), id);
								int rows = context.getContentResolver().delete(
										deleteUri, null, null);
								if (rows == -1) {// 事件删除失败
									LogUtils.e("添加日历-----日程同步数据时删除："
											+ "---" + eventTitle
											+ "-----事件删除失败");
								} else {
									LogUtils.e("添加日历-----日程同步数据时删除"
											+ "---" + eventTitle + "-----成功");
								}
							}

						}
					}

					eventCursor.moveToNext();
				}
			}
		} finally {
			if (eventCursor != null) {
				eventCursor.close();
			}
		}
	}

	/**
	 * 添加订餐提醒事件
	 * 
	 * @param context
	 * @param dinnerTime
	 */
	public static void addCalendarBookDinner(Context context, String dinnerTime) {

		if (context == null) {
			return;
		}

		long end = getBeganTime(dinnerTime);

		if (end == 0) {
			return;
		}

		// The event covers the 20 minutes before dinnerTime: 20 * 60 * 1000 = 1,200,000 ms is
		// subtracted from the end.
		long startTime = end - 20 * 60 * 1000;

		int calId = checkAndAddCalendarAccount(context); // 获取日历账户的id
		if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
			return;
		}

		ContentValues event = new ContentValues();
		event.put(Events.TITLE, "订餐提醒");
		event.put(Events.DESCRIPTION, "老师您好，您是否已经预约了今天在院内用餐？如已预约请忽略。");
		event.put(Events.CALENDAR_ID, calId);
		event.put(Events.DTSTART, startTime);
		event.put(Events.DTEND, end);
		event.put(Events.HAS_ALARM, 1);// 设置有闹钟提醒
		event.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
		Uri newEvent = context.getContentResolver().insert(
				Uri.parse(CALENDER_EVENT_URL), event); // 添加事件
		if (newEvent == null) { // 添加日历事件失败直接返回
			LogUtils.e("订餐管理-----订餐提醒-----" + dinnerTime + "----失败");
			return;
		} else {
			LogUtils.e("订餐管理-----订餐提醒：---" + dinnerTime + "-----添加到日程成功");
		}

		// 事件提醒的设定
		ContentValues values = new ContentValues();
		long eventID;
		try {
			eventID = ContentUris.parseId(newEvent);
			values.put(Reminders.EVENT_ID, eventID);
			// A 0-minute reminder fires at DTSTART, which is 20 minutes before dinnerTime.
			values.put(Reminders.MINUTES, 0);
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			context.getContentResolver().insert(
					Uri.parse(CALENDER_REMINDER_URL), values); // 添加事件提醒
			LogUtils.e("订餐管理-----订餐提醒---------------添加正点提醒时间成功：");
		} catch (SQLiteException e) {
			LogUtils.e("订餐管理-----订餐提醒：---------------添加提醒时间出错");
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Reconciles dinner-reminder events with list, a list of day strings in the date format, and
	 * time, a clock string compared with the time part of the no-second date-time format. Existing
	 * events are kept, moved or deleted, and their days are removed from list. Whatever days
	 * remain get new events, so the caller's list is modified.
	 */
	public static void addEatRemind(List<String> list, String time) {

		AppContext instance = AppContext.getInstance();
		Cursor eventCursor = instance.getContentResolver().query(
				Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
		try {
			if (eventCursor == null) {// 查询返回空值
				return;
			}
			if (eventCursor.getCount() > 0) {
				// 遍历所有订餐提醒事件

				SimpleDateFormat dateFormat = MyDateFormat.getDateFormat();
				SimpleDateFormat dateFormat2 = MyDateFormat
						.getDateTimeFormatNoSecond();

				String curDateStr = dateFormat.format(new Date(System
						.currentTimeMillis()));

				eventCursor.moveToFirst();
				while (!eventCursor.isAfterLast()) {
					String eventTitle = eventCursor.getString(eventCursor
							.getColumnIndex("title"));

					// Only events titled exactly "订餐提醒", the title addCalendarBookDinner writes,
					// are handled.
					if (eventTitle != null && !eventTitle.equals("")
							&& eventTitle.equals("订餐提醒")) {

						long closeTime = eventCursor.getLong(eventCursor
								.getColumnIndex("dtend"));

						// The event end is the dinner time itself, so the formatted text holds the
						// day before the space and the clock time after it.
						String date2 = dateFormat2.format(new Date(closeTime));

						if (closeTime != 0) {
							String dateStr = date2.split(" ")[0];

							try {

								// curDateStr is parsed back so that today has the same precision
								// as the event's day; an event dated today counts as current.
								Date curDate = dateFormat.parse(curDateStr);
								Date date = dateFormat.parse(dateStr);

								if (curDate.getTime() <= date.getTime()) {

									// For today or later, a listed day is kept or, if its clock
									// time differs, deleted and re-added at the new time; an
									// unlisted day is deleted. Earlier days are always deleted.
									if (list.contains(dateStr)) {

										String timeStr = date2.split(" ")[1];
										// 时间有变动，删除后重新添加
										if (!time.equals(timeStr)) {
											LogUtils.e("订餐管理------------进入子线程---------更新closeTime");
											deleteEatRemind(eventCursor,
													instance);
											addCalendarBookDinner(instance,
													dateStr + " " + time);

										}
									} else {
										deleteEatRemind(eventCursor, instance);
									}

								} else {
									deleteEatRemind(eventCursor, instance);
								}
								// Removing the day here means that only days with no existing
								// reminder reach the add loop below; List.remove drops just the
								// first copy of a repeated day.
								list.remove(dateStr);

							} catch (ParseException e) {
								e.printStackTrace();

								// An event whose day cannot be parsed is deleted rather than kept.
								deleteEatRemind(eventCursor, instance);
								LogUtils.e("订餐管理------------本次日程处理时间出错------curDateStr="
										+ curDateStr
										+ "   itemTime="
										+ dateStr);
							}
						}
					}
					eventCursor.moveToNext();
				}
			}

			// 添加剩下的新日期
			Iterator<String> iterator = list.iterator();
			String liststr = "";
			while (iterator.hasNext()) {
				String next = iterator.next();
				if (liststr.equals("")) {
					liststr = next;
				} else {
					liststr = liststr + "," + next;
				}
				addCalendarBookDinner(instance, next + " " + time);
			}

			LogUtils.e("订餐管理-------------去除过已添加的后剩下需要新添加日程的日期为：" + liststr);
		} finally {
			if (eventCursor != null) {
				eventCursor.close();
			}
		}

	}

	/**
	 * Deletes the event at the cursor's current row, so the caller must not move the cursor first;
	 * the row's _id is appended to the events URI.
	 */
	private static void deleteEatRemind(Cursor c, Context mContext) {
		int id = c.getInt(c.getColumnIndex(Calendars._ID)); // 取得id
		Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
		int rows = mContext.getContentResolver().delete(deleteUri, null, null);
		if (rows == -1) {// 事件删除失败
			LogUtils.e("订餐管理-----订餐提醒-----日程删除失败");
		} else {
			LogUtils.e("订餐管理-----订餐提醒-----日程删除成功");
		}
	}
}
