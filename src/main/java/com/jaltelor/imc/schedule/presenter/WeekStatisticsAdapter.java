/*
 * Builds one list row per ScheduleWeekBean as a weekly grid. Each row has seven day columns, and
 * each column has a morning container and an afternoon container. Each entry becomes a text view,
 * placed by the weekday of its date and by whether its times fall before or after 12:00. getView
 * first clears the recycled row, then refills it, then attaches click listeners. The listeners
 * belong to the text views just created and find their entries through the click lists written
 * back onto the bean. Taps go out through OnItemClickListener with the entry and the bean's ID.
 */
package com.jaltelor.imc.schedule.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.ScheduleWeekBean;
import com.jaltelor.imc.schedule.model.StatisticsWeekBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 周签到记录适配器
 */

public class WeekStatisticsAdapter extends BaseAdapter {
    /**
     * Backing rows, held by reference; getCount and getItem read it directly, one row per element.
     */
    private List<ScheduleWeekBean> mData;
    private LayoutInflater mInflater;
    /**
     * The formatter and the calendar are created once and reused for every entry, and both keep
     * state between uses.
     */
    private SimpleDateFormat mDateFormat;
    private Calendar mCalendar;

    public WeekStatisticsAdapter(List<ScheduleWeekBean> data) {
        this.mData = data;

        AppContext mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
        mDateFormat = MyDateFormat.getDateTimeFormat();

        mCalendar = Calendar.getInstance();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent without attaching, so the ListView attaches it itself while
            // the parent's layout params still apply.
            convertView = mInflater.inflate(R.layout.listview_week_sign_record, parent, false);
            holder = new ViewHolder();
            holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
            // Seven days by two halves (0 morning, 1 afternoon); it must be allocated before
            // getViewHolder fills it.
            holder.mLinearLayouts = new LinearLayout[7][2];
            holder.mTextViews = new List[7];
            getViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ScheduleWeekBean bean = mData.get(position);
        holder.mNameTv.setText(bean.getName());

        // A recycled row still holds the previous bean's text views and click lists, so they must
        // be cleared before new ones are added and before listeners are attached.
        deleteTextViewAndClickList(holder, bean);
        getTextViewAndClickList(holder, bean);
        setClickEvent(holder, bean);

        return convertView;
    }

