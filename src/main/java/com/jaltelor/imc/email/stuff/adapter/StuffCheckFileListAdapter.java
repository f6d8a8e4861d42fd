/*
 * Binds StuffSubmitBean records to rows of item_stuff_check_file, from which files submitted for
 * one task are chosen. Every row shows the task name given to the constructor, plus that bean's
 * file-type icon, memo, formatted submit time and user with organisation. The check icon's state
 * is read from bean.isSelect() on each bind. A tap only reports the position to the listener, and
 * the adapter never changes isSelect itself, so a selection shows only after the list is rebound.
 */
package com.jaltelor.imc.email.stuff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.StuffSubmitBean;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.UnReadRemindView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 资料收交--提交文件选择列表
 */
public class StuffCheckFileListAdapter extends BaseAdapter {
    /**
     * Held by reference; selection flags changed by the listener's owner appear on the next bind.
     */
    private List<StuffSubmitBean> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    private SimpleDateFormat formatMD2;
    private SimpleDateFormat formatMD4;

    /**
     * The same value is shown as the name of every row, not a name taken from each bean.
     */
    private String taskName;//任务名称
    private OnSelectStuffFileClickListener mOnSelectStuffFileClickListener;

    public StuffCheckFileListAdapter(List<StuffSubmitBean> mList, String taskName) {
        this.mList = mList;
        this.taskName = taskName;
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);

        // formatMD2 parses the stored submit time and formatMD4 renders it, both inside forMate.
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
            convertView = mInflater.inflate(R.layout.item_stuff_check_file, parent, false);
            holder.mCheckFileIv = (ImageView) convertView.findViewById(R.id.check_select_record);
            holder.mFileIv = (ImageView) convertView.findViewById(R.id.img_file);
            holder.mFileNameTv = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.mRemarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.mTermTv = (TextView) convertView.findViewById(R.id.tv_term);
            holder.mLeaderTv = (TextView) convertView.findViewById(R.id.tv_leader);
            holder.mUnReadView = (UnReadRemindView) convertView.findViewById(R.id.view_red);
            //给item打标识
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean is read after the holder is resolved, and every field below is rewritten on
        // each call so recycled rows lose earlier values.
        final StuffSubmitBean bean = mList.get(position);
        // The icon's selected state mirrors the bean, so a selector drawable can show checked or
        // unchecked.
        holder.mCheckFileIv.setSelected(bean.isSelect());
        //文件名称
        holder.mFileNameTv.setText(taskName);
        //文件类型图标
        try {
            // The icon is picked from the file name by MessageFlag; any NullPointerException
            // raised while picking it falls back to R.drawable.pic_no.
            holder.mFileIv.setImageResource(MessageFlag.getTaskFilePictureByName(bean.getTempFileName()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            holder.mFileIv.setImageResource(R.drawable.pic_no);
        }
        // An empty memo makes the remark INVISIBLE rather than GONE, so the row keeps its height;
        // getMemo must not return null.
        holder.mRemarkTv.setVisibility(bean.getMemo().equals("") ? View.INVISIBLE : View.VISIBLE);
        holder.mRemarkTv.setText(bean.getMemo());
        //提交时间
        String submitTime = bean.getSubmitTime();
        // An empty submit time is shown as empty text without trying to parse it; any other value
        // goes through forMate.
        holder.mTermTv.setText(!submitTime.equals("") ? forMate(submitTime) : submitTime);
        //领导人
        holder.mLeaderTv.setText(bean.getUserName()+"("+ bean.getUserOrgName()+")");

        //----------响应点击事件-----------
        holder.mCheckFileIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the check icon do nothing.
                if (mOnSelectStuffFileClickListener != null) {
                    mOnSelectStuffFileClickListener.selectFileClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Parses with formatMD2 and re-renders with formatMD4; if parsing fails the input is returned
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

    /**
     * Only the position is reported, so the handler must look up the bean in its own list.
     */
    public interface OnSelectStuffFileClickListener {
        void selectFileClick(int position);
    }

    public void setOnSelectStuffFileClickListener(OnSelectStuffFileClickListener listener) {
        mOnSelectStuffFileClickListener = listener;
    }

    static class ViewHolder {
        ImageView mFileIv;        //文件类型
        TextView mFileNameTv;     //文件名称
        TextView mRemarkTv;       // 备注信息
        TextView mTermTv;         //提交时间
        TextView mLeaderTv;       //领导
        UnReadRemindView mUnReadView;  //未读小红点
        ImageView mCheckFileIv;      //选择文件状态
    }
}
