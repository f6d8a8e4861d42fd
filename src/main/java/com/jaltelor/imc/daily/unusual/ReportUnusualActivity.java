/*
 * Lets the user report one attendance record as unusual. initData reads the record and its
 * AtteGroup_ID from the intent's "extra" bundle and fills the views; initEvent asks
 * ReportUnusualPresenter for the group's approver and wires the submit and history links. The
 * presenter answers through the ReportUnusualView callbacks getUnusualApprove and postSuccess, and
 * a successful post closes the screen.
 */
package com.jaltelor.imc.daily.unusual;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.BasePhotoViewActivity;
import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.daily.presenter.ReportUnusualPresenter;
import com.jaltelor.imc.daily.presenter.ReportUnusualPresenterImp;
import com.jaltelor.imc.daily.view.ReportUnusualView;
import com.jaltelor.imc.util.utils.MyConfig;

import uk.co.senab.photoview.PhotoView;

/**
 * 异常上报
 */
public class ReportUnusualActivity extends BasePhotoViewActivity implements ReportUnusualView {

    private TextView mReportRecordTv;
    private TextView mSignNameTv;
    private TextView mStatusTv;
    private TextView mTimeTv;
    private TextView mAddressTv;
    private TextView mApproverTv;
    private ImageView mFront;
    private ImageView mBehind;
    private EditText mContentEd;
    private TextView mPostTv;

    private DailyBean.DailyRecord mDetailBean;
    private String atteGroup_id;


    private ReportUnusualPresenter mPresenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_report_unusual);
    }

    @Override
    protected void initFindView() {
        // mPhotoView and ll_return are inherited from BasePhotoViewActivity; this subclass assigns
        // them from its own layout.
        mPhotoView = (PhotoView) findViewById(R.id.photoView);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mReportRecordTv = (TextView) findViewById(R.id.tv_report_record);
        mSignNameTv = (TextView) findViewById(R.id.tv_sign_name);
        mStatusTv = (TextView) findViewById(R.id.tv_sign_status);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mApproverTv = (TextView) findViewById(R.id.tv_approver);
        mFront = (ImageView) findViewById(R.id.iv_front);
        mBehind = (ImageView) findViewById(R.id.iv_behind);
        mContentEd = (EditText) findViewById(R.id.edt_content);
        mPostTv = (TextView) findViewById(R.id.tv_post);
    }

    @Override
    public void initData() {
        super.initData();
        // Callers must supply the "extra" bundle holding a DailyBean.DailyRecord under "bean" and
        // the group id under "AtteGroup_ID".
        Bundle bundle = getIntent().getBundleExtra("extra");
        mDetailBean = (DailyBean.DailyRecord) bundle.getSerializable("bean");
        atteGroup_id = bundle.getString("AtteGroup_ID");
        setUnusualDetail();
        // initEvent calls mPresenter, so initData has to run before it.
        mPresenter = new ReportUnusualPresenterImp(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mPresenter.getUnusualApprove(atteGroup_id);
        mPostTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled with a progress label until postSuccess restores it,
                // whatever the outcome, so a second tap can't post twice while a request is
                // pending. The content is sent as typed, an empty string included.
                mPostTv.setEnabled(false);
                mPostTv.setText("正在提交...");
                String content = mContentEd.getText().toString();
                mPresenter.sendPostUnusual(atteGroup_id, content);
            }
        });
        mReportRecordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReportUnusualActivity.this, ReportRecordActivity.class));
            }
        });
    }

    /**
     * Fills the record's views. The status badge is set only when getHasRecord() is 1: an
     * AtteResult of 1 gets the red outline and #ff714a text, any other value the blue style. Time
     * and address overwrite the layout's text only when non-empty, and the images load when at
     * least one of the two paths is non-null, each view then getting its own path.
     */
    public void setUnusualDetail() {
        mSignNameTv.setText(DailySignActivity.getAtteRecordName(mDetailBean.getTimeIndex()));
        if (mDetailBean.getHasRecord() == 1) {
            if (mDetailBean.getAtteResult() == 1) {
                mStatusTv.setBackground(getResources().getDrawable(R.drawable.corner_sign_info_stroke_red_4dp));
                mStatusTv.setTextColor(Color.parseColor("#ff714a"));
            } else {
                mStatusTv.setBackground(getResources().getDrawable(R.drawable.corner_blue_white_2dp));
                mStatusTv.setTextColor(Color.parseColor("#00a8f0"));
            }
            mStatusTv.setText(mDetailBean.getAtteResultText());
        }
        String atteTime = mDetailBean.getAtteTime();
        if (atteTime != null && !atteTime.equals("")) {
            mTimeTv.setText(atteTime);
        }
        String atteLocation = mDetailBean.getAtteLocation();
        if (atteLocation != null && !atteLocation.equals("")) {
            mAddressTv.setText(atteLocation);
        }
        String FrontImage = mDetailBean.getFrontImage();
        String RearImage = mDetailBean.getRearImage();
        if (FrontImage != null || RearImage != null) {
            setImageView(FrontImage, FrontImage, mFront);
            setImageView(RearImage, RearImage, mBehind);
        }

    }

    /**
     * On success mess is the approver text to show; on failure it is the error to toast.
     */
    @Override
    public void getUnusualApprove(boolean isSuccess, String mess) {
        if (isSuccess) {
            mApproverTv.setText(mess);
        } else {
            MyConfig.makeToast(mess);
        }

    }


    /**
     * The label and enabled state are restored first, so the button works again after a failure;
     * success closes the screen.
     */
    @Override
    public void postSuccess(boolean isSuccess, String mess) {
        mPostTv.setText("提交");
        mPostTv.setEnabled(true);
        if (isSuccess) {
            finish();
        } else {
            MyConfig.makeToast(mess);
        }
    }

}
