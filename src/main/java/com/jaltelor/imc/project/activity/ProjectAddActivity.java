/*
 * Add-project screen: gives the base screen an AddProjectPresenterImpl, so submitting creates a
 * new project.
 */
package com.jaltelor.imc.project.activity;

import com.jaltelor.imc.project.presenter.AddProjectPresenterImpl;

public class ProjectAddActivity extends BaseAddProjectActivity {

    @Override
    protected void setPresenter() {
        mPresenter = new AddProjectPresenterImpl(this);
    }


}
