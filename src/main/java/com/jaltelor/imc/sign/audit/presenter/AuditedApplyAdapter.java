/*
 * Binds audit beans to rows of listview_apply_audited, reusing views through a ViewHolder kept as
 * the row tag. Each row shows the applicant, the submit date passed through DataTransform, the
 * unit, reason, content and an out-date range from SignUtil. It also shows a square status image
 * whose side is fixed once from the window width in the constructor.
 */
package com.jaltelor.imc.sign.audit.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.SignUtil;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;

import java.util.List;

/**
 * <p>
 * Description:审核历史adapter
 * </p>
 */
public class AuditedApplyAdapter extends BaseAdapter {

	private List<ApplyAuditBean> mData;
	private AppContext mAppContext;
	private LayoutInflater mInflater;

	/**
	 * 标识status的图片宽度
	 */
	private int mImageWidth;

	public AuditedApplyAdapter(List<ApplyAuditBean> data) {
		mData = data;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);

		// Integer arithmetic truncates: a 1080-pixel-wide window gives 1080 * 299 / 1081 = 298.
		// Multiplying first keeps the ratio from being lost to integer division.
		mImageWidth = mAppContext.getWindowWidth() * 299 / 1081;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_apply_audited, parent, false);
			holder = new ViewHolder();

			holder.mStateIv = (ImageView) convertView
					.findViewById(R.id.iv_state);
			holder.mNameTv = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.mDateTv = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.mTitleTv = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.mReasonTv = (TextView) convertView
					.findViewById(R.id.tv_reason);
			holder.mContentTv = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.mOutDateTv = (TextView) convertView
					.findViewById(R.id.tv_out_date);

			// Sizing runs only when a row is inflated; recycled rows keep the layout params
			// already set.
			initImageViewWidth(holder);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ApplyAuditBean bean = mData.get(position);
		holder.mNameTv.setText(bean.getUserName());
		holder.mDateTv.setText(DataTransform.transform(bean.getSubmitDate()));
		holder.mTitleTv.setText(bean.getOutUnitName());
		holder.mReasonTv.setText("事由："+bean.getReasonName());
		holder.mContentTv.setText(bean.getContent());
		holder.mOutDateTv.setText(SignUtil.getOutDateText(bean.getApplyDate(),
				bean.getReturnDate()));
		// Status 2 shows the refused image and 3 the passed one; every other value, including 0
		// and 1, falls to the revocation image.
		int status = bean.getStatus();
		if (status == 2) {
			// 不批准
			holder.mStateIv.setImageResource(R.drawable.pic_apply_refuse);
		} else if (status == 3) {
			// 批准
			holder.mStateIv.setImageResource(R.drawable.pic_apply_pass);
		} else {
			// 注销或撤销
			holder.mStateIv
					.setImageResource(R.drawable.pic_apply_revocation);
		}
		return convertView;
	}

	/**
	 * 初始化状态图片的宽度和高度
	 *
	 * @param holder
	 */
	private void initImageViewWidth(ViewHolder holder) {
		// Edits the params the inflated layout already has and reapplies them, so the image is
		// laid out as an mImageWidth square.
		ViewGroup.LayoutParams layoutParams = holder.mStateIv
				.getLayoutParams();
		layoutParams.height = mImageWidth;
		layoutParams.width = mImageWidth;
		holder.mStateIv.setLayoutParams(layoutParams);
	}

	class ViewHolder {
		ImageView mStateIv;
		TextView mNameTv;
		TextView mDateTv;
		TextView mTitleTv;
		TextView mReasonTv;
		TextView mContentTv;
		TextView mOutDateTv;
	}
}
