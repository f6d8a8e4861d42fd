/*
 * Binds a list of TaskListBean items to ListView rows, each showing a task title, its period, a
 * countdown to the deadline, and controls to download or open an attached file, set a reminder, or
 * submit. getView reuses row views through a ViewHolder and fills them from the bean at that
 * position. Download, remind and submit taps all go to one OnStuffSubmitClickListener, tagged with
 * one of three function keys; opening an already downloaded file is handled inside the adapter.
 * formatTime and isShowDownload are static, so other screens can use them to toggle the same kinds
 * of views without an adapter. If no listener has been set, those three controls do nothing.
 */
package com.jaltelor.imc.email.stuff.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.CalendarReminderUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;

import java.io.File;
import java.util.List;

/**
 * 我的资料提交列表adapter
 */
public class StuffSubmitListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    private List<TaskListBean> mList;
    public StuffSubmitListAdapter(List<TaskListBean> items){
        this.mList = items;
        // The inflater is built from the application-wide AppContext rather than from an Activity.
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }



    /**
     * These three keys are passed to stuffClick so a single listener can tell which control in the
     * row was tapped.
     */
    public static final int STUFF_DOWNLOAD_FILE = 0;

    public static final int STUFF_REMIND = 1;

    public static final int STUFF_SUBMIT = 2;

    private OnStuffSubmitClickListener mOnStuffSubmitClickListener;

    private LayoutInflater mInflater;
    private Context mContext;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated only when the ListView has no recycled view to offer; otherwise
        // the holder stored in the tag is reused.
        if(view == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.listview_my_stuff_submit,viewGroup,false);
            holder.mAbortTv = (TextView) view.findViewById(R.id.tv_abort);
            holder.mOpenFileTv = (TextView) view.findViewById(R.id.open_file_tv);
            holder.mDownloadRl = (RelativeLayout) view.findViewById(R.id.rl_download);
            holder.mRemindLl = (LinearLayout) view.findViewById(R.id.ll_remind);
            holder.mTitleTv = (TextView) view.findViewById(R.id.tv_title);
            holder.mTimeTv = (TextView) view.findViewById(R.id.tv_time);
            holder.mSubmitTv = (TextView) view.findViewById(R.id.tv_submit);
            holder.mRemindTv = (TextView) view.findViewById(R.id.tv_remind);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        final TaskListBean bean = mList.get(position);
        // The submit control is drawn selected whenever needSubmit is non-zero.
        holder.mSubmitTv.setSelected(bean.getNeedSubmit()!= 0);
        holder.mTitleTv.setText(bean.getDocTaskName());
        // formatTime returns true only for a deadline that is still ahead and not long-term, so
        // only then is the reminder text refreshed from a calendar lookup by task title; an empty
        // result shows the default "set reminder time" text.
        if(formatTime(bean.getLSecond(), holder.mAbortTv, holder.mRemindLl)){//未截止
            //设置提醒按钮文字
            bean.setTimeSpans(CalendarReminderUtils.queryCalendarByTitle(bean.getDocTaskName(), mContext));
            holder.mRemindTv.setText(bean.getTimeSpans().equals("")?"设置提醒时间" : bean.getTimeSpans());
        }
       holder.mTimeTv.setText("时间: "+bean.getPeriod());
        //公用方法
        if(bean.getTempFileName()!=null&&!bean.getTempFileName().equals("")){
            isShowDownload(bean.getTempFileName(),holder.mDownloadRl,holder.mOpenFileTv);
        }else{
            holder.mOpenFileTv.setVisibility(View.GONE);
            holder.mDownloadRl.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind so that each closure captures the current bean
        // and position, not those from the row's earlier use.
        holder.mOpenFileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is the external storage directory plus "/IMC/file/" plus the temp file
                // name.
                ReadFile.readFile(Environment.getExternalStorageDirectory()
                        .getPath()+"/IMC/file/"+bean.getTempFileName(), AppContext.getInstance());
            }
        });
        holder.mDownloadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnStuffSubmitClickListener){
                    // The row's download layout and open link are passed along so the listener can
                    // swap their visibility once the download finishes.
                    mOnStuffSubmitClickListener.stuffClick(position,STUFF_DOWNLOAD_FILE,holder.mDownloadRl,holder.mOpenFileTv);
                }
            }
        });
        holder.mRemindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnStuffSubmitClickListener){
                    mOnStuffSubmitClickListener.stuffClick(position,STUFF_REMIND,holder.mDownloadRl,holder.mOpenFileTv);
                }
            }
        });
        holder.mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnStuffSubmitClickListener){
                    mOnStuffSubmitClickListener.stuffClick(position,STUFF_SUBMIT,holder.mDownloadRl,holder.mOpenFileTv);
                }
            }
        });

        return view;
    }

    static class ViewHolder {
        TextView mAbortTv;
        RelativeLayout mDownloadRl;
        TextView mOpenFileTv;
        LinearLayout mRemindLl;
        TextView mTitleTv;
        TextView mTimeTv;
        TextView mSubmitTv;
        TextView mRemindTv;

    }

    /**
     * Checks for the file under MyConfig.FOLDER_PATH + "/file/". A missing file shows the download
     * layout and hides the open link, and an existing file does the reverse.
     */
    public static void isShowDownload(String fileName, RelativeLayout rl, TextView tv){
        String foldName = MyConfig.FOLDER_PATH+"/file/";
        File file = new File(foldName + fileName);
        if (!file.exists()) { // 文件不存在
            rl.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        } else { // 文件已存在
            rl.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }
    }

    public void setOnStuffSubmitClickListener(OnStuffSubmitClickListener mOnStuffSubmitClickListener) {
        this.mOnStuffSubmitClickListener = mOnStuffSubmitClickListener;
    }

    /**
     * tiemStamp is read as seconds remaining, as the divisions by 60, 3600 and 86400 show. It has
     * three outcomes: at or below zero shows "closed" and hides the reminder area; at or above
     * 500000000 hides both; anything else shows a countdown with the reminder area and returns
     * true. A null value throws NullPointerException when it is unboxed for the comparison.
     */
    public static boolean formatTime (Long tiemStamp, TextView tv, LinearLayout abortNotice){
        if (tiemStamp <= 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("已截止");
            abortNotice.setVisibility(View.GONE);
            return false;
        }else if(tiemStamp >= 500000000){//大于这个值代表长期
            abortNotice.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            return false;
        }
        Integer S_MIN = 60;
        Integer S_H = 60 * S_MIN;
        Integer S_D = 24 * S_H;


        // Worked example: 90061 s gives day = 1 (86400), hour = 3661 / 3600 = 1, and min = 61 / 60
        // = 1, so the text reads "还有1天1小时1分结束". Zero units are skipped, so 3600 gives only "1小时",
        // and anything under 60 s leaves the middle empty.
        Long day = tiemStamp / S_D;
        Long hour = (tiemStamp - day * S_D) / S_H;
        Long min = (tiemStamp - day * S_D - hour * S_H) / S_MIN;
        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {
            sb.append(hour + "小时");
        }
        if (min > 0) {
            sb.append(min + "分");
        }

        tv.setVisibility(View.VISIBLE);
        tv.setText("还有"+sb.toString()+"结束");
        abortNotice.setVisibility(View.VISIBLE);
        return true;
    }

    public interface OnStuffSubmitClickListener{
        /**
         * functionKey is one of STUFF_DOWNLOAD_FILE, STUFF_REMIND or STUFF_SUBMIT.
         */
        void stuffClick(int position, int functionKey, RelativeLayout downloadRl, TextView openFileTv);
    }
}
