/*
 * Shows completed plans as list rows, one per PlanBean, with title, sender and the finish time
 * reformatted for display. Rows are recycled through a ViewHolder stored in the view's tag. The
 * bean's category selects the text colors and an optional status icon. The finish date is parsed
 * with one format and printed with another; text that fails to parse shows as empty.
 */
package com.jaltelor.imc.plan.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.PlanBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CompletedPlanListAdapter extends BasePlanAdapter{

    private List<PlanBean> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private SimpleDateFormat noSecond;
    private SimpleDateFormat formatMDNoSecond;

    public CompletedPlanListAdapter(List<PlanBean> list){
        this.mList = list;
        // Views are inflated from the application context rather than an activity, so the adapter
        // needs only the list to be built.
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
        noSecond = MyDateFormat.getDateTimeFormat2();
        formatMDNoSecond = MyDateFormat.getDateTimeFormatNoSecond();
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
        // Ids are just positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its child views in the tag. A recycled row
        // reuses that cached holder and skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_completed_plan, parent, false);
            viewHolder.replyIv = (ImageView) convertView.findViewById(R.id.iv_reply);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.senderTv = (TextView) convertView.findViewById(R.id.tv_sender);
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PlanBean bean = mList.get(position);

        viewHolder.titleTv.setText(bean.getWork());
        viewHolder.senderTv.setText("来自: " + bean.getCreateUserName());
        viewHolder.dateTv.setText("完成时间: " + formate(bean.getFinishDate()));

        // Category decides the look: 0 and 2 use plain colors with no icon, 1 and 4 use the
        // highlight color with a recall or reject icon, and 3 uses plain colors with a confirmed
        // icon. Any other value changes no color or icon, so the row keeps what its recycled view
        // last showed.
        switch (bean.getCategory()) {
            case 0: //完成
                viewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.senderTv.setTextColor(mContext.getResources().getColor(R.color.tv_subtitle));
                viewHolder.dateTv.setTextColor(mContext.getResources().getColor(R.color.tv_subtitle));
                viewHolder.replyIv.setVisibility(View.GONE);
                break;
            case 1: //撤回中
            case 4: //被拒接
                viewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
                viewHolder.senderTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
                viewHolder.dateTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
                viewHolder.replyIv.setVisibility(View.VISIBLE);
                // Cases 1 and 4 share their colors and differ only here: 1 also disables the row
                // view and uses the recall icon.
                if(bean.getCategory() == 1){
                    convertView.setEnabled(false);
                    viewHolder.replyIv.setImageResource(R.drawable.pic_plan_list_recall_new);
                }else {
                    viewHolder.replyIv.setImageResource(R.drawable.pic_plan_list_reject_new);
                }
                break;
            case 3://已确认
                viewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.senderTv.setTextColor(mContext.getResources().getColor(R.color.tv_subtitle));
                viewHolder.dateTv.setTextColor(mContext.getResources().getColor(R.color.tv_subtitle));
                viewHolder.replyIv.setVisibility(View.VISIBLE);
                viewHolder.replyIv.setImageResource(R.drawable.pic_plan_list_confirmed_new);
                break;
            case 2://未确认
                viewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.senderTv.setTextColor(mContext.getResources().getColor(R.color.tv_subtitle));
                viewHolder.dateTv.setTextColor(mContext.getResources().getColor(R.color.tv_subtitle));
                viewHolder.replyIv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views so getView looks them up once per inflated layout.
     */
    static class ViewHolder {
        ImageView replyIv;//批复状态
        TextView titleTv;//任务标题
        TextView senderTv;//发送者名字
        TextView dateTv;
    }

    /**
     * Turns the server date into display text. Only a ParseException is caught, and it yields "",
     * so the row shows the label "完成时间: " followed by nothing.
     */
    private String formate(String date){
        try {
            Date parse = noSecond.parse(date);
            return formatMDNoSecond.format(parse);
        } catch (ParseException e) {
            return "";
        }
    }
}
