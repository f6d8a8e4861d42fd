/*
 * Edits one name in a dialog. initData fills the text box from the "filename" argument. The sure
 * button gives the box's text, without surrounding spaces, to the listener set through
 * setOnEditFileNameClickSure and then closes the dialog. Cancel closes it without calling the
 * listener. The views found in initFindView must exist before initData and initEvent use them.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * 重命名/新建分类: 参数"filename"为输入框的初始内容, 确定时回调去掉首尾空格的名称并关闭
 */
public class ReNameFileDialogFragment extends BaseDialogFragment {

    private EditText mNameEt;
    private TextView mSureTv;
    private TextView mCancelTv;
    private OnEditFileNameClickSure mOnEditFileNameClickSure;

    public interface OnEditFileNameClickSure {
        void clickSure(String fileName);
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_rename_file, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mNameEt = (EditText) view.findViewById(R.id.et_name);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("filename") != null) {
            mNameEt.setText(bundle.getString("filename"));
            // Puts the cursor after the last character, so typing carries on from the preset name.
            mNameEt.setSelection(mNameEt.getText().length());
        }
    }

    @Override
    protected void initEvent() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEditFileNameClickSure != null) {
                    // Trimming turns "  report " into "report". Blank input reaches the listener
                    // as an empty string, because nothing here checks it.
                    mOnEditFileNameClickSure.clickSure(mNameEt.getText().toString().trim());
                }
                // Closes the dialog even if the host's state has already been saved, where plain
                // dismiss() would throw.
                dismissAllowingStateLoss();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnEditFileNameClickSure(OnEditFileNameClickSure onEditFileNameClickSure) {
        mOnEditFileNameClickSure = onEditFileNameClickSure;
    }
}
