/*
 * Confirms a pass or reject decision on a plan, or attending or not attending a meeting, with an
 * optional remark. initData reads the "isPass" and "from" arguments to pick the button text, the
 * hint and the button background. Confirm passes the typed text to OnSureClickListener and then
 * dismisses. Every dismissal also notifies the base class's mOnCancelListener.
 */
package com.jaltelor.imc.util.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

public class PlanDetailDialogFragment extends BaseDialogFragment {
    private TextView mSureTv;
    private EditText mEditText;
    private OnSureClickListener mClickSure;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_notice_plan, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mEditText = (EditText) view.findViewById(R.id.edt);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        boolean isPass = bundle.getBoolean("isPass");
        // Switching on a String throws NullPointerException when "from" is missing. Any other
        // value keeps the layout's own text and hint, but the background below is still chosen by
        // isPass.
        switch (bundle.getString("from")) {
            case "plan":
                mSureTv.setText(isPass ? "通过" : "驳回");
                mEditText.setHint(isPass ? "确认人通过建议，选填" : "确认人驳回建议，选填");
                break;
            case "meeting":
                mSureTv.setText(isPass ? "参加" : "不参加");
                mEditText.setHint(isPass ? "备注" : "请输入理由，选填");
                break;
            default:
        }
        // isPass alone decides between the pass and reject backgrounds.
        mSureTv.setBackground(isPass ? getResources().getDrawable(R.drawable.corner_plan_pass_8dp) : getResources().getDrawable(R.drawable.corner_plan_reject_8dp));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including the one after confirm, so the cancel callback
        // fires after clickSure.
        if (mOnCancelListener != null) {
            mOnCancelListener.cancel();
        }
    }

    @Override
    protected void initEvent() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored and the dialog stays open.
                if (mClickSure != null) {
                    mClickSure.clickSure(mEditText.getText().toString());
                    dismiss();
                }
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
