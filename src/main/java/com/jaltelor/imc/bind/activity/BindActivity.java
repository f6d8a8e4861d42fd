/*
 * Entry screen with two choices: go straight to MainActivity, or open BindDeviceActivity to bind
 * the device. Both choices finish this screen, so pressing back from the next screen does not
 * return here.
 */
package com.jaltelor.imc.bind.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.base.BaseActivity;

public class BindActivity extends BaseActivity{

    private TextView mEnterTv;
    private TextView mBindTv;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_bind);
    }

    @Override
    protected void initFindView() {
        mEnterTv = findViewById(R.id.tv_goin);
        mBindTv = findViewById(R.id.tv_bind);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initEvent() {
        mEnterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The explicit intent names MainActivity directly, skipping the binding flow.
                Intent intent = new Intent(BindActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BindActivity.this, BindDeviceActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
