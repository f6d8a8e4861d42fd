/*
 * Shows the footprint background pictures as square thumbnails, each one third of the window
 * width. Binding prefers a copy under FOLDER_PATH/picture named by SignPicUrl, and otherwise loads
 * that name from BASE_URL/Upload/MSGSignOut/ through ImageLoader, handing the finished bitmap to
 * SaveFile. A tap on a picture is passed as its position to the item-click listener from
 * BaseRecyclerViewAdapter.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.footprint.model.PicBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.SaveFile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class SwitchPicAdapter extends BaseRecyclerViewAdapter {

    private List<PicBean> mData;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    /**
     * Side of each square in pixels, window width divided by 3 with integer division and read
     * once, so 1080 gives 360 and 1081 also gives 360.
     */
    private int mWidth;

    public SwitchPicAdapter(List<PicBean> list) {
        mData = list;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
        mWidth = mAppContext.getWindowWidth() / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.recyclerview_switch_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        PicBean picBean = mData.get(position);
        String fileUrl = MyConfig.FOLDER_PATH + "/picture/" + picBean.getSignPicUrl();
        if (new File(fileUrl).exists()) {
            ImageLoader.getInstance().displayImage("file://" + fileUrl, viewHolder.mIv);
        } else {
            loadFileFromNet(viewHolder, picBean);
        }
        // The listener is set anew on every bind, and it reports the position captured at bind
        // time.
        viewHolder.mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
    }

    private void loadFileFromNet(MyViewHolder viewHolder, final PicBean picBean) {
        String url = MyConfig.BASE_URL + "Upload/MSGSignOut/" + picBean.getSignPicUrl();
        ImageLoader.getInstance().displayImage(url, viewHolder.mIv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Only a completed load is passed to SaveFile.saveBitMap under SignPicUrl; failed
                // or cancelled loads are ignored.
                SaveFile.saveBitMap(bitmap, picBean.getSignPicUrl());
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mIv;

        /**
         * Sizing happens once per holder, so recycled holders keep the square size without it
         * being set again on bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.iv);
            ViewGroup.LayoutParams layoutParams = mIv.getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mWidth;
            mIv.setLayoutParams(layoutParams);
        }
    }
}
