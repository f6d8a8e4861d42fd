package com.jaltelor.imc.plan.activity.detail;

/**
 * 会议的确认/接收详情
 */

public class MeetingConfirmActivity extends BaseMeetingDetailActivity {
}
