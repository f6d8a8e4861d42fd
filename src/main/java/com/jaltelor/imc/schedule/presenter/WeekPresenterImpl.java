/*
 * Loads a week of schedule entries and course-timetable entries from the server and arranges them
 * into a grid of seven weekdays by lesson sections for a WeekView. The section layout has to
 * arrive first: sendClassTimeRequest fills the time groups and the flat section list and sets
 * mClassNum, which sizes every grid and lets getScheduleBeanClass place an entry in a section.
 * sendRequest then fetches the schedule, and handleResponse fills one grid and chains
 * sendTimeTableRequest. handleTimeTableResponse fills a second grid and hands the cell-by-cell
 * merge of both to the view. Cached and fresh responses take the same path, but only a fresh
 * schedule response may copy entries into the system calendar on a background thread.
 */
package com.jaltelor.imc.schedule.presenter;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.ScheduleFragment;
import com.jaltelor.imc.schedule.model.ByWeekBean;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.model.SectionBean;
import com.jaltelor.imc.schedule.model.TimeBean;
import com.jaltelor.imc.schedule.view.WeekView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.CalendarReminderUtils;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Each handler rebuilds its own grid from scratch, so a later response replaces an earlier one
 * rather than adding to it; mScheduleBeanList is the exception and is cleared only by
 * handleResponse.
 */
public class WeekPresenterImpl implements WeekPresenter {

    private WeekView mWeekView;
    /**
     * Row count of both grids; index 0 is Monday and 6 is Sunday, as set by getScheduleBeanWeek.
     */
    private static final int mWeek = 7;
    /**
     * Schedule grid indexed by weekday and by position in mSectionBeanList; a cell stays null
     * until an entry lands there. It is sized with whatever mClassNum holds when handleResponse
     * runs.
     */
    private List<ScheduleBean>[][] mScheduleBeanLists;
    /**
     * Timetable grid of the same shape, rebuilt by handleTimeTableResponse; every entry filed here
     * has been given type 4.
     */
    private List<ScheduleBean>[][] mTimeTableLists;
    /**
     * Total section count across all time groups. It is zero until a class-time response has been
     * handled, and then the grids have no columns, so every entry is dropped as out of range.
     */
    private int mClassNum;
    private List<ByWeekBean> mObjectList;
    /**
     * Replaced for each entry by getScheduleBeanWeek to match that entry's date layout.
     */
    private SimpleDateFormat mDateFormatClass;
    /**
     * One calendar reused for every weekday computation.
     */
    private Calendar mCalendar;
    private List<TimeBean> mClassTimeList;
    /**
     * Every section of every time group in response order; an entry's position here is the grid
     * column it is filed under.
     */
    private List<SectionBean> mSectionBeanList;
    /**
     * Timetable entries are appended after the schedule entries, and only handleResponse clears
     * the list.
     */
    private List<ScheduleBean> mScheduleBeanList;//用于日历兴建日程提醒
    private HttpMethods mHttpMethods;
    private SimpleDateFormat mDateFormat;

    /**
     * No grid is created here, so the merge in handleTimeTableResponse depends on handleResponse
     * having run first.
     */
    public WeekPresenterImpl(WeekView weekView) {
        mWeekView = weekView;
        mObjectList = new ArrayList<>();
        mClassTimeList = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();
        mDateFormat = MyDateFormat.getDateFormat();
        mCalendar = Calendar.getInstance();
        mSectionBeanList = new ArrayList<>();
        mScheduleBeanList = new ArrayList<>();
    }


