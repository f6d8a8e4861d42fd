/*
 * Edit mode of the add-reminder screen. It prefills every field from the AllRemindBean passed
 * under "extra"/"allRemindInfo", and the presenter it builds sends the changes for that reminder's
 * id.
 */
package com.jaltelor.imc.remind;

import android.content.Intent;
import android.os.Bundle;

import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.presenter.EditRemindPresenterImpl;

public class EditRemindActivity extends BaseAddRemindActivity {

    /**
     * Set in setData and read by setPresenter, which the base initData calls afterwards.
     */
    protected int mBellEventId;

    @Override
    protected void setData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("extra");
        AllRemindBean allRemindBean = (AllRemindBean) bundle.getSerializable("allRemindInfo");
        mBellEventId = allRemindBean.getBellEventId();
        mTitleEdt.setText(allRemindBean.getBellEventName());
        mTime = allRemindBean.getBellEventDate();
        mTimeTv.setText(mTime);
        // Must be 0 to 4, because the base class selects this tab right after setData.
        mRepeat = allRemindBean.getIsRepeat();
        mRemind = allRemindBean.getTimeSpan();
        mRemindTimeTv.setText(mRemind);
        mContentEdt.setText(allRemindBean.getBellContent());
        mTitleAllTv.setText("编辑提醒");
        mAddressEdt.setText(allRemindBean.getBellAddress());
        mSuccess = "编辑成功";
        mFail = "编辑失败";
    }

    @Override
    protected void setPresenter() {
        mPresenter = new EditRemindPresenterImpl(this, mBellEventId);
    }
}
