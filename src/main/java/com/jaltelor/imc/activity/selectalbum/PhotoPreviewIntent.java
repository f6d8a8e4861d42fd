/*
 * An Intent aimed at PhotoPreviewActivity whose setters store a list of photo paths under
 * "extra_photos" and a starting index under "extra_current_item".
 */
package com.jaltelor.imc.activity.selectalbum;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreviewIntent extends Intent {
	
    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }


    public void setPhotoPaths(ArrayList<String> photoPaths) {
        this.putStringArrayListExtra("extra_photos", photoPaths);
    }



    public void setCurrentItem(int position) {
        this.putExtra("extra_current_item", position);
    }


}
