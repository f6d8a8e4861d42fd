/*
 * Offers file actions in a full-width dialog at the bottom of the screen: rename, move, set
 * visibility scope and cancel. Each action calls its listener if one is set and then always
 * dismisses. The scope option is hidden when the "from" argument is "per". onStart resizes the
 * window each time the dialog starts.
 */
package com.jaltelor.imc.util.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * 切换编辑文件
 */

public class SwitchEditPubFileFragment extends BaseDialogFragment {

    private TextView mReNameTv, mMoveTv, mPubScopeTv, mCancelTv;
    /**
     * Each listener is optional; an action whose listener is null only closes the dialog.
     */
    private OnReNameClickListener mOnReNameClickListener;
    private OnSetPubScopeClickListener mOnSetPubScopeClickListener;
    private OnMovePubFileClickListener mOnMovePubFileClickListener;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_switch_edit_file, container, false);
    }

    @Override
    protected void initFindView(View rootView) {
        mReNameTv = (TextView) rootView.findViewById(R.id.tv_rename);
        mMoveTv = (TextView) rootView.findViewById(R.id.tv_move);
        mPubScopeTv = (TextView) rootView.findViewById(R.id.tv_pub_scope);
        mCancelTv = (TextView) rootView.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {
        super.initData();
        // Requires a "from" argument; if it is missing, equals is called on null and throws
        // NullPointerException.
        String mFileFlag = getArguments().getString("from");
        // Only "per" hides the scope row; every other value shows it.
        if (mFileFlag.equals("per")) {
            //私有文件不显示可见范围设置
            mPubScopeTv.setVisibility(View.GONE);
        } else {
            mPubScopeTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnReNameClickListener != null) {
                    mOnReNameClickListener.reNameClick();
                }
                // Dismissal follows the callback, so the listener runs while the dialog is still
                // attached.
                dismiss();
            }
        });
        mMoveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnMovePubFileClickListener != null) {
                    mOnMovePubFileClickListener.onMoveClick();
                }
                dismiss();
            }
        });
        mPubScopeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSetPubScopeClickListener != null) {
                    mOnSetPubScopeClickListener.setPubScope();
                }
                dismiss();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window on each start to the full screen width and wrap-content height, and
        // anchors it to the bottom.
        int width = getResources().getDisplayMetrics().widthPixels;
        setDialogSizeAndGrivaty(width, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    public void setOnReNameClickListener(OnReNameClickListener onReNameClickListener) {
        this.mOnReNameClickListener = onReNameClickListener;
    }

    public void setOnSetPubScopeClickListener(OnSetPubScopeClickListener onSetPubScopeClickListener) {
        this.mOnSetPubScopeClickListener = onSetPubScopeClickListener;
    }

    public void setOnMovePubFileClickListener(OnMovePubFileClickListener onMovePubFileClickListener) {
        this.mOnMovePubFileClickListener = onMovePubFileClickListener;
    }

    /**
     * Callbacks the host implements, one for each action row; none of them receives the file, so
     * the host must keep track of which file the menu was opened for.
     */
    public interface OnReNameClickListener {
        void reNameClick();
    }

    public interface OnSetPubScopeClickListener {
        void setPubScope();
    }

    public interface OnMovePubFileClickListener {
        void onMoveClick();
    }
}
