/*
 * Manual server setup for a new external mailbox, reached when no type could be found for the
 * address. initData seeds one EmailConfigBean with the name, address and password from the "extra"
 * bundle. On confirm, getConfig writes every SMTP and POP field and SSL choice into that bean,
 * validates it and sends it through the add presenter. Success returns RESULT_OK to the calling
 * screen and closes this one.
 */
package com.jaltelor.imc.email.manage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.manage.model.EmailConfigBean;
import com.jaltelor.imc.email.manage.presenter.AddOutEmailPresenter;
import com.jaltelor.imc.email.manage.presenter.AddOutEmailPresenterImpl;
import com.jaltelor.imc.email.manage.view.AddOutEmailView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

public class OutEmailConfigActivity extends BaseActivity implements AddOutEmailView {

    /**
     * One bean per screen, reused on every confirm tap; each tap overwrites all server fields, so
     * values from a failed attempt are replaced.
     */
    private EmailConfigBean mEmailConfigBean;

    private AddOutEmailPresenter mPresenter;

    private LinearLayout mReturnLl;
    private TextView mSureTv;

    private EditText mSmtpEdt, mSmtpPortEdt;
    private RadioGroup mSmtpRadioGroup;
    private EditText mSmtpSslPortEdt;

    private EditText mPopEdt, mPopPortEdt;
    private RadioGroup mPopRadioGroup;
    private EditText mPopSslEdt;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_out_email_config);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mSmtpEdt = (EditText) findViewById(R.id.edt_smtp);
        mSmtpPortEdt = (EditText) findViewById(R.id.edt_smtp_port);
        mSmtpRadioGroup = (RadioGroup) findViewById(R.id.radio_smtp);
        mSmtpSslPortEdt = (EditText) findViewById(R.id.edt_smtp_ssl_port);
        mPopEdt = (EditText) findViewById(R.id.edt_pop);
        mPopPortEdt = (EditText) findViewById(R.id.edt_pop_port);
        mPopRadioGroup = (RadioGroup) findViewById(R.id.radio_pop);
        mPopSslEdt = (EditText) findViewById(R.id.edt_pop_ssl);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        mEmailConfigBean = new EmailConfigBean();
        mEmailConfigBean.setEmailName(bundle.getString("name"));
        mEmailConfigBean.setEmailAddress(bundle.getString("account"));
        mEmailConfigBean.setPwd(bundle.getString("pwd"));
        // No type is picked on this screen, so the type is sent as an empty string.
        mEmailConfigBean.setOuterMailType("");

        mPresenter = new AddOutEmailPresenterImpl(this);

        //set default radio buttons
        mSmtpRadioGroup.check(R.id.radio_yes);
        mPopRadioGroup.check(R.id.radio_yes_pop3);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getConfig();
            }
        });
    }

    @Override
    public void getAddSuccessResponse() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void getAddFailedResponse(String message) {
        // On failure the screen stays open so the user can correct fields and confirm again.
        MyConfig.makeToast(message);
    }

    private void getConfig() {
        mEmailConfigBean.setSmtpServer(mSmtpEdt.getText().toString());
        mEmailConfigBean.setSmtpPort(mSmtpPortEdt.getText().toString());
        // SSL flags are sent as the strings "1" or "0". For example, SMTP with radio_yes checked
        // gives "1", which handleEmailConfigBean later compares against.
        int smtpIsSsl = 0;
        // With no button checked, getCheckedRadioButtonId returns -1, which counts as no SSL.
        if (mSmtpRadioGroup.getCheckedRadioButtonId() == R.id.radio_yes) {
            smtpIsSsl = 1;
        }
        mEmailConfigBean.setSmtpIsSSL(smtpIsSsl + "");
        mEmailConfigBean.setSmtpSSLPort(mSmtpSslPortEdt.getText().toString());
        mEmailConfigBean.setPopServer(mPopEdt.getText().toString());
        mEmailConfigBean.setPopPort(mPopPortEdt.getText().toString());
        int popIsSsl = 0;
        if (mPopRadioGroup.getCheckedRadioButtonId() == R.id.radio_yes_pop3) {
            popIsSsl = 1;
        }
        mEmailConfigBean.setPopIsSSL(popIsSsl + "");
        mEmailConfigBean.setPopSSLPort(mPopSslEdt.getText().toString());

        // Validation reads the bean rather than the views, so it must run after every field above
        // has been copied in.
        if (handleEmailConfigBean(mEmailConfigBean)) {
            mPresenter.sendRequest(mEmailConfigBean);
        } else {
            MyConfig.makeToast("请填写完整信息");
        }
    }

    /**
     * Returns false when any server or plain port is empty, or when SSL is on for a protocol whose
     * SSL port is empty. For example, POP SSL "1" with an empty SSL port fails, while POP SSL "0"
     * with an empty SSL port passes. Ports are not checked for being numeric.
     */
    private boolean handleEmailConfigBean(EmailConfigBean bean) {
        if (bean.getSmtpServer().equals("") || bean.getSmtpPort().equals("")
                || bean.getPopServer().equals("") || bean.getPopPort().equals("")) {
            return false;
        } else if (bean.getSmtpIsSSL().equals("1") && bean.getSmtpSSLPort().equals("")) {
            return false;
        } else if (bean.getPopIsSSL().equals("1") && bean.getPopSSLPort().equals("")) {
            return false;
        }
        return true;
    }
}
