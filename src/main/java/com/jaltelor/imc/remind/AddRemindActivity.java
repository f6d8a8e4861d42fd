/*
 * Sets up the shared add-reminder screen for a reminder that does not repeat, supplying its title
 * and result messages and attaching AddRemindPresenterImpl as its presenter.
 */
package com.jaltelor.imc.remind;

import com.jaltelor.imc.remind.model.RemindFlag;
import com.jaltelor.imc.remind.presenter.AddRemindPresenterImpl;

/**
 * 添加提醒（铃声）
 */
public class AddRemindActivity extends BaseAddRemindActivity {

    @Override
    protected void setData() {
        // 不重复自定义提醒
        mRepeat = RemindFlag.NO_REPEAT;
        mTitleAllTv.setText("提醒");
        mSuccess = "添加成功";
        mFail = "添加失败";
    }

    @Override
    protected void setPresenter() {
        mPresenter = new AddRemindPresenterImpl(this);
    }
}
