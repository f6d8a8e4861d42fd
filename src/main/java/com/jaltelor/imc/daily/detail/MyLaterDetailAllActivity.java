/*
 * Lists late-arrival records for all staff over a week or a month, grouped by person, with arrows
 * that step to earlier or later periods. setAdapter reads the starting period from the intent
 * extras, hands laterAllList to the adapter and sends the first request. Each arrow moves
 * mCalendar, recomputes beginDate and endDate through initTime or getMonthText, and requests
 * again. handleAllDepartResponse keeps the raw records in mAllList, and getData turns the first
 * size of them into one DailyAll per user, with dates merged by initList. Refresh and load-more
 * only change size and rebuild from mAllList, without a new request.
 */
package com.jaltelor.imc.daily.detail;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.adapter.MyLaterDetaiAllAdapter;
import com.jaltelor.imc.daily.fragment.WeekCheckWorkFragment;
import com.jaltelor.imc.daily.model.DailyAll;
import com.jaltelor.imc.daily.model.DailyDay;
import com.jaltelor.imc.daily.model.DailyWeekChart;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MyLaterDetailAllActivity extends BaseDailyDetailActivity implements RefreshSwipeMenuListView.OnRefreshListener {
    private HttpMethods mHttpMethods;
    private SimpleDateFormat mDateFormat;
    /**
     * True in week mode and false in month mode; it decides whether the arrows move mCalendar by a
     * week or by a month.
     */
    private boolean isWeek;
    private List<DailyDay.ChiDaoBean> mAllList;
    /**
     * Grouped rows handed to the adapter; getData clears and refills this list, then calls
     * notifyDataSetChanged.
     */
    private List<DailyAll> laterAllList;
    private String beginDate;
    private String endDate;
    /**
     * Anchor date of the shown period; the arrows change it in place, so it carries the position
     * from one click to the next.
     */
    private Calendar mCalendar;
    /**
     * Week or month number of the newest allowed period; reaching it disables the next arrow.
     */
    private int current;
    private String dateStr;


    @Override
    protected void setAdapter() {
        mPreIv.setVisibility(View.VISIBLE);
        mNextIv.setVisibility(View.VISIBLE);

        mAllList = new ArrayList<>();
        mDateFormat = MyDateFormat.getDateFormat();
        mHttpMethods = HttpMethods.getInstance();

        Bundle extra = getIntent().getBundleExtra("extra");
        isWeek = extra.getBoolean("isWeek");
        boolean mNext = extra.getBoolean("next");
        // The next arrow's starting state and icon come from the "next" extra; after that, the
        // arrow handlers update both.
        mNextIv.setEnabled(mNext);
        mNextIv.setImageResource(mNext ? R.drawable.pic_sign_next : R.drawable.pic_sign_next_gray);
        current = extra.getInt("current");
        dateStr = extra.getString("dateStr");
        beginDate = extra.getString("beginDate");
        endDate = extra.getString("endDate");
        mCalendar = (Calendar) extra.getSerializable("mCalendar");
        mDateTv.setText(dateStr);
        mTitleTv.setText("迟到详情");
        laterAllList = new ArrayList<>();

        mAdapter = new MyLaterDetaiAllAdapter(laterAllList);
        mListView.setListViewMode(0);
        mListView.setOnRefreshListener(this);

        sendFigureRequest();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialogFragment("");
                // Stepping back always leaves a later period to return to, so the next arrow is
                // enabled again every time.
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);

                if (isWeek) {
                    mCalendar.add(Calendar.WEEK_OF_YEAR, -1);
                    dateStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
                    mDateTv.setText(ScheduleFlag.getWeekStr(mCalendar.getTime()));
                    initTime();
                } else {
                    // getMonthText leaves mCalendar on the month's last day. Calendar clamps the
                    // day during the shift, so moving back from the 31st into a 30-day month lands
                    // on the 30th.
                    mCalendar.add(Calendar.MONTH, -1);
                    getMonthText();
                }
                sendFigureRequest();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialogFragment("");

                if (isWeek) {
                    mCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                    dateStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
                    int week;
                    try {
                        // getNumber reads the week number out of dateStr; if parsing fails, week
                        // becomes 0 and the arrow stays enabled unless current is 0.
                        week = WeekCheckWorkFragment.getNumber(dateStr);
                    } catch (NumberFormatException e) {
                        week = 0;
                    }
                    if (week == current) {
                        mNextIv.setEnabled(false);
                        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                    }

                    mDateTv.setText(dateStr);
                    initTime();
                } else {
                    mCalendar.add(Calendar.MONTH, 1);
                    // Calendar.MONTH is zero-based, hence the +1. With current 5 and mCalendar in
                    // April (MONTH 3), one step gives MONTH 4, and 4 + 1 = 5, so the arrow is
                    // disabled.
                    if (mCalendar.get(Calendar.MONTH) + 1 == current) {
                        mNextIv.setEnabled(false);
                        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                    }
                    getMonthText();
                }
                sendFigureRequest();

            }
        });
    }

    /**
     * The URL built here from the same parameters is only passed to CacheSubscriber's constructor.
     * The request itself goes through getDailyReportAll with the session id, the user id,
     * department "0" and the current beginDate and endDate.
     */
    private void sendFigureRequest() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptFigure");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("DeptID", "0");
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);

        // Cached and live strings both go to handleAllDepartResponse, so either fills the list the
        // same way; on error, the list is hidden and the empty-content image is shown.
        CacheSubscriber allSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissDialog();
                mListView.setVisibility(View.GONE);
                mImg_no_content.setVisibility(View.VISIBLE);
            }

            @Override
            protected void getCache(String s) {
                handleAllDepartResponse(s);
            }

            @Override
            protected void onResponse(String s) {
                handleAllDepartResponse(s);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getDailyService()
                .getDailyReportAll(MyConfig.SESSION_ID, MyConfig.USER_ID, "0",
                        beginDate, endDate);

        mHttpMethods.doSubscribe(observable, allSubscriber);

    }

    private void handleAllDepartResponse(String s) {
        mAllList.clear();

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);
            // A missing "Jaltelor" object throws JSONException, and then only the dialog is closed.
            jsonObject = jsonObject.getJSONObject("Jaltelor");
            DailyWeekChart dailyWeekChart = new Gson().fromJson(jsonObject.toString(), DailyWeekChart.class);

            if (dailyWeekChart.getChiDao() != null) {
                mImg_no_content.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mAllList.addAll(dailyWeekChart.getChiDao());

                // subList gives a view of only the first size records, so one page is built at a
                // time; with fewer records than size, the whole list is used.
                getData(mAllList.size() > size ? mAllList.subList(0, size) : mAllList);
            } else {
                laterAllList.clear();
                mAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.GONE);
                mImg_no_content.setVisibility(View.VISIBLE);
            }
            dismissDialog();


        } catch (JSONException e) {
            e.printStackTrace();
            dismissDialog();
        }
    }

    /**
     * Sets beginDate to the Monday and endDate to the Sunday of mCalendar's week: Calendar.MONDAY,
     * plus 6 days. It then restores the original date so the next step starts
     * from it. Which Monday is picked follows the calendar's first day of week.
     */
    private void initTime() {
        Date date = mCalendar.getTime();
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        beginDate = mDateFormat.format(mCalendar.getTime());
        mCalendar.add(Calendar.DAY_OF_WEEK, 6);
        endDate = mDateFormat.format(mCalendar.getTime());
        mCalendar.setTime(date);
    }

    /**
     * Shows the month number, sets beginDate to day 1 and sets endDate to the month's actual last
     * day, for example the 28th or 29th for February.
     */
    private void getMonthText() {
        int month = mCalendar.get(Calendar.MONTH) + 1;

        mDateTv.setText(month + "月");
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        beginDate = mDateFormat.format(mCalendar.getTime());
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = mDateFormat.format(mCalendar.getTime());
    }

    /**
     * Builds one DailyAll per user from the given records. It first collects user ids, then for
     * each id gathers that user's records, counts them and merges them per date with initList. Ids
     * are collected once per run of equal consecutive ids.
     */
    private void getData(List<DailyDay.ChiDaoBean> chiDaoBeen) {
        laterAllList.clear();
        List<String> laters = new ArrayList<>();
        for (int i = 0; i < chiDaoBeen.size(); i++) {
            String user_id = chiDaoBeen.get(i).getUser_ID();

            try {
                // At i == 0, get(-1) throws IndexOutOfBoundsException and the catch adds the first
                // id; after that, an id is added only when it differs from the one before it, so
                // A, A, B gives [A, B].
                if (!user_id.equals(chiDaoBeen.get(i - 1).getUser_ID())) {
                    laters.add(user_id);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();

                laters.add(user_id);
            }
        }

        for (int i = 0; i < laters.size(); i++) {
            DailyAll dailyAll = new DailyAll();
            int count = 0;/*总迟到的次数*/
            List<DailyDay.ChiDaoBean> later = new ArrayList<>();
            for (int j = 0; j < chiDaoBeen.size(); j++) {
                DailyDay.ChiDaoBean chiDaoBean = chiDaoBeen.get(j);
                if (chiDaoBean.getUser_ID().equals(laters.get(i))) {
                    later.add(chiDaoBean);
                    // count is the number of raw records before same-day records are merged, so
                    // two late arrivals on one day count as 2.
                    count++;
                }
            }
            dailyAll.setUserName(later.get(0).getUserName());
            dailyAll.setCount(count);

            //去重
            initList(later);
            List<DailyDay.ChiDaoBean> laterList = initList(later);
            dailyAll.setChiDao(laterList);

            laterAllList.add(dailyAll);
        }



        mAdapter.notifyDataSetChanged();

        mListView.complete();
        mListView.setDataCount(mAllList.size());
        mListView.setSize(size);
    }

    /**
     * Merges one user's records into a single entry per date. lateMin is the sum of the LateMin
     * strings parsed as int, and merge holds one "record name,minutes,time" string per original
     * record. For example, LateMin values "5" and "10" on one date give lateMin "15" and two merge
     * strings. A non-numeric LateMin makes parseInt throw NumberFormatException out of this
     * method.
     */
    private List<DailyDay.ChiDaoBean> initList(List<DailyDay.ChiDaoBean> later) {
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < later.size(); i++) {
            String date = later.get(i).getDate();
            try {
                if (!date.equals(later.get(i - 1).getDate())) {
                    dates.add(date);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                dates.add(date);
            }
        }

        List<DailyDay.ChiDaoBean> chiDaoBeen = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            String date = dates.get(i);
            DailyDay.ChiDaoBean chi = new DailyDay.ChiDaoBean();
            chi.setDate(date);
            List<String> merge = new ArrayList<>();
            int lateMin = 0;
            for (int j = 0; j < later.size(); j++) {
                DailyDay.ChiDaoBean chiDao = later.get(j);
                if (chiDao.getDate().equals(date)) {
                    lateMin += Integer.parseInt(chiDao.getLateMin());
                    merge.add(DailySignActivity.getAtteRecordName(chiDao.getTimeIndex())
                            + "," + chiDao.getLateMin() + "," + chiDao.getAtteTime());
                }
            }
            chi.setMerge(merge);
            chi.setLateMin(lateMin + "");
            chiDaoBeen.add(chi);

        }
        return chiDaoBeen;
    }

    /**
     * After a one-second delay posted on the list view, resets the page to the first 50 records
     * and rebuilds the rows from mAllList.
     */
    @Override
    public void onRefresh() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                size = 50;
                getData(mAllList.size() > size ? mAllList.subList(0, size) : mAllList);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {

        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Grows the page by 50 but caps it at the record count. With 120 records and size
                // 100, size becomes 150 and then 120, and all records are shown.
                size += 50;
                if (size > mAllList.size()) {
                    size = mAllList.size();
                }
                getData(mAllList.size() > size ? mAllList.subList(0, size) : mAllList);
            }
        }, 1000);
    }

    @Override
    protected void setPresenter() {

    }

}
