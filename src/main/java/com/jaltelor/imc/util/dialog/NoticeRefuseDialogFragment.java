/*
 * Collects free text with confirm and cancel buttons. Confirm passes the current EditText content
 * to the OnSureClickListener set through setOnSureClickListener and leaves the dialog open, so the
 * caller decides when to close it. Cancel only dismisses the dialog. An empty field is passed as
 * "".
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

public class NoticeRefuseDialogFragment extends BaseDialogFragment {
    private TextView mCancelTv;
    private TextView mSureTv;
    private EditText mEditText;
    private TextView mTitleTv;
    private OnSureClickListener mClickSure;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_notice_refuse, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mEditText = (EditText) view.findViewById(R.id.edt);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        // Nothing beyond the base setup is loaded, and no arguments are read.
        super.initData();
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
                // Without a listener the tap does nothing. With one, the text goes out as is,
                // possibly empty, and the dialog does not close.
                if (mClickSure != null) mClickSure.clickSure(mEditText.getText().toString());
            }
        });
    }

    public void setOnSureClickListener(OnSureClickListener clickSure) {
        this.mClickSure = clickSure;
    }

    public interface OnSureClickListener {
        void clickSure(String content);
    }
}
