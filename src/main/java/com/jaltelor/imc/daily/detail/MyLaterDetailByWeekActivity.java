/*
 * Shows late records for a range passed in the intent extras, labelled with the begin and end
 * dates. Unless the "isFormatData" extra is true, setAdapter first runs the raw records through
 * initList, which merges them into one entry per date. The result goes to
 * MyLaterDetaiByWeekAdapter with the type label 迟到. No presenter is set.
 */
package com.jaltelor.imc.daily.detail;

import android.os.Bundle;

import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.adapter.MyLaterDetaiByWeekAdapter;
import com.jaltelor.imc.daily.model.DailyWeek;

import java.util.ArrayList;
import java.util.List;

public class MyLaterDetailByWeekActivity extends BaseDailyDetailActivity {
    @Override
    protected void setAdapter() {
        Bundle extra = getIntent().getBundleExtra("extra");
        List<DailyWeek.ChiDao> chiDaos = (List<DailyWeek.ChiDao>) extra.getSerializable("list");
        boolean isFormatData = extra.getBoolean("isFormatData", false);
        String beginDate = extra.getString("beginDate");
        String endDate = extra.getString("endDate");

        // Keeps only the text after the first hyphen, so a year-month-day value is shown without
        // its year; with no hyphen, indexOf returns -1 and the whole string stays.
        endDate = endDate.substring(endDate.indexOf("-") + 1, endDate.length());

        mDateTv.setText("本月" + "(" + beginDate + " 至 " + endDate + ")");
        mTitleTv.setText("迟到详情");

        /*是否需要格式化数据*/
        if (!isFormatData)
            chiDaos = initList(chiDaos);

        mAdapter = new MyLaterDetaiByWeekAdapter(chiDaos, "迟到");
    }

    /**
     * Merges records into one entry per date. lateMin sums the entries' integer minutes, and merge
     * keeps one "record name,minutes,time" string per entry, so 5 and 10 minutes on one date give
     * lateMin 15 with two strings. A new date starts only where it differs from the previous
     * entry's date, so input is expected grouped by date.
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
