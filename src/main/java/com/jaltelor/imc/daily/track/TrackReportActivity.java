/*
 * Shows a weekly track report: it fills the views and lists inherited from BaseTrackActivity,
 * titles the screen with the current week and year, and asks TrackPresenterImp for the report from
 * the week's first day up to mCurDate. Rows come from mStaffList, and the status bar takes the
 * track colour only while the screen is in the foreground.
 */
package com.jaltelor.imc.daily.track;

import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.adapter.TrackReportPresonAdapter;
import com.jaltelor.imc.daily.presenter.TrackPresenterImp;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.util.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Calendar;

public class TrackReportActivity extends BaseTrackActivity {

    private ListViewForScrollView mListView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_track_report);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        mNoticeTv = (TextView) findViewById(R.id.tv_notice);
        mListView = (ListViewForScrollView) findViewById(R.id.listView);
    }


    @Override
    public void initData() {
        super.initData();
        isVisibilityReports = true;
        mData = new ArrayList<>();
        mStaffList = new ArrayList<>();
        mTitleTv.setText(ScheduleFlag.getWeekStr(mCalendar.getTime()) + "(" + mCalendar.get(Calendar.YEAR) + ")");
        // The adapter wraps mStaffList itself, so filling that list changes what the rows show.
        mAdapter = new TrackReportPresonAdapter(mStaffList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mPresenter = new TrackPresenterImp(this);
        // getWeekDay() runs just before mWeekList is read; the request's start date is the date of
        // its first entry.
        getWeekDay();
        mPresenter.getReport(mWeekList.get(0).getDate(), mCurDate);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowStatusBarColor(R.color.track_top);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen gives the status bar back the blue_white colour.
        setWindowStatusBarColor(R.color.blue_white);
    }
}
