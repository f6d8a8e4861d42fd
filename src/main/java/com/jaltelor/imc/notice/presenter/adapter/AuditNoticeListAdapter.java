/*
 * Binds a list of NoticeListBean to rows of listview_my_notice. Each row shows the title, the
 * sending department with the user name, the content, a state icon and a reformatted submit date.
 * The state string controls three things: whether the unread dot shows, which icon appears, and
 * whether the row uses the highlighted colour set. Row views are cached in a ViewHolder kept in
 * the row's tag, so a recycled row is rebound without calling findViewById again.
 */
package com.jaltelor.imc.notice.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class AuditNoticeListAdapter extends BaseAdapter{
	/**
	 * The list is held by reference and read on every call, so the caller's edits appear after
	 * notifyDataSetChanged.
	 */
	private List<NoticeListBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private SimpleDateFormat formatMD4;
	private SimpleDateFormat noSecond;
	
	public AuditNoticeListAdapter(List<NoticeListBean> list) {
		this.mList = list;
		// The context is the AppContext singleton, so inflation and colour lookups use the
		// application context, not the hosting screen.
		mContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mContext);
		formatMD4 = MyDateFormat.getDateFormatMD4();
		noSecond = MyDateFormat.getDateTimeFormat2();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row's tag must hold a ViewHolder made by this branch, because the other
		// branch casts the tag straight back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_my_notice, parent, false);
			holder.readIv = (ImageView) convertView.findViewById(R.id.iv_read);
			holder.subtitleTv = (TextView) convertView.findViewById(R.id.tv_subtitle);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.senderTv = (TextView) convertView.findViewById(R.id.tv_sender);
			holder.replyIv = (ImageView) convertView.findViewById(R.id.img_reply);
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.departIv = (ImageView) convertView.findViewById(R.id.pic_depart);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		NoticeListBean bean = mList.get(position);
		
		String statu = bean.getState();
		// INVISIBLE keeps the dot's space, so titles stay aligned whether or not the dot shows.
		// The state must be non-null, because equals is called on it.
		holder.readIv.setVisibility(statu.equals("0") || statu.equals("5") ? View.VISIBLE : View.INVISIBLE);
		holder.titleTv.setText(bean.getNoticeTitle());
		// For example, department "Office" and user "B" give "Office(B)".
		holder.senderTv.setText(bean.getSendDeptName()+"("+bean.getUserName()+")");
		holder.replyIv.setImageResource(setStatesIv(bean));
		holder.dateTv.setText(formate(bean.getSubmitDate()));
		// Only the exact three-character sequence of carriage return, line feed and space is
		// removed; a bare line break stays in the text.
		String content = bean.getContent().replace("\r\n ", "");
		holder.subtitleTv.setText(content);
		// Both branches set every colour and the department icon, because a recycled row still
		// carries the previous row's styling.
		if (statu.equals("2")) {
			holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
			holder.subtitleTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
			holder.senderTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
			holder.dateTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
			holder.departIv.setImageResource(R.drawable.pic_notice_department_on);
		}else{
			holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.subtitleTv.setTextColor(mContext.getResources().getColor(R.color.tv_subtitle));
			holder.senderTv.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.dateTv.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.departIv.setImageResource(R.drawable.pic_notice_department);
		}
		return convertView;
	}
	
	/**
	 * 设置状态图标
	 */
	private int setStatesIv(NoticeListBean bean) {
		String state = bean.getState();
		// A non-numeric state makes parseInt throw. Numbers outside 0 to 5 fall to the default
		// case and get the same icon as state 0.
		int stateInt = Integer.parseInt(state);
		int picture;
		switch (stateInt) {
		case 0:
			picture = R.drawable.pic_notice_wating_approval;//待审核
			break;
		case 1:
			picture = R.drawable.pic_notice_published;//已发布
			break;
		case 2:
			picture = R.drawable.pic_notice_send_back;//已退回
			break;
		case 3:
			picture = R.drawable.pic_notice_updated;//已更新
			break;
		case 4:
			picture = R.drawable.pic_notice_recall;//已撤回
			break;
		case 5:
			picture = R.drawable.pic_notice_update_approval;//更新待审核
			break;
		default:
			picture = R.drawable.pic_notice_wating_approval;//待审核
			break;
		}
		return picture;
	}
	
	/**
	 * 日期格式化
	 */
	private String formate(String date) {
		String dateStr;
		try {
			// If the string matches the no-seconds format, it is reprinted in the MD4 format. A
			// ParseException, or a NullPointerException from a null date, sends the raw string to
			// DataTransform.transform instead.
			Date date1 = noSecond.parse(date);
			dateStr = formatMD4.format(date1);
		} catch (ParseException e) {
			dateStr = DataTransform.transform(date);
		} catch (NullPointerException  e) {
			dateStr = DataTransform.transform(date);
		}
		return dateStr;
	}
	
	/**
	 * Holds the row's seven views so they are looked up only when the row is first inflated.
	 */
	static class ViewHolder {
		ImageView readIv;
		TextView subtitleTv;
		TextView titleTv;
		TextView senderTv;
		TextView dateTv;
		ImageView replyIv;
		ImageView departIv;
	}
}
