/*
 * Shows public file classification names as selectable tags in a RecyclerView. onBindViewHolder
 * copies each item's selected flag onto both text views and limits the name to six characters. It
 * puts six-character names in first_tv and shorter ones in tv. A tap sends the position to
 * mItemClickListener, which is inherited from BaseRecyclerViewAdapter.
 */
package com.jaltelor.imc.publicfile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class UploadPublicClassifyAdapter extends BaseRecyclerViewAdapter {
    private List<PublicFileClassify> mData;
    private LayoutInflater mInflater;
    private AppContext mContext;


    public UploadPublicClassifyAdapter(List<PublicFileClassify> data){
        mData=data;
        mContext=AppContext.getInstance();
        mInflater=LayoutInflater.from(mContext);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves all items because it contains both text views, and binding picks which
        // one is shown.
        return new ViewHolder(mInflater.inflate(R.layout.recyclerview_sign,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        PublicFileClassify classify = mData.get(position);
        String upLoadPublicClassifyName = classify.getPFileClassifyName();
        if(classify.isSelected()){
            viewHolder.mFirst_tv.setSelected(true);
            viewHolder.mTv.setSelected(true);
        }else{
            viewHolder.mFirst_tv.setSelected(false);
            viewHolder.mTv.setSelected(false);
        }
        // Names over six characters are cut down, e.g. "ABCDEFGHI" becomes "ABCDEF".
        if(upLoadPublicClassifyName.length() > 6) {
            upLoadPublicClassifyName = upLoadPublicClassifyName.substring(0, 6);
        }
        // Once truncated, only a name of exactly six characters passes this test and uses
        // first_tv; a three-character name, for example, is shown in tv with first_tv hidden.
        if(upLoadPublicClassifyName.length() > 5 && upLoadPublicClassifyName.length() < 7) {
            viewHolder.mFirst_tv.setVisibility(View.VISIBLE);
            viewHolder.mTv.setVisibility(View.GONE);
            viewHolder.mFirst_tv.setText(upLoadPublicClassifyName);
        } else {
            viewHolder.mFirst_tv.setVisibility(View.GONE);
            viewHolder.mTv.setVisibility(View.VISIBLE);
            viewHolder.mTv.setText(upLoadPublicClassifyName);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The listener is looked up when the tap happens, so setting it after items
                    // are bound still takes effect.
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        viewHolder.mTv.setSelected(classify.isSelected());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mTv,mFirst_tv;
        public ViewHolder(View itemView) {
            super(itemView);
            mTv= (TextView) itemView.findViewById(R.id.tv);
            mFirst_tv= (TextView) itemView.findViewById(R.id.first_tv);
        }
    }
}
