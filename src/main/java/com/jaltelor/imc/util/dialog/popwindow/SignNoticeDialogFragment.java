/*
 * One-button notice. It shows the "title" and "content" arguments in the shared notice layout,
 * hides the layout's cancel button and relabels the sure button. Tapping that button closes the
 * dialog, and no result is reported to the caller.
 */
package com.jaltelor.imc.util.dialog.popwindow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * 签到提示: 显示参数"title"和"content", "知道了"关闭
 */
public class SignNoticeDialogFragment extends BaseDialogFragment {

    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mSureTv;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_notice, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        // The cancel view is only hidden and never kept in a field, so nothing else can reach it.
        view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments are used as given; a missing key sets null text, which leaves the view
            // blank.
            mTitleTv.setText(bundle.getString("title"));
            mContentTv.setText(bundle.getString("content"));
        }
        mSureTv.setText("知道了");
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
