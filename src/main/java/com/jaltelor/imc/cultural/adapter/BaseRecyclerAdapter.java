/*
 * Turns RecyclerView's create and bind calls into simpler ones: createViewHolder gets an inflater
 * from the parent's context, and the three-argument onBindViewHolder also gets the item at the
 * bound position. The list is kept by reference, so changes to it show once the adapter is
 * notified.
 */
package com.jaltelor.imc.cultural.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 版的 BaseAdapter: 子类只需创建 ViewHolder 和绑定每一项的数据
 */
public abstract class BaseRecyclerAdapter<T extends BaseRecyclerAdapter.BaseRecyclerViewHolder, D> extends RecyclerView.Adapter<T> {
    private List<D> mDataList;

    public BaseRecyclerAdapter(List<D> data) {
        mDataList = data;
    }

    public abstract T createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(T holder, int position, D item);

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        onBindViewHolder(holder, position, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no position is ever bound and get is never called on
        // null.
        return mDataList == null ? 0 : mDataList.size();
    }

    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

        protected BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        protected <V extends View> V findView(int id) {
            // Unchecked: V is whatever type the caller assigns to, and a wrong type fails with
            // ClassCastException there, not here.
            return (V) itemView.findViewById(id);
        }
    }
}
