/*
 * Same template as BaseDialogFragment, but built on the framework android.app.DialogFragment, so
 * it has to be shown with getFragmentManager rather than the support manager. onCreateView drops
 * the title, then builds the view, finds widgets, loads data and wires events in that order. It
 * has no gravity or cancel handling.
 */
package com.jaltelor.imc.util.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 功能描述    提醒对话框基类 (系统 DialogFragment, 由提醒页面用 getFragmentManager 显示)
 */
public abstract class BaseRemindDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is used embedded rather than as a dialog, hence the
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
}
