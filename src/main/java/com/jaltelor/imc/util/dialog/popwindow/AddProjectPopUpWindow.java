/*
 * Shows a supplied view as a centred, focusable popup over an Activity. The Activity's window is
 * dimmed to 70% alpha while the popup is open, and the dismiss listener restores full alpha. show
 * must run before dismiss, because the popup is only created in show. The context has to be an
 * Activity, since the constructor casts it.
 */
package com.jaltelor.imc.util.dialog.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.utils.IsPad;

public class AddProjectPopUpWindow {
    private Context mContext;
    private View mView;
    private Activity mActivity;
    private PopupWindow mPopupWindow;

    public AddProjectPopUpWindow(Context context, View view) {
        mContext = context;
        mView = view;
        mActivity = (Activity) context;
    }

    public void show() {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Integer maths: a 1080-pixel-wide screen gives 720, and on a tablet that is cut again to
        // 720 * 2 / 5 = 288.
        int width = screenWidth * 2 / 3;
        if (IsPad.isTablet(mContext)) {
            width = width * 2 / 5;
        }
        mPopupWindow = new PopupWindow(mView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        Drawable background = mContext.getResources().getDrawable(R.drawable.transparent);
        mPopupWindow.setBackgroundDrawable(background);
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
