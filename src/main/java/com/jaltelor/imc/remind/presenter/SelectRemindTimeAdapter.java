/*
 * Shows time-option strings with a check icon and blue text for those that are in the selection
 * list, and lets the caller toggle an option by position. getView records each position's holder
 * in mViewHolders, and setSelect uses that holder to flip the icon and color and to add or remove
 * the string in mSelectList, which getSelectList returns. setSelect needs getView to have run for
 * that position first, and the option list must not grow after construction.
 */
package com.jaltelor.imc.remind.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

public class SelectRemindTimeAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;
    private ViewHolder[] mViewHolders;
    private List<String> mSelectList;

    public SelectRemindTimeAdapter(List<String> list, List<String> mySelectList, Context context) {
        super();
        this.mList = list;
        this.mContext = context;
        // Sized once from the option list, so a position beyond the original size would be out of
        // bounds in getView and setSelect.
        this.mViewHolders = new ViewHolder[mList.size()];
        // A null selection list is tolerated by getView, but setSelect calls remove and add on it.
        this.mSelectList = mySelectList;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            //绑定布局
            holder = new ViewHolder();
            // Inflating with a null parent means the item root's layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_select_remind_time, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);      //绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();     //取出ViewHolder对象
        }
        // Stored so that setSelect can change the visible row without rebinding the whole list.
        mViewHolders[position] = holder;
        holder.tv.setText(mList.get(position));
        // Matching uses String equals, so duplicate option strings are both shown as checked.
        if (mSelectList != null && mSelectList.contains(mList.get(position))) {
            holder.iv.setVisibility(View.VISIBLE);
            holder.tv.setTextColor(MyConfig.BLUE_WHITE);

        } else {
            holder.iv.setVisibility(View.GONE);
            holder.tv.setTextColor(MyConfig.BLACK);
        }
        return convertView;
    }

    // Toggles the selection state of the item at the given position
    public void setSelect(int position) {
        // The icon's visibility serves as the current state: visible means selected, so the toggle
        // removes the option, and otherwise it adds it.
        if (mViewHolders[position].iv.getVisibility() == View.VISIBLE) {
            mViewHolders[position].tv.setTextColor(MyConfig.BLACK);
            mViewHolders[position].iv.setVisibility(View.GONE);
            mSelectList.remove(mList.get(position));
        } else {
            mViewHolders[position].tv.setTextColor(MyConfig.BLUE_WHITE);
            mViewHolders[position].iv.setVisibility(View.VISIBLE);
            mSelectList.add(mList.get(position));
        }

    }

    public List<String> getSelectList() {
        return mSelectList;
    }

    static class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
