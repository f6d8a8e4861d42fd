/*
 * Pager adapter for sign-in photos: each PicBean becomes one page whose image is loaded by
 * Universal Image Loader. The picture path is tried as a local file first and otherwise fetched
 * from the server's sign-out upload folder. Taps forward to an optional OnImageClickListener,
 * which CheckSignPictureActivity uses to close.
 */
package com.jaltelor.imc.picture;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 签到照片的查看的适配器
 */

public class SignViewPageAdapter extends PagerAdapter {
    private List<SignInfoBean.JaltelorBean.PicBean> mPicBeanList;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    protected SignViewPageAdapter.OnImageClickListener mOnImageClickListener;

    public SignViewPageAdapter(List<SignInfoBean.JaltelorBean.PicBean> picBeanList) {
        mPicBeanList = picBeanList;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public int getCount() {
        return mPicBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page root view, not the ImageView, is the key object returned below and removed in
        // destroyItem.
        View view = mInflater.inflate(R.layout.item_sign_check_pic, container, false);
        container.addView(view);

        ImageView picView = (ImageView) view.findViewById(R.id.iv);
        SignInfoBean.JaltelorBean.PicBean picBean=mPicBeanList.get(position);
        File file=new File(picBean.getPicUrl());
        if(file.exists()) {
            // No display options are passed here, unlike the other picture adapters, so the
            // loader's default options apply.
            ImageLoader.getInstance().displayImage("file://" + picBean.getPicUrl(), picView);
        }else {
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL+"Upload/MSGSignOut/" + picBean.getPicUrl(), picView);
        }
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so one set after the page was built
                // still works.
                if (mOnImageClickListener != null) {
                    mOnImageClickListener.imageClick();
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnImageClickListener(SignViewPageAdapter.OnImageClickListener onImageClickListener) {
        this.mOnImageClickListener = onImageClickListener;

    }

    public interface OnImageClickListener {
        void imageClick();
    }

}
