/*
 * Shows one user's profile and lets the viewer hand that user to MainActivity. initData reads the
 * user id from the "extra" bundle and asks the presenter for the profile. getResponse fills the
 * text fields, loads the avatar and stores the bean. The send button does nothing until that bean
 * has arrived; after that, it opens MainActivity with the user's id and name.
 */
package com.jaltelor.imc.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.main.model.UserBean;
import com.jaltelor.imc.main.presenter.UserInfoPresenter;
import com.jaltelor.imc.main.presenter.UserInfoPresenterImpl;
import com.jaltelor.imc.main.view.UserInfoView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MessagePersonInformationActivity extends BaseActivity implements UserInfoView {

    private LinearLayout mReturnLl;
    private Button mSendBtn;

    /**
     * Stays 0 when the bundle or its "userId" key is missing, and the profile request is still
     * sent with 0.
     */
    private int mUserId;

    private UserInfoPresenter mPresenter;
    private TextView mNameTv;
    private ImageView mUserIv;
    private TextView mJobTv;
    private TextView mMobileTv;
    private TextView mTelTv;
    private TextView mEmailTv;
    private UserBean mUserBean;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_message_person_information);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSendBtn = (Button) findViewById(R.id.btn_send);
        mNameTv = (TextView) findViewById(R.id.tv_name_grey);
        mUserIv = (ImageView) findViewById(R.id.iv_user);
        mJobTv = (TextView) findViewById(R.id.tv_job_grey);
        mMobileTv = (TextView) findViewById(R.id.tv_mobile_grey);
        mTelTv = (TextView) findViewById(R.id.tv_telephone_grey);
        mEmailTv = (TextView) findViewById(R.id.tv_email_grey);
    }


    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle != null) {
            if (bundle.containsKey("userId")) {
                mUserId = bundle.getInt("userId");
            }
        }
        mPresenter = new UserInfoPresenterImpl(this);
        mPresenter.sendUserInfoRequest(mUserId);
    }


    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps made before the profile response arrives, since the name is taken
                // from the loaded bean.
                if (null != mUserBean) {
                    Map<String, Object> map = new HashMap<>();
                    // The id and name travel to MainActivity as a serialized HashMap under the
                    // "selectMap" extra.
                    map.put("id", mUserId);
                    map.put("name", mUserBean.getUserName());
                    Intent intent = new Intent(MessagePersonInformationActivity.this, MainActivity.class);
                    intent.putExtra("selectMap", (Serializable) map);
                    startActivity(intent);
                }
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
        // Stored last, so the send button only becomes active once the fields above have been
        // filled.
        mUserBean = userBean;

        // The avatar URL is MyConfig.BASE_URL followed directly by the head picture path.
        ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + userBean.getHeadPic(), mUserIv);

    }

}
