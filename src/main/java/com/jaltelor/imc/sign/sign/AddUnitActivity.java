/*
 * Screen for creating a new outing unit on the shared unit form. It shows both the location-fill
 * and contact-pick controls, and sends the form through a SignAddUnitPresenterImpl when confirm is
 * tapped.
 */
package com.jaltelor.imc.sign.sign;

import android.view.View;

import com.jaltelor.imc.sign.sign.presenter.SignAddUnitPresenterImpl;

public class AddUnitActivity extends BaseAddUnitActivity {

    @Override
    public void initData() {
        // super.initData makes the empty bean and calls initArgument, so the presenter exists
        // before any tap reaches getBeanInfo.
        super.initData();
        mTitleTv.setText("新增外出单位");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mAddLocaltionImg.setVisibility(View.VISIBLE);
        mAddLl.setVisibility(View.VISIBLE);

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBeanInfo();
            }
        });
    }

    @Override
    protected void initArgument() {
        mPresenter = new SignAddUnitPresenterImpl(this);
    }

    @Override
    public void editUnitSuccess(boolean isSuccess, String msg) {

    }


    @Override
    public void addContactSuccess(boolean isSuccess, int id) {

    }

}
