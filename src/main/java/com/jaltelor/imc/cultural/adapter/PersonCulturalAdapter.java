/*
 * Lists one person's dynamics with date, text and first picture, and on the signed-in user's own
 * page adds a publish button. getCount, getItem and getView work together for the empty case. When
 * the list is empty and the page is mine, one extra row is counted and getItem answers null for
 * it. onBindViewHolder then draws that row as a blank "today" row, and getView makes the whole row
 * publish on tap. Every publish tap goes through addDynamics to the optional listener.
 */
package com.jaltelor.imc.cultural.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.model.PersonCulturalBean;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人主页的动态列表 (列表头由页面添加). 在自己的主页, 第一行带"发布动态"按钮; 还没有动态时只有这个按钮.
 */
public class PersonCulturalAdapter extends BaseAdapter<PersonCulturalAdapter.ViewHolder, PersonCulturalBean> {

    public interface OnAddDynamicsClickListener {
        void onAddDynamicsClick();
    }

    /**
     * User whose page this is; isMine compares it with the signed-in user.
     */
    private final int mUserId;
    private OnAddDynamicsClickListener mOnAddDynamicsClickListener;

    public PersonCulturalAdapter(List<PersonCulturalBean> data, int userId) {
        super(data);
        mUserId = userId;
    }

    public void setOnAddDynamicsClickListener(OnAddDynamicsClickListener onAddDynamicsClickListener) {
        mOnAddDynamicsClickListener = onAddDynamicsClickListener;
    }

    private boolean isMine() {
        // Compared as strings, because MyConfig.USER_ID is held as text.
        return String.valueOf(mUserId).equals(MyConfig.USER_ID);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // An empty list on someone else's page gives zero rows; on my own page it gives one
        // placeholder row.
        return count == 0 && isMine() ? 1 : count;
    }

    @Override
    public PersonCulturalBean getItem(int position) {
        // With an empty list the only row is the placeholder, so null stands for it instead of
        // reading from the empty list.
        return super.getCount() == 0 ? null : super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (super.getCount() == 0) {
            //只有发布按钮的一行, 点击只发布
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDynamics();
                }
            });
        } else {
            // setOnClickListener makes a view clickable even with a null listener, so clickability
            // is turned off explicitly. This undoes a placeholder's setup on a reused view.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, int position) {
        return new ViewHolder(inflater.inflate(R.layout.item_person_cultural, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, PersonCulturalBean item) {
        // The add button appears only on the first row of my own page, whether that row is a real
        // dynamic or the placeholder.
        holder.mAddIv.setVisibility(position == 0 && isMine() ? View.VISIBLE : View.GONE);
        holder.mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDynamics();
            }
        });
        // A null item is the placeholder row: it shows the "today" label with no text and no
        // picture.
        if (item == null) {
            holder.mDateTv.setText("今天");
            holder.mContentTv.setText("");
            holder.mPicIv.setVisibility(View.GONE);
            return;
        }
        String date = item.getSubmitDate();
        // Keeps characters 5 to 9; for a value shaped like yyyy/MM/dd HH:mm:ss that is the MM/dd
        // part. Null or shorter strings are shown unchanged.
        holder.mDateTv.setText(date == null || date.length() < 10 ? date : date.substring(5, 10));
        holder.mContentTv.setText(item.getContent());
        String picUrl = item.getPicUrl();
        if (picUrl != null && !picUrl.equals("")) {
            holder.mPicIv.setVisibility(View.VISIBLE);
            // Picture names are comma-separated and only the first is shown; for example,
            // "a.jpg,b.jpg" loads a.jpg from the upload folder.
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGCulturalRing/" + picUrl.split(",")[0], holder.mPicIv);
        } else {
            holder.mPicIv.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the add button and the placeholder row so both reach the same listener; it does
     * nothing when none is set.
     */
    private void addDynamics() {
        if (mOnAddDynamicsClickListener != null) {
            mOnAddDynamicsClickListener.onAddDynamicsClick();
        }
    }

    static class ViewHolder extends BaseAdapter.BaseViewHolder {
        TextView mDateTv;
        ImageView mAddIv;
        ImageView mPicIv;
        TextView mContentTv;

        ViewHolder(View itemView) {
            super(itemView);
            mDateTv = findView(R.id.tv_person_date);
            mAddIv = findView(R.id.iv_person_add);
            mPicIv = findView(R.id.iv_person_pic);
            mContentTv = findView(R.id.tv_person_content);
        }
    }
}
