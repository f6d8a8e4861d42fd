/*
 * Builds an explicit intent that opens PhotoPreviewActivity, carrying the photo path list and the
 * starting page as extras under fixed keys.
 */
package com.jaltelor.imc.photo.intent;

import android.content.Context;
import android.content.Intent;

import com.jaltelor.imc.photo.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * Intent for PhotoPreviewActivity
 */

public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra("extra_photos", paths);
    }

    public void setCurrentItem(int position) {
        putExtra("extra_current_item", position);
    }
}
