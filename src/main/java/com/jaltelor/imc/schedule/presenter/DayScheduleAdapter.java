/*
 * Renders one row per ScheduleWeekBean: a name and two text blocks that split its entries into
 * morning and afternoon by begin time. On each bind, getView empties both classify lists on the
 * bean, and getText refills them in the same order as the lines it writes. addClickablePart then
 * lays one ClickableSpan over each line, so a tap maps back to the entry at the same index. Taps
 * go to the adapter's own OnItemClickListener together with the bean's ID. The lists stored on
 * each bean are the state shared between binding and click handling, so their order must match the
 * text.
 */
package com.jaltelor.imc.schedule.presenter;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.ScheduleWeekBean;
import com.jaltelor.imc.schedule.model.StatisticsWeekBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.ArrayList;
import java.util.List;

public class DayScheduleAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount reads its size on every call.
     */
    private   List<ScheduleWeekBean> mData ;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;


    public DayScheduleAdapter(List<ScheduleWeekBean> data) {
        mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_day_sign_record, parent, false);
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.mMorningTv = (TextView) convertView.findViewById(R.id.tv_morning);
            viewHolder.mAfternoonTv = (TextView) convertView.findViewById(R.id.tv_afternoon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ScheduleWeekBean scheduleWeekBean = mData.get(position);
        // Emptying both lists before getText refills them keeps a rebind from adding the entries
        // twice and keeps span indices matched to lines.
        scheduleWeekBean.setMorningClassifyBeanList(new ArrayList<StatisticsWeekBean>(){});
        scheduleWeekBean.setAfterClassifyBeanList(new ArrayList<StatisticsWeekBean>());

        viewHolder.mNameTv.setText(scheduleWeekBean.getName());
        // Cleared first so a recycled row does not keep the previous bean's text when this bean
        // has nothing to show.
        viewHolder.mMorningTv.setText("");
        viewHolder.mAfternoonTv.setText("");
        List<StatisticsWeekBean> s = scheduleWeekBean.getS();
        // Entries are rendered only when the list exists and its first element has a work text.
        // Otherwise both blocks stay empty.
        if (null != s && null != s.get(0).getWork()){
            StringBuilder morningSb = new StringBuilder();
            StringBuilder afterSb = new StringBuilder();
            getText(s, morningSb, afterSb, scheduleWeekBean);
            String morningTVStr = morningSb.toString();
            String msc = morningTVStr;

            // Drops the newline that getText puts after every line, so "09:00 Meeting\n" becomes
            // "09:00 Meeting" with no blank last line.
            if (morningTVStr.endsWith("\n")){
                msc = msc.substring(0,msc.length() -1);
            }
            String afterTVStr = afterSb.toString();
            String asc = afterTVStr;

            if (afterTVStr.endsWith("\n")){
                asc = asc.substring(0,asc.length() -1);
            }

            // LinkMovementMethod is what lets the ClickableSpans receive taps. Without it the text
            // is colored but does nothing.
            viewHolder.mMorningTv.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.mMorningTv.setText(addClickablePart(msc,scheduleWeekBean.getMorningClassifyBeanList(),scheduleWeekBean.getID()), TextView.BufferType.SPANNABLE);
            viewHolder.mAfternoonTv.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.mAfternoonTv.setText(addClickablePart(asc,scheduleWeekBean.getAfterClassifyBeanList(),scheduleWeekBean.getID()), TextView.BufferType.SPANNABLE);



        }



        return convertView;
    }

    /**
     * Routes each entry by comparing its begin time as a string against "12:00", which orders
     * zero-padded HH:mm values: "09:30" goes to morning, "12:00" and "14:00" go to afternoon. An
     * entry with an empty end time prints as "begin work", one with an end time as "begin-end
     * work". Each line ends in a newline, and the entry is added to the matching classify list in
     * the same order.
     */
    private void getText(List<StatisticsWeekBean> s, StringBuilder morningSb, StringBuilder afterSb, ScheduleWeekBean scheduleWeekBean) {
        for (int i = 0,size = s.size(); i < size; i++) {
            StatisticsWeekBean statisticsWeekBean = s.get(i);

            String beginTime = statisticsWeekBean.getBeginTime();

            if (statisticsWeekBean.getEndTime().equals("")) {

                // When the end time is empty, a null begin time falls through to the afternoon
                // block.
                if (beginTime != null && beginTime.compareTo("12:00") < 0) {
                    morningSb.append(beginTime + " " + statisticsWeekBean.getWork() + "\n");
                    scheduleWeekBean.getMorningClassifyBeanList().add(statisticsWeekBean);
                } else {
                    afterSb.append(beginTime + " " + statisticsWeekBean.getWork() + "\n");
                    scheduleWeekBean.getAfterClassifyBeanList().add(statisticsWeekBean);
                }
            } else {

                String endTime = statisticsWeekBean.getEndTime();
                if (beginTime.compareTo("12:00") < 0) {
                    morningSb.append(beginTime + "-" + endTime + " " + statisticsWeekBean.getWork() + "\n");
                    scheduleWeekBean.getMorningClassifyBeanList().add(statisticsWeekBean);
                } else {
                    afterSb.append(beginTime + "-" + endTime + " " + statisticsWeekBean.getWork() + "\n");
                    scheduleWeekBean.getAfterClassifyBeanList().add(statisticsWeekBean);
                }

            }
        }
    }


    private SpannableStringBuilder addClickablePart(String tvStr, final List<StatisticsWeekBean> list, final int userId) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(tvStr);
        String sp2[] = tvStr.split("\n");
        int n = sp2.length;
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                String schedule = sp2[i];
                int index = tvStr.indexOf(schedule);
                // Copied to a final local so the anonymous span can capture the loop index.
                final int finalI = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                        if (null != mOnItemClickListener)
                            mOnItemClickListener.onItemClick(list.get(finalI), userId);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws every span in one fixed color with no underline, replacing the
                        // default link look.
                        ds.setARGB(225, 0, 168, 240);
                        ds.setUnderlineText(false);
                    }
                };
                ssb.setSpan(clickableSpan, index, index + schedule.length(), 0);

            }
        }
        return ssb;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped entry and the row bean's ID, which arrives as userId.
     */
    public interface OnItemClickListener{
        void onItemClick(StatisticsWeekBean statisticsWeekBean, int userId);

    }

    class ViewHolder {
        TextView mNameTv;
        TextView mMorningTv;
        TextView mAfternoonTv;

    }
}
