/*
 * Drives the picture strip of a sign record. getItemViewType gives position 0 its own layout and
 * every other position a second one, and onBindViewHolder picks the image source from the sign of
 * Pic_ID. Taps on a row or on its delete icon go to two listeners the owner registers. Each
 * MyViewHolder remembers the layout params it was inflated with, so a holder reused after showing
 * the specially sized second item can be put back to its default look.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PicRecyclerViewAdapter extends BaseRecyclerViewAdapter {
    private List<SignInfoBean.JaltelorBean.PicBean> mData;
    private LayoutInflater mInflater;
    private AppContext mAppContext;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final static int FIRST_PIC = 1;
    private final static int OTHER_PIC = 2;
    private OnDeletePicClickListener mOnDeleteClickListener;
    private OnPicItemClickListener mOnPicItemClickListener;

    public PicRecyclerViewAdapter(List<SignInfoBean.JaltelorBean.PicBean> data) {
        mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case FIRST_PIC:
                return new MyViewHolder(mInflater.inflate(R.layout.recyclerview_sign_pic, parent, false));
            case OTHER_PIC:
                return new MyViewHolder(mInflater.inflate(R.layout.item_sign_pic, parent, false));
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        return new MyViewHolder(mInflater.inflate(R.layout.recyclerview_sign_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder holder1 = (MyViewHolder) holder;
        final SignInfoBean.JaltelorBean.PicBean bean = mData.get(position);
        // Only the second item gets this layout: a full-width image of dp_176 height aligned to
        // the bottom, and a dp_20 delete icon at the top right. Other positions get back the
        // params the holder's layout was inflated with.
        if (position == 1) {
            // getDimension returns pixels as a float, so each size is truncated to an int by the
            // cast.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) mAppContext.getResources().getDimension(R.dimen.dp_176));
            layoutParams.setMargins((int) mAppContext.getResources().getDimension(R.dimen.dp_6), 0, (int) mAppContext
                    .getResources().getDimension(R.dimen.dp_6), (int) mAppContext.getResources().getDimension(R.dimen
                            .dp_6));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder1.mImageView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int) mAppContext
                    .getResources().getDimension(R.dimen.dp_20), (int) mAppContext.getResources().getDimension(R.dimen
                    .dp_20));
            layoutParams1.setMargins(0, (int) mAppContext.getResources().getDimension(R.dimen.dp_23), 0, 0);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder1.mDeleteIv.setLayoutParams(layoutParams1);
        } else {
            // Needed because the second item shares the OTHER_PIC view type with all later items,
            // so its holder can be reused for them.
            holder1.mImageView.setLayoutParams(holder1.mImageParams);
            holder1.mDeleteIv.setLayoutParams(holder1.mDeleteParams);
        }

        // Pic_ID chooses the source: a positive id loads from the server, zero is an empty slot
        // shown with a placeholder drawable, and a negative id loads a file from the device.
        if (bean.getPic_ID() > 0) {
            //服务器上的签退图片
            Picasso.with(mAppContext)
                    .load(MyConfig.BASE_URL + "Upload/MSGSignOut/" + bean.getPicUrl())
                    .into(holder1.mImageView);
        } else if (bean.getPic_ID() == 0) {
            // Position 0 gets its own placeholder, and every other empty slot gets the second one.
            Picasso.with(mAppContext)
                    .load(position == 0 ? R.drawable.pic_sign_first : R.drawable.pic_sign_other)
                    .into(holder1.mImageView);
        } else if (bean.getPic_ID() < 0) {
            //本地签退图片
            ImageLoader.getInstance().displayImage("file://" + bean.getPicUrl(), holder1.mImageView);
        }

        // An empty slot has nothing to delete, so its icon is hidden; any real picture, local or
        // remote, shows it.
        holder1.mDeleteIv.setVisibility(bean.getPic_ID() == 0 ? View.GONE : View.VISIBLE);
        // Both listeners are set anew on each bind and report the position captured at bind time.
        // With no listener registered, the tap is dropped.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPicItemClickListener != null) {
                    mOnPicItemClickListener.click(bean, position);
                }
            }
        });
        holder1.mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onDeletePic(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnDeleteClickListener(OnDeletePicClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    public void setOnPicItemClickListener(OnPicItemClickListener onPicItemClickListener) {
        mOnPicItemClickListener = onPicItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of three pictures yields FIRST_PIC for index 0 and OTHER_PIC for
        // indexes 1 and 2.
        return position == 0 ? FIRST_PIC : OTHER_PIC;
    }

    public interface OnDeletePicClickListener {
        void onDeletePic(int position);
    }

    public interface OnPicItemClickListener {
        void click(SignInfoBean.JaltelorBean.PicBean picBean, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        ImageView mDeleteIv;
        ViewGroup.LayoutParams mImageParams;
        ViewGroup.LayoutParams mDeleteParams;

        /**
         * The params are read right after inflation, before onBindViewHolder can replace them, so
         * they hold the layout file's defaults.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv);
            mDeleteIv = (ImageView) itemView.findViewById(R.id.iv_delete);
            mImageParams = mImageView.getLayoutParams();
            mDeleteParams = mDeleteIv.getLayoutParams();
        }
    }
}
