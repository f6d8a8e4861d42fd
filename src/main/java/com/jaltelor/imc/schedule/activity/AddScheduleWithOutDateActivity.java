package com.jaltelor.imc.schedule.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

/**
 * 功能描述：无选中日期添加日程
 */
public class AddScheduleWithOutDateActivity extends AddScheduleActivity {

    /**
     * A date passed in "content" (a long press on the month or day view) is used as in
     * AddScheduleActivity. Without one, the date row is hidden and the prompt to pick a date is
     * shown instead.
     */
    @Override
    protected void handleArgument() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("content"))) {
            super.handleArgument();
            return;
        }
        mTitleDateAndTimeLl.setVisibility(View.GONE);
        mSelectDateRemindTv.setVisibility(View.VISIBLE);
    }
}
