/*
 * RecyclerView adapter base that only stores a click listener keyed by position. Subclasses must
 * call mItemClickListener themselves, and it stays null until it is set.
 */
package com.jaltelor.imc.util.base;

import android.support.v7.widget.RecyclerView;

/**
 * 功能描述    RecyclerView适配器基类, 提供条目点击回调
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }

    protected OnRecyclerViewItemClickListener mItemClickListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
