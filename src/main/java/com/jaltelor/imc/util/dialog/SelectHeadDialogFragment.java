/*
 * Picture picker that reuses SelectPicDialogFragment and reports the resulting path through its
 * own OnEditPictureComplete type.
 */
package com.jaltelor.imc.util.dialog;

import com.jaltelor.imc.util.dialog.popwindow.SelectPicDialogFragment;

/**
 * 选择头像: 拍照或从相册选择, 回调图片路径
 */
public class SelectHeadDialogFragment extends SelectPicDialogFragment {

    public interface OnEditPictureComplete {
        void onEditPictureComplete(String path);
    }

    /**
     * Wraps the listener in an OnSelectPictureComplete. The listener is called without a null
     * check, so pass a non-null one.
     */
    public void setOnEditPictureComplete(final OnEditPictureComplete onEditPictureComplete) {
        setOnSelectPictureComplete(new OnSelectPictureComplete() {
            @Override
            public void onSelectPictureComplete(String path) {
                onEditPictureComplete.onEditPictureComplete(path);
            }
        });
    }
}
