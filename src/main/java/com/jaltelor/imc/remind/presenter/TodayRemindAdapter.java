/*
 * Lists reminds with delete and edit actions, acting as the HandleRemindView for its own
 * HandleRemindPresenterImpl. Row clicks pass the row's bean to the presenter, and the view
 * callbacks here remove the entry together with its local copy, show a failure toast, or open
 * EditRemindActivity for a result with request code 2. handleContent groups rows by day by showing
 * the date header only when an item's date differs from the previous item's. setPresenter,
 * getConvertView and handleContent are protected, so a subclass can replace the presenter, the row
 * layout or the binding.
 */
package com.jaltelor.imc.remind.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.remind.EditRemindActivity;
import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.model.BellBean;
import com.jaltelor.imc.remind.model.RemindBean;
import com.jaltelor.imc.remind.view.HandleRemindView;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

public class TodayRemindAdapter extends BaseAdapter implements HandleRemindView {
    Context mContext;
    List<AllRemindBean> mList;
    protected HandleRemindPresenter mPresenter;
    private Activity mActivity;

    /**
     * The context must be an Activity or the cast throws. setPresenter runs before mActivity is
     * assigned, so an override that reads mActivity sees null.
     */
    public TodayRemindAdapter(List<AllRemindBean> list, Context context) {
        mList = list;
        mContext = context;
        setPresenter();
        mActivity = (Activity) context;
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
        return position;
    }

    @Override
    public void deleteSucceed(RemindBean remindBean) {
        // Only the first entry with a matching bell and event id is removed (the list tab's rows
        // carry no bell id), along with its local copy. The cached size stays valid because the loop
        // returns right after the removal.
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            if (mList.get(i).getBellId() == remindBean.getBellId() && mList.get(i).getBellEventId() == remindBean.getBellEventId()) {
                mList.remove(i);
                BellBean bellBean = new BellBean();
                bellBean.setBellId(remindBean.getBellId());
                // The local copy is removed by bell id only.
                HandleLocalRemind.deleteRemind(bellBean);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void deleteFailed(RemindBean bean) {
        MyConfig.makeToast("删除失败");
    }

    @Override
    public void editRemind(final AllRemindBean remindBean) {
        // The bean goes in as a Serializable under "allRemindInfo" inside a Bundle stored as
        // "extra". The result comes back to the hosting Activity with request code 2.
        Intent intent = new Intent(mContext, EditRemindActivity.class);
        Bundle extra = new Bundle();
        extra.putSerializable("allRemindInfo", remindBean);
        intent.putExtra("extra", extra);
        mActivity.startActivityForResult(intent, 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View target = convertView;
        // A recycled view that has no ViewHolder tag is inflated again, just as when there is no
        // view at all.
        if (target == null || target.getTag() == null) {
            holder = new ViewHolder();
            target = getConvertView(parent);
            holder.deleteTv = (TextView) target.findViewById(R.id.tv_delete);
            holder.editTv = (TextView) target.findViewById(R.id.tv_edit);
            holder.fromTv = (TextView) target.findViewById(R.id.tv_name);
            holder.titleTv = (TextView) target.findViewById(R.id.tv_title);
            holder.timeTv = (TextView) target.findViewById(R.id.tv_time);
            holder.remindTv = (TextView) target.findViewById(R.id.tv_remind);
            holder.addressTv = (TextView) target.findViewById(R.id.tv_address);
            holder.contentTv = (TextView) target.findViewById(R.id.tv_content);
            holder.dayTv = (TextView) target.findViewById(R.id.tv_day);
            holder.contentRl = (RelativeLayout) target.findViewById(R.id.rl_content);
            holder.timeSpansTv = (TextView) target.findViewById(R.id.tv_timeSpans);
            target.setTag(holder);      //绑定ViewHolder对象

        } else {
            holder = (ViewHolder) target.getTag();     //取出ViewHolder对象
        }

        final AllRemindBean allRemindBean = mList.get(position);
        // Listeners are set again on every bind so that a recycled row acts on its current bean,
        // not on the one it was first built for.
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteRemind(allRemindBean);
            }
        });
        holder.editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.editRemind(allRemindBean);
            }
        });
        // getBellAddress must not be null, since equals is called on it. An empty address hides
        // the line entirely.
        if (allRemindBean.getBellAddress().equals("")) {
            holder.addressTv.setVisibility(View.GONE);
        } else {
            holder.addressTv.setVisibility(View.VISIBLE);
            holder.addressTv.setText("地点：" + allRemindBean.getBellAddress());
        }
        handleContent(holder, position);
        return target;
    }

    protected void setPresenter() {
        mPresenter = new HandleRemindPresenterImpl(this);
    }

    protected View getConvertView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.listview_item_remind, parent, false);
    }

    protected void handleContent(ViewHolder holder, int position) {
        AllRemindBean allRemindBean = mList.get(position);
        // getBellDate must contain a space with the time after it. A value without a space makes
        // index 1 throw.
        holder.timeTv.setText(DataTransform.transformTime((allRemindBean.getBellDate().split(" "))[1]));
        holder.titleTv.setText(allRemindBean.getBellName());
        holder.fromTv.setText("来自:" + allRemindBean.getBellFromName());
        // The time of the event date is shown next to the time of the bell date.
        holder.remindTv.setText(DataTransform.getTimeFromDateTime(DataTransform.transformDateAndTime(allRemindBean.getBellEventDate())));// 设置时间
        if (allRemindBean.getBellContent() != null) {
            holder.contentTv.setText("内容：" + allRemindBean.getBellContent());
        } else {
            holder.contentTv.setText("");
        }
        // Entries built by handleHistoryResponse carry hasReminded true, so they appear selected.
        holder.contentRl.setSelected(allRemindBean.isHasReminded());
        holder.dayTv.setText(DataTransform.getDateStrNoYear(allRemindBean.getBellDate()));
        // Show the day header only for the first item of each date
        if (position > 0) {
            // Visibility is set in every branch because a recycled row keeps its old state.
            // Grouping only merges consecutive items, so the list must be ordered by bell date or
            // a day will show more than one header.
            if (DataTransform.getDateStr(allRemindBean.getBellDate())
                    .equals(DataTransform.getDateStr(mList.get(position - 1).getBellDate()))) {
                holder.dayTv.setVisibility(View.GONE);
            } else {
                holder.dayTv.setVisibility(View.VISIBLE);
            }
        } else {
            holder.dayTv.setVisibility(View.VISIBLE);
        }
    }

    static class ViewHolder {
        TextView deleteTv;
        TextView editTv;
        TextView fromTv;
        TextView titleTv;
        TextView timeTv;
        TextView remindTv;
        TextView addressTv;
        TextView contentTv;
        TextView dayTv;
        RelativeLayout contentRl;
        TextView timeSpansTv;
    }

}
