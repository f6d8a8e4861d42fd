/*
 * Abstract list adapter that holds a status value and four click-listener slots for subclasses to
 * call from their rows. The listeners are public fields set through the setters, and any of them
 * may be null. Subclasses check for null before calling, as MeetingListAdapter does. What the
 * status value means is left to each subclass.
 */
package com.jaltelor.imc.plan.presenter.adapter;

import android.widget.BaseAdapter;

public abstract class BasePlanAdapter extends BaseAdapter {
    /**
     * Written only by setStatus. MeetingListAdapter declares its own mStatus and overrides
     * setStatus, so for that subclass this field is never written.
     */
    protected int mStatus;
    public OnPlanCheckClickListener mOnPlanCheckClickListener;
    public OnRecallClickListener mOnRecallClickListener;
    public OnMeetingClickListener mOnMeetingClickListener;
    public OnPlanItemClickListener mOnPlanItemClickListener;
    public void setOnPlanCheckClickListener(OnPlanCheckClickListener onPlanCheckClickListener) {
        this.mOnPlanCheckClickListener = onPlanCheckClickListener;
    }
    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setOnRecallClickListener(OnRecallClickListener onRecallClickListener) {
        this.mOnRecallClickListener = onRecallClickListener;
    }

    public void setOnMeetingClickListener(OnMeetingClickListener onMeetingClickListener) {
        this.mOnMeetingClickListener = onMeetingClickListener;
    }

    public void setOnPlanItemClickListener(OnPlanItemClickListener onPlanItemClickListener){
        this.mOnPlanItemClickListener = onPlanItemClickListener;
    }
    public interface OnPlanItemClickListener{
        void itemDetailClick(int position);
    }
    public interface OnMeetingClickListener {
        /**
         * MeetingListAdapter passes EDIT_CODE (0) or CANCEL_CODE (1) as editOrCancel, together
         * with the row position.
         */
        void editOrCancelClick(int editOrCancel, int pos);
    }

    public interface OnPlanCheckClickListener {
        void checked(int position);
    }
    public interface OnRecallClickListener{
        void recallClick(int position);
    }
}
