/*
 * Template for support-library dialogs. onCreateView removes the title, then builds the view,
 * finds widgets, loads data and wires events in that order. Gravity can be set before or after the
 * dialog exists: setDialogGrivaty stores it in mGravity and applies it at once if a window is
 * present, and onStart applies the stored value again once the window is ready.
 */
package com.jaltelor.imc.util.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 功能描述    DialogFragment基类: 依次调用 getDialogView、initFindView、initData、initEvent
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**取消按钮的回调*/
    public interface OnCancelListener {
        void cancel();
    }

    protected OnCancelListener mOnCancelListener;
    /**
     * A value of -1 means no gravity has been requested, so onStart leaves the window as it is.
     */
    private int mGravity = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown embedded rather than as a dialog, hence the
        // check.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = getDialogView(inflater, container);
        initFindView(view);
        initData();
        initEvent();
        return view;
    }

    protected abstract View getDialogView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initFindView(View view);

    protected void initData() {
    }

    protected void initEvent() {
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    /**设置对话框的位置, 显示前后都可调用*/
    public void setDialogGrivaty(int gravity) {
        mGravity = gravity;
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
        }
    }

    /**设置对话框的大小和位置, 在 onStart 中调用*/
    protected void setDialogSizeAndGrivaty(int width, int height, int gravity) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, height);
        }
        // Gravity goes through setDialogGrivaty so it is also stored and still applies after a
        // later onStart.
        setDialogGrivaty(gravity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applying it again here covers a gravity that was set before the dialog window existed.
        if (mGravity != -1) {
            setDialogGrivaty(mGravity);
        }
    }
}
