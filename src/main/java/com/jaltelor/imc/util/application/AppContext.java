/*
 * Application subclass created before any activity. onCreate stores itself in a static field and
 * sets up shared pieces that other code relies on: the density helper, MyConfig, the Universal
 * Image Loader, OkGo, and a receiver for screen on and off. getInstance returns null until
 * onCreate has run. It also builds image display options and can shrink oversized bitmaps to a
 * given width.
 */
package com.jaltelor.imc.util.application;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.jaltelor.imc.R;
import com.jaltelor.imc.alive.KeepLiveReceiver;
import com.jaltelor.imc.util.utils.DensityUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 功能描述    Application: 启动时的初始化工作
 */
public class AppContext extends Application {

    private static AppContext sInstance;
    private DensityUtil mDensityUtil;

    public static AppContext getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first so that anything called below which reaches back through getInstance
        // sees this instance.
        sInstance = this;
        mDensityUtil = new DensityUtil(this);
        MyConfig.init(this);
        // The loader must be initialised before any displayImage call, such as the one in
        // CustomImageView.setImageUrl.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        OkGo.getInstance().init(this);
        //屏幕亮灭的广播只能动态注册
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered on the application itself, so it stays registered for as long
        // as the process lives.
        registerReceiver(new KeepLiveReceiver(), filter);
    }

    public DensityUtil getDensityUtil() {
        return mDensityUtil;
    }

    public int getWindowWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getWindowHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public DisplayImageOptions getImageOptions() {
        // Builds a new options object on every call. A placeholder shows while loading, empty or
        // failed URIs show the default error image, and images are cached in memory and on disk in
        // RGB_565, which uses two bytes per pixel.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.mipmap.default_error)
                .showImageOnFail(R.mipmap.default_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**比显示宽度宽的图片按该宽度等比缩小*/
    public DisplayImageOptions getImageOptions(final int widthPx) {
        // A widthPx of 0 or less turns scaling off, and a bitmap no wider than widthPx is kept as
        // is. Otherwise the height keeps the aspect ratio using integer division, so 1200x900 at
        // widthPx 600 becomes 600x450.
        return new DisplayImageOptions.Builder()
                .cloneFrom(getImageOptions())
                .preProcessor(bitmap -> bitmap.getWidth() <= widthPx || widthPx <= 0 ? bitmap
                        : Bitmap.createScaledBitmap(bitmap, widthPx, bitmap.getHeight() * widthPx / bitmap.getWidth(), true))
                .build();
    }
}
