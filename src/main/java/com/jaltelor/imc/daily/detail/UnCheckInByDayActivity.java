/*
 * Shows one day's missed check-in records from the intent's "list" extra, labelled with the first
 * record's date, with MyUnCheckInDetailPresenterImp as presenter.
 */
package com.jaltelor.imc.daily.detail;

import android.os.Bundle;

import com.jaltelor.imc.daily.adapter.MyUnCheckInByDayAdapter;
import com.jaltelor.imc.daily.model.DailyDay;
import com.jaltelor.imc.daily.presenter.MyUnCheckInDetailPresenterImp;

import java.util.List;

/**
 * 此类实现了 未打卡详情
 */
public class UnCheckInByDayActivity extends BaseDailyDetailActivity {
    @Override
    protected void setAdapter() {
        Bundle extra = getIntent().getBundleExtra("extra");
        List<DailyDay.WeiDaKaBean> list = (List<DailyDay.WeiDaKaBean>) extra.getSerializable("list");

        mTitleTv.setText("未打卡详情");
        // An empty list makes get(0) throw IndexOutOfBoundsException, so at least one record must
        // be passed.
        mDateTv.setText(list.get(0).getDate());

        mAdapter = new MyUnCheckInByDayAdapter(list);
    }


    @Override
    protected void setPresenter() {
        mPresenter = new MyUnCheckInDetailPresenterImp(this);
    }
}
