/*
 * Shows offline sign-in pictures in a RecyclerView. Each row inflates one layout holding an
 * ImageView and loads the image from a local file path with Universal Image Loader. Taps are
 * forwarded to the item-click listener inherited from BaseRecyclerViewAdapter.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.OfflineSign;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OfflineSignListPicAdapter extends BaseRecyclerViewAdapter {
    private List<OfflineSign.PicBean> mData;
    private LayoutInflater mInflater;
    private AppContext mAppContext;

    public OfflineSignListPicAdapter(List<OfflineSign.PicBean> data) {
        mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_offline_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder holder1 = (ViewHolder) holder;
        final OfflineSign.PicBean picBean = mData.get(position);

        // The stored path becomes a file URI by prefixing the file scheme, so getPicUrl is
        // expected to hold an absolute path on the device.
        ImageLoader.getInstance().displayImage("file://" + picBean.getPicUrl(), holder1.iv);

        // A new listener is set on each bind and reports the position captured at bind time. A tap
        // is dropped while no listener is registered.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.pic_offline);
        }
    }
}
