/*
 * Shows attendance statistics per department, with day, week and month tabs above a content area.
 * On start it requests the department list. Cached and live replies are both parsed by
 * handleResponse. getOrgList then prepends an all-departments entry, shows at most 14 entries in a
 * five-column grid with an expanding footer, restores the selected department and builds the
 * selected tab's fragment. Each tab fragment receives the chosen DailyUnitBean under the key
 * "bean" when it is created. A department change rebuilds the fragments, while a tab switch
 * creates missing fragments lazily and hides the previous one.
 */
package com.jaltelor.imc.daily;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.adapter.DailyDepartmentAdapter;
import com.jaltelor.imc.daily.model.DailyUnitBean;
import com.jaltelor.imc.sign.record.BaseSignRecordFragment;
import com.jaltelor.imc.sign.record.SignRecordFragmentFactory;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class CheckWorkStatisticsActivity extends BaseActivity {

    /**
     * Full parsed department list, with the all-departments entry at index 0 once getOrgList runs;
     * mDepartBeanList shows either all of it or its first 14.
     */
    private List<DailyUnitBean> list;
    /**
     * Index of the shown tab in mTextViews (0 day, 1 week, 2 month); starts on week.
     */
    private int                 selectDay  = 1;
    /**
     * Tab that setFragment hides; the click handler sets it to selectDay just before a switch.
     */
    private int                 mOldselectDay = 1;
    private HttpMethods         mHttpMethods;
    private TextView            mDateTv;
    private TextView            mTotalDaysTv;
    private TextView            mDayTv;
    private TextView            mWeekTv;
    private TextView            mMonthTv;
    /**
     * Indexed like mTextViews; the array stays null until setDefaultFragment runs, and an entry
     * stays null until its tab is first shown.
     */
    private BaseSignRecordFragment[] mFragments; // 三个子fragment
    private SignRecordFragmentFactory mFactory;
    private TextView[]          mTextViews;
    private RelativeLayout      mTopRl;
    private TextView            mListTv;
    private RecyclerView        mDepartmentRcl;
    private DailyDepartmentAdapter mDepartmentAdapter;
    private List<DailyUnitBean> mDepartBeanList;
    /**
     * Static, so the chosen grid position outlives this activity instance; getOrgList resets it to
     * 0 when it falls outside the shown list.
     */
    public static int           mOldPosition;
    /**
     * Set as the adapter footer only while the grid is cut to 14 entries.
     */
    private View                mFooterView;
    /**
     * Department handed to new fragments through getBundle; null until getOrgList picks one.
     */
    private DailyUnitBean mDepartBean;
    private LinearLayout mReturnLl;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_schedule_statistics);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mTopRl = (RelativeLayout) findViewById(R.id.top_rl);
        mListTv = (TextView) findViewById(R.id.tv_diligence_list);
        mListTv.setVisibility(View.VISIBLE);
        mDayTv = (TextView) findViewById(R.id.tv_day);
        mWeekTv = (TextView) findViewById(R.id.tv_week);
        mMonthTv = (TextView) findViewById(R.id.tv_month);
        mTotalDaysTv = (TextView) findViewById(R.id.tv_yingdao);
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mDepartmentRcl = (RecyclerView) findViewById(R.id.recl_depar);
    }

    @Override
    public void initData() {
        LogUtils.e("返回-------进入页面---CheckWorkStatisticsActivity");
        list = new ArrayList<>();
        mDepartBeanList = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();
        mFactory = new SignRecordFragmentFactory();
        // The array order fixes the tab indices used by selectDay, mFragments and the click loop
        // in initEvent.
        mTextViews = new TextView[3];
        mTextViews[0] = mDayTv;
        mTextViews[1] = mWeekTv;
        mTextViews[2] = mMonthTv;

        mDepartmentAdapter = new DailyDepartmentAdapter(mDepartBeanList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        mDepartmentRcl.setLayoutManager(gridLayoutManager);
        // Inflated against the RecyclerView for its layout params but not attached; it appears
        // only once getOrgList sets it as the footer.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.depar_recl_foot_view, mDepartmentRcl, false);
        mDepartmentRcl.setAdapter(mDepartmentAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Nothing is shown in the grid or the content area until a reply reaches handleResponse.
        sendRequestOrgList();

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("返回-------onClick---finish()");
                finish();
            }
        });

        mListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //到签到列表
                startActivity(new Intent(CheckWorkStatisticsActivity.this, DiligenceActivity.class));
            }
        });

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示所有部门
                mDepartBeanList.clear();
                // Expands the grid to every department and drops the footer; the next getOrgList
                // call cuts it back to 14.
                mDepartBeanList.addAll(list);
                mDepartmentAdapter.setFooterView(null);
                mDepartmentAdapter.notifyDataSetChanged();
            }
        });

        for (int i = 0; i < mTextViews.length; i++) {
            final int position = i;
            mTextViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab already shown does nothing.
                    if (selectDay != position) {
                        mOldselectDay = selectDay;
                        selectDay = position;
                        // Before getOrgList has run, mFragments is null, so setFragment throws
                        // NullPointerException and the activity finishes.
                        try {
                            setFragment(position);
                        } catch (NullPointerException e) {
                            finish();
                        }
                    }
                }
            });
        }

        mDepartmentAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mOldPosition != position) {
                    // When mOldPosition lies outside the shown list, the click is ignored and the
                    // selection stays as it is.
                    if (mOldPosition < mDepartBeanList.size()) {
                        mDepartBeanList.get(mOldPosition).setSelect(false);
                        mDepartBeanList.get(position).setSelect(true);
                        mOldPosition = position;
                        mDepartmentAdapter.notifyDataSetChanged();
                        mDepartBean = mDepartBeanList.get(position);
                        // A department change rebuilds the selected tab with the new bean;
                        // setDefaultFragment drops every tab's fragment first.
                        setDefaultFragment(selectDay);
                    }
                }
            }
        });
    }

    /**
     * The URL built here only goes to CacheSubscriber's constructor; the request that runs is
     * getAllOrgTree with the user and session ids. Cached and live data both go to handleResponse.
     */
    private void sendRequestOrgList() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_OrgGetList");
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);

        CacheSubscriber<ResponseBody> subscriber = new CacheSubscriber<ResponseBody>(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("获取部门------------onError=" + e.getMessage());
            }

            @Override
            protected void getCache(String cacheData) {
                LogUtils.e("获取部门------------cacheData=" + cacheData);
                handleResponse(cacheData);
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("获取部门------------response=" + response);
                handleResponse(response);
            }
        };
        Observable<ResponseBody> allOrgTree = mHttpMethods.getHomePageService().getAllOrgTree(MyConfig.USER_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(allOrgTree, subscriber);
    }

    private void handleResponse(String response) {
        // Cleared first, so a second delivery, such as live data after cached data, replaces the
        // parsed list instead of appending to it.
        list.clear();
        // Every "Record" becomes "R" and doubled brackets collapse, so [[{...}]] becomes [{...}];
        // each parsed object needs an integer ID and a string NAME.
        String json = response.replace("Record", "R")
                .replace("[[", "[")
                .replace("]]", "]");
        new JsonHandler(json, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject obj) throws JSONException {
                DailyUnitBean dailyUnitBean = new DailyUnitBean();
                dailyUnitBean.setID(obj.getInt("ID"));
                dailyUnitBean.setName(obj.getString("NAME"));
                list.add(dailyUnitBean);
            }
        }).handler();

        getOrgList();
    }

    /**
     * Removes every existing tab fragment and starts a fresh array, so only the given tab is built
     * now with the current mDepartBean. The other tabs are created by setFragment on their first
     * visit and so also get the new department.
     */
    private void setDefaultFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragments != null) {
            for (BaseSignRecordFragment fragment : mFragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
        }
        mFragments = new BaseSignRecordFragment[3];
        mFragments[position] = mFactory.createCheckWorkFragment(position);
        selectDay = position;
        mFragments[position].setArguments(getBundle());
        transaction.add(R.id.fl_content, mFragments[position]).commit();
        mTextViews[position].setSelected(true);
    }

    /**
     * Example: a first switch from week (1) to month (2) creates and adds the month fragment with
     * the current bundle and hides the week fragment without removing it, so a later switch back
     * shows it with its state.
     */
    private void setFragment(int position) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        if (mFragments[position] == null) {
            mFragments[position] = mFactory.createCheckWorkFragment(position);
            mFragments[position].setArguments(getBundle());
            transaction.add(R.id.fl_content, mFragments[position]);
        } else {
            transaction.show(mFragments[position]);
        }
        // mOldselectDay is the tab shown before the switch, whose fragment was created by this
        // method or setDefaultFragment.
        transaction.hide(mFragments[mOldselectDay]);
        transaction.commit();
        mTextViews[position].setSelected(true);
        mTextViews[mOldselectDay].setSelected(false);
        selectDay = position;
    }

    /**
     * mDepartBean goes in as a Parcelable under the key "bean"; it is null until getOrgList
     * selects a department.
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", mDepartBean);
        return bundle;
    }

    /**
     * Example: 20 parsed departments become 21 with the ID 0 entry, so the grid shows the first 14
     * and the footer; 13 parsed become 14, and all show without a footer. The two size checks
     * exclude each other, so exactly one runs.
     */
    public void getOrgList() {
        try {
            mDepartBeanList.clear();
            DailyUnitBean bean = new DailyUnitBean(0, "全部");
            // handleResponse clears and refills list before calling here, so only one
            // all-departments entry is present.
            list.add(0, bean);
            if (list.size() <= 14) {
                mDepartBeanList.addAll(list);
                mDepartmentAdapter.setFooterView(null);
            }
            if (list.size() > 14) {
                mDepartBeanList.addAll(list.subList(0, 14));
                mDepartmentAdapter.setFooterView(mFooterView);
            }
            // Restores the selection from the static mOldPosition. An index past the list falls
            // back to the first entry.
            if (mOldPosition >= mDepartBeanList.size()) {
                mOldPosition = 0;
            }
            // mDepartBeanList always holds at least the all-departments entry, so index 0 is valid
            // after the fallback above.
            mDepartBeanList.get(mOldPosition).setSelect(true);
            mDepartBean = mDepartBeanList.get(mOldPosition);
            // selectDay stays 1 (week) until a tab switch changes it.
            setDefaultFragment(selectDay);
            mDepartmentAdapter.notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
