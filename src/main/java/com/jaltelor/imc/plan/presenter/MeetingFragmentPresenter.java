package com.jaltelor.imc.plan.presenter;

/**
 * The four list queries share the same pageIndex and pageSize pair. cancelMeeting is the only call
 * that changes a meeting.
 */
public interface MeetingFragmentPresenter {

    /**
     * @param pageIndex 获取第几页的数据
     * @param pageSize  获取多少条
     */
    void getFinishedMeeting(int pageIndex, int pageSize);

    /**
     * @param pageIndex 获取第几页的数据
     * @param pageSize  获取多少条
     */
    void getUnFinishedMeeting(int pageIndex, int pageSize);

    /**
     * @param pageIndex 获取第几页的数据
     * @param pageSize  获取多少条
     */
    void getUnCheckedMeeting(int pageIndex, int pageSize);
    
    /*
     * 取消会议
     */
    void cancelMeeting(String meetingId, int type);
    
    /*
     * 获取已失效的会议列表
     */
    void getCanceledMeeting(int pageIndex, int pageSize);

}
