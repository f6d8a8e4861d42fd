/*
 * Lists plain strings in rows that each carry a text label and a delete image, and forwards taps
 * to two optional callbacks by row position. Tapping the text calls OnChangeLoginListener, and
 * tapping the image calls OnDeleteLoginListener. Rows are recycled through a tagged ViewHolder,
 * and both click listeners are set again on every getView so they carry the current position.
 */
package com.jaltelor.imc.login.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountAdapter extends BaseAdapter {


    /**
     * The empty ArrayList is replaced by the constructor's list, which is held by reference, so
     * edits by the owner need notifyDataSetChanged to show.
     */
    private List<String> list = new ArrayList();


    public SelectAccountAdapter(List<String> list) {
        this.list = list;
    }

    public interface OnChangeLoginListener {
        public void changeLogin(int position);
    }

    private OnChangeLoginListener mOnChangeLoginListener;

    public void setmOnChangeLoginListener(OnChangeLoginListener mOnChangeLoginListener) {
        this.mOnChangeLoginListener = mOnChangeLoginListener;
    }


    public interface OnDeleteLoginListener {
        public void deleteLogin(int position);
    }

    private OnDeleteLoginListener mOnDeleteLoginListener;

    public void setmOnDeleteLoginListener(OnDeleteLoginListener mOnDeleteLoginListener) {
        this.mOnDeleteLoginListener = mOnDeleteLoginListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        AppContext ac;
        if (convertView == null) {

            // The application context is fetched only when a row must be inflated; recycled rows
            // never touch it.
            ac = AppContext.getInstance();
            vh = new ViewHolder();
            convertView = LayoutInflater.from(ac).inflate(R.layout.select_account_item, null);
            vh.textView = (TextView) convertView.findViewById(R.id.item_text);
            vh.imageView = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.textView.setText(list.get(position));
        vh.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so it may be set after rows exist;
                // position is the final parameter captured when this row was last bound.
                if (mOnChangeLoginListener != null)
                    mOnChangeLoginListener.changeLogin(position);
            }
        });

        vh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnDeleteLoginListener != null)
                    mOnDeleteLoginListener.deleteLogin(position);
            }
        });
        return convertView;
    }

    class ViewHolder {

        TextView textView;
        ImageView imageView;
    }

}
