/*
 * An ImageView whose setImageUrl passes the URL and the view itself to the shared Universal Image
 * Loader, which fetches and shows the picture. That loader must already be initialised, which
 * AppContext.onCreate does at startup.
 */
package com.jaltelor.imc.sign.footprint.NineGridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 九宫格中的图片，按地址加载
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        ImageLoader.getInstance().displayImage(url, this);
    }
}
