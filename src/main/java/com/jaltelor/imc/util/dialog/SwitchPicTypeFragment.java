/*
 * Shows a bottom-anchored picker with three text buttons: camera, album and cancel. Once the views
 * are bound, each button gets a click handler. Camera reports 0 and album reports 1 to the
 * registered listener, and then the dialog closes. Cancel only closes it. The listener is optional
 * and set by the caller, so a dialog shown without one still closes on every button.
 */
package com.jaltelor.imc.util.dialog;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * 选择图片来源
 *
 */
public class SwitchPicTypeFragment extends BaseDialogFragment {
    private TextView mCameraTv, mAlbumTv, mCancelTv;

    /**
     * Optional receiver of the choice; while it is null, the camera and album buttons only
     * dismiss.
     */
    private OnSwitchClickListener mOnSwitchClickListener;

    public SwitchPicTypeFragment() {
        super();
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.switch_pic_type, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mCameraTv = (TextView) view.findViewById(R.id.tv_camera);
        mAlbumTv = (TextView) view.findViewById(R.id.tv_album);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCameraTv.setOnClickListener(new View.OnClickListener() {//拍照
            @Override
            public void onClick(View v) {
                // Notifies before closing; a missing listener is skipped rather than failing, and
                // the dialog closes either way.
                if (mOnSwitchClickListener != null)
                    mOnSwitchClickListener.switchClick(0);
                dismiss();
            }
        });
        mAlbumTv.setOnClickListener(new View.OnClickListener() {//相册选取
            @Override
            public void onClick(View v) {
                if (mOnSwitchClickListener != null)
                    mOnSwitchClickListener.switchClick(1);
                dismiss();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The full screen width in pixels makes the sheet span edge to edge, with its height
        // wrapped to content and its gravity at the bottom. This runs in onStart because the
        // dialog window exists by then.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        setDialogSizeAndGrivaty(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    /**
     * The values passed match the buttons: 0 for camera and 1 for album. Cancel never calls this
     * interface.
     */
    public interface OnSwitchClickListener {
        /**
         * @param id 0,拍照
         *           1，相册
         */
        void switchClick(int id);
    }

    public void setOnSwitchClickListener(OnSwitchClickListener onSwitchClickListener) {
        mOnSwitchClickListener = onSwitchClickListener;
    }
}
