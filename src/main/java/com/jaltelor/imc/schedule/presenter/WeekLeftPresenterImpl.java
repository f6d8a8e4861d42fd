/*
 * Fills a seven-day by section grid of schedule entries from three server calls and hands it to
 * the week view. Section times are handled first: handleClassTimeResponse builds the flat section
 * list and the column count mClassNum, and both later handlers depend on them. Each schedule reply
 * is placed into mScheduleBeanLists and then triggers the course-timetable request, whose entries
 * go into mTimeTableLists. handleTimeTableResponse merges both grids cell by cell and passes the
 * result to WeekView.getResponse. The row index is the weekday with Monday as 0, and the column
 * index is the section's position in the flat section list.
 */
package com.jaltelor.imc.schedule.presenter;

import android.net.Uri;

import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.model.ByWeekBean;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.model.SectionBean;
import com.jaltelor.imc.schedule.model.TimeBean;
import com.jaltelor.imc.schedule.view.WeekView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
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

public class WeekLeftPresenterImpl implements WeekPresenter {

    private WeekView mWeekView;

    /**
     * Number of grid rows, one per weekday, from Monday at 0 to Sunday at 6 as mapped by
     * getScheduleBeanWeek.
     */
    private int mWeek = 7;
    /**
     * Total sections across all time groups, set by handleClassTimeResponse and used as the column
     * count of both grids, so it stays 0 until class times are loaded.
     */
    private int mClassNum;
    private int CODE_Add = 101;

    private List<ByWeekBean> mObjectList;
    private List<TimeBean> mClassTimeList;

    private HttpMethods mHttpMethods;
    private SimpleDateFormat mDateFormat;
    /**
     * Recreated for each entry by getScheduleBeanWeek to match that entry's date layout.
     */
    private SimpleDateFormat mDateFormatClass;
    /**
     * Shared calendar that getScheduleBeanWeek reuses for every date conversion.
     */
    private Calendar mCalendar;
    private List<SectionBean> mSectionBeanList;
    /**
     * Schedule grid built by handleResponse and indexed [weekday][section]; a cell stays null
     * until an entry lands in it.
     */
    private List<ScheduleBean>[][] mScheduleBeanLists;
    /**
     * Flat list of every placed entry. It is cleared only in handleResponse, so timetable entries
     * are appended after the schedule entries of the latest load.
     */
    private List<ScheduleBean> mScheduleBeanList;
    /**
     * Course-timetable grid built by handleTimeTableResponse with the same [weekday][section]
     * shape.
     */
    private List<ScheduleBean>[][] mTimeTableLists;

    public WeekLeftPresenterImpl(WeekView weekView){
        mWeekView = weekView;
        mObjectList = new ArrayList<>();
        mClassTimeList = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();
        mDateFormat = MyDateFormat.getDateFormat();
        mCalendar = Calendar.getInstance();
        mSectionBeanList = new ArrayList<>();
        mScheduleBeanList = new ArrayList<>();
    }

