/*
 * Confirms that the account is now bound to the device named by MyConfig.DEVICE_NAME. The enter
 * button opens MainActivity and finishes this screen, so back does not return here.
 */
package com.jaltelor.imc.bind.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

public class BindSuccessActivity extends BaseActivity {
    private Button mEnterBtn;
    private TextView mTitleTv;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_bind_success);
    }

    @Override
    protected void initFindView() {
        mEnterBtn = (Button) findViewById(R.id.btn_enter);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        mEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindSuccessActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mTitleTv.setText("您的账号已成功绑定" + MyConfig.DEVICE_NAME + "手机，在手机上您可直接快速登录");
    }
}
