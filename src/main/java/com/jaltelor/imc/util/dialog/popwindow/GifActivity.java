/*
 * Shows the animated loading image and nothing else: initContentView sets the layout, and
 * initFindView hands the img_loading drawable to the GifView as its movie resource.
 */
package com.jaltelor.imc.util.dialog.popwindow;

import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.views.GifView;

public class GifActivity extends BaseActivity {
    private RelativeLayout relativeLayout_loading;
    private GifView gifView;

    @Override
    public void initData() {

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_gif);
    }

    @Override
    protected void initFindView() {
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
    }
}
