/*
 * Base activity that shows sized image thumbnails and opens a full-size PhotoView over them.
 * setImageView loads a thumbnail from MyConfig.BASE_URL plus a relative path, and a tap on it
 * loads a second path into mPhotoView and darkens the status bar. A tap on the photo or the back
 * key hides the viewer again. Subclasses must assign mPhotoView and ll_return before initEvent
 * runs, because listeners are attached to both there.
 */
package com.jaltelor.imc.daily;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public abstract class BasePhotoViewActivity extends BaseActivity {

    protected PhotoView         mPhotoView;
    protected ImageLoader       loader;
    protected LinearLayout      ll_return;
    /**
     * The loading drawable stands in for loading, empty and failed images; results are cached in
     * memory and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)
            .showImageForEmptyUri(R.drawable.loading)
            .showImageOnFail(R.drawable.loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    public void initData() {
        loader = initImageLoader(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                handleImageView();
            }

            // PhotoView 1.2.4 (the served version) has no outside-tap callback.
            public void onOutsidePhotoTap() {
                handleImageView();
            }
        });
    }

    /**
     * The thumbnail gets a third of the window width and one and a half times that as height, so a
     * 1080 px window gives 360 by 540. imagePath feeds the thumbnail and url the full view.
     * mImageView must already have layout params, as from an inflated layout, since they are
     * changed in place.
     */
    public void setImageView(final String url, final String imagePath, ImageView mImageView) {
        int windowWidth = MyConfig.getWindowWidth(this);
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = windowWidth / 3;
        layoutParams.height = (int) (layoutParams.width * 1.5);
        mImageView.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + imagePath, mImageView, mOptions);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.VISIBLE);
                loader.displayImage(MyConfig.BASE_URL + url, mPhotoView, mOptions);
                //更改状态栏颜色
                setBackgroundColor(MyConfig.BLACK);
            }
        });
    }

    /**
     * Acts only while the viewer is open, so a tap on a hidden view changes nothing; it restores
     * the status bar colour that the thumbnail click darkened.
     */
    public void handleImageView() {
        if (mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
            //更改状态栏颜色
            setBackgroundColor(MyConfig.BLUE_WHITE);
        }
    }

    public void setBackgroundColor(int color) {
        // Window.setStatusBarColor exists from API 21, so older devices keep their status bar
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Disk cache files are named by MD5 and capped at 100 * 1024 * 1024 = 104,857,600 bytes and
     * 300 files, and LIFO order starts the most recently requested image first. The returned
     * loader is the ImageLoader singleton, the same one ImageLoader.getInstance() gives in
     * setImageView.
     */
    public ImageLoader initImageLoader(Context context) {
        ImageLoaderConfiguration loaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024)
                .diskCacheFileCount(300)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader loader = ImageLoader.getInstance();
        loader.init(loaderConfiguration);
        return loader;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open viewer first and finishes only when none is showing. super.onKeyDown
        // is skipped for this key, so this choice stands in for its default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
                mPhotoView.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
