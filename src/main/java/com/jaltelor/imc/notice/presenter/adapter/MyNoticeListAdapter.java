/*
 * Binds the user's notices to rows of listview_my_notice. Each row shows the title, the department
 * and sender on separate views, the content, the reply status and a reformatted submit date. The
 * integer notice state selects the styling. State 3 prefixes the title. State 4 strikes the title
 * through and hides every other part of the row. All other states restore the normal look, which
 * recycled rows need. Views are cached in a ViewHolder stored in the row's tag.
 */
package com.jaltelor.imc.notice.presenter.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.NoticeListBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyNoticeListAdapter extends BaseAdapter{
	private List<NoticeListBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private SimpleDateFormat noSecond;
	private SimpleDateFormat formatMD4;
	
	public MyNoticeListAdapter(List<NoticeListBean> list) {
		this.mList = list;
		mContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mContext);
		noSecond = MyDateFormat.getDateTimeFormat2();
		formatMD4 = MyDateFormat.getDateFormatMD4();
	}
	
	@Override
	public int getCount(){
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NoticeListBean bean = mList.get(position);
		// This integer notice state is separate from the string state that controls the unread
		// dot.
		int  mState = bean.getNoticeState();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_my_notice, parent, false);
			holder.readIv = (ImageView) convertView.findViewById(R.id.iv_read);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.subtitleTv = (TextView) convertView.findViewById(R.id.tv_subtitle);
			holder.senderTv = (TextView) convertView.findViewById(R.id.tv_sender);
			holder.senderPersonTv = (TextView) convertView.findViewById(R.id.tv_sender_person);
			holder.replyIv = (ImageView) convertView.findViewById(R.id.img_reply);
			holder.departIv = (ImageView) convertView.findViewById(R.id.pic_depart);
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.mSendPersonLl = (LinearLayout) convertView.findViewById(R.id.ll_send_person);
			holder.mDeleteLl = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The unread dot shows only when the string state equals "False".
		holder.readIv.setVisibility(bean.getState().equals("False") ? View.VISIBLE : View.INVISIBLE);
		holder.titleTv.setText(bean.getNoticeTitle());
		holder.senderTv.setText(bean.getSendDeptName());
		holder.senderPersonTv.setText(bean.getUserName());
		// Every carriage return and line feed pair is removed, so multi-line content reads as one
		// line in the subtitle.
		String content = bean.getContent().replace("\r\n", "");
		holder.subtitleTv.setText(content);
		// isIsReply decides whether the reply icon appears at all. isReply2 picks the replied
		// drawable or the needs-reply drawable.
		holder.replyIv.setVisibility(bean.isIsReply() ? View.VISIBLE : View.GONE );
		holder.replyIv.setImageResource(bean.isReply2() ? R.drawable.pic_notice_replyed : R.drawable.pic_notice_need_reply);
		holder.dateTv.setText(forMate(bean.getSubmitDate()));
		
		// For state 3, a title "Meeting" becomes the notice_updated string followed by "Meeting".
		// The else branch below runs too, because 3 is not 4, so the title colour and paint flags
		// are set again there.
		if (mState == 3 ) {
			holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
			String title = mContext.getString(R.string.notice_updated)+ bean.getNoticeTitle();
			holder.titleTv.setText(title );
		}
		
		if (mState == 4) {
			holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
			String title = mContext.getString(R.string.notice_recall)+ bean.getNoticeTitle();
			holder.titleTv.setText(title );
			// setFlags replaces every paint flag, so the strike-through is set alone and
			// anti-aliasing is dropped.
			holder.titleTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.senderTv.setVisibility(View.GONE);
			holder.subtitleTv.setVisibility(View.GONE);
			holder.dateTv.setVisibility(View.GONE);
			holder.mSendPersonLl.setVisibility(View.GONE);
			holder.departIv.setVisibility(View.GONE);
			holder.replyIv.setVisibility(View.GONE);
			// The dot is hidden here even though it was already set above, because a recalled row
			// must not show the unread marker.
			holder.readIv.setVisibility(View.INVISIBLE);
		}else{
			holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.titleTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			// The sender row is hidden when the user name is null or empty.
			holder.mSendPersonLl.setVisibility(TextUtils.isEmpty(bean.getUserName()) ? View.GONE : View.VISIBLE );
			holder.senderTv.setVisibility(View.VISIBLE);
			holder.subtitleTv.setVisibility(View.VISIBLE);
			holder.dateTv.setVisibility(View.VISIBLE);
			holder.departIv.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * 日期格式化
	 */
	private String forMate(String string) {
		String date;
		try {
			Date date1 = noSecond.parse(string);
			date = formatMD4.format(date1);
		} catch (ParseException e) {
			date = DataTransform.transform(string);
		}
		return date;
	}
	
	/**
	 * Holds the row's views, including the two LinearLayouts, so they are looked up only once per
	 * inflated row.
	 */
	static class ViewHolder {
		ImageView readIv;
		TextView subtitleTv;
		TextView titleTv;
		TextView senderTv;
		TextView senderPersonTv;
		TextView dateTv;
		ImageView replyIv;
		ImageView departIv;
		LinearLayout mDeleteLl;
		LinearLayout mSendPersonLl;
	}
}
