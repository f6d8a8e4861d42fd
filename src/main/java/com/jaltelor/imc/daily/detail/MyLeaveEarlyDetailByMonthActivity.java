/*
 * Shows early-leave records for a range taken from the intent extras, labelled with the begin and
 * end dates. When "isFormatData" is absent or false, initList first folds the records into one
 * entry per date. The result goes to MyLaterDetaiByWeekAdapter with the type label 早退.
 * setPresenter leaves the presenter unset.
 */
package com.jaltelor.imc.daily.detail;

import android.os.Bundle;

import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.adapter.MyLaterDetaiByWeekAdapter;
import com.jaltelor.imc.daily.model.DailyWeek;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类实现了 早退详情
 */
public class MyLeaveEarlyDetailByMonthActivity extends BaseDailyDetailActivity {
    @Override
    protected void setAdapter() {
        Bundle extra = getIntent().getBundleExtra("extra");
        List<DailyWeek.ChiDao> chiDaos = (List<DailyWeek.ChiDao>) extra.getSerializable("list");
        boolean isFormatData = extra.getBoolean("isFormatData", false);
        String beginDate = extra.getString("beginDate");
        String endDate = extra.getString("endDate");

        // Drops everything up to and including the first hyphen, which removes the leading year of
        // a year-month-day string; without a hyphen, indexOf gives -1 and nothing is dropped.
        endDate = endDate.substring(endDate.indexOf("-") + 1, endDate.length());

        mDateTv.setText("本月" + "(" + beginDate + " 至 " + endDate + ")");

        mTitleTv.setText("早退详情");

                    /*是否需要格式化数据*/
        if (!isFormatData)
            chiDaos = initList(chiDaos);

        mAdapter = new MyLaterDetaiByWeekAdapter(chiDaos, "早退");
    }

    /**
     * Folds records into one entry per date. Each entry's getLateMin is summed into lateMin, and
     * merge keeps one "record name,minutes,time" string per original entry, so entries of 3 and 7
     * minutes on one date yield lateMin 10. Only adjacent entries with equal dates collapse
     * together.
     */
    private List<DailyWeek.ChiDao> initList(List<DailyWeek.ChiDao> laters) {
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < laters.size(); i++) {
            String date = laters.get(i).getDate();
            try {
                if (!date.equals(laters.get(i - 1).getDate())) {
                    dates.add(date);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                /*越界说明是第一条数据*/
                dates.add(date);
            }
        }

        List<DailyWeek.ChiDao> chiDaos = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            String date = dates.get(i);
            DailyWeek.ChiDao chi = new DailyWeek.ChiDao();
            chi.setDate(date);
            List<String> merge = new ArrayList<>();
            int lateMin = 0;
            for (int j = 0; j < laters.size(); j++) {
                DailyWeek.ChiDao chiDao = laters.get(j);
                if (chiDao.getDate().equals(date)) {
                    lateMin += chiDao.getLateMin();
                    merge.add(DailySignActivity.getAtteRecordName(chiDao.getTimeIndex())
                            + "," + chiDao.getLateMin() + "," + chiDao.getAtteTime());
                }
            }
            chi.setMerge(merge);
            chi.setLateMin(lateMin);
            chiDaos.add(chi);

        }

        return chiDaos;
    }

    @Override
    protected void setPresenter() {

    }


}
