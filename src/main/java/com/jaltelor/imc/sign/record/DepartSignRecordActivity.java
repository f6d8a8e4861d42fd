/*
 * Shows the attendance records of one department at a time. It fetches the department list, fills
 * a five-column grid with up to 14 departments plus an expand footer, and hosts a day, week or
 * month fragment in R.id.fl_content for the chosen department. Intent extras can set the starting
 * department index, tab and calendar. initData calls sendRequest, and each cached or live reply
 * reaches handleResponse, which creates the tabs once through setDefaultFragment. A department tap
 * removes every fragment and rebuilds them, while a tab tap goes through setFragment. initEvent
 * uses the views and adapter built in initData, so it must run after it.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.comment.presenter.RecordCommentDepartmentAdapter;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class DepartSignRecordActivity extends BaseActivity {

    private LinearLayout mReturnLl;
    private TextView mDayTv, mWeekTv, mMonthTv;
    private TextView mDepartManageTv;
    private RecyclerView mDepartmentRcl;
    private View mFooterView;
    /**
     * Tab views in fixed order: 0 day, 1 week, 2 month. The same index selects the fragment slot
     * and is passed to the factory.
     */
    private TextView[] mTextViews;
    private HttpMethods mHttpMethods;
    private RecordCommentDepartmentAdapter mDepartmentAdapter;
    private List<SignDepartBean> mDepartBeanList;
    /**
     * Index of the tab whose fragment is currently shown.
     */
    private int mOldPosition = 0;
    private SignDepartBean mSignDepartBean;
    private SignRecordFragmentFactory mFactory;
    /**
     * One slot per tab, null until that tab is first opened. It stays null until the first reply,
     * and a department change replaces it.
     */
    private BaseSignRecordFragment[] mFragments;
    /**
     * Tab opened when fragments are (re)built. It defaults to 1, the week tab, and is overwritten
     * when a tab is tapped.
     */
    private int selectDay = 1;
    /**
     * Index of the chosen department among all departments of the reply (the list may show only
     * the first 14).
     */
    private int selectPosition=0;
    /**
     * Null unless passed in the intent. It is only forwarded to fragments through getBundle.
     */
    private Calendar mCalendar;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_depart_sign_record);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mDayTv = (TextView) findViewById(R.id.tv_day);
        mWeekTv = (TextView) findViewById(R.id.tv_week);
        mMonthTv = (TextView) findViewById(R.id.tv_month);
        mDepartmentRcl = (RecyclerView) findViewById(R.id.recl_depar);
        mDepartManageTv= (TextView) findViewById(R.id.tv_depart_manage);
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        // Each extra overrides its default only when present.
        if (intent.hasExtra("DEPART_POSITION")){
            selectPosition=intent.getIntExtra("DEPART_POSITION",0);
            LogUtils.e("考勤跳外出统计-------------"+selectPosition);
        }
        if (intent.hasExtra("selectFragment")){
            selectDay=intent.getIntExtra("selectFragment",0);
        }
        if (intent.hasExtra("calendar")){
            mCalendar= (Calendar) intent.getSerializableExtra("calendar");
            LogUtils.e("考勤跳外出统计------DepartSignRecordActivity-------"+mCalendar.toString());
        }
        mDepartBeanList = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();
        mFactory = new SignRecordFragmentFactory();
        mTextViews = new TextView[3];
        mTextViews[0] = mDayTv;
        mTextViews[1] = mWeekTv;
        mTextViews[2] = mMonthTv;
        mDepartmentAdapter = new RecordCommentDepartmentAdapter(mDepartBeanList);
        mDepartmentRcl.setLayoutManager(new GridLayoutManager(this, 5));
        // Inflated without being attached. handleResponse decides whether the adapter shows it.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.depar_recl_foot_view, mDepartmentRcl, false);
        mDepartmentRcl.setAdapter(mDepartmentAdapter);
        sendRequest();
    }

    @Override
    protected void initEvent() {
        // Runs on every layout pass and is never removed, so the selection is reapplied after each
        // relayout. findViewByPosition returns null when selectPosition is not laid out, and the
        // NullPointerException is swallowed.
        mDepartmentRcl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    mDepartmentRcl.getLayoutManager().findViewByPosition(selectPosition).setSelected(true);
                }catch (NullPointerException e){

                }
            }
        });
        // Replaces the truncated grid with every department and drops the footer. For example,
        // with 20 departments the grid goes from 14 cells plus footer to 20 cells.
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDepartBeanList.clear();
                mDepartBeanList.addAll(list);
                mDepartmentAdapter.setFooterView(null);
                mDepartmentAdapter.notifyDataSetChanged();
            }
        });
        mDepartmentAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A position that is not laid out has no view to (de)select.
                View oldChild = mDepartmentRcl.getLayoutManager().findViewByPosition(selectPosition);
                if (oldChild != null) oldChild.setSelected(false);
                selectPosition=position;
                View newChild = mDepartmentRcl.getLayoutManager().findViewByPosition(position);
                if (newChild != null) newChild.setSelected(true);
                // Grid positions match indexes in list, because the shown items are either all of
                // it or its first 14 in the same order.
                mSignDepartBean = mDepartBeanList.get(position);
                // Only the old tab is deselected here. setDefaultFragment then selects the
                // selectDay tab.
                mTextViews[mOldPosition].setSelected(false);
                // Every tab's fragment is removed. setDefaultFragment then starts a fresh array
                // for the new department on the same tab.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (BaseSignRecordFragment fragment : mFragments) {
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                }
                // The removals are committed before setDefaultFragment adds the new fragment in
                // its own transaction.
                transaction.commit();
                setDefaultFragment(selectDay);
            }
        });
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("返回-------onClick---finish()");
                finish();
            }
        });
        // Tapping the tab already shown does nothing.
        for (int i = 0; i < mTextViews.length; i++) {
            final int position = i;
            mTextViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOldPosition != position) {
                        selectDay=position;
                        try {
                            // Before the first reply mFragments is null, so setFragment throws and
                            // the activity finishes.
                            setFragment(position);
                        }catch (NullPointerException e){
                            finish();
                        }
                    }
                }
            });
        }
        mDepartManageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DepartSignRecordActivity.this,UnitManageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置默认显示Fragment
     */
    private void setDefaultFragment(int position) {
        // A fresh array drops the old references. Only the requested slot is filled, and the other
        // tabs are created lazily by setFragment.
        mFragments = new BaseSignRecordFragment[3];
        mFragments[position] = mFactory.createFragment(position);
        mOldPosition = position;
        // getBundle reads mSignDepartBean now, so it must already hold the chosen department.
        mFragments[mOldPosition].setArguments(getBundle());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_content, mFragments[mOldPosition]);
        fragmentTransaction.commit();
        mTextViews[mOldPosition].setSelected(true);
    }

    /**
     * Creates and adds the tab's fragment on first use and shows it afterwards, hiding the current
     * one. For example, moving from week to month the first time adds a month fragment and hides
     * week, and going back to week only shows the existing week fragment again.
     */
    private void setFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragments[position] == null) {
            mFragments[position] = mFactory.createFragment(position);
            mFragments[position].setArguments(getBundle());
            transaction.add(R.id.fl_content, mFragments[position]);
        } else {
            transaction.show(mFragments[position]);
        }
        // Hiding instead of removing keeps each tab's fragment and its state while switching tabs.
        transaction.hide(mFragments[mOldPosition]);
        transaction.commit();
        mTextViews[position].setSelected(true);
        mTextViews[mOldPosition].setSelected(false);
        mOldPosition = position;
    }

    /**
     * Packs the chosen department as "bean" and, only when one was given, the calendar under
     * "calendar".
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", mSignDepartBean);
        if (mCalendar!=null)
        bundle.putSerializable("calendar",mCalendar);
        return bundle;
    }

    /**
     * Requests the department list for the current user and unit.
     */
    private void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Org_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        // The built URL string is only handed to CacheSubscriber. The network call itself goes
        // through getOrgList with the session, user and unit ids.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String s) {
                handleResponse(s);
            }

            @Override
            protected void onResponse(String s) {
                handleResponse(s);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService().getOrgList(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Every department of the latest reply. mDepartBeanList may hold only its first 14 entries,
     * and the footer click reads this list.
     */
    private List<SignDepartBean> list;

    private void handleResponse(String s) {
        // Cleared first so that a second reply replaces the grid instead of appending to it.
        mDepartBeanList.clear();
        try {
            JSONObject object = new JSONObject(s);
            JSONObject jsonObject = object.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            list = new ArrayList<>();
            // Each JSON object found under "R" inside "Jaltelor" is turned into a SignDepartBean
            // and appended to list.
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    SignDepartBean bean = gson.fromJson(object.toString(), SignDepartBean.class);
                    list.add(bean);
                }
            });
            // The threshold is 14: with 14 departments all are shown without a footer, and with 15
            // the first 14 are shown plus the footer.
            if (list.size() <= 14) {
                mDepartBeanList.addAll(list);
                mDepartmentAdapter.setFooterView(null);
            }
            if (list.size() > 14) {
                mDepartBeanList.addAll(list.subList(0, 14));
                mDepartmentAdapter.setFooterView(mFooterView);
            }
            if (mDepartBeanList.size() != 0) {
                LogUtils.e("考勤跳外出统计-------------"+selectPosition);
                // selectPosition indexes all departments, not only the shown ones. The cached and
                // the live reply both arrive here; the tabs are created only once.
                mSignDepartBean = list.get(selectPosition);
                if (mFragments == null) setDefaultFragment(selectDay);
            }else {
                MyConfig.makeToast("部门为空!");
                finish();
            }
            mDepartmentAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