    @Override
    public void sendRequest(final String beginTime, final String endTime) {
        Uri.Builder builder = new Uri.Builder();
        // The built URI is never requested itself; its string only serves as the CacheSubscriber
        // key, while the service call below sends the same parameters.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/Schedule_GetTotalList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("BeginDay",beginTime);
        builder.appendQueryParameter("EndDay",endTime);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                // Cached and network replies are treated alike: the grid is rebuilt, then the
                // timetable is requested, because the merge in handleTimeTableResponse reads the
                // fresh mScheduleBeanLists.
                handleResponse(response, false, beginTime, endTime);
                sendTimeTableRequest(beginTime,endTime);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response, true, beginTime, endTime);
                sendTimeTableRequest(beginTime,endTime);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("*********************获取日程***********************" + e.getMessage());
            }
        };
        Observable<ResponseBody> schedule = mHttpMethods.getScheduleService().getSchedule(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID, beginTime, endTime);
        mHttpMethods.doSubscribe(schedule, subscriber);
    }

    /**
     * Rebuilds the schedule grid from Jaltelor.R. Class times must be loaded first: mSectionBeanList
     * picks each entry's section and mClassNum sizes the grid.
     */
    @Override
    public void handleResponse(String response, boolean isNetwork, final String beginTime, final String endTime) {

        mObjectList.clear();
        mScheduleBeanList.clear();
        // The grid is sized with the current mClassNum. Before class times load this is 0, so
        // every column index is out of range and each entry is dropped by the catch below.
        mScheduleBeanLists = new List[mWeek][mClassNum];
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    ScheduleBean scheduleBean = gson.fromJson(jsonObject.toString(), ScheduleBean.class);
                    // Both helpers write into the bean instead of returning a value, and they must
                    // run before the week and section are read back below.
                    getScheduleBeanWeek(scheduleBean);
                    getScheduleBeanClass(scheduleBean);
                    int week = scheduleBean.getWeek();
                    int theClass = scheduleBean.getTheClass();
                    List<ScheduleBean> scheduleBeanList = null;
                    try {
                        // A weekday or section outside the grid, for example section 5 when only 4
                        // sections exist, drops just this entry and logs its getWork() text.
                        scheduleBeanList = mScheduleBeanLists[week][theClass];
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        LogUtils.e("*********************获取日程***********************" + scheduleBean.getWork());
                        return;
                    }
                    // Cells are created lazily, so empty slots stay null and the merge step can
                    // tell them apart.
                    if (scheduleBeanList == null) {
                        scheduleBeanList = new ArrayList<>();
                        mScheduleBeanLists[week][scheduleBean.getTheClass()] = scheduleBeanList;
                    }
                    scheduleBeanList.add(scheduleBean);
                    mScheduleBeanList.add(scheduleBean);
                }
            });
        } catch (JSONException e) {
            // A malformed body stops parsing, and entries placed before the error stay in the
            // grid.
            e.printStackTrace();
            LogUtils.e("*********************获取日程***********************" + e.getMessage());
        }
    }

    @Override
    public void sendClassTimeRequest() {
        Uri.Builder builder = new Uri.Builder();
        // Same cache-key pattern as sendRequest; every reply, cached or from the network, goes
        // through handleClassTimeResponse and so reaches the view.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/ScheduleSection_GetXD2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                handleClassTimeResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                handleClassTimeResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("*********************获取日程***********************" + e.getMessage());
            }
        };
        Observable<ResponseBody> classInfoNew = mHttpMethods.getScheduleService().getClassInfoNew(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(classInfoNew, cacheSubscriber);
    }

    /**
     * Parses Jaltelor.Time groups, each holding Section items, into a flat section list. An entry's
     * position in that flat list is the grid column used by getScheduleBeanClass.
     */
    @Override
    public void handleClassTimeResponse(String response) {
        // Both lists are rebuilt from scratch, so a later reply replaces the sections instead of
        // extending them.
        mClassTimeList.clear();
        mSectionBeanList.clear();
        try {
            JudgeIsJsonArray.judge(new JSONObject(response).getJSONObject("Jaltelor"), "Time", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject1) throws JSONException {
                    final TimeBean timeBean = new TimeBean();
                    timeBean.setName(jsonObject1.getString("Name"));
                    timeBean.setList(new ArrayList<SectionBean>());
                    mClassTimeList.add(timeBean);
                    JudgeIsJsonArray.judge(jsonObject1, "Section", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject jsonObject11) throws JSONException {
                            final SectionBean sectionBean = new SectionBean();
                            sectionBean.setName(jsonObject11.getString("Name"));
                            sectionBean.setBegin(jsonObject11.getString("Begin"));
                            sectionBean.setEnd(jsonObject11.getString("End"));
                            // Index of the enclosing group, which was appended just before its
                            // sections are read.
                            sectionBean.setTime(mClassTimeList.size() - 1);
                            // Position inside the group, read before the add. With two groups of 4
                            // and 3 sections, the fifth flat entry gets time 1 and theClass 0.
                            sectionBean.setTheClass(timeBean.getList().size());
                            mSectionBeanList.add(sectionBean);
                            timeBean.getList().add(sectionBean);
                        }
                    });

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("*********************获取日程***********************" + e.getMessage());
        }
        // This runs even after a JSON error, so the column count matches whatever sections were
        // parsed; the grids built later use this value.
        mClassNum = getScheduleBeanLists();
        mWeekView.getClassTimeResponse(mClassTimeList, mSectionBeanList);
    }

    @Override
    public void sendTimeTableRequest(final String beginTime, final String endTime) {
        Uri.Builder builder = new Uri.Builder();
        // Same cache-key pattern as the other requests. It is called from sendRequest's callbacks
        // after the schedule grid has been rebuilt.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/CourseSchedule_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("BeginDay", beginTime);
        builder.appendQueryParameter("EndDay", endTime);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                handleTimeTableResponse(false,response);
            }

            @Override
            protected void onResponse(String response) {
                handleTimeTableResponse(true,response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("*********************获取日程***********************" + e.getMessage());
            }
        };
        Observable<ResponseBody> courseSchedule = mHttpMethods.getScheduleService().getCourseSchedule(MyConfig.USER_ID, MyConfig.UNIT_ID, beginTime, endTime, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(courseSchedule, subscriber);
    }

    @Override
    public void handleTimeTableResponse(boolean isNetwork,String response) {
        // Rebuilt on each call with the current mClassNum, which can differ from the width of
        // mScheduleBeanLists if class times were reloaded in between.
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
                    // Every timetable bean is given type 4 before it is stored, whatever type its
                    // JSON carried.
                    scheduleBean.setType(4);
                    List<ScheduleBean> scheduleBeanList1 = null;
                    try {
                        // Same index rule as handleResponse: an out-of-range weekday or section
                        // drops only this entry.
                        scheduleBeanList1 = mTimeTableLists[scheduleBean.getWeek()][scheduleBean.getTheClass()];

                    } catch (ArrayIndexOutOfBoundsException e) {
                        LogUtils.e("*********************获取日程***********************" + e.getMessage());
                        return;
                    }
                    if (scheduleBeanList1 == null) {
                        scheduleBeanList1 = new ArrayList<>();
                        mTimeTableLists[scheduleBean.getWeek()][scheduleBean.getTheClass()] = scheduleBeanList1;
                    }
                    scheduleBeanList1.add(scheduleBean);
                    // Timetable beans also join the flat list, which handleResponse cleared before
                    // starting this request.
                    mScheduleBeanList.add(scheduleBean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("*********************获取日程***********************" + e.getMessage());
        }
        // Merged grid for the view. A cell holds the schedule entries first, then the timetable
        // entries, and stays null when both sources are empty.
        List<ScheduleBean>[][] scheduleBeanLists = new List[mWeek][mClassNum];
        try {
            for (int i = 0; i < mWeek; i++) {
                for (int j = 0; j < mClassNum; j++) {
                    // mScheduleBeanLists keeps the width it had when handleResponse ran. If
                    // mClassNum grew since then, for example from 6 to 8, columns 6 and 7 read as
                    // having no schedule entries instead of throwing.
                    List<ScheduleBean> scheduled = j < mScheduleBeanLists[i].length ? mScheduleBeanLists[i][j] : null;
                    if (scheduled != null || mTimeTableLists[i][j] != null){
                        List<ScheduleBean> scheduleBeans = new ArrayList<>();
                        if (scheduled != null){
                            scheduleBeans.addAll(scheduled);
                        }if (mTimeTableLists[i][j] != null){
                            scheduleBeans.addAll(mTimeTableLists[i][j]);
                        }
                        scheduleBeanLists[i][j] = scheduleBeans;
                    }
                }
            }
        }catch (NullPointerException e){
            LogUtils.e("*********************获取日程***********************" + e.getMessage());
            return;
        }
        mWeekView.getResponse(scheduleBeanLists);
    }

    /**
     * Sets the bean's weekday row from its date string. On a parse failure setWeek is skipped, so
     * the bean keeps whatever week it already had.
     */
    private void getScheduleBeanWeek(ScheduleBean scheduleBean) {
        String date = scheduleBean.getDate();
        // The format is picked by separator and length: a date-only value such as yyyy/MM/dd has
        // 10 characters, under 12, while a value with a time of day is longer.
        if (date.contains("/")) {
            if (date.length() < 12) {
                mDateFormatClass = new SimpleDateFormat("yyyy/MM/dd");
            } else {
                mDateFormatClass = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            }
        } else {
            if (date.length() < 12) {
                mDateFormatClass = new SimpleDateFormat("yyyy-MM-dd");
            } else {
                mDateFormatClass = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
        }
        Date time = null;
        try {
            time = mDateFormatClass.parse(date);
            mCalendar.setTime(time);
            // Calendar numbers Sunday 1 through Saturday 7. Monday 2 becomes 0 and Saturday 7
            // becomes 5, and Sunday is moved to 6 so the row order starts on Monday.
            int day = mCalendar.get(Calendar.DAY_OF_WEEK);
            if (day == Calendar.SUNDAY) {
                day = 6;
            } else {
                day = day - 2;
            }
            scheduleBean.setWeek(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Times are compared as strings, so they order like clock times only when both have the same
     * width.
     */
    private void getScheduleBeanClass(ScheduleBean scheduleBean) {
        String beginTime = DataTransform.transformTime(scheduleBean.getBeginTime());
        // All-day entries take column 0, which the search below reaches only through the fallback
        // when there is a single section.
        if (scheduleBean.getIsAllDay() == ScheduleFlag.IS_ALL_DAY) {
            scheduleBean.setTheClass(0);
        } else {
            // With no sections loaded, the column is left unset.
            if (mSectionBeanList.size() > 0) {
                // i always equals j. Index 0 is skipped, each later section is tested in order,
                // and the first matching rule decides the column.
                int i = 1;
                for (int j = 1; j < mSectionBeanList.size(); i++, j++) {
                    SectionBean sectionBean = mSectionBeanList.get(j);
                    String string1 = sectionBean.getBegin();
                    String string2 = sectionBean.getEnd();
                    int compareTo2 = beginTime.compareTo(string2);
                    int compareTo1 = beginTime.compareTo(string1);

                    // Gap rule: a start after this section's end and before the next one's begin
                    // stays in this section. For example, 08:50 between 08:00–08:45 and
                    // 08:55–09:40 gives column 1 with setClass(false).
                    if (j < mSectionBeanList.size() - 1) {
                        String string3 = mSectionBeanList.get(j + 1).getBegin();
                        // Pads a four-character begin such as 8:55 to 08:55 so that it compares in
                        // clock order.
                        if (string3.length() > 3 && string3.length() < 5) {
                            string3 = "0" + string3;
                        }
                        int compareTo3 = beginTime.compareTo(string3);

                        if (compareTo2 > 0 && compareTo3 < 0) {
                            scheduleBean.setTheClass(i);
                            boolean equals = beginTime.equals(string1);
                            scheduleBean.setClass(equals);
                            return;
                        }
                    }
                    // A start before this section's begin, having matched no earlier section,
                    // falls into this section; 07:30 against a first tested section at 08:00 gives
                    // column 1.
                    if (compareTo1 < 0) {
                        scheduleBean.setTheClass(i);
                        boolean equals = beginTime.equals(mSectionBeanList.get(j).getBegin());
                        scheduleBean.setClass(equals);
                        return;
                    }
                    // A start exactly at this section's end moves to the next column, except on
                    // the last section, which keeps its own column.
                    if (compareTo2 == 0) {
                        if (j + 1 != mSectionBeanList.size()) {
                            scheduleBean.setTheClass(i + 1);
                        } else {
                            scheduleBean.setTheClass(i);
                        }
                        boolean equals = beginTime.equals(mSectionBeanList.get(j).getBegin());
                        scheduleBean.setClass(equals);
                        return;
                    }
                    // Covers a start inside the section or exactly at its begin, since && binds
                    // before ||; setClass is true only in the second case.
                    if (compareTo2 < 0 && compareTo1 > 0 || compareTo1 == 0) {
                        scheduleBean.setTheClass(i);
                        boolean equals = beginTime.equals(string1);
                        scheduleBean.setClass(equals);
                        return;
                    }
                }
                // No section matched: fall back to the last section
                scheduleBean.setTheClass(i - 1);
            }
        }
    }

    /**
     * 获取所有节的集合长度
     */
    private int getScheduleBeanLists() {
        int sum = 0;
        for (TimeBean timeBean : mClassTimeList) {
            List<SectionBean> list = timeBean.getList();
            // Groups without a section list add nothing. handleClassTimeResponse gives every group
            // a list, so the sum equals mSectionBeanList.size().
            if (list != null) {
                sum += list.size();
            }
        }
        return sum;
    }
}
