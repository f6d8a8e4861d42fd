/*
 * Opens a blank compose screen for the external mailbox whose id comes from the intent. It puts
 * the mailbox name in the title when one is given and loads an empty editable body.
 */
package com.jaltelor.imc.email.send;

import android.os.Bundle;

import com.jaltelor.imc.email.presenter.SendOutEmailPresenterImpl;
import com.jaltelor.imc.util.utils.DataTransform;

public class SendOuterEmailActivity extends BaseSendOuterEmailActivity {

    @Override
    protected void getInfoFromArgument() {

        // The "extra" bundle is used without a null check, so launching without it throws.
        Bundle extras = getIntent().getBundleExtra("extra");
        mBean.setOutMailAddressId(extras.getString("OuterMailAddr_ID"));
        if (extras.containsKey("Name")) {
            mTitleTv.setText("(" + extras.getString("Name") + ")写邮件");
        }

        // Because the height is a float, concatenation writes it as "80.0", giving "min-height:
        // 80.0px" in the generated body tag.
        float textHeight = 80;
        String testHtml = "<html><body style=\"background: white;width: 100%;min-height: " +
                textHeight + "px\"></body></html>";
        String html = DataTransform.outEmailTransformHtmlToEditable(testHtml);
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
    }

    @Override
    protected void getPresenter() {
        mPresenter = new SendOutEmailPresenterImpl(this);
    }

}
