/*
 * Asks for confirmation before deleting a unit, using a fixed layout and no arguments. Confirm
 * calls the ClickSure given to setClickSureListener without dismissing, which leaves closing the
 * dialog to the caller. Cancel only dismisses.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;

/**
 * 删除单位对话框
 */
public class DeleteUnitDialogFragment extends BaseDialogFragment {
    private TextView mCancelTv;

    private TextView mSureTv;
    private ClickSure mClickSure;

    @Override
    protected View getDialogView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_delete_unit, viewGroup, false);
    }

    @Override
    protected void initFindView(View view) {
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
    }

    @Override
    protected void initData() {
        // Defers to BaseDialogFragment; this dialog reads no arguments of its own.
        super.initData();
    }

    @Override
    protected void initEvent() {
        // The base event setup runs first, then these handlers are attached.
        super.initEvent();
        //确定的事件
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Requires setClickSureListener to have been called before the tap.
                    mClickSure.clickSure();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setClickSureListener(ClickSure clickSure) {
        mClickSure = clickSure;
    }
}
