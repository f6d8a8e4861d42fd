/*
 * Binds sign pictures to RecyclerView rows, loading each image from a URL and forwarding row taps.
 * Rows are inflated with the application context. onBindViewHolder builds the image URL from the
 * configured base, the upload folder and the bean's picture path. It then attaches a click
 * listener that reports the bound position to the listener held by BaseRecyclerViewAdapter.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SignRecordRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    private List<SignInfoBean.JaltelorBean.PicBean> mData;
    private LayoutInflater mInflater;
    private String mUserName;
    private AppContext mAppContext;

    /**
     * The list is held by reference. It must not be null, because getItemCount reads its size.
     */
    public SignRecordRecyclerViewAdapter(List<SignInfoBean.JaltelorBean.PicBean> data) {
        mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                mInflater.inflate(R.layout.recyclerview_sign_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        SignInfoBean.JaltelorBean.PicBean bean = mData.get(position);

        // For a picUrl of "a.jpg" the image is loaded from BASE_URL + "Upload/MSGSignOut/a.jpg".
        ImageLoader.getInstance()
                .displayImage(MyConfig.BASE_URL + "Upload/MSGSignOut/" + bean.getPicUrl(),
                        viewHolder
                        .mImageView);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped. The position reported is the one
                // captured when the row was bound.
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


    public void setUserName(String userName) {
        mUserName = userName;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
