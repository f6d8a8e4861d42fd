/*
 * Binds a list of EmailListBean entries to swipeable rows showing sender, date, subject, a case
 * marker and an unread marker. Each row's swipe-revealed delete, remark and more buttons call back
 * into EmailListView with that row's bean. Rows are recycled through a ViewHolder kept in the
 * view's tag. Inflation and swipe setup therefore happen once per row view, while text, markers
 * and click listeners are rebound on every getView.
 */
package com.jaltelor.imc.email.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.EmailFlag;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.view.EmailListView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.views.SwipeLayout.SwipeLayout;

import java.util.List;

public class EmailListAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    private List<EmailListBean> mData;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the swipe layout configured most recently; the row click handlers look up their own
     * layout instead.
     */
    private SwipeLayout mSwipeLayout;
    private EmailListView mEmailListView;

    public EmailListAdapter(List<EmailListBean> data, EmailListView emailListView) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(AppContext.getInstance());
        mEmailListView = emailListView;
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
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.listview_email, parent, false);
            // Swipe mode and drag edge are set only when a row view is first inflated; recycled
            // views keep them.
            SwipeConfig(convertView);
            holder.userTv = (TextView) convertView.findViewById(R.id.tv_user);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.remarkCaseIv = (ImageView) convertView.findViewById(R.id.iv_remark);
            holder.unreadIv = (ImageView) convertView.findViewById(R.id.iv_unread);
            holder.bottom2Ll = (LinearLayout) convertView.findViewById(R.id.bottom_wrapper_2);
            holder.moreLl = (LinearLayout) convertView.findViewById(R.id.ll_more);
            holder.deleteLl = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            holder.remarkLl = (LinearLayout) convertView.findViewById(R.id.ll_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EmailListBean bean = mData.get(position);
        // the swipe layout of this row, not the one inflated last
        final SwipeLayout rowSwipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
        // A case id of 0 means no case is attached.
        holder.remarkCaseIv.setVisibility(bean.getCaseId() != 0 ? View.VISIBLE : View.GONE);
        if (bean.getIsRead() == EmailFlag.UNREAD) {  //未读
            holder.unreadIv.setVisibility(View.VISIBLE);
        } else {  //已读
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep
            // the same layout.
            holder.unreadIv.setVisibility(View.INVISIBLE);
        }
        String userName = bean.getName();
        // Drops the last bracketed suffix, so "Li Lei(Admin)" shows as "Li Lei".
        if (userName.contains("(")) {
            userName = userName.substring(0, userName.lastIndexOf("("));
        }
        holder.userTv.setText(userName);
        String date = DataTransform.transformDateAndTime(bean.getDate());
        holder.dateTv.setText(date);
        holder.titleTv.setText(bean.getSubject());

        // Listeners are set again on each bind, so a recycled row acts on its current bean rather
        // than the one it first showed.
        holder.deleteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmailListView.getDeleteDialogFragment(bean);
                // Only delete closes the row after opening its dialog; remark and more leave it
                // swiped open.
                rowSwipeLayout.close();
            }
        });
        holder.remarkLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmailListView.getRemarkDialogFragment(bean);
            }
        });
        holder.moreLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmailListView.getMoreDialogFragment(bean);
            }
        });
        return convertView;
    }

    private void SwipeConfig(View convertView) {
        mSwipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
        mSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // The bottom_wrapper_2 panel is attached to the right edge and pulled out as the row
        // slides.
        mSwipeLayout.addDrag(SwipeLayout.DragEdge.Right, mSwipeLayout.findViewById(R.id.bottom_wrapper_2));
    }

    public static class ViewHolder {
        TextView userTv;
        TextView dateTv;
        TextView titleTv;
        ImageView remarkCaseIv;
        ImageView unreadIv;
        LinearLayout bottom2Ll;
        LinearLayout moreLl;
        LinearLayout deleteLl;
        LinearLayout remarkLl;
    }
}
