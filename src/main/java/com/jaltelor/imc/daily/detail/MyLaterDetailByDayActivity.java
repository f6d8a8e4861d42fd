/*
 * Shows one day's late records from the intent's "list" extra under the title 迟到详情, and uses
 * MyLaterDetailPresenterImp as presenter.
 */
package com.jaltelor.imc.daily.detail;

import android.os.Bundle;

import com.jaltelor.imc.daily.adapter.MyLaterDetailByDayAdapter;
import com.jaltelor.imc.daily.model.DailyDay;
import com.jaltelor.imc.daily.presenter.MyLaterDetailPresenterImp;

import java.util.List;

/**
 * 此类实现了 迟到详情 描述
 */
public class MyLaterDetailByDayActivity extends BaseDailyDetailActivity {
    @Override
    protected void setAdapter() {
        Bundle extra = getIntent().getBundleExtra("extra");
        List<DailyDay.ChiDaoBean> list = (List<DailyDay.ChiDaoBean>) extra.getSerializable("list");

        mTitleTv.setText("迟到详情");
        // The list must hold at least one record, because its first date becomes the label.
        mDateTv.setText(list.get(0).getDate());

        mAdapter = new MyLaterDetailByDayAdapter(list);
    }

    @Override
    protected void setPresenter() {
        mPresenter = new MyLaterDetailPresenterImp(this);
    }


}
