/*
 * Shows a sensitive-information notice whose text comes from the "content" argument.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * 敏感信息Dialog
 */
public class SensitiveMsgDialogFragment extends BaseDialogFragment {

    private TextView mContentTv;


    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_sensitive_msg, container, false);
    }


    @Override
    protected void initFindView(View v) {
        mContentTv = (TextView) v.findViewById(R.id.tv_content);

    }

    @Override
    protected void initData() {
        // Arguments must be present; a missing "content" key leaves the layout's default text in
        // place.
        String content = getArguments().getString("content");
        if (content != null) {
            mContentTv.setText(content);
        }

    }


}
