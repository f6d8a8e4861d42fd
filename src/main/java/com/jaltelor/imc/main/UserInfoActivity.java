/*
 * Shows one user's profile. initData reads "userId" from the "extra" bundle of the intent, keeping
 * 0 when the bundle or key is missing, and passes it to UserInfoPresenterImpl. The presenter calls
 * back into getResponse, which fills the name, job, mobile, telephone and email fields. It also
 * loads the head picture with Universal Image Loader from MyConfig.BASE_URL joined with the
 * picture path.
 */
package com.jaltelor.imc.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.model.UserBean;
import com.jaltelor.imc.main.presenter.UserInfoPresenter;
import com.jaltelor.imc.main.presenter.UserInfoPresenterImpl;
import com.jaltelor.imc.main.view.UserInfoView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserInfoActivity extends BaseActivity implements UserInfoView {

    private ImageView mUserIv;
    private TextView mNameTv,mJobTv,mMobileTv,mTelTv,mEmailTv;
    private UserInfoPresenter mPresenter;
    private LinearLayout mReturnLl;
    private int mUserId;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void initFindView() {
        mReturnLl= (LinearLayout) findViewById(R.id.ll_return);
        mUserIv= (ImageView) findViewById(R.id.iv_user);
        mNameTv= (TextView) findViewById(R.id.tv_name_grey);
        mJobTv= (TextView) findViewById(R.id.tv_job_grey);
        mMobileTv= (TextView) findViewById(R.id.tv_mobile_grey);
        mTelTv= (TextView) findViewById(R.id.tv_telephone_grey);
        mEmailTv= (TextView) findViewById(R.id.tv_email_grey);
    }

    @Override
    public void initData() {

        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle!=null&&bundle.containsKey("userId")){
            mUserId=bundle.getInt("userId");
        }
        mPresenter=new UserInfoPresenterImpl(this);
        mPresenter.sendUserInfoRequest(mUserId);

    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void getResponse(UserBean userBean) {
        mNameTv.setText(userBean.getUserName());
        mJobTv.setText(userBean.getUserTypeName());
        mMobileTv.setText(userBean.getMPhone());
        mTelTv.setText(userBean.getTel());
        mEmailTv.setText(userBean.getEmail());
        ImageLoader.getInstance().displayImage(MyConfig.BASE_URL+userBean.getHeadPic(),mUserIv);
    }

}
