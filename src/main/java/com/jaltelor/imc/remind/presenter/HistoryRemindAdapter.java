/*
 * Adapter for past reminders that fills rows from the bell name and bell date rather than the
 * event fields. It sets no background, repeat label or time span. Deletes go through
 * HandleAllRemindPresenterImpl, and the day label follows the same rule as in the all list.
 */
package com.jaltelor.imc.remind.presenter;

import android.content.Context;
import android.view.View;

import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.util.utils.DataTransform;

import java.util.List;

public class HistoryRemindAdapter extends TodayRemindAdapter {

    public HistoryRemindAdapter(List<AllRemindBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected void setPresenter() {
        mPresenter = new HandleAllRemindPresenterImpl(this);
    }

    @Override
    protected void handleContent(ViewHolder holder, int position) {

        AllRemindBean bean = mList.get(position);

        holder.timeTv.setText(bean.getBellTime());
        holder.titleTv.setText(bean.getBellName());
        holder.fromTv.setText("来自:" + bean.getBellFromName());

        // Shows the bell date as a date-time string, with no start suffix or repeat text added.
        StringBuilder builder = new StringBuilder(DataTransform.getDateTimeStr(DataTransform.transformDateAndTime(bean.getBellDate())));
        holder.remindTv.setText(builder.toString());

        if (bean.getBellContent() != null) {
            holder.contentTv.setText("内容：" + bean.getBellContent());
        } else {
            holder.contentTv.setText("");
        }

        holder.dayTv.setText(DataTransform.getDateStrNoYear(bean.getBellDate()));

        // hide day if show date
        if (position == 0) {
            holder.dayTv.setVisibility(View.VISIBLE);
        } else {
            // Compared as full strings, so entries on one day with different times each show the
            // day label.
            if (!bean.getBellDate().equals(mList.get(position - 1).getBellDate())) {
                holder.dayTv.setVisibility(View.VISIBLE);
            } else {
                holder.dayTv.setVisibility(View.GONE);
            }
        }
    }
}
