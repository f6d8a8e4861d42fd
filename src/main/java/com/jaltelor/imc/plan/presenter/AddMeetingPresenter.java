/*
 * Declares the requests of the meeting book-and-edit screen: loading a meeting to edit, the
 * project list, booking, updating and opening an attachment, with each result going back to the
 * view.
 */
package com.jaltelor.imc.plan.presenter;

import android.widget.ProgressBar;

import com.jaltelor.imc.plan.model.MeetBean;

/**
 * Presenter of the book/edit meeting screen.
 */
public interface AddMeetingPresenter {
    void getMeetingSingle(String mMeetingAppoint_id);

    void sendProjectRequest();

    void sendRequest(MeetBean bean);

    /**
     * exAttachIDs: the ids of the server attachments that the meeting keeps.
     */
    void editMeeting(MeetBean bean, String exAttachIDs);

    void checkAttach(String attach_ID, String Atach_name, ProgressBar pb, String mMeetingAppoint_id);
}
