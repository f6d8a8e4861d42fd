/*
 * Fills a landscape list with one row per person for a department's week of sign records, using
 * the same seven-day, morning and afternoon layout as the portrait adapter. getView reuses the
 * row's ViewHolder, then clears, fills and wires clicks, in that order. Each sign is placed by the
 * weekday of its submit date and by its begin and end times against noon. Each day keeps its own
 * text view list and click list, and those lists line up, so a click returns the exact sign bean
 * plus the user id to the registered listener.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.DepartWeekBean;
import com.jaltelor.imc.sign.record.model.DepartWeekBean.SignBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekSignRecordLandscapeAdapter extends BaseAdapter {
    private List<DepartWeekBean> mData;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    private SimpleDateFormat mDateFormat;
    /**
     * Every row shares these two objects; each sign's submit date is parsed and set on mCalendar
     * just before its weekday is read.
     */
    private Calendar mCalendar;
    public WeekSignRecordLandscapeAdapter(List<DepartWeekBean> mData){
        this.mData = mData;
        mAppContext = AppContext.getInstance();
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
        // The row layout is inflated and its seven columns are built only when there is no
        // recycled view; later binds get the holder back from the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.listview_week_sign_record_landscape,parent,false);
            holder = new ViewHolder();
            holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
            // Indexed [day][half]: day 0 is Monday through 6 for Sunday, half 0 is the morning
            // container and 1 the afternoon container.
            holder.mLinearLayouts = new LinearLayout[7][2];
            holder.mTextViews = new List[7];
            getViewHolder(holder,convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        DepartWeekBean bean = mData.get(position);
        // Only the user name is shown here; unlike the portrait adapter, no departed suffix is
        // added.
        holder.mNameTv.setText(bean.getUserName());
        // Clearing must come first because the recycled holder still keeps the last person's views
        // and lists; filling then rebuilds mTextViews, which setClickEvent walks to attach
        // listeners.
        deleteTextViewAndClickList(holder,bean);
        getTextViewAndClickList(holder,bean);
        setClickEvent(holder,bean);
        return convertView;
    }

    /**
     * Each listener captures its day and position and looks up bean.getClickLists()[i1].get(j1)
     * when clicked. That works because getContent appends the text view and the bean to same-day
     * lists in one step.
     */
    private void setClickEvent(ViewHolder holder,final DepartWeekBean bean) {
        int length7 = holder.mTextViews.length;
        for(int i = 0;i < length7;i++){
            final List<TextView> textViews = holder.mTextViews[i];
            if(textViews != null){
                final int i1 = i;
                int size = textViews.size();
                for(int j = 0;j < size;j++){
                    final int j1 = j;
                    textViews.get(j).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(mOnItemClickListener != null){
                                mOnItemClickListener.onItemClick(bean.getClickLists()[i1].get(j1),bean.getUser_ID());
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * The empty seven-slot click array is attached to the bean before filling, so days with no
     * signs stay null and setClickEvent skips them.
     */
    private void getTextViewAndClickList(ViewHolder holder, DepartWeekBean bean) {
        List<DepartWeekBean.SignBean> sign = bean.getSign();
        List[] clickLists = new List[7];
        bean.setClickLists(clickLists);
        if(sign != null && sign.get(0).getSubmitDate() != null){
            List<SignBean> list;
            for(SignBean signBean: sign){
                // Any text the sign has still goes through the steps below; only an empty begin
                // date skips it.
                String submitDate = DataTransform.transformDateAndTimeWithSecond(signBean.getSubmitDate());
                String beginDate = signBean.getBeginDate();
                if(beginDate.equals("")){
                    continue;
                }
                String beginDateHourAndMinute = DataTransform.transformTime(DataTransform.getTimeFromDateTime(beginDate));
                String endDate = signBean.getEndDate();
                // Weekday lookup and placement share one try block, so a submit date that fails to
                // parse skips the sign completely instead of placing it under another day.
                try {
                    Date date = mDateFormat.parse(submitDate);
                    mCalendar.setTime(date);
                    // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7: Monday 2-2 gives 0, Friday 6-2
                    // gives 4, and Sunday is set to 6 directly.
                    int indexDay = (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)  ? 6 : mCalendar.get(Calendar.DAY_OF_WEEK)-2;
                    // reuse the day's lists so earlier signs of the same day stay clickable
                    List<TextView> textViews = holder.mTextViews[indexDay];
                    if(textViews == null){
                        textViews = new ArrayList<>();
                        holder.mTextViews[indexDay] = textViews;
                    }
                    // The day's list is created on first use and reused afterwards, so three signs
                    // on Wednesday give clickLists[2] three entries in view order.
                    list = clickLists[indexDay];
                    if(list == null){
                        list = new ArrayList<>();
                        clickLists[indexDay] = list;
                    }
                    // With no end date, the begin time alone decides the half. The comparison is
                    // lexicographic, so "08:45" goes to the morning and "13:00" goes to the
                    // afternoon, which also shows the divider.
                    if(endDate.equals("")){//上午
                        if(beginDateHourAndMinute.compareTo("12:00")<0){
                            getContent(signBean,holder.mLinearLayouts[indexDay][0],textViews,list);
                        }else{//下午
                            holder.mLines[indexDay].setVisibility(View.VISIBLE);
                            getContent(signBean,holder.mLinearLayouts[indexDay][1],textViews,list);
                        }
                    }else{
                        String endDateHourAndMinute = DataTransform.transformTime(DataTransform.getTimeFromDateTime(endDate));
                        if(beginDateHourAndMinute.compareTo("12:00")<0) {//上午开始
                            if(endDateHourAndMinute.compareTo("12:00")<0) {//上午结束
                                getContent(signBean,holder.mLinearLayouts[indexDay][0],textViews,list);
                            }else{//下午结束
                                // A sign that crosses noon is added to both halves, so it appears
                                // twice in the day's lists and both text views open the same bean.
                                getContent(signBean,holder.mLinearLayouts[indexDay][0],textViews,list);
                                holder.mLines[indexDay].setVisibility(View.VISIBLE);//有时开始在中午前，结束在中午后，添加双线
                                getContent(signBean,holder.mLinearLayouts[indexDay][1],textViews,list);
                            }
                        }else{//下午开始
                            holder.mLines[indexDay].setVisibility(View.VISIBLE);
                            getContent(signBean,holder.mLinearLayouts[indexDay][1],textViews,list);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private void deleteTextViewAndClickList(ViewHolder holder, DepartWeekBean bean) {
        // Lines are hidden and both containers of every day are emptied before the new person's
        // signs are drawn.
        bean.setClickLists(null);             //清空点击事件内容
        int length1 = holder.mTextViews.length;
        for(int i = 0;i < length1;i++){
            if(holder.mTextViews[i] != null){
                holder.mTextViews[i] = null;
            }
        }
        int length = holder.mLinearLayouts.length;
        for(int i = 0;i < length;i++){
            holder.mLines[i].setVisibility(View.GONE);
            int length2 = holder.mLinearLayouts[i].length;
            for(int j = 0;j < length2;j++){
                holder.mLinearLayouts[i][j].removeAllViews();
            }
        }
    }
    /**
     * Inflates one sign text view into the given container and shows the sign's outside unit name.
     * It adds the view and the bean to the same-day lists at matching positions.
     */
    private void getContent(SignBean signBean, LinearLayout ll,List<TextView> textViews,List<SignBean> list) {
        View view = mInflater.inflate(R.layout.item_depart_week_sign_tv,ll,false);
        ll.addView(view);
        TextView textView1 = (TextView) view;
        textView1.setText(signBean.getOutUnitName());
        textViews.add(textView1);
        list.add(signBean);
    }
    /**
     * Runs once per inflated row: it adds seven day columns, each followed by a divider, and
     * stores their lines and containers into arrays that getView allocated first.
     */
    private void getViewHolder(ViewHolder holder, View convertView) {
        holder.mViews = new View[7];
        holder.mLines = new View[7];
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
        for(int i = 0;i < 7;i++){
            View view = mInflater.inflate(R.layout.item_week_sign_record,ll,false);
            ll.addView(view);
            ll.addView(mInflater.inflate(R.layout.view_line_column,ll,false));
            holder.mViews[i] = view;
            View line = view.findViewById(R.id.line);
            holder.mLines[i] = line;
            LinearLayout llMorning = (LinearLayout) view.findViewById(R.id.ll_morning);
            LinearLayout llAfternoon = (LinearLayout) view.findViewById(R.id.ll_afternoon);
            holder.mLinearLayouts[i][0] = llMorning;
            holder.mLinearLayouts[i][1] = llAfternoon;
        }
    }
    /**
     * mLines holds each day's divider between the halves; mTextViews holds each day's clickable
     * text views, aligned with the bean's click list for that day.
     */
    class ViewHolder{
        TextView mNameTv;
        View[] mViews;
        View[] mLines;
        LinearLayout[][] mLinearLayouts;
        List<TextView>[] mTextViews;
    }
    /**
     * Checked at click time, so clicks are ignored until a listener is set, and a listener set
     * after binding still takes effect.
     */
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener{
        void onItemClick(SignBean signBean,int user_ID);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
