/*
 * Base adapter for lists of out-of-office apply records. It supplies the count, item and id logic
 * and a shared row holder, so subclasses only inflate and fill rows in getView.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.sign.out.model.ApplyRecordBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

/**
 * 外出申请记录列表的基类，子类只需实现 getView
 */
public abstract class BaseApplyRecordAdapter extends BaseAdapter {
    protected List<ApplyRecordBean> mData;
    protected LayoutInflater mInflater;
    protected AppContext mAppContext;

    public BaseApplyRecordAdapter(List<ApplyRecordBean> data) {
        mData = data;
        // This relies on AppContext.onCreate having already run, and the inflater carries the
        // application context rather than an activity theme.
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list simply shows no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return position;
    }

    /**
     * 申请记录的一行：单位、事由、内容、时间
     */
    public class ViewHolder {
        public TextView mTitleTv;
        public TextView mReasonTv;
        public TextView mContentTv;
        public TextView mDateAndTimeTv;

        public ViewHolder() {
        }
    }
}
