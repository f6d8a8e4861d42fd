/*
 * Shows a progress dialog whose title comes from the "title" argument. The title view is hidden
 * when that title is empty.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * function:进度条对话框
 */
public class ProgressBarDialogFragment extends BaseDialogFragment {
    private TextView mTitleTv;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_progress, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Both the arguments and "title" must be non-null, because equals is called on the title
        // below.
        String title = bundle.getString("title");
        mTitleTv.setText(title);
        // An empty title removes the view from the layout instead of leaving a blank line.
        mTitleTv.setVisibility(title.equals("") ? View.GONE : View.VISIBLE);
    }
}
