/*
 * Binds a list of ModuleListBean items to rows inflated from the listview_module layout. Rows are
 * recycled through a ViewHolder stored as the view's tag, so each row's child views are looked up
 * only once. Each row shows an optional image loaded by ImageLoader, with display options sized to
 * the screen width, plus the title, subject name and the date part of the submit time. The adapter
 * keeps the caller's list reference rather than a copy.
 */
package com.jaltelor.imc.homepage.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.model.ModuleListBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ModuleAdapter extends BaseAdapter {
    private List<ModuleListBean> mData;
    private Context mContext;
    /**
     * Built once from the screen width in pixels and reused for every image load.
     */
    DisplayImageOptions mOptions;

    public ModuleAdapter(List<ModuleListBean> data, Context context) {
        mData = data;
        mContext = context;
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mOptions = AppContext.getInstance().getImageOptions(screenWidth);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is the id, so an id does not stay with its item when the data
        // changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        ViewHolder viewHolder;

        // A null convertView means there is no row to recycle: inflate a new one without attaching
        // it, since the parent only supplies layout params, and keep its child views in a
        // ViewHolder tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_module, viewGroup, false);

            viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
            viewHolder.titleTv = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.subtitleTv = (TextView) view.findViewById(R.id.tv_subtitle);
            viewHolder.kindTv = (TextView) view.findViewById(R.id.tv_kind);
            viewHolder.dateTv = (TextView) view.findViewById(R.id.tv_date);

            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // An empty picture url hides the image; otherwise getRealUrl's result is prefixed with
        // MyConfig.BASE_URL before loading.
        if (!mData.get(position).getPicUrl().equals("")) {
            // a recycled row may have hidden the image before
            viewHolder.iv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + MyConfig.getRealUrl(mData.get(position).getPicUrl()), viewHolder.iv, mOptions, null, null);
        } else {
            viewHolder.iv.setVisibility(View.GONE);
        }

        viewHolder.titleTv.setText(mData.get(position).getContentTitle());

        viewHolder.kindTv.setText(mData.get(position).getSubjectName());

        // Keeps only the text before the first space, so a date-time string shows just its date; a
        // string without spaces is shown whole.
        viewHolder.dateTv.setText(mData.get(position).getSubmitDate().split(" ")[0]);

        return view;
    }

    /**
     * Holds one row's child views, so a recycled row needs no further findViewById calls.
     */
    static class ViewHolder {
        ImageView iv;
        TextView titleTv;
        TextView subtitleTv;
        TextView kindTv;
        TextView dateTv;
    }
}
