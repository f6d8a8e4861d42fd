package com.jaltelor.imc.activity.selectalbum;

/**
 * 相册选择中的图片预览: 与photo.PhotoPreviewActivity相同("extra_photos", "extra_current_item")
 */
public class PhotoPreviewActivity extends com.jaltelor.imc.photo.PhotoPreviewActivity {
}
