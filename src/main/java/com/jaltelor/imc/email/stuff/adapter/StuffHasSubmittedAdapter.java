/*
 * Shows TaskListBean records for tasks the user has submitted to. Each row carries the title,
 * period, template file, memo, formatted submit time and a status label. The label is worked out
 * from the remaining seconds and the status code. The download area and the status label both
 * report to one listener through an action code: 0 for download, and 1 for withdrawing a
 * submission whose status is "3". The open label reads the local copy at the external storage root
 * under /IMC/file/.
 */
package com.jaltelor.imc.email.stuff.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.ReadFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StuffHasSubmittedAdapter extends BaseAdapter {

    /**
     * Held by reference; changes made by the caller appear after notifyDataSetChanged.
     */
    private List<TaskListBean> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnSelectStuffFileClickListener mOnSelectStuffFileClickListener;
    /**
     * formatMD2 parses stored submit times and formatMD4 renders them, both inside forMate.
     */
    private SimpleDateFormat formatMD4;
    private SimpleDateFormat formatMD2;

    public StuffHasSubmittedAdapter(List<TaskListBean> mList) {
        this.mList = mList;
        // Uses the application context, which also supplies the colour resources used for the
        // status label.
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);

        formatMD2 = MyDateFormat.getDateTimeFormat2();
        formatMD4 = MyDateFormat.getDateFormatMD4();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.listview_has_submitted, parent, false);

            holder.mDateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mOpenFileTv = (TextView) convertView.findViewById(R.id.open_file_tv);
            holder.mDownloadRl = (RelativeLayout) convertView.findViewById(R.id.rl_download);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mFilNameTv = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.mRemarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.mSubmitDateTv = (TextView) convertView.findViewById(R.id.tv_submit_date);
            holder.mStatusTv = (TextView) convertView.findViewById(R.id.tv_status);
            holder.mFileIv = (ImageView) convertView.findViewById(R.id.img_file);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TaskListBean bean = mList.get(position);

        holder.mTitleTv.setText(bean.getDocTaskName());
        // The period is shown after the "时间: " prefix.
        holder.mDateTv.setText("时间: " + bean.getPeriod());
        holder.mFilNameTv.setText(bean.getTempFileName());
        holder.mRemarkTv.setText(bean.getMemo());
        // A non-empty template name sets the file-type icon from MessageFlag and leaves control
        // visibility to isShowDownload; otherwise both file controls are hidden, since a recycled
        // row may still show them.
        if (bean.getTempFileName() != null && !bean.getTempFileName().equals("")) {
            holder.mFileIv.setImageResource(MessageFlag.getTaskFilePictureByName(bean.getTempFileName()));
            StuffSubmitListAdapter.isShowDownload(bean.getTempFileName(), holder.mDownloadRl, holder.mOpenFileTv);
        } else {
            holder.mOpenFileTv.setVisibility(View.GONE);
            holder.mDownloadRl.setVisibility(View.GONE);
        }
        // The submit time is parsed and re-rendered by forMate, or shown as given if it does not
        // parse.
        holder.mSubmitDateTv.setText(forMate(bean.getSubmitTime()));
        // A positive remaining time lets the status code choose the label: "2" shows a red "已撤回"
        // and "3" a blue "可撤回"; other codes set nothing in this branch.
        if (bean.getLSecond() > 0) {
            switch (bean.getDStatus()) {
                case "2":
                    holder.mStatusTv.setText("已撤回");
                    holder.mStatusTv.setEnabled(true);
                    holder.mStatusTv.setTextColor(mContext.getResources().getColor(R.color.red));
                    break;
                case "3":
                    //可撤回
                    holder.mStatusTv.setText("可撤回");
                    holder.mStatusTv.setEnabled(true);
                    holder.mStatusTv.setTextColor(mContext.getResources().getColor(R.color.blue_white));
                    break;
            }
        }else{
            // With zero or negative time left the label reads "已截止" and is disabled, so taps on it
            // no longer reach its click listener.
            holder.mStatusTv.setText("已截止");
            holder.mStatusTv.setEnabled(false);
            holder.mStatusTv.setTextColor(mContext.getResources().getColor(R.color.text_999));
        }

        //----------响应点击事件-----------
        final ViewHolder finalViewHolder = holder;
        holder.mDownloadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectStuffFileClickListener != null) {
                    // Action 0 asks the listener to download this row's template, passing both
                    // file views so it can swap them.
                    mOnSelectStuffFileClickListener.selectFileClick(bean, position, 0, finalViewHolder.mOpenFileTv, finalViewHolder.mDownloadRl);
                }
            }
        });

        holder.mStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 1 is sent only while the status code is "3", so a tap on "已撤回" is
                // ignored.
                if (mOnSelectStuffFileClickListener != null && bean.getDStatus().equals("3")) {
                    mOnSelectStuffFileClickListener.selectFileClick(bean, position, 1, finalViewHolder.mOpenFileTv, finalViewHolder.mDownloadRl);
                }
            }
        });
        holder.mOpenFileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the local copy at the external storage root plus "/IMC/file/" plus the
                // template name.
                ReadFile.readFile(Environment.getExternalStorageDirectory().getPath() +
                        "/IMC/file/" + bean.getTempFileName(), mContext);

            }
        });

        return convertView;
    }

    /**
     * Parses with formatMD2 and re-renders with formatMD4; text that fails to parse is returned
     * unchanged.
     */
    private String forMate(String date) {
        Date parse;
        String formatDate;

        try {
            parse = formatMD2.parse(date);
            formatDate = formatMD4.format(parse);
        } catch (ParseException e) {
            //解析失败时原样返回
            formatDate = date;
        }
        return formatDate;
    }

    public interface OnSelectStuffFileClickListener {
        /**
         * The action tells the two callers apart: 0 from the download area, 1 from the withdraw
         * label.
         */
        void selectFileClick(TaskListBean bean, int position, int action, TextView openFileTv, RelativeLayout downloadRl);
    }

    public void setOnSelectStuffFileClickListener(OnSelectStuffFileClickListener l) {
        mOnSelectStuffFileClickListener = l;
    }

    /**
     * Caches one row's child views so they are found only when the row is first inflated.
     */
    static class ViewHolder {
        TextView mDateTv;
        TextView mTitleTv;
        ImageView mFileIv;
        TextView mFilNameTv;
        TextView mOpenFileTv;
        RelativeLayout mDownloadRl;
        TextView mRemarkTv;
        TextView mSubmitDateTv;
        TextView mStatusTv;
    }
}