    /**
     * 设置单击事件
     */
    private void setClickEvent(ViewHolder holder, final ScheduleWeekBean bean) {
        // Each listener captures its day index and its position in that day's list. On a tap it
        // reads bean.getClickLists()[week].get(time), so a day's text views must line up
        // one-to-one with its click list.
        int length = holder.mTextViews.length;
        for (int i = 0; i < length; i++) {
            List<TextView> textViews = holder.mTextViews[i];
            if (textViews != null) {
                int size = textViews.size();
                for (int j = 0; j < size; j++) {
                    final int week = i;
                    final int time = j;
                    textViews.get(j).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(bean.getClickLists()[week].get(time),
                                        bean.getID());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取textView和clickList
     */
    private void getTextViewAndClickList(ViewHolder holder, ScheduleWeekBean bean) {
        List<StatisticsWeekBean> list = bean.getS();
        List<StatisticsWeekBean>[] clickLists = new List[7];
        // With no entries, or a null date on the first entry, the row stays as cleared and no
        // click lists are set.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.get(0).getDate() == null) {
            return;
        }
        // One text-view list and one click list collect every entry of this row across all days.
        List<TextView> textViews = new ArrayList<>();
        List<StatisticsWeekBean> clickList = new ArrayList<>();
        int i = 0;
        for (StatisticsWeekBean statisticsBean : list) {
            String dateStr = DataTransform.transformDateAndTimeWithSecond(statisticsBean.getDate());
            try {
                Date date = mDateFormat.parse(dateStr);
                mCalendar.setTime(date);
                // Calendar numbers Sunday as 1 through Saturday as 7. Monday 2 becomes column 0,
                // Saturday 7 becomes 5, and Sunday 1 becomes 6.
                int dayInWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
                // 周一为第0列，周日为最后一列
                if (dayInWeek == 1) {
                    dayInWeek = 6;
                } else {
                    dayInWeek--;
                    dayInWeek--;
                }
                i = dayInWeek;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String beginTime = statisticsBean.getBeginTime();
            // Entries with an empty or missing begin time are not shown.
            if (beginTime == null || beginTime.equals("")) {
                continue;
            }
            String endTime = statisticsBean.getEndTime();
            // With an empty end time, the begin time alone picks the half.
            if (endTime.equals("")) {
                // Times compare as strings, so 09:30 sorts before 12:00 and goes to the morning
                // container.
                if (beginTime.compareTo("12:00") < 0) {
                    getContent(statisticsBean, holder.mLinearLayouts[i][0], textViews, clickList);
                } else {
                    // The line inside the day column is shown only when the afternoon half gets
                    // content.
                    holder.mLines[i].setVisibility(View.VISIBLE);
                    getContent(statisticsBean, holder.mLinearLayouts[i][1], textViews, clickList);
                }
            } else if (beginTime.compareTo("12:00") < 0) {
                if (endTime.compareTo("12:00") < 0) {
                    getContent(statisticsBean, holder.mLinearLayouts[i][0], textViews, clickList);
                } else {
                    // An entry from 08:00 to 14:00 spans noon, so it is added to both halves and
                    // gets two text views and two click-list items.
                    getContent(statisticsBean, holder.mLinearLayouts[i][0], textViews, clickList);
                    holder.mLines[i].setVisibility(View.VISIBLE);
                    getContent(statisticsBean, holder.mLinearLayouts[i][1], textViews, clickList);
                }
            } else {
                holder.mLines[i].setVisibility(View.VISIBLE);
                getContent(statisticsBean, holder.mLinearLayouts[i][1], textViews, clickList);
            }

            clickLists[i] = clickList;
        }

        // After the loop, the shared lists are stored under the day index of the last entry
        // processed, and setClickEvent walks holder.mTextViews to wire them.
        clickLists[i] = clickList;
        bean.setClickLists(clickLists);
        holder.mTextViews[i] = textViews;
    }

    /**
     * 删除textview和clicklist
     */
    private void deleteTextViewAndClickList(ViewHolder holder, ScheduleWeekBean bean) {
        // Resets the bean's click lists and the holder's text-view slots, so nothing from an
        // earlier bind carries into this one.
        bean.setClickLists(null);
        int length = holder.mTextViews.length;
        for (int i = 0; i < length; i++) {
            if (holder.mTextViews[i] != null) {
                holder.mTextViews[i] = null;
            }
        }

        int weekLength = holder.mLinearLayouts.length;
        for (int i = 0; i < weekLength; i++) {
            // Hides every day's line; getTextViewAndClickList shows it again only for days with
            // afternoon content.
            holder.mLines[i].setVisibility(View.GONE);
            int sessionLength = holder.mLinearLayouts[i].length;
            for (int j = 0; j < sessionLength; j++) {
                holder.mLinearLayouts[i][j].removeAllViews();
            }
        }
    }

    /**
     * 获取吧事情添加到布局中
     * 并把textview添加到list中
     * 把bean添加到clickList中
     */
    private void getContent(StatisticsWeekBean statisticsBean, LinearLayout linearLayout, List<TextView> textViews, List<StatisticsWeekBean> clickList) {
        // Each call creates a new text view and appends to both lists together, so the same index
        // in textViews and clickList refers to the same entry.
        TextView textView = (TextView) mInflater.inflate(R.layout.item_depart_week_sign_tv, linearLayout, false);
        linearLayout.addView(textView);
        String content = statisticsBean.getWork();
        textView.setText(content);
        textViews.add(textView);
        clickList.add(statisticsBean);
    }

    /**
     * Per-row view references built once in getViewHolder: mLinearLayouts[day][half], mLines[day]
     * for the line inside each day column, and mTextViews[day] for the text views currently bound.
     */
    class ViewHolder {

        LinearLayout[][] mLinearLayouts;
        TextView mNameTv;
        View[] mViews;
        View[] mLines;
        List<TextView>[] mTextViews;
    }

    /**
     * 获取viewHolder
     *
     * @param holder holder
     * @param v      v
     */
    private void getViewHolder(ViewHolder holder, View v) {
        // Lays out seven day views in the row's container, each followed by a separator column
        // view; the separators themselves are not kept.
        holder.mViews = new View[7];
        holder.mLines = new View[7];
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.ll);

        for (int i = 0; i < 7; i++) {
            View view = mInflater.inflate(R.layout.item_week_sign_record, linearLayout, false);
            linearLayout.addView(view);

            View line = mInflater.inflate(R.layout.view_line_column, linearLayout, false);
            linearLayout.addView(line);

            holder.mViews[i] = view;
            View line2 = view.findViewById(R.id.line);
            holder.mLines[i] = line2;

            LinearLayout morning = (LinearLayout) view.findViewById(R.id.ll_morning);
            LinearLayout afternoon = (LinearLayout) view.findViewById(R.id.ll_afternoon);

            holder.mLinearLayouts[i][0] = morning;
            holder.mLinearLayouts[i][1] = afternoon;
        }
    }

    /**
     * Optional; while null, taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(StatisticsWeekBean bean, int id);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


}
