/*
 * Shows a small popup pinned to the top-right corner, a quarter of the screen wide, with two rows.
 * Tapping a row reports PUSH_EMAIL or PUSH_STUFF to the listener set through
 * setOnEmailRightTopClickListener. These taps do not dismiss the dialog, and when no listener is
 * set they do nothing.
 */
package com.jaltelor.imc.util.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

public class ScheduleStuffDialogFragment extends BaseDialogFragment {


    private LinearLayout mEmailLl;
    private LinearLayout mStuffLl;

    /**
     * Codes passed to toAdd so that the single callback can tell which row was tapped.
     */
    public static final int PUSH_EMAIL = 0;
    public static final int PUSH_STUFF = 1;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_notice_stuff, container, false);
    }

    @Override
    protected void initFindView(View views) {

        mEmailLl = (LinearLayout) views.findViewById(R.id.push_email_ll);
        mStuffLl = (LinearLayout) views.findViewById(R.id.submit_stuff_ll);

    }

    @Override
    protected void initEvent() {

        mEmailLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmailRightTopClickListener != null) {
                    mOnEmailRightTopClickListener.toAdd(PUSH_EMAIL);
                }
            }
        });
        mStuffLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmailRightTopClickListener != null) {
                    mOnEmailRightTopClickListener.toAdd(PUSH_STUFF);
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window win = getDialog().getWindow();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For example, a 1080-pixel-wide screen gives a 270-pixel-wide popup; the height
            // follows the content.
            win.setLayout((int) (dm.widthPixels *0.25),WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Gravity is applied outside the null check and pins the window to the top-right corner.
        win.setGravity(Gravity.RIGHT|Gravity.TOP);
    }

    /**
     * One callback serves both rows; the type argument is one of the PUSH_ constants.
     */
    public interface OnEmailRightTopClickListener {
        void toAdd(int type);
    }

    private OnEmailRightTopClickListener mOnEmailRightTopClickListener;

    public void setOnEmailRightTopClickListener(OnEmailRightTopClickListener listener) {
        mOnEmailRightTopClickListener = listener;
    }
}
