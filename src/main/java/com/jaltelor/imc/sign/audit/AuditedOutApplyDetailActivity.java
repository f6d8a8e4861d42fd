/*
 * Shows the details of one already-audited sign-out application. initData reads the application id
 * from the launching intent and creates the detail presenter. initEvent asks the presenter for
 * that id, and getApplyDetail then fills every text view, works out the length of the out period
 * and picks a status image. The approver's comment row is shown only when the comment has text.
 */
package com.jaltelor.imc.sign.audit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.SignUtil;
import com.jaltelor.imc.sign.out.model.ApplyDetailBean;
import com.jaltelor.imc.sign.out.presenter.ApplyDetailPresenter;
import com.jaltelor.imc.sign.out.presenter.ApplyDetailPresenterImpl;
import com.jaltelor.imc.sign.out.view.ApplyDetailView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.LogUtils;

/**
 * 外出审核》审核历史=》点击列表
 * 
 */
public class AuditedOutApplyDetailActivity extends BaseActivity implements
		ApplyDetailView {
	private ApplyDetailPresenter mPresenter;
	private LinearLayout mReturnLl;
	private TextView mNameTv;
	private TextView mDateAndTimeTv;
	private TextView mUnitTv;
	private TextView mAddressTv;
	private TextView mReasonTv;
	private TextView mContentTv;
	private TextView mOutDateTv;
	private TextView mAuditPersonTv;
	private TextView mTimeTv;
	private TextView mCommentTv;// 审核批复

	/**
	 * Comes from the int extra "id" and is 0 when the intent has no such extra.
	 */
	private int mApplyId;
	private int mStatus;

	private ImageView mStateIv;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_audited_out_apply_detail);
	}

	@Override
	protected void initFindView() {
		mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
		mNameTv = (TextView) findViewById(R.id.tv_name);
		mDateAndTimeTv = (TextView) findViewById(R.id.tv_date_and_time);
		mUnitTv = (TextView) findViewById(R.id.tv_unit);
		mAddressTv = (TextView) findViewById(R.id.tv_address);
		mReasonTv = (TextView) findViewById(R.id.tv_reason);
		mContentTv = (TextView) findViewById(R.id.tv_content);
		mOutDateTv = (TextView) findViewById(R.id.tv_out_date);
		mAuditPersonTv = (TextView) findViewById(R.id.tv_audit_person);
		mStateIv = (ImageView) findViewById(R.id.iv_state);
		mTimeTv = (TextView) findViewById(R.id.tv_time);
		mCommentTv = (TextView) findViewById(R.id.tv_comment);
	}

	@Override
	public void initData() {
		LogUtils.e("外出申请详情---------------AuditedOutApplyDetailActivity");
		// 获取申请id
		mApplyId = getIntent().getIntExtra("id", 0);
		mPresenter = new ApplyDetailPresenterImpl(this);
	}

	@Override
	protected void initEvent() {
		// 获取申请详情
		mPresenter.getApplyDetail(mApplyId);
		// 返回
		mReturnLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * @see com.jaltelor.imc.sign.out.view.ApplyDetailView#getApplyDetail(com.jaltelor
	 *      .imc.sign.out.model.ApplyDetailBean)
	 */
	@Override
	public void getApplyDetail(ApplyDetailBean applyDetailBean) {
		mNameTv.setText(applyDetailBean.getUserName());
		mDateAndTimeTv.setText(DataTransform.transformDateAndTime(applyDetailBean
				.getSubmitDate()));
		mUnitTv.setText(applyDetailBean.getOutUnitName());
		mAddressTv.setText(applyDetailBean.getAddress());
		mReasonTv.setText(applyDetailBean.getReasonName());
		mContentTv.setText(applyDetailBean.getContent());
		// 外出时间段
		mOutDateTv.setText(DataTransform.transformDateAndTime(applyDetailBean
				.getApplyDate())
				+ "至"
				+ DataTransform.transformDateAndTime(applyDetailBean.getReturnDate()));

		// 设置审核状态图片
		getStatusImage(applyDetailBean.getStatus());

		// Both ends go through the same DataTransform formatting as the displayed period before
		// SignUtil.getHour compares them.
		String hour = SignUtil.getHour(DataTransform
				.transformDateAndTime(applyDetailBean.getApplyDate()),
				DataTransform.transformDateAndTime(applyDetailBean
						.getReturnDate()));
		// An empty result from getHour is shown as "0小时", so the label never reads "共（）".
		if (hour.equals("")) {
			hour = "0小时";
		}
		mTimeTv.setText("共（" + hour + "）");
		mContentTv.setText(applyDetailBean.getContent());
		mAuditPersonTv.setText(applyDetailBean.getApproverName());
		// 审批意见，不为空时显示
		String approver = applyDetailBean.getApproverContent();
		// A null comment is treated as empty, so the equals check below cannot throw.
		if (approver == null) {
			approver = "";
		}
		// An empty comment hides the whole row; otherwise the text is shown after the "退回原因"
		// prefix.
		if (approver.equals("")) {
			mCommentTv.setVisibility(View.GONE);
		} else {
			mCommentTv.setVisibility(View.VISIBLE);
			mCommentTv.setText("退回原因" + approver);
		}
	}

	/**
	 * 根据申请状态设置图片
	 * 
	 * @param status
	 */
	private void getStatusImage(int status) {
		// The image is made visible first and then hidden again for any status other than 1, 2 or
		// 3. For example, status 2 shows the refusal image and status 0 shows no image.
		mStateIv.setVisibility(android.view.View.VISIBLE);
		if (status == 2) {// 审核不通过
			mStateIv.setImageResource(R.drawable.pic_apply_refuse);
		} else if (status == 3) {// 审核通过
			mStateIv.setImageResource(R.drawable.pic_apply_pass);
		} else if (status == 1) {// 撤销申请
			mStateIv.setImageResource(R.drawable.pic_apply_revocation);
		} else {
			mStateIv.setVisibility(android.view.View.GONE);
		}
	}
}
