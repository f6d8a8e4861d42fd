/*
 * Binds a list of SignRecordClassyBean days to rows that show the date with its weekday and two
 * text blocks, morning and afternoon, with one line per SignRecordBean in each block. getView
 * builds each block's text with getText and passes it to addClickablePart. That method puts one
 * ClickableSpan over each line, so a tap on line i reports the outUser_ID of record i and the row
 * position to the listener set through setOnItemClickListener. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.SignRecordBean;
import com.jaltelor.imc.sign.record.model.SignRecordClassyBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;

import java.util.List;

public class SignRecordAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, and read on every getCount and getView call.
	 */
	private List<SignRecordClassyBean> mData;
	private AppContext mAppContext;
	private LayoutInflater mInflater;
	
	public SignRecordAdapter(List<SignRecordClassyBean> mData) {
		super();
		this.mData = mData;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the day bean, so a caller that needs the bean
		// must index mData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A new row inflates the layout once and caches its three text views in a ViewHolder tag,
		// and a recycled row reuses them. LinkMovementMethod is what makes the ClickableSpans
		// respond to taps; it is set only here and stays on the view when the view is recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.listview_sign_record, parent, false);
			holder.mDateTv = (TextView) view.findViewById(R.id.tv_date);
			holder.mMorningTv = (TextView) view.findViewById(R.id.tv_morning);
			holder.mAfternoonTv = (TextView) view.findViewById(R.id.tv_afternoon);
			holder.mMorningTv.setMovementMethod(LinkMovementMethod.getInstance());
			holder.mAfternoonTv.setMovementMethod(LinkMovementMethod.getInstance());
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		SignRecordClassyBean bean = mData.get(position);
		holder.mDateTv.setText(DataTransform.getDateNoYear(bean.getDateAndTime()) + "\n" + bean.getWeek());
		//记录outUnitId
		bean.getMorningOutUnitIdList().clear();
		bean.getAfternoonOutUnitIdList().clear();
		
		List<SignRecordBean> morningList = bean.getMorningList();
		String morningString = getText(morningList);
		// Both blocks are rebuilt from the bean on every bind, and setText replaces the old spans,
		// so no span from a previous position stays on a recycled row.
		holder.mMorningTv.setText(addClickablePart(morningString, morningList, position));
		
		List<SignRecordBean> afternoonList = bean.getAfternoonList();
		String afternoonString = getText(afternoonList);
		SpannableStringBuilder ssb = addClickablePart(afternoonString, afternoonList, position);
		holder.mAfternoonTv.setText(ssb);
		
		return view;
	}

	@NonNull
	private String getText(List<SignRecordBean> list) {
		// Records are joined with a line break between them but none after the last, so the line
		// count equals the record count, which the click check in addClickablePart relies on. Each
		// line is the begin date, then "-" and the end date only when the end differs and is
		// non-empty, then the unit name. For example, begin 08:00, end 09:00 and name A give
		// 08:00-09:00A.
		StringBuilder morningBuilder = new StringBuilder();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			SignRecordBean signRecordBean = list.get(i);
			morningBuilder.append(signRecordBean.getBeginDate());
			if (!signRecordBean.getBeginDate().equals(signRecordBean.getEndDate()) && signRecordBean.getEndDate() != null && !signRecordBean.getEndDate().equals("") ) {
				morningBuilder.append("-" + signRecordBean.getEndDate());
			}
			morningBuilder.append(signRecordBean.getOutUnitName());
			if (i < size -1) {
				morningBuilder.append("\n");
			}
		}
		return morningBuilder.toString();
	}
	/**
	 * 添加可点击的文字
	 * @param string
	 * @return
	 */
	private SpannableStringBuilder addClickablePart(String string, final List<SignRecordBean> list, final int listPosition) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(string);
		String[] strings = string.split("\n");
		// An empty block splits into one empty string, so this test adds no spans when the list is
		// empty.
		if (strings.length >0 && !strings[0].equals("")) {
			final String[] lines = strings;
			for (int i = strings.length; i > 0; i--) {
				final int position = i - 1;
				final String string2 = lines[position];
				// The span range is the line's own place: the earlier lines and their breaks come first.
				int spanStart = 0;
				// With lines "08:00A" and "14:00B", the second line starts at 6 + 1 = 7 and its
				// span covers 7 to 13.
				for (int k = 0; k < position; k++) spanStart += lines[k].length() + 1;
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// A line index maps to a list index only when the record count equals the
						// line count, and otherwise the tap is ignored. The listener is read at
						// tap time, so one set after binding still receives clicks.
						if (mOnItemClickListener != null && list != null && list.size() == lines.length) {
							mOnItemClickListener.onItemClick(list.get(position).getOutUser_ID(), listPosition);
						}
					}
					public void updateDrawState(TextPaint ds) {  
	                    super.updateDrawState(ds);  
	                    ds.setARGB(225, 0, 168, 240);  //--#00A8F0  
	                    ds.setUnderlineText(false);  
	                }  
				}, spanStart, spanStart + string2.length(), 0);
			}
		}
		return ssb;
	}
	
	class ViewHolder {
		TextView mDateTv;
		TextView mMorningTv;
		TextView mAfternoonTv;
	}
	//add onItemClickListener
	private OnItemClickListener mOnItemClickListener;
	public interface OnItemClickListener {
		void onItemClick(int outUser_ID, int listPosition);
	}
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
