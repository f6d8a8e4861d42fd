/*
 * List adapter that shows previously used login accounts, one row per map in the caller's list,
 * taking the text from each map's "account" entry. Rows are inflated once and reused through a
 * ViewHolder kept in the view's tag. A tap on a row's delete icon is forwarded, as that row's
 * position, to the single listener set by the owner; the adapter itself never changes the list.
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
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;
import java.util.Map;

public class AccountListViewAdapter extends BaseAdapter {

    private List<Map<String, String>> mData;
    private Context mAppContext;
    private LayoutInflater mInflater;
    private OnAccountDelClickListener mOnAccountDelClickListener;

    /**
     * Keeps the caller's list by reference, so edits made to it show up once the owner asks the
     * adapter to redraw; the inflater is built from the application context returned by
     * AppContext.
     */
    public AccountListViewAdapter(List<Map<String, String>> mData) {
        this.mData = mData;
        mAppContext = AppContext.getInstance();
        mInflater= LayoutInflater.from(mAppContext);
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
        ViewHolder viewHolder=null;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.layout_item_login_account,parent,false);
            viewHolder.mAccountTv= (TextView) convertView.findViewById(R.id.tv_account_history);
            viewHolder.mDelIv= (ImageView) convertView.findViewById(R.id.iv_account_del);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();

        }
        Map<String, String> map = mData.get(position);
        viewHolder.mAccountTv.setText(map.get("account"));
        // A fresh listener is set on every bind, so a reused row reports its current position
        // rather than the one it was first built for; with no listener registered the tap does
        // nothing.
        viewHolder.mDelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mOnAccountDelClickListener!=null){
                    mOnAccountDelClickListener.onDelClick(position);
                }


            }
        });

        return convertView;
    }

    static class  ViewHolder{
        TextView mAccountTv;
        ImageView mDelIv;
    }

    public interface  OnAccountDelClickListener{
        void onDelClick(int position);
    }

    public void setOnAccountDelClickListener(OnAccountDelClickListener onAccountDelClickListener) {
        mOnAccountDelClickListener = onAccountDelClickListener;
    }
}
