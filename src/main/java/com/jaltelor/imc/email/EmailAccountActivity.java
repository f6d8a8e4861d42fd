/*
 * Shows one external mailbox account: reads the account info from the launching intent, shows its
 * name and unread count, and opens the inbox, outbox or compose screen on tap. initData splits the
 * comma-separated "Name" extra into mEmailInfo and keeps the "ID" extra in mId. The click handlers
 * registered in initEvent then reuse both fields to build the bundle for the next screen, so they
 * depend on initData having filled them. All three child screens are started for a result with the
 * same request code.
 */
package com.jaltelor.imc.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.list.OutEmailReceiveActivity;
import com.jaltelor.imc.email.list.OutEmailSendActivity;
import com.jaltelor.imc.email.send.SendOuterEmailActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.views.UnReadRemindView;

public class EmailAccountActivity extends BaseActivity {
    private Bundle argument;
    /**
     * Parts of the "Name" extra: index 0 is forwarded as "Name" to child screens, index 1 is the
     * title and index 2 is the unread count.
     */
    private String[] mEmailInfo;
    private LinearLayout mReturnLl;
    private RelativeLayout mInboxRel;
    private RelativeLayout mOutBoxRel;
    private UnReadRemindView mUnReadNum;
    private TextView mTitleTv;
    private TextView mRemarkTv;
    private String mId;
    /**
     * The same code is used for the inbox, outbox and compose launches, so a returned result
     * cannot be told apart by request code.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_email_account);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        //收件箱
        mInboxRel = (RelativeLayout) findViewById(R.id.relative_inbox);
        //发件箱
        mOutBoxRel = (RelativeLayout) findViewById(R.id.relative_outbox);
        //未读邮件数提示框
        mUnReadNum = (UnReadRemindView) findViewById(R.id.un_read_in);
        //邮箱用户名
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        //创建邮箱备注
        mRemarkTv = (TextView) findViewById(R.id.tv_remark);
    }

    @Override
    public void initData() {
        // Precondition: the intent carries an "extra" bundle whose "Name" has at least three
        // comma-separated parts. For example, "x,Work,5" shows the title "Work" and an unread
        // count of "5".
        Bundle bundle = getIntent().getBundleExtra("extra");
        String emailInfo = bundle.getString("Name");
        if (emailInfo != null) {
            mEmailInfo = emailInfo.split(",");
        }
        mTitleTv.setText(mEmailInfo[1]);
        mUnReadNum.setNumber(mEmailInfo[2]);
        // Saved for the click handlers, which put it into each child bundle.
        mId = bundle.getString("ID");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //返回按钮
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //跳转至收件箱
        mInboxRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Each click builds a fresh bundle, so extras from an earlier click never carry
                // over.
                argument = new Bundle();
                // Concatenating with "" stores a String even when mId is null, in which case the
                // text is "null".
                argument.putString("ID", "" + mId);
                argument.putString("Name", mEmailInfo[0]);
                intent.setClass(EmailAccountActivity.this, OutEmailReceiveActivity.class);
                intent.putExtra("extra", argument);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        //跳转至发件箱
        mOutBoxRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                argument = new Bundle();
                argument.putString("ID", "" + mId);
                argument.putString("Name", mEmailInfo[0]);
                intent.setClass(EmailAccountActivity.this, OutEmailSendActivity.class);
                intent.putExtra("extra", argument);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        //发送邮件
        mRemarkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                argument = new Bundle();
                //若为外部邮件，则返回该邮箱ID
                argument.putString("OuterMailAddr_ID", "" + mId);
                // Unlike the inbox and outbox bundles, this one carries the id under
                // "OuterMailAddr_ID" rather than "ID".
                argument.putString("Name", mEmailInfo[0]);

                //跳转至发送外部邮件页面
                Intent intent= new Intent(EmailAccountActivity.this,SendOuterEmailActivity.class);
                intent.putExtra("extra",argument);
                EmailAccountActivity.this.startActivityForResult(intent, REQUEST_CODE);

            }
        });
    }
}
