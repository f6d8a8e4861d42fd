/*
 * Declares what a meeting detail screen can ask for, each call keyed by the meeting's appointment
 * id; the book-and-edit presenter reuses the load and attachment calls through an implementation
 * of this interface.
 */
package com.jaltelor.imc.plan.presenter;

import android.widget.ProgressBar;

/**
 * Presenter of a meeting's detail: load it, open an attachment, cancel it, answer it.
 */
public interface BaseMeetingDetailPresenter {
    void getMeetingSingle(String mMeetingAppoint_id);

    void checkAttach(String attach_ID, String Atach_name, ProgressBar pb, String mMeetingAppoint_id);

    void cancelMeeting(String mMeetingAppoint_id);

    /**
     * mAttendStatus 1 attends, 2 declines; content is the remark.
     */
    void toConfirm(String mMeetingAppoint_id, int mAttendStatus, String content);
}