    /**
     * Requests the schedule between the two day strings. The URL built below, without the session
     * id, is handed only to CacheSubscriber; the request itself is made by getSchedule with the
     * session id. Both the cached and the fresh callback handle the body and then chain the
     * timetable request for the same range, so the timetable grid is built after the schedule
     * grid.
     */
    @Override
    public void sendRequest(final String beginTime, final String endTime) {

        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Schedule_GetTotalList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("BeginDay", beginTime);
        builder.appendQueryParameter("EndDay", endTime);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void getCache(String cache) {

                LogUtils.e("日程-----根据开始时间和结束时间获取日程------------getCache:" + cache);

                // false keeps cached data from triggering a calendar sync.
                handleResponse(cache, false, beginTime, endTime);
                sendTimeTableRequest(beginTime, endTime);
            }

            @Override
            protected void onResponse(String response) {

                LogUtils.e("日程-----根据开始时间和结束时间获取日程------------onResponse:" + response);

                // true lets handleResponse go on to the calendar sync.
                handleResponse(response, true, beginTime, endTime);
                sendTimeTableRequest(beginTime, endTime);
            }
        };

        Observable<ResponseBody> observable =
                mHttpMethods.getScheduleService().getSchedule(
                        MyConfig.SESSION_ID,
                        MyConfig.USER_ID,
                        MyConfig.UNIT_ID,
                        beginTime,
                        endTime
                );
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Parses the "R" entries of the "Jaltelor" object, works out each entry's weekday and section,
     * and files it in the matching grid cell. An entry whose weekday or section falls outside the
     * grid is logged and skipped without stopping the parse. On malformed JSON it returns before
     * any calendar sync and leaves the new grid empty or partly filled.
     */
    @Override
    public void handleResponse(String response, boolean isRefreshCache, final String beginTime, final String endTime) {

        mObjectList.clear();
        mScheduleBeanList.clear();
        // Sized with the current mClassNum, so the class-time response must have been handled
        // before this point.
        mScheduleBeanLists = new List[mWeek][mClassNum];

        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            final Gson gson = new Gson();

            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    ScheduleBean scheduleBean = gson.fromJson(jsonObject.toString(), ScheduleBean.class);
                    // Weekday and section must be set before the lookup below; a date that fails
                    // to parse leaves the week field unchanged.
                    getScheduleBeanWeek(scheduleBean);
                    getScheduleBeanClass(scheduleBean);
                    int weekI = scheduleBean.getWeek();
                    int classJ = scheduleBean.getTheClass();
                    List<ScheduleBean> scheduleBeans;
                    // The array lookup is the range check: a negative or too-large weekday or
                    // section throws, and the entry is skipped.
                    try {
                        scheduleBeans = mScheduleBeanLists[weekI][classJ];
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        LogUtils.e("*********************获取日程***********************" + scheduleBean.getWork());
                        return;
                    }
                    // Cells are created only when first needed, so the merge step can tell empty
                    // cells by null.
                    if (scheduleBeans == null) {
                        scheduleBeans = new ArrayList<>();
                        mScheduleBeanLists[weekI][classJ] = scheduleBeans;
                    }
                    scheduleBeans.add(scheduleBean);
                    // Also kept in the flat list that addToCalendar copies.
                    mScheduleBeanList.add(scheduleBean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("*********************获取日程***********************" + e.getMessage());
            return;
        }

        if (isRefreshCache) {
            //更新日历提醒事项
            addToCalendar(beginTime, endTime);
        }
    }

