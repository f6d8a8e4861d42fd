/*
 * Pager adapter that shows each path as one ImageView page, loaded by Universal Image Loader with
 * the app's shared display options. Paths are passed to the loader unchanged, so they must already
 * be complete URIs such as file-prefixed local paths. Taps are forwarded to a single optional
 * OnImageClickListener. NetViewPagerAdapter reuses the protected fields and overrides
 * instantiateItem.
 */
package com.jaltelor.imc.picture;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//查看本地图片
public class LocalViewPagerAdapter extends PagerAdapter {
    protected LayoutInflater mInflater;
    protected List<String> mPathList;//常规全路径
    protected AppContext mAppContext;
    protected OnImageClickListener mOnImageClickListener;
    protected DisplayImageOptions mOptions;

    public LocalViewPagerAdapter(List<String> mPathList) {
        this.mPathList = mPathList;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
        mOptions = mAppContext.getImageOptions();
    }

    @Override
    public int getCount() {
        // Page count is the size of the list passed to the constructor.
        return mPathList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the page view itself as the key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = (ImageView) mInflater.inflate(R.layout.item_check_picture, container, false);
        container.addView(iv);
        ImageLoader.getInstance().displayImage(mPathList.get(position), iv, mOptions);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (mOnImageClickListener != null) {
                    mOnImageClickListener.imageClick();
                }
            }
        });
        return iv;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.mOnImageClickListener = onImageClickListener;

    }

    public interface OnImageClickListener {
        void imageClick();
    }
}
