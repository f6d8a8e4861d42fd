/*
 * Shows one meeting invitation, loaded by id through a presenter, and lets the user accept,
 * decline, cancel or edit it. initData reads the "id" extra and builds the presenter, and
 * initEvent asks the presenter for the meeting. The presenter answers through the
 * BaseMeetingConfirmView callbacks getDetail, isSucceed and isCancelSucceed. getDetail fills the
 * screen via setViewData, which builds the participant rows and the attachment rows and, unless
 * the meeting is canceled, picks the status images and bottom bars in resolveDate. toMy is an
 * empty hook that subclasses can override; it runs before the screen closes after a successful
 * confirm or cancel.
 */
package com.jaltelor.imc.plan.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.activity.AddMeetingActivity;
import com.jaltelor.imc.plan.model.MeetBean;
import com.jaltelor.imc.plan.presenter.BaseMeetingDetailPresenter;
import com.jaltelor.imc.plan.presenter.BaseMeetingDetailPresenterImp;
import com.jaltelor.imc.plan.presenter.adapter.MeetingListAdapter;
import com.jaltelor.imc.plan.view.BaseMeetingConfirmView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.PlanDetailDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;
import com.zly.widget.CollapsedTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BaseMeetingDetailActivity extends BaseActivity implements
		BaseMeetingConfirmView {
	protected LinearLayout mConfirmLl, mReturnLl, mAttachLl,
			mSelAttachLl, mBottomLl, mBottomEditLl;
	protected TextView mTitleTv, mSendDateTv, mCancelTv, mSubjectTv, mDateTv,
			mProjectTv, mContentTv, mLocationTv;
	private TextView mEditTv, mRejectTv, mPassTv;
	private ImageView mStatusIv, mBeginIv;
	protected MeetBean mMeetBean;
	private PlanDetailDialogFragment dialogFragmentReject;
	/**
	 * Attachment maps from the meeting, read here by their "AttachName" and "Attach_ID" keys.
	 */
	protected List<Map<String, String>> exAttachList;
	/**
	 * Names shown as attachment rows; a name containing "/" is opened as a file path, any other is
	 * looked up in exAttachList.
	 */
	protected List<String> mSelAttachList;
	private CollapsedTextView mPartakeTv;
	protected String mMeetingAppoint_id;
	protected BaseMeetingDetailPresenter mPresenter;
	private boolean isEdit;
	/**
	 * Parses the meeting's start and end strings in resolveDate.
	 */
	private SimpleDateFormat mFormat;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_meeting_confirm);
	}

	@Override
	protected void initFindView() {
		mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mSendDateTv = (TextView) findViewById(R.id.tv_send_date);
		mSubjectTv = (TextView) findViewById(R.id.tv_subject);
		mContentTv = (TextView) findViewById(R.id.tv_content);
		mDateTv = (TextView) findViewById(R.id.tv_date);
		mProjectTv = (TextView) findViewById(R.id.tv_project);
		mPartakeTv = (CollapsedTextView) findViewById(R.id.tv_partake);
		mSelAttachLl = (LinearLayout) findViewById(R.id.ll_sel_attach);
		mSelAttachLl.setVisibility(View.GONE);
		mAttachLl = (LinearLayout) findViewById(R.id.ll_attach);
		mLocationTv = (TextView) findViewById(R.id.tv_location);
		mRejectTv = (TextView) findViewById(R.id.tv_reject);
		mPassTv = (TextView) findViewById(R.id.tv_pass);
		mEditTv = (TextView) findViewById(R.id.tv_edit);

		mStatusIv = (ImageView) findViewById(R.id.iv_confirm);
		mBeginIv = (ImageView) findViewById(R.id.iv_begin);
		mBottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
		mBottomEditLl = (LinearLayout) findViewById(R.id.ll_bottom_edit);
		mCancelTv = (TextView) findViewById(R.id.tv_cancel);
		mConfirmLl = (LinearLayout) findViewById(R.id.list_confirm_ll);

	}

	@Override
	public void initData() {
		exAttachList=new ArrayList<>();
		mSelAttachList=new ArrayList<>();
		mFormat = MyDateFormat.getDateTimeFormat();
		mMeetingAppoint_id = getIntent().getStringExtra("id");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		LogUtils.e("MeetingAppoint_ID======"+mMeetingAppoint_id);
		mPresenter = new BaseMeetingDetailPresenterImp(this);

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// The request starts here; the views are filled only when the presenter calls getDetail.
		mPresenter.getMeetingSingle(mMeetingAppoint_id);

		mRejectTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmDialogFragment(false);
			}
		});

		mPassTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialogFragment(true);
			}
		});

		mReturnLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through the return button also returns RESULT_OK, which tells the caller
				// to reload.
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		mCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancel();
				// Stays disabled until the dialog is cancelled or isCancelSucceed answers, so a
				// second tap cannot open another dialog or send another request.
				mCancelTv.setEnabled(false);
			}
		});

		mEditTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseMeetingDetailActivity.this,
						AddMeetingActivity.class);
				// The id travels as a string extra, and finish() closes this detail screen, so
				// leaving the edit screen does not come back here.
				intent.putExtra("id", "" + mMeetBean.getMeetingAppoint_ID());
				LogUtils.e("会议预约----------编辑---------id="+mMeetBean.getMeetingAppoint_ID());
				startActivity(intent);
				finish();
			}
		});

	}

	private void showCancel() {
		final MakeSureDialogFragment mDialogFragment = new MakeSureDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", "");
		bundle.putString("content", "是否确认取消该会议？");
		mDialogFragment.setArguments(bundle);
		mDialogFragment
				.show(getSupportFragmentManager(), "dialogFragment");
		mDialogFragment.setCancelable(false);
		mDialogFragment.setClickSureListener(new ClickSure() {
			@Override
			public void clickSure() {
				mDialogFragment.dismiss();
				// Sends the cancel request; the outcome arrives in isCancelSucceed.
				mPresenter.cancelMeeting(mMeetingAppoint_id);
			}
		});
		mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
			@Override
			public void cancel() {
				mDialogFragment.dismiss();
				mCancelTv.setEnabled(true);
			}
		});
	}

	private void showConfirmDialogFragment(final boolean isPass) {
		// Both buttons stay disabled while the dialog is open and until either the dialog's cancel
		// or isSucceed re-enables them.
		mRejectTv.setEnabled(false);
		mPassTv.setEnabled(false);
		dialogFragmentReject = new PlanDetailDialogFragment();
		dialogFragmentReject.show(getSupportFragmentManager(), "dialogFragment");
		Bundle bundle = new Bundle();
		bundle.putString("from", "meeting");
		bundle.putBoolean("isPass", isPass);
		dialogFragmentReject.setArguments(bundle);
		getFragmentManager().executePendingTransactions();
		dialogFragmentReject.setCancelable(true);
		// 点击确定以及监听
		dialogFragmentReject
				.setOnSureClickListener(new PlanDetailDialogFragment.OnSureClickListener() {
					@Override
					public void clickSure(String text) {
						// Pass sends status 1 and reject sends status 2, the same codes
						// getConfirmView shows as attending and not attending, with the dialog's
						// text as the remark.
						mPresenter.toConfirm(mMeetingAppoint_id, isPass ? 1
								: 2, text);
					}

				});

		dialogFragmentReject
				.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
					@Override
					public void cancel() {

						mRejectTv.setEnabled(true);
						mPassTv.setEnabled(true);
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key also ends the screen with RESULT_OK, though without handing back the
			// starting intent.
			setResult(RESULT_OK);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void getDetail(MeetBean meetBean, String none) {
		if (meetBean != null) {
			mMeetBean = meetBean;
			mTitleTv.setText("会议邀约详情");
			setViewData();
		} else {
			// A null meeting closes the screen and shows the message passed in none.
			finish();
			MyConfig.makeToast(none);
		}
	}

	public void setViewData() {
		mSendDateTv.setText("发送时间" + mMeetBean.getCreateTime());
		mSubjectTv.setText(initContent(mMeetBean.getMeetingSubject()));
		mContentTv.setText(initContent(mMeetBean.getMeetingContent()));
		mDateTv.setText(initContent(mMeetBean.getFormatTime()));
		MeetingListAdapter.initDateColor(mDateTv, mMeetBean, this);
		mProjectTv.setText(initContent(mMeetBean.getCaseName()));
		mPartakeTv.setText(initContent(mMeetBean.getUserNames()));
		exAttachList = mMeetBean.getAttachList();
		// The attachment area is hidden when the meeting has no attachments.
		mAttachLl.setVisibility(exAttachList.size() > 0 ? View.VISIBLE
				: View.GONE);
		mLocationTv.setText(initContent(mMeetBean.getLocation()));
		MeetingListAdapter.initColor(mLocationTv,
				mMeetBean.getIsLocationEdit() == 1, R.color.black, this);
		getConfirmView(mMeetBean.getUsers());
		attachView();

		// A canceled meeting shows only the canceled image; resolveDate is skipped, so the bottom
		// bars keep the visibility they had before.
		if (mMeetBean.getIsCanceled() == 1) {
			mStatusIv.setImageResource(R.drawable.pic_meeting_originator_canceled);
		} else {
			resolveDate();
		}

	}

	private String initContent(String content) {
		// Empty text is shown as "无"; for example, an empty location displays "无".
		return content.equals("") ? "无" : content;
	}

	protected void getConfirmView(List<MeetBean.Users> mData) {

		// Old rows are cleared first, so filling the list again does not duplicate participants.
		mConfirmLl.removeAllViews();

		for (int i = 0; i < mData.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_plan_confirm_ll, mConfirmLl, false);
			ImageView status = (ImageView) view.findViewById(R.id.iv_confirm);
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			TextView confirm = (TextView) view.findViewById(R.id.tv_status);
			TextView remark = (TextView) view.findViewById(R.id.tv_remark);

			MeetBean.Users bean = mData.get(i);

			name.setText(bean.getUserName());

			remark.setText(bean.getAttendRemark());

			remark.setVisibility(bean.getAttendRemark().equals("") ? View.GONE
					: View.VISIBLE);

			// 0 is unconfirmed, 1 attending and 2 not attending; any other code keeps the row
			// layout's default image and text.
			switch (bean.getAttendStatus()) {
			case 0:
				status.setImageResource(R.drawable.pic_plan_detail_not_confirm);
				confirm.setText("未确认");
				break;
			case 1:
				status.setImageResource(R.drawable.pic_plan_detail_pass);
				confirm.setText("确认参加");
				break;
			case 2:
				status.setImageResource(R.drawable.pic_plan_detail_reject);
				confirm.setText("不参加");
				break;
			}

			mConfirmLl.addView(view);
		}

	}

	private void attachView() {
		// Collects the names first, then builds one row per name from mSelAttachList.
		for (int i = 0; i < exAttachList.size(); i++) {
			String exAttachName = exAttachList.get(i).get("AttachName");
			mSelAttachList.add(exAttachName);
		}
		mAttachLl.removeAllViews();
		for (int i = 0; i < mSelAttachList.size(); i++) {
			final String fileName = mSelAttachList.get(i);
			String[] splitName = fileName.split("/");
			// The row title is the part after the last "/", e.g. "docs/a.pdf" shows as "a.pdf"; a
			// name without "/" is shown whole.
			final String attachName = splitName[splitName.length - 1];
			View view = LayoutInflater.from(this).inflate(
					R.layout.notice_attach, mAttachLl, false);
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			final ProgressBar mProgressbar = (ProgressBar) view
					.findViewById(R.id.progressbar);
			ImageView del = (ImageView) view.findViewById(R.id.iv_cancel);
			// Rows here are read-only, so the delete icon is hidden but still takes up its space.
			del.setVisibility(View.INVISIBLE);
			ImageView pic = (ImageView) view.findViewById(R.id.iv_attach);
			GetFilePicture getFilePicture = new GetFilePicture(attachName);
			int path = getFilePicture.getFilePictureByName();
			pic.setImageResource(path);
			title.setText(attachName);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A server attachment's Attach_ID is found by exact name match, falling back
					// to "0" when none matches. The id, name, this row's progress bar and the
					// meeting id then go to the presenter. Names with "/" are opened directly
					// through ReadFile.
					if (!fileName.contains("/")) {
						String attachID = "0";
						for (int i = 0; i < exAttachList.size(); i++) {
							String name = exAttachList.get(i).get("AttachName");
							if (fileName.equals(name)) {
								attachID = exAttachList.get(i).get("Attach_ID");
								break;
							}
						}
						mPresenter.checkAttach(attachID, fileName,
								mProgressbar, mMeetingAppoint_id);
					} else {
						ReadFile.readFile(fileName, BaseMeetingDetailActivity.this);
					}
				}
			});
			mAttachLl.addView(view);
		}
	}

	@Override
	public void isCancelSucceed(boolean isCancelSucceed, String error) {
		mCancelTv.setEnabled(true);
		// On success the hook runs and the screen closes with RESULT_OK; the error text is shown
		// as a toast in both cases.
		if (isCancelSucceed) {
			toMy();
			setResult(RESULT_OK, getIntent());
			finish();
		}
		MyConfig.makeToast(error);
	}

	@Override
	public void isSucceed(boolean isSendSucceed, String error) {
		mRejectTv.setEnabled(true);
		mPassTv.setEnabled(true);
		// A toast appears only on failure; success closes the screen with RESULT_OK after the
		// hook.
		if (isSendSucceed) {
			toMy();
			setResult(RESULT_OK, getIntent());
			finish();
		} else {
			MyConfig.makeToast(error);
		}
	}

	protected void toMy(){
		
	}

	private void resolveDate() {
		// The viewer counts as the creator when the creator name equals MyConfig.USER_NAME.
		boolean isMine = mMeetBean.getCreateUserName().equals(
				MyConfig.USER_NAME);
		try {
			Date startTime = mFormat.parse(mMeetBean.getStartTime());
			Date endTime = mFormat.parse(mMeetBean.getEndTime());
			long nowTime = System.currentTimeMillis();
			// Both flags compare against the current time. With start 10:00, end 11:00 and now
			// 10:30, isStart is true and isEnd is false, which selects the under-way image.
			boolean isStart = startTime.getTime() < nowTime;
			boolean isEnd = endTime.getTime() < nowTime;
			int attendStatus = mMeetBean.getAttendStatus();
			// Unconfirmed invitation: the accept/reject bar shows only to non-creators before the
			// start, and the edit bar only to the creator before the start. The status badge shows
			// only when the meeting has not started and the viewer is not the creator.
			if (attendStatus == 0) {

				mStatusIv.setImageResource(R.drawable.pic_meeting_confirming);
				mStatusIv.setVisibility(View.GONE);
				mBeginIv.setVisibility(isStart ? View.VISIBLE : View.GONE);
				mTitleTv.setText("会议确认");
				mBottomLl.setVisibility(isMine || isStart ? View.GONE
						: View.VISIBLE);
				mBottomEditLl.setVisibility(isMine && !isStart ? View.VISIBLE
						: View.GONE);

				if (isEnd) {
					mBeginIv.setImageResource(R.drawable.pic_meeting_started);
				} else if (isStart) {
					mBeginIv.setImageResource(R.drawable.pic_meeting_detail_under_way);
				} else {
					mStatusIv.setVisibility(isMine ? View.GONE : View.VISIBLE);
				}
			} else if (attendStatus == 2) {
				mStatusIv.setImageResource(R.drawable.pic_meeting_refuse);
				mStatusIv.setVisibility(View.VISIBLE);
				mStatusIv.setVisibility(View.VISIBLE);
				mBeginIv.setVisibility(View.GONE);
			} else if (attendStatus == 1) {
				mBeginIv.setVisibility(View.VISIBLE);
				mStatusIv.setVisibility(View.GONE);
			}

			// Runs after the branch above for an accepted meeting or the creator, and overrides
			// it. Before the start it shows the not-started image, hides the accept/reject bar and
			// shows the edit bar only to the creator. After the start it shows the started or
			// under-way image.
			if (attendStatus == 1 || isMine) {
				if (!isStart) {
					mBeginIv.setImageResource(R.drawable.pic_meeting_not_started);

					mBottomLl
							.setVisibility(isMine || attendStatus == 1 ? View.GONE
									: View.VISIBLE);
					mBottomEditLl
							.setVisibility(isMine ? View.VISIBLE : View.GONE);
				} else {
					if (isEnd) {
						mBeginIv.setVisibility(View.VISIBLE);
						mBeginIv.setImageResource(R.drawable.pic_meeting_started);
					} else if (isStart && !isEnd) {
						mBeginIv.setImageResource(R.drawable.pic_meeting_detail_under_way);
					}
				}
			}

		} catch (ParseException e1) {
			// If either time fails to parse, the rest of the method is skipped and the views keep
			// whatever they showed before.
			e1.printStackTrace();
		}
	}
}
