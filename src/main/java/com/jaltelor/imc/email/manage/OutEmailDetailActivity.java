/*
 * Shows and edits one stored external mailbox. initData reads an integer id from the "extra"
 * bundle and asks the presenter for its details, and getResponse fills every field and keeps the
 * bean. Tapping edit opens a confirm dialog; its sure button copies the fields back into that same
 * bean and sends it to the presenter to save. Field copying depends on the details having arrived
 * first, because getEditInfo skips the copy while mBean is null.
 */
package com.jaltelor.imc.email.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.manage.model.OutEmailDetailBean;
import com.jaltelor.imc.email.manage.presenter.OuterMailDetailPresenter;
import com.jaltelor.imc.email.manage.presenter.OuterMailDetailPresenterImpl;
import com.jaltelor.imc.email.manage.view.OuterMailDetailView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;

public class OutEmailDetailActivity extends BaseActivity implements OuterMailDetailView {

    private OuterMailDetailPresenter mPresenter;
    /**
     * Null until getResponse runs; edits are written into this same object, so after a save
     * attempt it holds what was last sent.
     */
    private OutEmailDetailBean mBean;

    private LinearLayout mReturnLl;
    private TextView mEditTv;

    private EditText mNameEdt, mAccountEdt, mPwdEdt;
    private EditText mSmtpEdt, mSmtpPortEdt;
    private RadioGroup mSmtpRadioGroup;
    private EditText mSmtpSslPortEdt;

    private EditText mPopEdt, mPopPortEdt;
    private RadioGroup mPopRadioGroup;
    private EditText mPopSslEdt;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_out_email_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mEditTv = (TextView) findViewById(R.id.tv_edit);
        mNameEdt = (EditText) findViewById(R.id.edt_name);
        mAccountEdt = (EditText) findViewById(R.id.edt_account);
        mPwdEdt = (EditText) findViewById(R.id.edt_pwd);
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
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("extra");
        // Bundle.getInt yields 0 when the key is absent.
        int emailId = bundle.getInt("outerMailId");
        mPresenter = new OuterMailDetailPresenterImpl(this, emailId, this);
        mPresenter.sendRequest();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialogFragment();
            }
        });
    }

    @Override
    public void getResponse(OutEmailDetailBean bean) {
        mBean = bean;
        mNameEdt.setText(bean.getOuterMailName());
        mAccountEdt.setText(bean.getOuterMailAddr());
        mPwdEdt.setText(bean.getOuterMailPWD());
        mSmtpEdt.setText(bean.getSmtpServer());
        // Ports are ints in the bean, so + "" turns them into text for the edit fields.
        mSmtpPortEdt.setText(bean.getSmtpPort() + "");
        mSmtpSslPortEdt.setText(bean.getSmtpSSLPort() + "");
        mPopEdt.setText(bean.getPopServer());
        mPopPortEdt.setText(bean.getPopPort() + "");
        mPopSslEdt.setText(bean.getPopSSLPort() + "");
        // Any SSL value other than 1 shows the "no" button.
        mSmtpRadioGroup.check(bean.getSmtpIsSSL() == 1 ? R.id.radio_yes : R.id.radio_no);
        mPopRadioGroup.check(bean.getPopIsSSL() == 1 ? R.id.radio_yes_pop3 : R.id.radio_no_pop3);
    }

    /**
     * Parses the ports in this order: SMTP port, SMTP SSL port, POP port, then POP SSL port. A
     * NumberFormatException from an empty or non-numeric port leaves earlier fields already
     * changed in mBean. For example, with SMTP port "abc", the name, address, password and SMTP
     * server are already updated.
     */
    private void getEditInfo() {
        if (mBean != null) {
            mBean.setOuterMailName(mNameEdt.getText().toString());
            mBean.setOuterMailAddr(mAccountEdt.getText().toString());
            mBean.setOuterMailPWD(mPwdEdt.getText().toString());
            mBean.setSmtpServer(mSmtpEdt.getText().toString());
            mBean.setSmtpPort(Integer.parseInt(mSmtpPortEdt.getText().toString()));
            mBean.setSmtpIsSSL(mSmtpRadioGroup.getCheckedRadioButtonId() == R.id.radio_yes ? 1 : 0);
            mBean.setSmtpSSLPort(Integer.parseInt(mSmtpSslPortEdt.getText().toString()));
            mBean.setPopServer(mPopEdt.getText().toString());
            mBean.setPopPort(Integer.parseInt(mPopPortEdt.getText().toString()));
            mBean.setPopIsSSL(mPopRadioGroup.getCheckedRadioButtonId() == R.id.radio_yes_pop3 ? 1 : 0);
            mBean.setPopSSLPort(Integer.parseInt(mPopSslEdt.getText().toString()));
        }
    }

    private void showEditDialogFragment() {
        // A new dialog is built on each edit tap, so each one has its own sure listener.
        final MakeSureDialogFragment dialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "编辑邮箱");
        bundle.putString("content", "确定将编辑信息提交？");
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        dialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                try {
                    getEditInfo();
                } catch (NumberFormatException e) {
                    MyConfig.makeToast("端口号格式不正确");
                    dialogFragment.dismiss();
                    return;
                }
                mPresenter.sendEditRequest(mBean);
                dialogFragment.dismiss();
            }
        });
        getFragmentManager().executePendingTransactions();
        // Not cancelable, so back presses and outside taps do not close it; only the dialog's own
        // actions do.
        dialogFragment.setCancelable(false);
    }
}
