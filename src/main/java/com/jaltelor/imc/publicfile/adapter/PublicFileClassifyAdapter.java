/*
 * Binds a list of PublicFileClassify entries to item_publicfile_classify rows, reusing recycled
 * rows through a tagged ViewHolder. Each row shows the category name, and the item's selected flag
 * sets the text's selected state and whether a left marker line shows.
 */
package com.jaltelor.imc.publicfile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class PublicFileClassifyAdapter extends BaseAdapter{
    private List<PublicFileClassify> mData;
    private AppContext mContext;
    private LayoutInflater mInflater;

    public PublicFileClassifyAdapter(List<PublicFileClassify> data) {
        mData = data;
        // The inflater comes from the application-wide AppContext singleton, not from a
        // caller-supplied context.
        mContext  = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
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
        // All rows share id 0, so ids are not used to identify items.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder ;
        // Rows are inflated only when nothing is recycled, and reused rows recover their holder
        // from the view tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_publicfile_classify, viewGroup, false);
            holder = new ViewHolder();
            holder.mTv = (TextView)view.findViewById(R.id.tv_classify);
            holder.mLine = (ImageView)view.findViewById(R.id.left_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        PublicFileClassify item = mData.get(position);
        holder.mTv.setSelected(item.isSelected());
        // INVISIBLE keeps the marker's space, so the text stays in the same place whether the item
        // is selected or not.
        holder.mLine.setVisibility(item.isSelected()?View.VISIBLE:View.INVISIBLE);
        holder.mTv.setText(item.getPFileClassifyName());

        return view;
    }

    class ViewHolder{
        TextView mTv;
        ImageView mLine;
    }
}
