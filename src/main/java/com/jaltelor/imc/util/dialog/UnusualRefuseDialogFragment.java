/*
 * An input dialog for rejecting or replying, chosen by an int "type" argument. A type of 0, which
 * is also the default when the key is absent, sets the reject hint, hides the title row and
 * relabels the confirm button. Any other value shows the title row with the reply hint. Confirm
 * hands the typed text to the listener without closing the dialog, and cancel closes it.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * 驳回/批复
 */
public class UnusualRefuseDialogFragment extends BaseDialogFragment {
    private TextView mCancelTv, mSureTv;
    private LinearLayout mTitleLl;
    private EditText mEditText;

    private OnSureClickListener mClickSure;

    //0：驳回，1：批复
    private int type;

    public UnusualRefuseDialogFragment() {
        super();
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_unusual_refuse, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mTitleLl = (LinearLayout) view.findViewById(R.id.title_ll);
        mEditText = (EditText) view.findViewById(R.id.edt);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
    }

    @Override
    protected void initData() {
        super.initData();
        // This step writes to the views bound in initFindView, so those must be set before it
        // runs, and getArguments must not return null.
        type = getArguments().getInt("type", 0);
        if (type == 0) {
            mEditText.setHint("请输入驳回批复！");
            mTitleLl.setVisibility(View.GONE);
            mSureTv.setText(getString(R.string.reject));
        } else {
            mEditText.setHint("\n\n请输入批复！");
            mTitleLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open, leaving the listener to decide when to dismiss it. An
                // empty string is passed when nothing was typed.
                if (mClickSure != null)
                    mClickSure.clickSure(mEditText.getText().toString());
            }
        });
    }

    public interface OnSureClickListener {
        void clickSure(String content);
    }

    public void setOnSureClickListener(OnSureClickListener clickSure) {
        mClickSure = clickSure;
    }
}
