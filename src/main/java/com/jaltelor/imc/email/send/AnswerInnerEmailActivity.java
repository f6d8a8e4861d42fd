/*
 * Prepares a reply in the internal mailbox. It reads the serialized detail of the message being
 * answered from the launching intent and addresses the reply to that message's sender. It also
 * prefixes the subject with "Re：" and shows a quoted copy of the original in the shared compose
 * web view. A reply presenter is attached afterwards to do the sending.
 */
package com.jaltelor.imc.email.send;

import com.jaltelor.imc.email.EmailHtmlHandleBean;
import com.jaltelor.imc.email.model.EmailDetailBean;
import com.jaltelor.imc.email.presenter.AnswerInnerEmailPresenterImpl;

/**
 * 内部邮箱回复邮件
 */
public class AnswerInnerEmailActivity extends BaseSendInnerEmailActivity {

    private EmailHtmlHandleBean mHtmlHandleBean;

    @Override
    protected void getInfoFromArgument() {
        // getBundleExtra is dereferenced without a check, so launching this screen without an
        // "extra" bundle throws.
        EmailDetailBean emailDetailBean = (EmailDetailBean) getIntent().getBundleExtra("extra")
                .getSerializable("emailDetailBean");
        mBean.setId(emailDetailBean.getId());
        mBean.setToName(emailDetailBean.getSender());
        // The recipient id string joins the sender id, a literal 0, the sender name and a fixed
        // mailbox label with '|', e.g. sender id 42 named A gives "42|0|A|默认邮箱".
        mBean.setToIds(emailDetailBean.getSendUserId() + "|0|" + emailDetailBean.getSender() + "|默认邮箱");
        mBean.setIsInBox(emailDetailBean.getIsInBox());

        mToEdt.setText(mBean.getToName());

        mTitleEdt.setText("Re：" + emailDetailBean.getSubject());

        mHtmlHandleBean = new EmailHtmlHandleBean();
        String html = mHtmlHandleBean.answerAndTransmitHtml(emailDetailBean);
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
    }

    @Override
    protected void getPresenter() {
        mPresenter = new AnswerInnerEmailPresenterImpl(this);
    }

}
