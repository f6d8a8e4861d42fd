/*
 * Detail screen for outer mails, which search opens for negative ids. It reuses
 * EmailDetailActivity but hides the move button and renders sender and receivers as HTML, with
 * each address shown in grey angle brackets.
 */
package com.jaltelor.imc.email;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jaltelor.imc.email.model.EmailDetailBean;

/**
 * 外部邮件界面
 */
public class OuterEmailDetailActivity extends EmailDetailActivity{

    @Override
    public void initData() {
        super.initData();
        mMoveImageBtn.setVisibility(View.GONE);
    }

    @Override
    protected void showReceivers(String receivers, final TextView showTv, final TextView closeTv, final TextView personTv) {
        // Receivers are separated by ';'. With two or more, the first two are shown on separate
        // lines, and the show and close views toggle between those two and the full list. The show
        // view is made visible only when there are more than two.
        String[] strings = receivers.split(";");
        if (strings.length >= 2){
            final String receiverInit = htmlFormat(strings[0]) + "<br/>" + htmlFormat(strings[1]);
            personTv.setText(Html.fromHtml(receiverInit));
            if (strings.length > 2){
                showTv.setVisibility(View.VISIBLE);
            }
            String personString = "";
            for (int i = 0; i < strings.length; i++) {
                if (i == 0){
                    personString = htmlFormat(strings[0]);
                }else {
                    personString = personString + "<br/>" + htmlFormat(strings[i]);
                }
            }
            final String allGetReceivers = personString;
            showTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    personTv.setText(Html.fromHtml(allGetReceivers));
                    showTv.setVisibility(View.INVISIBLE);
                    closeTv.setVisibility(View.VISIBLE);
                }
            });
            closeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    personTv.setText(Html.fromHtml(receiverInit));
                    showTv.setVisibility(View.VISIBLE);
                    closeTv.setVisibility(View.INVISIBLE);
                }
            });
        }else {
            // A single receiver is formatted and shown as is, with no toggle.
            personTv.setText(Html.fromHtml(htmlFormat(receivers)));
        }
    }

    /**
     * Splits at the last "(" and drops one trailing ")". For example, "Name(addr)" becomes "Name"
     * followed by grey "<addr>"; text without "(" is returned unchanged.
     */
    private String htmlFormat(String receiver){
        if (receiver.contains("(")){
            int index = receiver.lastIndexOf("(");
            String address = receiver.substring(index + 1);
            if (address.endsWith(")")){
                address = address.substring(0, address.length() - 1);
            }
            receiver = receiver.substring(0, index) + "<font color = \"#808080\">&lt;"+ address +"&gt;</font>";
        }
        return receiver;
    }

    @Override
    protected void setSendPersonText(EmailDetailBean bean) {
        mSendPersonTv.setText(Html.fromHtml(htmlFormat(bean.getSender())));
    }
}
