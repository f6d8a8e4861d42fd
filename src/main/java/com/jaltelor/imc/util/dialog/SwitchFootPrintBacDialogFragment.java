/*
 * Offers the choice to switch the footprint background in a full-width dialog at the bottom of the
 * screen. The switch text calls the optional ClickSure callback and then dismisses, while the
 * cancel text only dismisses. onStart sets the window to the screen width with wrap-content
 * height.
 */
package com.jaltelor.imc.util.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;

/**
 * 切换足迹背景
 */

public class SwitchFootPrintBacDialogFragment extends BaseDialogFragment {

    private TextView mSwitchTv, mCancelTv;
    private ClickSure mClickSure;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_switch_footprint_bac, container, false);
    }

    @Override
    protected void initFindView(View rootView) {
        mSwitchTv = (TextView) rootView.findViewById(R.id.tv_switch);
        mCancelTv = (TextView) rootView.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initEvent() {
        mSwitchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, tapping switch just closes the dialog.
                if (mClickSure != null) {
                    mClickSure.clickSure();
                }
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
        // Runs after super.onStart on each start, so the width follows the current screen width.
        int width = getResources().getDisplayMetrics().widthPixels;
        setDialogSizeAndGrivaty(width, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    /**
     * The callback is kept by reference and called once for each switch tap.
     */
    public void setClickSure(ClickSure clickSure) {
        this.mClickSure = clickSure;
    }
}
