/*
 * Shows schedule statistics per department. A five-column grid lists departments loaded by
 * ScheduleStatisticsPresenterImp, and three tabs get fragments from SignRecordFragmentFactory that
 * share the fl_content container. initData creates the lists, adapter and presenter; initEvent
 * requests the department list and wires the clicks; getOrgList then fills the grid, selects a
 * department and adds one tab's fragment. Tapping a tab hides the shown fragment and shows or
 * creates the chosen one. Tapping a department removes all fragments and rebuilds the current tab
 * with that department in its arguments.
 */
package com.jaltelor.imc.schedule.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.presenter.ScheduleStatisticsPresenter;
import com.jaltelor.imc.schedule.presenter.ScheduleStatisticsPresenterImp;
import com.jaltelor.imc.schedule.view.ScheduleStatisticsView;
import com.jaltelor.imc.sign.comment.presenter.RecordCommentDepartmentAdapter;
import com.jaltelor.imc.sign.record.BaseSignRecordFragment;
import com.jaltelor.imc.sign.record.SignRecordFragmentFactory;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：日程统计
 */

public class ScheduleStatisticsActivity extends BaseActivity implements ScheduleStatisticsView {

    private LinearLayout mReturnLl;
    private TextView mDayTv, mWeekTv, mMonthTv;
    private TextView[] mTextViews;
    private RecordCommentDepartmentAdapter mDepartmentAdapter;
    private RecyclerView mDepartmentRcl;
    private List<SignDepartBean> mDepartBeanList;
    private int mOldPosition = 0;//上一个选择的位置
    private SignRecordFragmentFactory mFactory;//fragment的工厂类
    /**
     * One slot per tab, indexed like mTextViews. A slot stays null until its tab is first opened
     * for the current department, and the whole array is null until a department list has loaded.
     */
    private BaseSignRecordFragment[] mFragments;
    /**
     * selectDay is the tab shown now and mOldselectDay the one before it. Both start at 1, so the
     * first fragment getOrgList adds belongs to the second tab.
     */
    private int selectDay = 1;
    private int mOldselectDay = 1;
    /**
     * list holds every department received, while mDepartBeanList holds what the grid shows: at
     * most 14 until the footer is tapped.
     */
    private List<SignDepartBean> list;
    private View mFooterView;
    private SignDepartBean mDepartBean;
    private ScheduleStatisticsPresenter mPresenter;//Presenter

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_schedule_statistics);

    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mDayTv = (TextView) findViewById(R.id.tv_day);
        mWeekTv = (TextView) findViewById(R.id.tv_week);
        mMonthTv = (TextView) findViewById(R.id.tv_month);
        mDepartmentRcl = (RecyclerView) findViewById(R.id.recl_depar);


    }

    @Override
    public void initData() {
        mDepartBeanList = new ArrayList<>();
        list = new ArrayList<>();
        mFactory = new SignRecordFragmentFactory();
        mTextViews = new TextView[3];//指定数组长度为3
        mTextViews[0] = mDayTv;
        mTextViews[1] = mWeekTv;
        mTextViews[2] = mMonthTv;
        mDepartmentAdapter = new RecordCommentDepartmentAdapter(mDepartBeanList);
        mDepartmentRcl.setLayoutManager(new GridLayoutManager(ScheduleStatisticsActivity.this, 5));
        mFooterView = LayoutInflater.from(ScheduleStatisticsActivity.this).inflate(R.layout.depar_recl_foot_view, mDepartmentRcl, false);
        mDepartmentRcl.setAdapter(mDepartmentAdapter);
        mPresenter = new ScheduleStatisticsPresenterImp(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Needs mPresenter, which initData creates.
        mPresenter.getGetOrgList();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The footer widens the grid from the first 14 departments to all of them and then removes
        // itself.
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDepartBeanList.clear();
                mDepartBeanList.addAll(list);
                mDepartmentAdapter.setFooterView(null);
                mDepartmentAdapter.notifyDataSetChanged();
            }
        });
        for (int i = 0; i < mTextViews.length; i++) {
            final int position = i;
            mTextViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tab already shown does nothing. setFragment throws
                    // NullPointerException while mFragments is still null, as when the department
                    // list failed or came back empty, and the screen then closes.
                    if (selectDay != position) {
                        mOldselectDay = selectDay;
                        selectDay = position;
                        try {
                            setFragment(selectDay);
                        } catch (NullPointerException E) {
                            finish();
                        }
                    }
                }
            });
        }

        mDepartmentAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the selected department again does nothing.
                if (mOldPosition != position) {
                    //取消上一个状态
                    mDepartBeanList.get(mOldPosition).setSelect(false);
                    //选中当前部门
                    mDepartBeanList.get(position).setSelect(true);
                    mOldPosition = position;
                    //更新界面
                    mDepartmentAdapter.notifyDataSetChanged();
                    mDepartBean = mDepartBeanList.get(position);
                    // Every tab's fragment is removed. The new array built in
                    // setDefaultFragment makes the other tabs create fresh fragments for the new
                    // department.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    for (BaseSignRecordFragment fragment : mFragments) {
                        if (fragment != null) {
                            transaction.remove(fragment);
                        }
                    }
                    transaction.commit();
                    setDefaultFragment(selectDay);

                }
            }
        });
    }

    /**
     * 设置默认的fragment
     */
    private void setDefaultFragment(int type) {
        // Creates only the given tab's fragment, with the current department's bundle, adds it
        // without removing anything already in the container and marks that tab selected.
        mFragments = new BaseSignRecordFragment[3];
        //初始化第一个fragment
        mFragments[type] = mFactory.createScheduleFragment(type);
        selectDay = type;
        mFragments[type].setArguments(getBundle());
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mFragments[type]).commit();
        mTextViews[type].setSelected(true);
    }

    private void setFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A tab's fragment is created and added on first use and only shown afterwards. The
        // previous tab, mOldselectDay, is hidden in the same transaction, so its slot must be
        // filled.
        if (mFragments[position] == null) {
            mFragments[position] = mFactory.createScheduleFragment(position);
            mFragments[position].setArguments(getBundle());
            transaction.add(R.id.fl_content, mFragments[position]);
        } else {
            transaction.show(mFragments[position]);
        }
        transaction.hide(mFragments[mOldselectDay]);
        transaction.commit();
        mTextViews[position].setSelected(true);
        mTextViews[mOldselectDay].setSelected(false);
        selectDay = position;
    }

    /**
     * Packs mDepartBean as the Parcelable "bean" for a new fragment's arguments. Callers set
     * mDepartBean first, as getOrgList and the department click do.
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", mDepartBean);
        return bundle;
    }

    @Override
    public void getOrgList(boolean success, List<SignDepartBean> departList, String message) {
        if (success) {
            mDepartBeanList.clear();
            // list is appended to and never cleared here, while mDepartBeanList is rebuilt from it
            // on each success.
            list.addAll(departList);
            // Up to 14 departments are all shown without the footer. With 20, items 0 to 13 show
            // with the footer, and tapping it shows all 20.
            if (list.size() <= 14) {
                mDepartBeanList.addAll(list);
                mDepartmentAdapter.setFooterView(null);
            }
            if (list.size() > 14) {
                mDepartBeanList.addAll(list.subList(0, 14));
                mDepartmentAdapter.setFooterView(mFooterView);
            }
            // Keeps the previous selection if it is still in range. An empty department list shows
            // nothing.
            if (mDepartBeanList.isEmpty()) {
                mDepartmentAdapter.notifyDataSetChanged();
                return;
            }
            if (mOldPosition >= mDepartBeanList.size()) {
                mOldPosition = 0;
            }
            mDepartBeanList.get(mOldPosition).setSelect(true);
            mDepartBean = mDepartBeanList.get(mOldPosition);
            // Adds the fragment for tab mOldselectDay, which is 1 until a tab has been changed.
            setDefaultFragment(mOldselectDay);
            mDepartmentAdapter.notifyDataSetChanged();
        } else {
            MyConfig.makeToast(message);
        }
    }
}
