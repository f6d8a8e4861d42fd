/*
 * Prepares a reply through an external mailbox. It fills the shared compose screen from the
 * serialized message detail in the intent, making the original sender the recipient and prefixing
 * the subject with "Re：". It quotes the original in the web view and copies the message's outer
 * mail id onto the bean.
 */
package com.jaltelor.imc.email.send;

import com.jaltelor.imc.email.EmailHtmlHandleBean;
import com.jaltelor.imc.email.model.EmailDetailBean;
import com.jaltelor.imc.email.presenter.AnswerOutEmailPresenterImpl;

/**
 * 外部邮箱回复邮件
 */
public class AnswerOutEmailActivity extends BaseSendOuterEmailActivity {

    private EmailHtmlHandleBean mHtmlHandleBean;

    @Override
    protected void getInfoFromArgument() {
        // A missing "extra" bundle or "emailDetailBean" entry makes this line throw, since neither
        // lookup is checked.
        EmailDetailBean emailDetailBean = (EmailDetailBean) getIntent().getBundleExtra("extra")
                .getSerializable("emailDetailBean");
        mBean.setToName(emailDetailBean.getSender());
        mBean.setId(emailDetailBean.getId());
        mBean.setOutMailAddressId(emailDetailBean.getOuterMailId());

        mTitleEdt.setText("Re：" + emailDetailBean.getSubject());
        mToEdt.setText(mBean.getToName());

        mHtmlHandleBean = new EmailHtmlHandleBean();
        String html = mHtmlHandleBean.answerAndTransmitHtml(emailDetailBean);
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
    }

    @Override
    protected void getPresenter() {
        mPresenter = new AnswerOutEmailPresenterImpl(this);
    }

}
