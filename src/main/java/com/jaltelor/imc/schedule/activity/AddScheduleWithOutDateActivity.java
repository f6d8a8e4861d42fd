package com.jaltelor.imc.schedule.activity;

import android.view.View;

/**
 * 功能描述：无选中日期添加日程
 */
public class AddScheduleWithOutDateActivity extends AddScheduleActivity {

    /**
     * Does not call super, so no bundle is read. The date row is hidden and the prompt to pick a
     * date is shown instead.
     */
    @Override
    protected void handleArgument() {
        mTitleDateAndTimeLl.setVisibility(View.GONE);
        mSelectDateRemindTv.setVisibility(View.VISIBLE);
    }
}
