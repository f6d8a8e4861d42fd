/*
 * Shows a small menu for a notice, anchored at the top right of the screen and two fifths of the
 * screen wide. Tapping the transmit entry calls the OnTransmitClickListener set through
 * setOnTransmitClickListener. The menu stays open after the tap.
 */
package com.jaltelor.imc.util.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;

public class NoticeHandleDialogFragment extends BaseDialogFragment {
    private ClickSure mClickSure;
    private TextView mTransmitTv;
    private TextView mToScheduleTv;
    private TextView mToRemainTv;
    private OnTransmitClickListener mOnTransmitClickListener;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_notice_menu, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mTransmitTv = (TextView) view.findViewById(R.id.tv_transmit);
        mToScheduleTv = (TextView) view.findViewById(R.id.tv_to_schedule);
        mToRemainTv = (TextView) view.findViewById(R.id.tv_to_remain);
    }

    @Override
    protected void initEvent() {
        mTransmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. The tap neither closes the menu nor does anything else
                // without it.
                if (mOnTransmitClickListener!=null){
                    mOnTransmitClickListener.transmit();
                }
            }
        });
    }

    public interface OnTransmitClickListener{
        void transmit();
    }
    @Override
    public void onStart() {
        super.onStart();
        // The division runs first on integers: a width of 1080 gives 1080 / 5 = 216, then 216 * 2
        // = 432 pixels.
        int width = getResources().getDisplayMetrics().widthPixels / 5 * 2;
        Window window = getDialog().getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Combining the two gravity flags pins the window to the top right corner.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);

    }
    public void setClickSure(ClickSure clickSure) {
        this.mClickSure = clickSure;
    }

    public void setOnTransmitClickListener(OnTransmitClickListener mOnTransmitClickListener) {
        this.mOnTransmitClickListener = mOnTransmitClickListener;
    }
}
