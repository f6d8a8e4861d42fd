/*
 * Fills a list with one row per NoticeListBean, showing the title, a content preview, the submit
 * date, a coloured count line and a state icon. getView inflates listview_send_notice only when no
 * recycled row is given, caches its child views in a ViewHolder tag, then binds the bean at that
 * position. The date text comes from formate and the count line from htmlFormat; notices in state
 * "4" shrink to a single prefixed, recoloured title.
 */
package com.jaltelor.imc.notice.presenter.adapter;

import android.content.Context;
import android.text.Html;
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

public class SendNoticeListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so getCount, getItem and getView always read the caller's current list.
	 */
	private List<NoticeListBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private SimpleDateFormat formatMD4;
	private SimpleDateFormat noSecond;

	public SendNoticeListAdapter(List<NoticeListBean> mList) {
		this.mList = mList;
		// The inflater and resources come from the application-wide context, so the adapter needs
		// no Activity.
		this.mContext = AppContext.getInstance();
		this.mInflater = LayoutInflater.from(mContext);
		// Both formats are fetched once here and reused by formate for every row.
		this.formatMD4 = MyDateFormat.getDateFormatMD4();
		this.noSecond = MyDateFormat.getDateTimeFormat2();
	}

	@Override
	public int getCount() {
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

	static class ViewHolder {
		TextView titleTv;
		TextView subtitleTv;
		TextView dateTv;
		TextView readStateTv;
		ImageView replyIv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child lookups run only for a new row; a recycled row reuses the holder stored in its
		// tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_send_notice,
					parent, false);
			holder.titleTv = ((TextView) convertView.findViewById(R.id.tv_title));
			holder.subtitleTv = ((TextView) convertView
					.findViewById(R.id.tv_subtitle));
			holder.dateTv = ((TextView) convertView.findViewById(R.id.tv_date));
			holder.readStateTv = ((TextView) convertView
					.findViewById(R.id.tv_read_state));
			holder.replyIv = ((ImageView) convertView
					.findViewById(R.id.img_reply));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NoticeListBean bean = mList.get(position);
		holder.titleTv.setText(bean.getNoticeTitle());
		// Only the exact sequence CR LF followed by a space is removed; other line breaks stay in
		// the preview.
		String subtitle = bean.getContent().replace("\r\n ", "");// 删除文章预览中的换行
		holder.subtitleTv.setText(subtitle);
		holder.dateTv.setText(formate(bean.getSubmitDate()));
		holder.readStateTv.setText(Html.fromHtml(htmlFormat(bean)));
		// The state string is parsed as an int to pick the icon; a value outside 0 to 5 leaves the
		// image unchanged, which on a recycled row is the one set for an earlier item.
		switch (Integer.parseInt(bean.getState())) {
		case 0:
			holder.replyIv.setImageResource(R.drawable.pic_notice_wating_approval);
			break;
		case 1:
			holder.replyIv.setImageResource(R.drawable.pic_notice_published);
			break;
		case 2:
			holder.replyIv.setImageResource(R.drawable.pic_notice_send_back);
			break;
		case 3:
			holder.replyIv.setImageResource(R.drawable.pic_notice_updated);
			break;
		case 4:
			holder.replyIv.setImageResource(R.drawable.pic_notice_recall);
			break;
		case 5:
			holder.replyIv.setImageResource(R.drawable.pic_notice_update_approval);
			break;

		default:
			break;
		}
		if(bean.getState().equals("4")){
			holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
			holder.titleTv.setText(mContext.getString(R.string.notice_recall)+bean.getNoticeTitle());
			holder.readStateTv.setVisibility(View.GONE);
			holder.subtitleTv.setVisibility(View.GONE);
			holder.dateTv.setVisibility(View.GONE);
			holder.replyIv.setVisibility(View.GONE);
		}else{
			holder.titleTv.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.readStateTv.setVisibility(View.VISIBLE);
			holder.subtitleTv.setVisibility(View.VISIBLE);
			holder.dateTv.setVisibility(View.VISIBLE);
			holder.replyIv.setVisibility(View.VISIBLE);
		}
		return convertView;

	}

	/**
	 * 格式化成html的格式
	 */
	private String htmlFormat(NoticeListBean bean) {
		// Example: qty1 3 and qty2 2 give a red "2" followed by a grey "/5", so qty2 is shown out
		// of the sum of both.
		int all = bean.getQty1() + bean.getQty2();
		String s1 = "<font color =\"#f83229\">" + bean.getQty2() + "</font>";
		String s2 = "<font color =\"#7e7e7e\">/" + all + "</font>";
		return s1 + s2;
	}

	/**
	 * 格式化成不显示秒的情况，解析失败时交给DataTransform处理
	 */
	private String formate(String date) {
		String dateOut = "";
		try {
			Date parseDate = noSecond.parse(date);
			dateOut = formatMD4.format(parseDate);
		} catch (ParseException e) {
			dateOut = DataTransform.transform(date);
		}
		return dateOut;
	}

}
