/*
 * Shows the department attendance report for a date range passed in the intent's "extra" bundle.
 * initData sets up the list and then calls setText, which parses the begin and end dates, shows
 * them as month-day text, passes them to the adapter and sends the report request with the raw
 * date strings. Cached or fresh JSON goes through handleResponse, which refills mAllList. initList
 * then groups the first size records by organization into DailyAllDepart entries for the adapter.
 * Pull-to-refresh resets the window to 50 records and load-more widens it by 50, regrouping from
 * mAllList without sending a new request.
 */
package com.jaltelor.imc.daily.detail;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.adapter.DailyAllDepartAdapter;
import com.jaltelor.imc.daily.model.DailyAllDepart;
import com.jaltelor.imc.daily.model.DailyWeek;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class DailyDetailAllActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {

    private LinearLayout ll_return;
    private DailyAllDepartAdapter mAdapter;
    private RefreshSwipeMenuListView mListView;
    private List<DailyAllDepart> mBeanList;

    /**
     * Parses the incoming date extras; mDateFormatMD then reformats them as month-day text for
     * display.
     */
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDateFormatMD;//只包含月和日
    private List<DailyWeek> mAllList;

    private HttpMethods mHttpMethods;
    private TextView mDateTv;
    private TextView mTotalDaysTv;

    private RelativeLayout mImg_no_content;
    private RelativeLayout relativeLayout_loading;//加载的页面布局
    private GifView gifView;

    private View mHeaderView;
    /**
     * Number of records from mAllList currently grouped and shown. It starts at 50, is reset to 50
     * by refresh and grows by 50 on load-more.
     */
    private int size = 50;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_daily_detail_all);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mTotalDaysTv = (TextView) findViewById(R.id.tv_yingdao);
        mDateTv = (TextView) findViewById(R.id.tv_date);

        mHeaderView = LayoutInflater.from(this)
                .inflate(R.layout.header_daily_all_depart, mListView, false);

        mListView = (RefreshSwipeMenuListView) findViewById(R.id.listView);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        //加载的页面布局
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);

        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
    }

    @Override
    public void initData() {
        mAllList = new ArrayList<>();
        mBeanList = new ArrayList<>();

        mDateFormat = MyDateFormat.getDateFormat();
        mDateFormatMD = MyDateFormat.getDateFormatMDC();

        mHttpMethods = HttpMethods.getInstance();

        mAdapter = new DailyAllDepartAdapter(mBeanList, this);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.addHeaderView(mHeaderView);
        mListView.setListViewMode(0);
        mListView.setOnRefreshListener(this);
        // setText must run after the adapter is created, because it passes the display dates to
        // the adapter; it also starts the first request.
        setText();

    }


    /**
     * 监听
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 发送请求
     */
    private void sendRequest(String beginDate, String endDate) {
        Uri.Builder builder = new Uri.Builder();
        // The built URL string is only handed to CacheSubscriber's constructor; the request itself
        // goes through getDailyReportByDate with the same user, department "0" and dates.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptReport");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("DeptID", "0");
        builder.appendQueryParameter("BeginDate", beginDate);
        builder.appendQueryParameter("EndDate", endDate);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure only the loading layout is hidden; the empty-state view is left as it
                // was.
                relativeLayout_loading.setVisibility(View.GONE);
            }

            @Override
            protected void getCache(String json) {
                // Cached and fresh responses both go through handleResponse, which clears mAllList
                // first, so a later response replaces an earlier one instead of adding to it.
                handleResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getDailyReportByDate(MyConfig.SESSION_ID,
                MyConfig.USER_ID, "0", beginDate, endDate);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * 解析响应结果
     */
    private void handleResponse(String s) {
        relativeLayout_loading.setVisibility(View.GONE);
        mAllList.clear();

        try {
            // Records sit under "R" inside the "Jaltelor" object; the callback converts each JSON
            // object it receives into a DailyWeek with Gson.
            JSONObject jsonObj = new JSONObject(s).getJSONObject("Jaltelor");

            final Gson gson = new Gson();
            final List<DailyWeek> list = new ArrayList<>();
            JudgeIsJsonArray.judge(jsonObj, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObj) throws JSONException {
                    DailyWeek bean = gson.fromJson(jsonObj.toString(), DailyWeek.class);
                    list.add(bean);
                }
            });

            mAllList.addAll(list);

            // Only the first size records are grouped. With 120 records and size 50 that is
            // records 0–49; with 30 records the whole list is used. subList returns a view backed
            // by mAllList.
            List<DailyWeek> tempList = mAllList.size() > size ? mAllList.subList(0, size) : mAllList;
            initList(tempList);
            // The empty state shows when no department group was built, for example when "R"
            // yielded no records.
            mImg_no_content.setVisibility(mBeanList.size() <= 0 ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure shows the empty state; mAllList was already cleared above, so a
            // later refresh or load-more groups nothing.
            mImg_no_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化List
     */
    private void initList(List<DailyWeek> list) {
        // The groups are rebuilt from scratch on every call, so refresh and load-more replace them
        // instead of appending.
        mBeanList.clear();

        List<Integer> organizationIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            int nowId = list.get(i).getOrganization_ID();
            // For i = 0, get(-1) throws IndexOutOfBoundsException, which is caught to record the
            // first id. After that, an id is recorded whenever it differs from the previous
            // record's id; for example, ids 5, 5, 7 record 5 and 7.
            try {
                int lastId = list.get(i - 1).getOrganization_ID();
                if (nowId != lastId) {
                    organizationIds.add(nowId);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                organizationIds.add(nowId);
            }

            // User_ID is compared as text against MyConfig.USER_ID, and a matching record supplies
            // the total-days line. If several records match, the last one wins; if none matches,
            // the text is left unchanged.
            if (("" + list.get(i).getUser_ID()).equals(MyConfig.USER_ID)) {
                mTotalDaysTv.setText("截止今天为止，应到天数为" + list.get(i).getTotalDays() + "天");
            }
        }

        // For each recorded id, every record in list with that id is collected and counted. The
        // group takes the first non-empty department name found.
        for (int i = 0; i < organizationIds.size(); i++) {
            List<DailyWeek> tempList = new ArrayList<>();
            DailyAllDepart allDepart = new DailyAllDepart();

            int depart = 0;
            String name = "";
            int one = organizationIds.get(i);
            for (int j = 0; j < list.size(); j++) {
                DailyWeek dailyWeek = list.get(j);
                if (dailyWeek.getOrganization_ID() == one) {
                    // The group size is the number of members.
                    depart = depart + 1;
                    name = name.equals("") ? dailyWeek.getDeptName() : name;
                    tempList.add(dailyWeek);
                }
            }

            allDepart.setSize(depart);
            allDepart.setDailyList(tempList);
            allDepart.setOrganization_ID(one);
            allDepart.setDeptName(name);
            mBeanList.add(allDepart);
        }
        mAdapter.notifyDataSetChanged();

        mListView.complete();
        mListView.setDataCount(mAllList.size());
        mListView.setSize(size);
    }

    /**
     * 设置日期的值
     */
    private void setText() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        String beginExtra = bundle.getString("beginDate");
        String endExtra = bundle.getString("endDate");

        String beginDate;
        String endDate;
        // Both strings must parse with mDateFormat; otherwise a toast is shown, the activity
        // finishes and no request is sent.
        try {
            beginDate = mDateFormatMD.format(mDateFormat.parse(beginExtra));
            endDate = mDateFormatMD.format(mDateFormat.parse(endExtra));
        } catch (ParseException e) {
            e.printStackTrace();
            MyConfig.makeToast("日期转换错误");
            finish();
            return;
        }

        mDateTv.setText(beginDate + " - " + endDate);
        mAdapter.setBeginDate(beginDate);
        mAdapter.setEndDate(endDate);

        // The request receives the raw extras; the month-day strings are only shown.
        sendRequest(beginExtra, endExtra);
    }

    @Override
    public void onRefresh() {
        // Regrouping runs after a 1000 ms delay, posted through the list view to the UI thread.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh only resets the window to the first 50 records of mAllList; it sends no
                // new request.
                size = 50;
                List<DailyWeek> tempList = mAllList.size() > size ? mAllList.subList(0, size) : mAllList;
                initList(tempList);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                size += 50;
                // Clamping keeps size within the record count. For example, with 120 records,
                // load-more goes 50 → 100 → 120 and then stays at 120. Once size equals the list
                // length, the whole list is used.
                if (size > mAllList.size()) size = mAllList.size();
                List<DailyWeek> tempList = mAllList.size() > size ? mAllList.subList(0, size) : mAllList;
                initList(tempList);
            }
        }, 1000);
    }
}
