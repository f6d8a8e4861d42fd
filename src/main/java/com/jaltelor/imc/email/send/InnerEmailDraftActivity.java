/*
 * Reopens an internal-mail draft. The serialized SendOutEmailBean from the intent replaces the
 * bean made in initData, and its subject, recipients, copies and attachments refill the form. Its
 * body is rebuilt into quoted HTML for the web view, and a draft presenter then handles sending.
 */
package com.jaltelor.imc.email.send;

import com.jaltelor.imc.email.EmailHtmlHandleBean;
import com.jaltelor.imc.email.model.SendOutEmailBean;
import com.jaltelor.imc.email.presenter.SendInnerEmailDraftPresenterImpl;
import com.jaltelor.imc.util.utils.LogUtils;

/**
 * 内部邮箱草稿
 */
public class InnerEmailDraftActivity extends TransmitInnerEmailActivity {


    @Override
    protected void getInfoFromArgument() {
        // Replacing mBean keeps every field the draft carried on the bean that is eventually sent,
        // not just the ones shown in the form.
        mBean = (SendOutEmailBean) getIntent().getBundleExtra("extra").getSerializable("emailBean");

        mTitleEdt.setText(mBean.getSubject());
        mToEdt.setText(mBean.getToName());
        mCcEdt.setText(mBean.getCcName());
        mBccEdt.setText(mBean.getBccName());

        getAttachViewTransmitAndTrash(mBean.getAttachList());
        mHtmlHandleBean = new EmailHtmlHandleBean();
        // Each header value is passed separately because a draft is held as a SendOutEmailBean,
        // not as a received message detail.
        String html = mHtmlHandleBean.answerAndTransmitHtml(mBean.getSendUserName(), mBean.getDate(),
                mBean.getToName(), mBean.getSubject(), mBean.getBody());
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
    }

    @Override
    protected void getPresenter() {
        LogUtils.e("电函发送----------------------------InnerEmailDraftActivity");
        mPresenter = new SendInnerEmailDraftPresenterImpl(this);
    }

}
