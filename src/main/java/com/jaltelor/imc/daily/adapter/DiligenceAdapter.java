/*
 * Binds a ranked list of DiligenceBean entries to rows showing a rank, a user name, a time value
 * with a unit suffix and an avatar. Rows are recycled through a ViewHolder stored in the view tag.
 * On every bind, the avatar view is passed to the shared HeadPicUtil instance together with the
 * user ID.
 */
package com.jaltelor.imc.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DiligenceActivity;
import com.jaltelor.imc.daily.model.DiligenceBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.HeadPicUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DiligenceAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final AppContext mAppContext;
    private List<DiligenceBean> mData;
    private HeadPicUtil headPicUtil;

    public DiligenceAdapter(List<DiligenceBean> list) {
        this.mData = list;
        headPicUtil = HeadPicUtil.getInstance();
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_diligence_listview, parent, false);
            holder = new ViewHolder();
            holder.iv = (CircleImageView) convertView
                    .findViewById(R.id.iv);
            holder.mIndexTv = (TextView) convertView
                    .findViewById(R.id.tv_index);
            holder.mNameTv = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.timeTv = (TextView) convertView
                    .findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiligenceBean diligenceBean = mData.get(position);
        // Concatenating with "" turns the rank into text. If the rank is an int, passing it bare
        // would pick the resource-ID overload of setText.
        holder.mIndexTv.setText(diligenceBean.getRankIndex()+"");
        holder.mNameTv.setText(diligenceBean.getUserName());
        // Zero minutes show "0" directly. Any other value is formatted by
        // DiligenceActivity.getDou, and the unit suffix is then appended.
        holder.timeTv.setText((diligenceBean.getExtraMin()==0?"0": DiligenceActivity.getDou(diligenceBean.getExtraMin()))+"小时");
        // Runs on every bind, including for recycled rows, so the avatar view is always paired
        // with the current row's user ID.
        headPicUtil.sendRequest(diligenceBean.getUserID(), holder.iv);
        return convertView;
    }


    /**
     * Cached child views of one row, stored in its tag.
     */
    class ViewHolder {
        CircleImageView iv;
        TextView mIndexTv;
        TextView mNameTv;
        TextView timeTv;
    }

}
