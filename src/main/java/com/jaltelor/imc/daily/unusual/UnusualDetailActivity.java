/*
 * Shows one unusual report passed as an ApplyAuditBean: its content, the approver's reply and a
 * status icon. For a waiting report viewed by someone other than its author, a bottom bar offers
 * pass and reject, which hand the type back to the caller through decide and close the screen.
 */
package com.jaltelor.imc.daily.unusual;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.BasePhotoViewActivity;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.util.utils.MyConfig;

import uk.co.senab.photoview.PhotoView;

/**
 * 异常详情
 */
public class UnusualDetailActivity extends BasePhotoViewActivity {

    private LinearLayout mApproveLl;
    private LinearLayout mReplyLl;
    private LinearLayout mBottomLl;
    private TextView mCancelTv;//撤销

    private TextView mSignNameTv;
    private TextView mStatusTv;
    private TextView mTimeTv;
    private TextView mAddressTv;
    private TextView mApproveTv;
    private TextView mApproveContentTv;
    private TextView mReplyTv;
    private TextView mRejectTv;
    private TextView mPassTv;
    private ImageView mFront;
    private ImageView mBehind;

    private TextView mPostTv;

    private DailyBean.DailyRecord mDetailBean;

    private ImageView mStatusIv;


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_unusual_detaily);
    }

    @Override
    protected void initFindView() {
        // mPhotoView and ll_return are inherited from BasePhotoViewActivity; this subclass assigns
        // them from its own layout.
        mPhotoView = (PhotoView) findViewById(R.id.photoView);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mApproveLl = (LinearLayout) findViewById(R.id.approve_ll);
        mReplyLl = (LinearLayout) findViewById(R.id.reply_ll);
        mBottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);

        mSignNameTv = (TextView) findViewById(R.id.tv_sign_name);
        mStatusTv = (TextView) findViewById(R.id.tv_sign_status);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mApproveTv = (TextView) findViewById(R.id.tv_approver);
        mApproveContentTv = (TextView) findViewById(R.id.tv_content);
        mReplyTv = (TextView) findViewById(R.id.tv_reply);
        mRejectTv = (TextView) findViewById(R.id.tv_reject);
        mPassTv = (TextView) findViewById(R.id.tv_pass);
        mFront = (ImageView) findViewById(R.id.iv_front);
        mBehind = (ImageView) findViewById(R.id.iv_behind);
        mStatusIv = (ImageView) findViewById(R.id.status_iv);
    }

    /**
     * The intent carries the tapped list row under "bean": the report, its status and the approver's
     * reply. A report names no punch, so none is shown.
     */
    @Override
    public void initData() {
        super.initData();
        // Callers must put an ApplyAuditBean under "bean"; every line below reads it.
        ApplyAuditBean item = getIntent().getParcelableExtra("bean");
        mApproveContentTv.setText(item.getContent());
        mReplyTv.setText(item.getApproverContent());
        //0-等待 1-取消 2-拒绝 3-通过 4-超时
        int[] status = {R.drawable.pic_to_audit, R.drawable.pic_to_cancel, R.drawable.pic_to_refuse, R.drawable.pic_to_pass, R.drawable.pic_sign_over_time};
        // The status indexes the icon array; a value outside 0 to 4, such as 5 or -1, keeps the
        // layout's own icon.
        if (item.getStatus() >= 0 && item.getStatus() < status.length) {
            mStatusIv.setImageResource(status[item.getStatus()]);
        }
        // Pass and reject are the approver's (not the reporter's) while the report waits.
        mBottomLl.setVisibility(item.getStatus() == 0 && !MyConfig.USER_ID.equals(String.valueOf(item.getUser_ID())) ? View.VISIBLE : View.GONE);
    }

    /**
     * Pass and reject go back to UnusualApproveListActivity with the type, which asks for the
     * remark and approves the row as its own buttons do.
     */
    private void decide(int type) {
        // Only a caller that used startActivityForResult, as UnusualApproveListActivity does with
        // request 1, receives the type; RESULT_OK tells it a decision was made.
        setResult(RESULT_OK, new Intent().putExtra("type", type));
        finish();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mRejectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // REJECT_TYPE_CODE and PASS_TYPE_CODE are UnusualApproveListActivity's own values,
                // so both screens agree on what the type means.
                decide(UnusualApproveListActivity.REJECT_TYPE_CODE);
            }
        });

        mPassTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decide(UnusualApproveListActivity.PASS_TYPE_CODE);
            }
        });
    }

}
