/*
 * Shows the given photos in a swipeable pager with a position label, and closes on a tap on any
 * photo. The paths and the start page come from the intent extras; the label follows the page
 * through the change listener added in initEvent.
 */
package com.jaltelor.imc.photo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;

import java.util.ArrayList;

/**
 * 图片预览: "extra_photos"为图片路径(本地或http), "extra_current_item"为开始显示的位置; 点击图片关闭
 */
public class PhotoPreviewActivity extends BaseActivity {

    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";

    private ViewPager mViewPager;
    private TextView mIndexTv;
    private ArrayList<String> mPaths;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_photo_preview);
    }

    @Override
    protected void initFindView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_photos);
        mIndexTv = (TextView) findViewById(R.id.tv_index);
    }

    @Override
    public void initData() {
        mPaths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        // A missing list yields an empty pager and a blank label.
        if (mPaths == null) {
            mPaths = new ArrayList<>();
        }
        int current = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        // An out-of-range start falls back to the first photo, e.g. 5 with three photos gives 0.
        if (current < 0 || current >= mPaths.size()) {
            current = 0;
        }
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, mPaths);
        adapter.setPhotoViewClickListener(new PhotoPagerAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(View view, float v, float v1) {
                finish();
            }
        });
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(current);
        showIndex(current);
    }

    @Override
    protected void initEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Shows the page one-based, e.g. position 0 of 3 reads "1/3".
        mIndexTv.setText(mPaths.isEmpty() ? "" : (position + 1) + "/" + mPaths.size());
    }
}
