/*
 * Meeting detail screen that adds nothing to BaseMeetingDetailActivity.
 */
package com.jaltelor.imc.plan.activity.detail;

public class MeetingDetailActivity extends BaseMeetingDetailActivity {

}
