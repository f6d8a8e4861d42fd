/*
 * Supplies square ImageViews for a grid of picture paths, sizing each cell from the screen width
 * measured once in the constructor. The cell size depends on how many paths the list holds, not on
 * the cell's position: one picture is shown at its natural size, two or four use half-width cells,
 * and any other count uses third-width cells. Each getView call decodes the path for its position
 * through BitmapHelper.compressImage and shows the result center-cropped.
 */
package com.jaltelor.imc.cultural.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import java.util.List;

public class Adapter_GridView extends android.widget.BaseAdapter {
    private Context context;
    private List<String> url;
    private int mImageWidth3;
    private int mImageWidth2;
    private WindowManager.LayoutParams mLayoutParams;

    public Adapter_GridView(Context context, List<String> url) {
        this.context = context;
        this.url = url;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        // This is the width left after removing 12 dp, split into three. For example, 1080 px wide
        // at density 3 gives (1080 - 36) / 3 = 348 px, and the line below gives 522 px for two.
        mImageWidth3 = (int) ((dm.widthPixels - dm.density * 12) / 3);
        mImageWidth2 = (int) ((dm.widthPixels - dm.density * 12) / 2);

    }

    @Override
    public int getCount() {
        return url == null ? 0 : url.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        if (convertView == null) {
            iv = new ImageView(context);
            // Layout params are set only on newly created views, so a recycled convertView keeps
            // the size it was given when it was first built.
            switch (url.size()) {
                case 1:
                    iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                    break;
                case 2:
                    iv.setLayoutParams(new AbsListView.LayoutParams(mImageWidth2, mImageWidth2));
                    break;
                case 4:
                    iv.setLayoutParams(new AbsListView.LayoutParams(mImageWidth2, mImageWidth2));
                    break;
                default:
                    iv.setLayoutParams(new AbsListView.LayoutParams(mImageWidth3, mImageWidth3));
                    break;

            }
            iv.setAdjustViewBounds(false);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            iv = (ImageView) convertView;
        }
        String imgUr = url.get(position);
        Bitmap bitmap = BitmapHelper.compressImage(imgUr);
        iv.setImageBitmap(bitmap);
        return iv;
    }
}
