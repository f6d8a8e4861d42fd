/*
 * A one-button message dialog: initData shows the "content" argument in the message view, and the
 * sure button dismisses it. initFindView must bind both views before either of those steps runs.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

public class MessageShowDialogFragment extends BaseDialogFragment {

    private TextView mSureTv;

    private String content;

    private TextView mContentTv;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_show_message, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {

        // Arguments must have been set before the dialog is shown; the text is also kept in the
        // content field.
        Bundle bundle = getArguments();
        content = bundle.getString("content");
        mContentTv.setText(content);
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
