/*
 * Menu of four create actions that reports the tapped one as an index through toAdd. The menu
 * stays open after a choice, and only cancel closes it. The "id" argument decides whether the
 * schedule entry is shown.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * 新建菜单: 日程(0), 事项(1), 发起协作(2), 发起会议(3). 参数"id"为1时显示日程, 为0时不显示
 */
public class ScheduleAddDialogFragment extends BaseDialogFragment {

    private TextView mScheduleTv;
    private TextView mPlanTv;
    private TextView mCooperateTv;
    private TextView mMeetingTv;
    private TextView mCancelTv;
    private OnTransmitClickListener mOnTransmitClickListener;

    public interface OnTransmitClickListener {
        void toAdd(int id);
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_schedule_add, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mScheduleTv = (TextView) view.findViewById(R.id.tv_schedule);
        mPlanTv = (TextView) view.findViewById(R.id.tv_plan);
        mCooperateTv = (TextView) view.findViewById(R.id.tv_cooperate);
        mMeetingTv = (TextView) view.findViewById(R.id.tv_meeting);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // A missing bundle or key counts as 0, which hides the schedule entry. Only a value of
        // exactly 1 shows it.
        int id = bundle == null ? 0 : bundle.getInt("id", 0);
        mScheduleTv.setVisibility(id == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        // The array order fixes the index passed to toAdd: schedule 0, plan 1, cooperate 2,
        // meeting 3. Tapping the meeting entry therefore calls toAdd(3). Reordering this array
        // changes what callers receive.
        TextView[] items = {mScheduleTv, mPlanTv, mCooperateTv, mMeetingTv};
        for (int i = 0; i < items.length; i++) {
            // A final copy on each pass lets each anonymous listener keep its own index.
            final int id = i;
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTransmitClickListener != null) {
                        // The hidden schedule entry still has a listener, but a GONE view receives
                        // no taps.
                        mOnTransmitClickListener.toAdd(id);
                    }
                }
            });
        }
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnTransmitClickListener(OnTransmitClickListener onTransmitClickListener) {
        mOnTransmitClickListener = onTransmitClickListener;
    }
}
