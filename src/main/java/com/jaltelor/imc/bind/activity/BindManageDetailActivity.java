/*
 * Shows the current account's binding record and offers edit and unbind actions. If
 * MyConfig.BIND_LOGIN is set, initEvent asks the presenter for the record, and getResponse fills
 * the views and keeps the bean. Otherwise notBind shows the not-bound message. The department name
 * comes from the "login" preferences, or from the presenter through getUserInfoResponse when
 * nothing is cached. Edit sends the kept bean to BindEditActivity for a result, and a successful
 * edit triggers a fresh sendRequest.
 */
package com.jaltelor.imc.bind.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.model.BindBean;
import com.jaltelor.imc.bind.presenter.BindManageDetailPresenter;
import com.jaltelor.imc.bind.presenter.BindManageDetailPresenterImpl;
import com.jaltelor.imc.bind.view.BindManageDetailView;
import com.jaltelor.imc.main.UnBindOtherDeviceActivity;
import com.jaltelor.imc.main.model.UserBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.UnBindDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;

public class BindManageDetailActivity extends BaseActivity implements BindManageDetailView {
    private LinearLayout mReturnLl;
    private TextView mNameTv;
    private TextView mUnBindTv;
    private TextView mUnBindOtherTv;
    private TextView mEditTv;
    private TextView mSexTv;
    private TextView mNumberTv;
    private TextView mUnitTv;
    private TextView mDepartTv;
    private TextView mJobTv;
    private TextView mWorkAddressTv;
    private TextView mHomeAddressTv;
    private TextView mPhotoTv;
    private TextView mNotBindTv;
    private ScrollView mScrollView;
    private RelativeLayout mImg_no_content;

    /**
     * Null until getResponse stores a record; the edit button checks it before opening the editor.
     */
    private BindBean mBean;
    private UnBindDialogFragment mDialogFragment;
    private BindManageDetailPresenter mPresenter;

    /**
     * Request code for BindEditActivity, matched again in onActivityResult.
     */
    private final static int EDIT_CODE = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both must match, so leaving the editor with back, which sets no RESULT_OK, causes no
        // reload.
        if (resultCode == RESULT_OK && requestCode == EDIT_CODE) {
            mPresenter.sendRequest();
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_bind_manage_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mUnBindTv = (TextView) findViewById(R.id.tv_unbind);
        mUnBindOtherTv = (TextView) findViewById(R.id.tv_unbind_other);
        mEditTv = (TextView) findViewById(R.id.tv_edit);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mSexTv = (TextView) findViewById(R.id.tv_sex);
        mNumberTv = (TextView) findViewById(R.id.tv_number);
        mUnitTv = (TextView) findViewById(R.id.tv_unit);
        mDepartTv = (TextView) findViewById(R.id.tv_depart);
        mJobTv = (TextView) findViewById(R.id.tv_job);
        mWorkAddressTv = (TextView) findViewById(R.id.tv_work_address);
        mHomeAddressTv = (TextView) findViewById(R.id.tv_home_address);
        mPhotoTv = (TextView) findViewById(R.id.tv_home_photo);
        mNotBindTv = (TextView) findViewById(R.id.tv_not_bind);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    @Override
    public void initData() {
        mPresenter = new BindManageDetailPresenterImpl(this);
        SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        // The key joins the unit id, the user id and a fixed suffix, so each unit and user pair
        // has its own cached name.
        String organizationName = preferences.getString(MyConfig.UNIT_ID + MyConfig.USER_ID + "ORGANIZATION_NAME", "");
        if (!organizationName.equals("")) {
            mDepartTv.setText(organizationName);
        } else {
            // With no cached name, the presenter fetches one, and the answer arrives in
            // getUserInfoResponse.
            mPresenter.getOrgName();
        }

    }

    @Override
    public void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUnBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnBindDialogFragment();
            }
        });
        mUnBindOtherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BindManageDetailActivity.this,UnBindOtherDeviceActivity.class));
            }
        });
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until getResponse has stored a record, tapping edit does nothing.
                if (mBean != null) {
                    Intent intent = new Intent(BindManageDetailActivity.this, BindEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bindBean", mBean);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, EDIT_CODE);
                }
            }
        });
        //请求网络数据
        if (MyConfig.BIND_LOGIN) {
            // Runs after the listeners are set. The reply comes back in getResponse, or in notBind
            // when there is no binding.
            mPresenter.sendRequest();
        } else {
            notBind();
        }
    }

    //显示解绑当前账号的弹窗
    private void showUnBindDialogFragment() {
        // A new dialog is created on each tap; setCancelable(false) keeps back presses and outside
        // taps from dismissing it.
        mDialogFragment = new UnBindDialogFragment();
        mDialogFragment.show(getSupportFragmentManager(), "BindManage");
        getFragmentManager().executePendingTransactions();
        mDialogFragment.setCancelable(false);
        // Runs when the dialog reports the device was unbound: it shows a toast and closes this
        // screen.
        mDialogFragment.setmOnUnBindDeviceListener(new UnBindDialogFragment.OnUnBindDeviceListener() {
            @Override
            public void unBindDevice() {
                MyConfig.makeToast("BindManageDetailActivity关闭");
                finish();
            }
        });
    }

    /**
     * Switches from the empty or not-bound state to the filled view. The sex text comes from
     * getSexStr, not the numeric sex. The bean is stored last so the edit button can pass it on.
     */
    @Override
    public void getResponse(BindBean Bean) {
        //设置全局变量
        mImg_no_content.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mEditTv.setVisibility(View.VISIBLE);
        mNotBindTv.setVisibility(View.GONE);
        mNameTv.setText(Bean.getUserName());
        mSexTv.setText(Bean.getSexStr());
        mNumberTv.setText(Bean.getIdNum());
        mUnitTv.setText(Bean.getUnitName());
        mJobTv.setText(Bean.getTitle());
        mWorkAddressTv.setText(Bean.getUnitAddress());
        mHomeAddressTv.setText(Bean.getHomeAddress());
        mPhotoTv.setText(Bean.getMobilePhone());
        mBean = Bean;

    }

    @Override
    public void notBind() {
        // Hides the record and the edit button. The empty-content image keeps its visibility
        // because it is not touched here.
        mScrollView.setVisibility(View.GONE);
        mEditTv.setVisibility(View.GONE);
        mNotBindTv.setVisibility(View.VISIBLE);

    }

    @Override
    public void getUserInfoResponse(UserBean userBean) {
        // A null user leaves the department text unchanged.
        if (userBean != null) {
            mDepartTv.setText(userBean.getOrganizationName());
        }
    }
}
