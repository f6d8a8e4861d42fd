/*
 * Offers the camera, video recording or the photo album as a source in a full-width dialog at the
 * bottom of the screen. Each option calls the matching method on a JavaScriptObject built from the
 * host activity and then dismisses. Cancel only dismisses.
 */
package com.jaltelor.imc.util.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.more.JavaScriptObject;
import com.jaltelor.imc.util.base.BaseDialogFragment;

public class SwitchMoreTypeFragment extends BaseDialogFragment {

    private TextView mCameraTv, mVideoTv, mAlbumTv, mCancelTv;
    private JavaScriptObject mJavaScriptObject;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_switch_more_type, container, false);
    }

    @Override
    protected void initFindView(View rootView) {
        mCameraTv = (TextView) rootView.findViewById(R.id.tv_camera);
        mVideoTv = (TextView) rootView.findViewById(R.id.tv_video);
        mAlbumTv = (TextView) rootView.findViewById(R.id.tv_album);
        mCancelTv = (TextView) rootView.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initEvent() {
        // A new JavaScriptObject is built each time initEvent runs, tied to the activity the
        // fragment is attached to at that moment.
        mJavaScriptObject = new JavaScriptObject(getActivity());
        super.initEvent();
        mCameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action starts before dismiss, while the fragment is still attached to its
                // activity.
                mJavaScriptObject.openCamera();
                dismiss();
            }
        });
        mVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mJavaScriptObject.takeVideo();
                dismiss();
            }
        });
        mAlbumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mJavaScriptObject.openAlbum();
                dismiss();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the window to the full screen width, wrap-content height and bottom gravity each
        // time the dialog starts.
        int width = getResources().getDisplayMetrics().widthPixels;
        setDialogSizeAndGrivaty(width, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
}
