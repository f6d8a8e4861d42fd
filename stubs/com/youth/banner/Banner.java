// Stand-in for the youth Banner library (com.youth.banner): a picture carousel. It shows one page at a
// time (its image through the ImageLoader, and its title), moves to the next page every delay while
// auto play is on, and reports a tap on the shown page.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView mImageView;
    private final TextView mTitleTv;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageLoader mImageLoader;
    private List<?> mImages = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private OnBannerListener mListener;
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;
    private int mCurrent;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                show((mCurrent + 1) % mImages.size());
            }
            if (mAutoPlay) {
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleTv = new TextView(context);
        addView(mTitleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mCurrent < mImages.size()) {
                    mListener.OnBannerClick(mCurrent);
                }
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        mTitles = titles;
        return this;
    }

    /**
     * The style is ignored: this stub draws no indicator and always shows the title, while the
     * library picks the indicator from the style and shows titles only for title styles.
     */
    public Banner setBannerStyle(int style) {
        return this;
    }

    /**
     * Ignored, so pages change without animation, unlike the library, which applies the
     * transformer to its ViewPager.
     */
    public Banner setBannerAnimation(Transformer transformer) {
        return this;
    }

    /**
     * Ignored, as no indicator is drawn.
     */
    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner start() {
        show(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        mHandler.removeCallbacks(mNext);
        if (mAutoPlay) {
            mHandler.postDelayed(mNext, mDelayTime);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mNext);
    }

    /** The index of the shown page. */
    public int getCurrentItem() {
        return mCurrent;
    }

    private void show(int position) {
        mCurrent = position;
        if (position >= mImages.size()) {
            return;
        }
        if (mImageLoader != null) {
            mImageLoader.displayImage(getContext(), mImages.get(position), mImageView);
        }
        mTitleTv.setText(mTitles != null && position < mTitles.size() ? mTitles.get(position) : "");
    }
}
