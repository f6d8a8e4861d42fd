/*
 * Generic ListView adapter that pairs each row View with a holder object, so subclasses only
 * create holders and fill them from a data item. When no view is recycled, getView inflates
 * through createViewHolder and stores the holder as the view's tag. On reuse it reads the tag back
 * instead, and in both cases then calls onBindViewHolder with getItem(position).
 */
package com.jaltelor.imc.cultural.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T extends BaseAdapter.BaseViewHolder, D> extends android.widget.BaseAdapter {
    private List<D> mDataList;

    public BaseAdapter(List<D> data) {
        mDataList = data;
    }

    public BaseAdapter() {
    }

    public abstract T createViewHolder(LayoutInflater inflater, int position);

    public abstract void onBindViewHolder(T holder, int position, D Item);

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public D getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the same list the adapter reads from, so edits to it change what getCount and
     * getItem report.
     */
    public List<D> getDataList() {
        return mDataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T holder;
        View contextView;
        if (null == convertView) {
            holder = createViewHolder(LayoutInflater.from(parent.getContext()), position);
            contextView = holder.mView;
            contextView.setTag(holder);
        } else {
            contextView = convertView;
            holder = (T) convertView.getTag();
        }
        onBindViewHolder(holder, position, getItem(position));
        return contextView;
    }

    public static abstract class BaseViewHolder {
        public final View mView;

        protected BaseViewHolder(View itemView) {
            this.mView = itemView;
        }

        /**
         * Casts the found view to whatever type the caller assigns it to, and a wrong type fails
         * with ClassCastException at the assignment.
         */
        public <K extends View> K findView(int viewID) {
            return (K) mView.findViewById(viewID);
        }
    }
}
