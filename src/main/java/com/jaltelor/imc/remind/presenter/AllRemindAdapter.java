/*
 * List adapter for all reminders, reusing TodayRemindAdapter's view holder and swapping in
 * HandleAllRemindPresenterImpl so deletes act on the whole event. handleContent fills each row
 * from the event fields and greys past events via isDate2Bigger. It also appends the repeat label
 * and shows the day header only where the event date changes from the row above.
 */
package com.jaltelor.imc.remind.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.jaltelor.imc.remind.AddRemindActivity;
import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.model.RemindFlag;
import com.jaltelor.imc.util.utils.DataTransform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AllRemindAdapter extends TodayRemindAdapter {

    public AllRemindAdapter(List<AllRemindBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected void setPresenter() {
        mPresenter = new HandleAllRemindPresenterImpl(this);
    }

    @Override
    protected void handleContent(ViewHolder holder, int position) {

        AllRemindBean bean = mList.get(position);

        // 内容背景
        if (isDate2Bigger(bean.getBellEventDate())) {
            holder.contentRl.setBackgroundColor(Color.parseColor("#E6E6E6"));
        } else {
            holder.contentRl.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        holder.timeTv.setText(bean.getBellTime());
        holder.titleTv.setText(bean.getBellEventName());
        holder.fromTv.setText("来自:" + bean.getBellFromName());

        StringBuilder dateBuilder = new StringBuilder();
        dateBuilder.append(DataTransform.getDateTimeStr(DataTransform.transformDateAndTime(bean.getBellEventDate())) + " 开始");
        // REPEATS is indexed by the flag value, so WEEK_REPEAT (2) appends REPEATS[2], while
        // NO_REPEAT adds nothing.
        if (bean.getIsRepeat() != RemindFlag.NO_REPEAT) {
            dateBuilder.append(AddRemindActivity.REPEATS[bean.getIsRepeat()]);
        }

        holder.remindTv.setText(dateBuilder.toString());

        if (bean.getBellContent() != null) {
            holder.contentTv.setText("内容：" + bean.getBellContent());
        } else {
            holder.contentTv.setText("");
        }

        holder.dayTv.setText(DataTransform.getDateStrNoYear(bean.getBellEventDate()));
        holder.timeSpansTv.setVisibility(View.VISIBLE);
        holder.timeSpansTv.setText(bean.getTimeSpan());

        // hide day if show date
        if (position == 0) {
            holder.dayTv.setVisibility(View.VISIBLE);
        } else {
            if (!bean.getBellEventDate().equals(mList.get(position - 1).getBellEventDate())) {
                holder.dayTv.setVisibility(View.VISIBLE);
            } else {
                holder.dayTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when endDate is at or before the current time. The current time is formatted
     * and parsed with the same pattern as endDate, which drops milliseconds, so an event in the
     * current second counts as reached.
     */
    public static boolean isDate2Bigger(String endDate) {
        boolean isBigger = false;
        Date dt1 = null;
        Date dt2 = null;

        String nowDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        try {
            dt1 = sdf.parse(endDate);
            dt2 = sdf.parse(nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dt1.getTime() <= dt2.getTime() && dt1.getTime() <= dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() > dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

}
