/*
 * Pager adapter that shows each path in a zoomable PhotoView, loaded by Universal Image Loader
 * with the app's shared options. Paths go to the loader unchanged, so callers supply complete
 * URIs. Both a photo tap and a plain click on the view forward to the one optional
 * OnImageClickListener, which CheckMessagePictureActivity uses to close itself.
 */
package com.jaltelor.imc.picture;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

//可缩放查看图片
public class PictureViewPagerAdapter extends PagerAdapter {
    protected LayoutInflater mInflater;
    protected List<String> mPathList;//常规全路径
    protected AppContext mAppContext;
    protected OnImageClickListener mOnImageClickListener;
    protected DisplayImageOptions mOptions;

    public PictureViewPagerAdapter(List<String> mPathList) {
        this.mPathList = mPathList;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
        mOptions = mAppContext.getImageOptions();
    }

    @Override
    public int getCount() {
        // Page count equals the size of the list given to the constructor.
        return mPathList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the PhotoView itself as the
        // key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires the root of item_check_picture to be a PhotoView;
        // LocalViewPagerAdapter reads the same layout as an ImageView, which PhotoView extends.
        PhotoView iv = (PhotoView) mInflater.inflate(R.layout.item_check_picture, container, false);
        container.addView(iv);
        String pathStr=mPathList.get(position);
        ImageLoader.getInstance().displayImage(pathStr, iv, mOptions);
        // Photo taps are caught by PhotoView's tap listener, while the click listener below covers
        // the plain view click; both log before forwarding.
        iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                LogUtils.e("查看图片点击-----------------onPhotoTap");
                // Nothing happens when no listener is registered.
                if (mOnImageClickListener != null) {
                    mOnImageClickListener.imageClick();
                }
            }

            // PhotoView 1.2.4 (the served version) has no outside-tap callback.
            public void onOutsidePhotoTap() {
                LogUtils.e("查看图片点击-----------------onOutsidePhotoTap");
                if (mOnImageClickListener != null) {
                    mOnImageClickListener.imageClick();
                }

            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("查看图片点击-----------------onClick");
                if (mOnImageClickListener != null) {
                    mOnImageClickListener.imageClick();
                }
            }
        });
        return iv;
    }

    /**
     * Replaces any earlier listener; pages already created read the field at tap time, so they
     * pick up the change.
     */
    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.mOnImageClickListener = onImageClickListener;

    }

    public interface OnImageClickListener {
        void imageClick();
    }
}
