/*
 * Shows audit applications as rows with the applicant name, the plan content, a status image and
 * two tappable areas. getView recycles rows through a ViewHolder in the view's tag, then rebinds
 * the text, the image and both click listeners for the current position. Taps on the cancel and
 * revise areas go to a single OnCancelApplyClickListener, set through
 * setOnCancelApplyClickListener, as cancelApplyClick or passApplyClick with the row position.
 * htmlFormat is a standalone helper that builds a two-colour HTML fragment.
 */
package com.jaltelor.imc.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class UnusualApproveAdapter extends BaseAdapter {

	private List<ApplyAuditBean> mData;
	private LayoutInflater mInflater;
	private Calendar mCalendar;
	private SimpleDateFormat format;
	private SimpleDateFormat dateFormat;
	private AppContext mContext;
	//内部接口 点击监听回调
	private OnCancelApplyClickListener mOnCancelApplyClickListener;

	public UnusualApproveAdapter(List<ApplyAuditBean> data) {
		mData = data;
		mContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mContext);
		mCalendar = Calendar.getInstance();
		format = MyDateFormat.getDateTimeFormat2();
		dateFormat = MyDateFormat.getDateFormat();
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
		// The position is used as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_apply_audit_unusual, parent, false);
			holder.mUserNameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mDateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_content);

			holder.mCancelLl = (LinearLayout) convertView.findViewById(R.id.ll_cancel);
			holder.mPassLl = (LinearLayout) convertView.findViewById(R.id.ll_revise);
			holder.mStatusIv = (ImageView) convertView.findViewById(R.id.image_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApplyAuditBean applyAuditBean = mData.get(position);
		// A NullPointerException raised while setting the name is shown as a toast with its text,
		// and getView continues with the other fields.
		try {
			holder.mUserNameTv.setText(applyAuditBean.getUserName());
		} catch (NullPointerException e) {
			MyConfig.makeToast(e.toString());
		}

		//0-等待 1-取消 2-拒绝 3-通过 4-超时
		holder.mContent.setText("计划与目标：" + applyAuditBean.getContent());
		// Codes outside 0 to 4 reach the default branch and leave the image unchanged, so a
		// recycled row keeps the image from the item it showed before.
		switch (applyAuditBean.getStatus()) {
			case 0:
				holder.mStatusIv.setImageResource(R.drawable.pic_to_audit);
				break;
			case 1:
				holder.mStatusIv.setImageResource(R.drawable.pic_to_cancel);
				break;
			case 2:
				holder.mStatusIv.setImageResource(R.drawable.pic_to_refuse);
				break;
			case 3:
				holder.mStatusIv.setImageResource(R.drawable.pic_to_pass);
				break;
			case 4:
				holder.mStatusIv.setImageResource(R.drawable.pic_sign_over_time);
				break;
			default:
				break;
		}

		// The listeners are set again on every bind. A recycled row would otherwise report the
		// position it captured for its earlier item.
		holder.mCancelLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCancelApplyClickListener != null) {
					mOnCancelApplyClickListener.cancelApplyClick(position);
				}
			}
		});
		// The ll_revise area forwards its tap to passApplyClick.
		holder.mPassLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCancelApplyClickListener != null) {
					mOnCancelApplyClickListener.passApplyClick(position);
				}
			}
		});

		return convertView;
	}




	/**
	 * 点击监听回调接口
	 */
	public interface OnCancelApplyClickListener {
		/**
		 * Both methods receive the adapter position of the tapped row, which getItem maps back to
		 * its ApplyAuditBean.
		 */
		void cancelApplyClick(int position);
		void passApplyClick(int position);
	}

	class ViewHolder {
		TextView mUserNameTv;
		TextView mDateTv;
		TextView mTimeTv;
		TextView mContent;

		LinearLayout mCancelLl;
		LinearLayout mPassLl;
		ImageView mStatusIv;
	}

	public static String htmlFormat(String str1, String str2) {
		// str1 goes into a #999 grey font tag and str2 into a #000 black one, both inserted as
		// given. For example, ("Date: ", "today") gives a grey label followed by a black value.
		String html = "<font color =\"#999\">"
				+ str1 + "</font>"
				+ "<font color =\"#000\">" +
				str2 + "</font>";
		return html;
	}

	public void setOnCancelApplyClickListener(OnCancelApplyClickListener onCancelApplyClickListener) {
		mOnCancelApplyClickListener = onCancelApplyClickListener;
	}
}
