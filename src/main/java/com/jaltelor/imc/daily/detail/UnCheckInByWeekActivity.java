/*
 * Shows missed check-in records for a range from the intent extras, labelled with the begin and
 * end dates. Unless "isFormatData" is true, initList collapses the raw records into one entry per
 * date before they reach MyUnCheckInByWeekAdapter. No presenter is set.
 */
package com.jaltelor.imc.daily.detail;

import android.os.Bundle;

import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.adapter.MyUnCheckInByWeekAdapter;
import com.jaltelor.imc.daily.model.DailyWeek;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类实现了 未打卡详情
 */
public class UnCheckInByWeekActivity extends BaseDailyDetailActivity {
    @Override
    protected void setAdapter() {
        Bundle extra = getIntent().getBundleExtra("extra");
        List<DailyWeek.WeiDaKa> weiDaKas = (List<DailyWeek.WeiDaKa>) extra.getSerializable("list");
        boolean isFormatData = extra.getBoolean("isFormatData", false);
        String beginDate = extra.getString("beginDate");
        String endDate = extra.getString("endDate");

        // Keeps the part after the first hyphen, so a year-month-day value loses its year; if
        // there is no hyphen, indexOf returns -1 and the full string is kept.
        endDate = endDate.substring(endDate.indexOf("-") + 1, endDate.length());

        mDateTv.setText("本月" + "(" + beginDate + " 至 " + endDate + ")");
        mTitleTv.setText("未打卡详情");

        /*是否需要格式化数据*/
        if (!isFormatData)
            weiDaKas = initList(weiDaKas);

        mAdapter = new MyUnCheckInByWeekAdapter(weiDaKas);

    }

    /**
     * Produces one WeiDaKa per date. Its count is the number of raw entries on that date, and its
     * merge holds getUnRecordName of each entry's time index, so two missed punches on one date
     * give count 2 and two names. Only adjacent equal dates collapse, so input grouped by date
     * yields one entry per day.
     */
    private List<DailyWeek.WeiDaKa> initList(List<DailyWeek.WeiDaKa> weiDaKas) {
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < weiDaKas.size(); i++) {
            String date = weiDaKas.get(i).getDate();
            try {
                /*上一条数据不等于本条数据,那么就为同一天的第一条数据*/
                if (!date.equals(weiDaKas.get(i - 1).getDate())) {
                    dates.add(date);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                /*越界说明是第一条数据*/
                dates.add(date);
            }
        }

        List<DailyWeek.WeiDaKa> weiDaKaList = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            String date = dates.get(i);
            DailyWeek.WeiDaKa weiDaKa = new DailyWeek.WeiDaKa();
            weiDaKa.setDate(date);
            List<String> merge = new ArrayList<>();
            int count = 0;
            for (int j = 0; j < weiDaKas.size(); j++) {
                DailyWeek.WeiDaKa entry = weiDaKas.get(j);
                if (entry.getDate().equals(date)) {
                    count++;
                    merge.add(DailySignActivity.getUnRecordName(entry.getTimeIndex()));
                }
            }
            weiDaKa.setMerge(merge);
            weiDaKa.setCount(count);
            weiDaKaList.add(weiDaKa);
        }

        return weiDaKaList;
    }

    @Override
    protected void setPresenter() {

    }


}
