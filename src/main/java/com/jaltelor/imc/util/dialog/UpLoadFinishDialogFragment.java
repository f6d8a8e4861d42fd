/*
 * A two-button message dialog whose title and content come from optional "title" and "content"
 * arguments. Exact text matches change the button labels: a title of "提醒" renames cancel to
 * "更换单位", and a content of "确定离开？" sets the buttons to "离开" and "取消". Neither button closes the
 * dialog. Confirm calls the ClickSure callback and cancel calls the optional cancel listener,
 * which leaves dismissal to the caller.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;

public class UpLoadFinishDialogFragment extends BaseDialogFragment {
    private TextView mSureTv, mCancelTv, mTitleTv, mContentTv;
    /**
     * Set through setClickSureListener; the confirm handler calls it directly.
     */
    private ClickSure mClickSure;
    private String title, content;
    private OnCancelListener mOnCancelListener;

    public UpLoadFinishDialogFragment() {
        super();
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_upload_finish, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        // 根据标题和内容调整按钮文字：更换单位或离开页面
        if (getArguments() != null) {
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");
                mTitleTv.setText(title);
                // equals is called on the stored value, so the "title" key must map to a non-null
                // string.
                if (title.equals("提醒"))
                    mCancelTv.setText("更换单位");
            }
            if (getArguments().containsKey("content")) {
                content = getArguments().getString("content");
                // This check runs after the title check, so when both texts match, the cancel
                // label ends up as "取消".
                if (content.equals("确定离开？")) {
                    mSureTv.setText("离开");
                    mCancelTv.setText("取消");
                }
                mContentTv.setText(content);
            }
        }
    }

    @Override
    protected void initEvent() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss follows, so the dialog stays up until the callback or the caller
                // closes it.
                mClickSure.clickSure();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelListener != null)
                    mOnCancelListener.cancel();
            }
        });
    }

    public void setClickSureListener(ClickSure onsureclick) {
        mClickSure = onsureclick;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    public interface OnCancelListener {
        void cancel();
    }
}
