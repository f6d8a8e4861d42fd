/*
 * Shows a mixed list of AreaBean entries, areas and units alike, in a ListView. Each row shows the
 * unit name when present, otherwise the area name, and shows an arrow image only for entries
 * marked as areas. Rows are reused through a tagged ViewHolder. A row tap reports its position to
 * an optional OnUnitClickListener, and the caller looks up the bean in its own list.
 */
package com.jaltelor.imc.login.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.AreaBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.LogUtils;

import java.util.List;

public class UnitListViewAdapter extends BaseAdapter {
    private List<AreaBean> mData;
    private LayoutInflater mInflater;
    private Context mAppContext;
    private OnUnitClickListener mOnUnitClickListener;

    public UnitListViewAdapter(List<AreaBean> data) {
        mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View view;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflating against parent without attaching gives the row its layout params from the
            // ListView.
            view = mInflater.inflate(R.layout.layout_item_unit, parent, false);
            vh.tv = (TextView) view.findViewById(R.id.tv_unit);
            vh.iv = (ImageView) view.findViewById(R.id.iv_unit_next);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        AreaBean data = mData.get(position);
        // A null UnitName falls back to Name, so one row layout serves both unit and area beans.
        if (data.getUnitName() != null) {
            vh.tv.setText(data.getUnitName());
        } else {
            vh.tv.setText(data.getName());
        }
        // Both branches set visibility because a recycled row may last have shown the other kind
        // of entry.
        if (data.isArea()) {
            vh.iv.setVisibility(View.VISIBLE);
        } else {
            LogUtils.e("优化选择单位------------View.GONE");
            vh.iv.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind so the captured final position matches the row's
        // current item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUnitClickListener != null)
                    mOnUnitClickListener.onClick(position);
            }
        });
        return view;
    }

    static class ViewHolder {

        TextView tv;
        ImageView iv;
    }

    public interface OnUnitClickListener {
        void onClick(int position);
    }

    public void setOnUnitClickListener(OnUnitClickListener onUnitClickListener) {
        this.mOnUnitClickListener = onUnitClickListener;
    }
}