    /**
     * Copies entries into the system calendar only when the per-unit, per-user flag is set in the
     * preference file named after the unit; the flag defaults to off. The list is copied on the
     * calling thread, so timetable entries that handleTimeTableResponse appends later are not part
     * of this sync.
     */
    private void addToCalendar(final String beginTime, final String endTime) {
        String sp_name = "track" + MyConfig.UNIT_ID;
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        String spKey = "isAutoToSystem" + MyConfig.UNIT_ID + MyConfig.USER_ID;
        boolean isAutoToSystem = sharedPreferences.getBoolean(spKey, false);
        if (isAutoToSystem) {
            final List<ScheduleBean> scheduleBeanList = new ArrayList<>(mScheduleBeanList);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Context context = AppContext.getInstance();
                    // On Android M and later the sync stops, after the fragment is asked to obtain
                    // permission, only when both read and write calendar permissions are missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                                    != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                                    != PackageManager.PERMISSION_GRANTED) {
                        ScheduleFragment.instance.getCalendarPermission();
                        return;
                    }
                    //先查询所有的日历中是否存在事件
                    CalendarReminderUtils.getAllMyCalendar(context, scheduleBeanList, beginTime, endTime);
                    // Only personal schedule entries or entries where the user is a member are
                    // added to the calendar.
                    for (int i = 0; i < scheduleBeanList.size(); i++) {
                        ScheduleBean scheduleBean = scheduleBeanList.get(i);
                        if (scheduleBean.getType() == ScheduleFlag.PERSON_SCHEDULE || scheduleBean.getIsMember() == 1) {
                            CalendarReminderUtils.addCalendarEvent(AppContext.getInstance(), scheduleBean, 0L);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Requests the section layout. As in sendRequest, the URL string only feeds CacheSubscriber,
     * and cached and fresh bodies are handled the same way.
     */
    @Override
    public void sendClassTimeRequest() {

        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/ScheduleSection_GetXD2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("*********************获取日程***********************" + e.getMessage());
            }

            @Override
            protected void getCache(String cache) {
                handleClassTimeResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleClassTimeResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getClassInfoNew(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Rebuilds the time groups and the flat section list, then mClassNum, then notifies the view.
     * A JSON error is only printed, so whatever groups were parsed before it are still counted and
     * passed on.
     */
    @Override
    public void handleClassTimeResponse(String response) {
        mClassTimeList.clear();
        mSectionBeanList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(jsonObject, "Time", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(final JSONObject time) throws JSONException {
                    // The group is added before its sections are read, so mClassTimeList.size() -
                    // 1 is this group's index inside the nested callback.
                    final TimeBean timeBean = new TimeBean();
                    timeBean.setName(time.getString("Name"));
                    timeBean.setList(new ArrayList<SectionBean>());
                    mClassTimeList.add(timeBean);
                    JudgeIsJsonArray.judge(time, "Section", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject section) throws JSONException {
                            SectionBean sectionBean = new SectionBean();
                            sectionBean.setName(section.getString("Name"));
                            sectionBean.setBegin(section.getString("Begin"));
                            sectionBean.setEnd(section.getString("End"));
                            // Example: a second group with three sections gives them time 1 and
                            // theClass 0, 1 and 2, while the grids use each section's position in
                            // mSectionBeanList instead.
                            sectionBean.setTime(mClassTimeList.size() - 1);
                            int theClass = timeBean.getList().size();
                            sectionBean.setTheClass(theClass);
                            mSectionBeanList.add(sectionBean);
                            timeBean.getList().add(sectionBean);
                        }
                    });
                }
            });

            //设置日程是否可见显示隐藏
            if (jsonObject.has("IsSchOpen")) {
                // Forwarded to the main activity only if it is currently collected; without the
                // key the current setting stays as it is.
                int mScheduleTswCode = jsonObject.getInt("IsSchOpen");
                MainActivity mainActivity = ActivityCollector.getActivity(MainActivity.class);
                if (mainActivity != null) {
                    mainActivity.setInvisibleScheduleTsw(mScheduleTswCode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Computed after the try block, so it also runs when parsing failed partway.
        mClassNum = getScheduleBeanLists();
        mWeekView.getClassTimeResponse(mClassTimeList, mSectionBeanList);
    }

    /**
     * Requests the course timetable for a range; sendRequest's callbacks call it once the schedule
     * grid exists.
     */
    @Override
    public void sendTimeTableRequest(String beginTime, String endTime) {

        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/CourseSchedule_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("BeginDay", beginTime);
        builder.appendQueryParameter("EndDay", endTime);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("*********************获取日程***********************" + e.getMessage());
            }

            @Override
            protected void getCache(String cache) {
                handleTimeTableResponse(false, cache);
            }

            @Override
            protected void onResponse(String response) {
                handleTimeTableResponse(true, response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService()
                .getCourseSchedule(MyConfig.USER_ID, MyConfig.UNIT_ID, beginTime, endTime, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**
     * Builds the timetable grid the same way handleResponse builds the schedule grid, then merges
     * both into a new grid for the view.
     */
    @Override
    public void handleTimeTableResponse(boolean isRefreshCache, String response) {

        // Sized with the current mClassNum; if that changed since handleResponse built
        // mScheduleBeanLists, the merge loop goes out of range.
        mTimeTableLists = new List[mWeek][mClassNum];
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    ScheduleBean scheduleBean = gson.fromJson(jsonObject.toString(), ScheduleBean.class);
                    getScheduleBeanWeek(scheduleBean);
                    getScheduleBeanClass(scheduleBean);
                    scheduleBean.setType(4);//课表中的日程标记为类型4
                    List<ScheduleBean> scheduleBeans = null;
                    try {
                        // An out-of-range weekday or section throws here and the entry is skipped.
                        scheduleBeans = mTimeTableLists[scheduleBean.getWeek()][scheduleBean.getTheClass()];
                    } catch (ArrayIndexOutOfBoundsException e) {
                        LogUtils.e("handleTimeTableResponse");
                        return;
                    }
                    if (scheduleBeans == null) {
                        scheduleBeans = new ArrayList<>();
                        mTimeTableLists[scheduleBean.getWeek()][scheduleBean.getTheClass()] = scheduleBeans;
                    }
                    scheduleBeans.add(scheduleBean);
                    mScheduleBeanList.add(scheduleBean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("*********************获取日程***********************" + e.getMessage());
        }
        // Each cell filled in either grid gets a new list with schedule entries first and
        // timetable entries after; cells empty in both stay null.
        List<ScheduleBean>[][] scheduleBeanList = new List[mWeek][mClassNum];
        try {
            for (int i = 0; i < mWeek; i++) {
                for (int j = 0; j < mClassNum; j++) {
                    if (mScheduleBeanLists[i][j] != null || mTimeTableLists[i][j] != null) {
                        List<ScheduleBean> scheduleBeans = new ArrayList<>();
                        if (mScheduleBeanLists[i][j] != null) {
                            scheduleBeans.addAll(mScheduleBeanLists[i][j]);
                        }
                        if (mTimeTableLists[i][j] != null) {
                            scheduleBeans.addAll(mTimeTableLists[i][j]);
                        }
                        scheduleBeanList[i][j] = scheduleBeans;
                    }
                }
            }
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            return;
        }
        mWeekView.getResponse(scheduleBeanList);
    }

    /**
     * 根据服务器返回的日期得到日程为星期几，
     * 转化为 0-周一，6-周日
     *
     * @param scheduleBean bean
     */
    private void getScheduleBeanWeek(ScheduleBean scheduleBean) {
        String time = scheduleBean.getDate();
        // The layout is chosen by separator and length: fewer than 12 characters is treated as a
        // date alone, longer as a date with hours, minutes and seconds.
        if (time.contains("/")) {
            if (time.length() < 12) {
                mDateFormatClass = new SimpleDateFormat("yyyy/MM/dd");
            } else {
                mDateFormatClass = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            }
        } else {
            if (time.length() < 12) {
                mDateFormatClass = new SimpleDateFormat("yyyy-MM-dd");
            } else {
                mDateFormatClass = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
        }
        Date d;
        try {
            d = mDateFormatClass.parse(time);
            mCalendar.setTime(d);
            // Calendar numbers Sunday 1 to Saturday 7; Monday 2 minus 2 gives 0, Saturday 7 gives
            // 5, and Sunday is mapped to 6.
            int week = mCalendar.get(Calendar.DAY_OF_WEEK);
            if (week == Calendar.SUNDAY) week = 6;
            else week -= 2;
            scheduleBean.setWeek(week);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 根据服务器返回的日程开始时间判断该日程属于哪一节课
     *
     * @param scheduleBean bean
     */
    private void getScheduleBeanClass(ScheduleBean scheduleBean) {
        //转换后的日程开始时间
        String beginTime = DataTransform.transformTime(scheduleBean.getBeginTime());
        // All-day entries take column 0 before any section is checked, and column 0 is used for
        // nothing else.
        if (scheduleBean.getIsAllDay() == ScheduleFlag.IS_ALL_DAY) {
            scheduleBean.setTheClass(0);
            return;
        }
        // With an empty list nothing is set, and with one section the loop never runs, so theClass
        // keeps its value in both cases.
        if (mSectionBeanList.size() > 0) {
            // classPosition always equals j inside the loop, so the chosen column is the section's
            // position in mSectionBeanList; index 0 is skipped.
            int classPosition = 1;
            int beginNode;
            int endNode;
            for (int j = 1; j < mSectionBeanList.size(); j++) {

                SectionBean sectionBean = mSectionBeanList.get(j);

                String sectionBegin = sectionBean.getBegin();
                // Times are compared as strings, which follows time order for same-length
                // zero-padded values such as "08:05" against "08:45".
                endNode = beginTime.compareTo(sectionBean.getEnd());
                beginNode = beginTime.compareTo(sectionBegin);
                if (j < mSectionBeanList.size() - 1) {
                    int beginTwo = beginTime.compareTo(mSectionBeanList.get(j + 1).getBegin());
                    // A start after this section's end but before the next section begins, such as
                    // 08:50 with sections 08:00–08:45 and 08:55–09:40, goes to this earlier
                    // section, column 1.
                    if (endNode > 0 && beginTwo < 0) {
                        scheduleBean.setTheClass(classPosition);
                        //设置scheduleBean 是否与该节课开始时间相同
                        boolean isClass = beginTime.equals(sectionBegin);
                        scheduleBean.setClass(isClass);
                        return;
                    }
                }
                //相同的字符串比较结果为0
                if (beginNode < 0) {
                    // Reached at j = 1 for a start before the first timed section, such as 07:30,
                    // which goes to column 1.
                    scheduleBean.setTheClass(classPosition);
                    //设置scheduleBean 是否与该节课开始时间相同
                    boolean isClass = beginTime.equals(mSectionBeanList.get(j).getBegin());
                    scheduleBean.setClass(isClass);
                    return;
                } else if (endNode == 0) {
                    //是最后一节课时不再后移
                    scheduleBean.setTheClass((j + 1) == mSectionBeanList.size() ? classPosition : classPosition + 1);

                    //判断是否与该节课开始时间相同
                    boolean isClass = beginTime.equals(mSectionBeanList.get(j).getBegin());
                    // In the branch above, a start equal to this section's end, such as 08:45,
                    // moves to the next column unless this is the last section; isClass still
                    // compares with this section's begin.
                    scheduleBean.setClass(isClass);
                    return;
                } else if (endNode < 0 && beginNode > 0) {
                    // A start inside the section, such as 09:00 in 08:55–09:40 at j = 2, lands in
                    // column 2.
                    scheduleBean.setTheClass(classPosition);

                    //判断是否与该节课开始时间相同
                    boolean isClass = beginTime.equals(sectionBegin);
                    scheduleBean.setClass(isClass);
                    return;
                } else if (beginNode == 0) {
                    // A start exactly at this section's begin takes its column, and isClass is
                    // always true here.
                    scheduleBean.setTheClass(classPosition);
                    //判断是否与该节课开始时间相同
                    boolean isClass = beginTime.equals(sectionBegin);
                    scheduleBean.setClass(isClass);
                    return;
                }
                // No branch matched, so the start lies past this section's end and at or after the
                // next begin; the check moves on to the next section.
                classPosition++;
            }
            // A start past the last section's end, such as 11:00 when the last section ends at
            // 10:35, goes to the last column, size - 1.
            scheduleBean.setTheClass(classPosition - 1);
        }
    }

    /**
     * Sums the section counts of all groups, skipping null lists; as handleClassTimeResponse
     * builds them, this equals mSectionBeanList's size, and it is 0 when there are no groups.
     */
    private int getScheduleBeanLists() {
        int count = 0;
        for (TimeBean timeBean : mClassTimeList) {
            List<SectionBean> sectionBeanList = timeBean.getList();
            if (sectionBeanList != null) {
                count += sectionBeanList.size();
            }
        }
        return count;

    }
}
