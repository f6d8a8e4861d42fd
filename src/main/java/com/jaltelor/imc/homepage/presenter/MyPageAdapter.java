/*
 * Pages a fixed list of prebuilt ImageViews. instantiateItem attaches the view for a position to
 * the container at full width and wrapped height, then returns that same view as the page key,
 * which isViewFromObject matches by identity. destroyItem detaches it again, so the same ImageView
 * objects are reused as pages come and go.
 */
package com.jaltelor.imc.homepage.presenter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class MyPageAdapter extends PagerAdapter {
    private List<ImageView> mImageViews;
    private ViewGroup.LayoutParams mLayoutParams;

    public MyPageAdapter(List<ImageView> imageViews) {
        mImageViews = imageViews;
        // One params object is shared by every page.
        mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCount() {
        return mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mImageViews.get(position), mLayoutParams);
        return mImageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
