/*
 * Shows one row per like on my step count, with who gave the like and when. BaseAdapter supplies
 * the item for each position and calls createViewHolder and then onBindViewHolder. This class only
 * inflates the row and fills its two text views.
 */
package com.jaltelor.imc.cultural.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.model.MyGoodBean;
import com.jaltelor.imc.util.utils.DataTransform;

import java.util.List;

/**
 * 给我的步数点赞的人: 姓名和时间
 */
public class MyGoodListAdapter extends BaseAdapter<MyGoodListAdapter.ViewHolder, MyGoodBean> {

    public MyGoodListAdapter(List<MyGoodBean> data) {
        super(data);
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, int position) {
        return new ViewHolder(inflater.inflate(R.layout.item_my_good, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, MyGoodBean item) {
        holder.mNameTv.setText(item.getGoodUserName());
        // The raw like date is passed through DataTransform.transformDateAndTime, and the row
        // shows whatever text that returns.
        holder.mDateTv.setText(DataTransform.transformDateAndTime(item.getGoodDate()));
    }

    static class ViewHolder extends BaseAdapter.BaseViewHolder {
        TextView mNameTv;
        TextView mDateTv;

        ViewHolder(View itemView) {
            super(itemView);
            mNameTv = findView(R.id.tv_good_name);
            mDateTv = findView(R.id.tv_good_date);
        }
    }
}
