/*
 * Adapts the banner widget's image loading to Universal Image Loader: each banner path is turned
 * by getRealUrl into a relative address, prefixed with BASE_URL and shown with the display options
 * given at construction.
 */
package com.jaltelor.imc.homepage;

import android.content.Context;
import android.widget.ImageView;

import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    DisplayImageOptions mOptions;

    public BannerImageLoader(DisplayImageOptions options) {
        this.mOptions = options;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Banner paths must be Strings, since any other type fails this cast.
        String url = (String) path;
        String realUrl = MyConfig.getRealUrl(url);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + realUrl, imageView, mOptions);
    }
}
