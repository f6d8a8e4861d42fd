/*
 * First step of adding an external mailbox: collects a display name, address and password, then
 * asks the handler presenter to find the mail type from the address. If a type comes back, the
 * presenter fetches that type's server settings into getEmailConfig, where the typed credentials
 * are added and the add presenter sends them. If no type is found, the typed values go to
 * OutEmailConfigActivity for manual server entry. A successful add on either path returns
 * RESULT_OK to the caller and closes this screen.
 */
package com.jaltelor.imc.email.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.manage.model.EmailConfigBean;
import com.jaltelor.imc.email.manage.presenter.AddOutEmailPresenter;
import com.jaltelor.imc.email.manage.presenter.AddOutEmailPresenterImpl;
import com.jaltelor.imc.email.manage.presenter.HandleOutEmailPresenter;
import com.jaltelor.imc.email.manage.presenter.HandleOutEmailPresenterImpl;
import com.jaltelor.imc.email.manage.view.AddOutEmailView;
import com.jaltelor.imc.email.manage.view.HandleOutEmailView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

public class AddOutEmailActivity extends BaseActivity implements HandleOutEmailView, AddOutEmailView {

    /**
     * Request code for the manual-config screen; only a RESULT_OK carrying this code closes this
     * form.
     */
    private static final int CONFIG_CODE = 1;

    private LinearLayout mReturnLl;
    private TextView mNextTv;
    private EditText mNameEdt, mAccountEdt, mPwdEdt;

    private HandleOutEmailPresenter mHandleOutEmailPresenter;
    private AddOutEmailPresenter mAddOutEmailPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful manual setup is passed up as this screen's own success, so the user is not
        // returned to an already submitted form.
        if (resultCode == Activity.RESULT_OK && requestCode == CONFIG_CODE) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_out_email);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mNextTv = (TextView) findViewById(R.id.tv_next);
        mNameEdt = (EditText) findViewById(R.id.edt_name);
        mAccountEdt = (EditText) findViewById(R.id.edt_account);
        mPwdEdt = (EditText) findViewById(R.id.edt_pwd);
    }

    @Override
    public void initData() {
        mHandleOutEmailPresenter = new HandleOutEmailPresenterImpl(this);
        mAddOutEmailPresenter = new AddOutEmailPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any empty field stops here with a toast. No trimming is done, so a field holding
                // only spaces counts as filled.
                if (mNameEdt.getText().toString().equals("") || mAccountEdt.getText().toString().equals("")
                        || mPwdEdt.getText().toString().equals("")) {
                    MyConfig.makeToast("请填写完整信息");
                } else {
                    // Disabled to block duplicate submissions while lookup and add requests run;
                    // unableToGetType, getAddSuccessResponse and getAddFailedResponse turn it back
                    // on.
                    mNextTv.setEnabled(false);
                    mHandleOutEmailPresenter.getEmailType(mAccountEdt.getText().toString());
                }
            }
        });
    }

    @Override
    public void getEmailTypeToAdd(String type) {
        // Second step of the automatic path: the found type is sent on, and the matching server
        // settings come back through getEmailConfig.
        mHandleOutEmailPresenter.sendOutEmailConfigRequest(type);
    }

    @Override
    public void unableToGetType() {
        // Re-enabled because this form stays behind the config screen and the user may come back
        // to it by cancelling there.
        mNextTv.setEnabled(true);
        Intent intent = new Intent(AddOutEmailActivity.this, OutEmailConfigActivity.class);
        Bundle bundle = new Bundle();
        // The keys "name", "account" and "pwd" must match the ones OutEmailConfigActivity.initData
        // reads.
        bundle.putString("name", mNameEdt.getText().toString());
        bundle.putString("account", mAccountEdt.getText().toString());
        bundle.putString("pwd", mPwdEdt.getText().toString());
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, CONFIG_CODE);
    }

    @Override
    public void getEmailConfig(EmailConfigBean bean) {
        // Credentials are read from the form at this moment, so they reflect the fields as they
        // are now, not as they were when next was tapped.
        bean.setEmailName(mNameEdt.getText().toString());
        bean.setEmailAddress(mAccountEdt.getText().toString());
        bean.setPwd(mPwdEdt.getText().toString());
        mAddOutEmailPresenter.sendRequest(bean);
    }

    @Override
    public void getAddSuccessResponse() {
        setResult(Activity.RESULT_OK);
        finish();
        // finish() only schedules closing, so the view is still valid to touch here.
        mNextTv.setEnabled(true);
    }

    @Override
    public void getAddFailedResponse(String message) {
        MyConfig.makeToast(message);
        mNextTv.setEnabled(true);
    }
}
