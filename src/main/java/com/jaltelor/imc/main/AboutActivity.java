/*
 * Screen that shows the app name followed by the version name from MyConfig, with a return bar
 * that closes it.
 */
package com.jaltelor.imc.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

public class AboutActivity extends BaseActivity {

    private TextView mVersionTv;


    private LinearLayout mReturnLl;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initFindView() {
        mVersionTv = findViewById(R.id.tv_version);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
    }

    @Override
    public void initData() {
        // The label is the fixed app name with the version name appended directly, with no
        // separator.
        mVersionTv.setText("云效通" + MyConfig.getVersionName(this));

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
