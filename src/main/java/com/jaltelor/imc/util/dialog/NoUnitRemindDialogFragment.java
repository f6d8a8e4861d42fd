/*
 * Tells the user that they belong to no unit. Its single button only closes the dialog.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * function:本人没有单位提示框
 */
public class NoUnitRemindDialogFragment extends BaseDialogFragment {

    private TextView mSureTv;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_no_unit, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
    }

    /**
     * The notice reads no arguments, so there is nothing to load.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
