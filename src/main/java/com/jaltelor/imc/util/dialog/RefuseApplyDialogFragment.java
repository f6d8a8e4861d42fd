/*
 * Review dialog with one reason box and two buttons. The sure button and the refuse button each
 * pass the box's current text to their own listener. initData sets the title and content from the
 * arguments. Neither button closes the dialog, so the caller has to dismiss it after acting on the
 * result. A button with no listener set does nothing.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * 审核申请: 参数"title"和"content"为空时用默认标题; 通过和拒绝都回调输入的审核意见(调用者关闭对话框)
 */
public class RefuseApplyDialogFragment extends BaseDialogFragment {

    private TextView mTitleTv;
    private TextView mContentTv;
    private EditText mReasonEt;
    private TextView mSureTv;
    private TextView mRefuseTv;
    private OnSureClickListener mOnSureClickListener;
    private OnRefuseClickListener mOnRefuseClickListener;

    public interface OnSureClickListener {
        void clickSure(String s);
    }

    public interface OnRefuseClickListener {
        void refuseClick(String s);
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_refuse_apply, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
        mReasonEt = (EditText) view.findViewById(R.id.et_reason);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mRefuseTv = (TextView) view.findViewById(R.id.tv_refuse);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments, the title and content keep what the layout defines.
        if (bundle == null) {
            return;
        }
        // An empty or missing title keeps the layout's default title instead of blanking it.
        if (!TextUtils.isEmpty(bundle.getString("title"))) {
            mTitleTv.setText(bundle.getString("title"));
        }
        String content = bundle.getString("content");
        mContentTv.setText(content);
        // The content is hidden when it is null or empty, so no blank line shows under the title.
        mContentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initEvent() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSureClickListener != null) {
                    // The text is passed as typed: untrimmed and possibly empty. Any check on the
                    // reason is left to the listener.
                    mOnSureClickListener.clickSure(mReasonEt.getText().toString());
                }
            }
        });
        mRefuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRefuseClickListener != null) {
                    // This sends the same text as the sure button; only the listener differs.
                    mOnRefuseClickListener.refuseClick(mReasonEt.getText().toString());
                }
            }
        });
    }

    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        mOnSureClickListener = onSureClickListener;
    }

    public void setOnRefuseClickListener(OnRefuseClickListener onRefuseClickListener) {
        mOnRefuseClickListener = onRefuseClickListener;
    }
}
