/*
 * Binds per-user daily sign records to a list whose rows use one of two layouts. Users whose first
 * sign carries a unit name get their name plus a nested MyListView driven by SingAdapter, and the
 * others get only a name. SingAdapter renders each SignBean through getSign, getComment, getPic
 * and getMemo, which share its view holder, and getComment, getPic and getMemo each show or hide
 * their part, so a recycled row shows no stale content there. Taps on the comment icon, on comment
 * lines and on pictures go through OnCommentClickListener and OnPicClickListener to the two outer
 * listeners, which are looked up at tap time and may be null.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean.SignBean;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean.SignBean.CommentBean;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean.SignBean.MemoBean;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean.SignBean.PicBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignRecordCommentAdapter extends BaseAdapter {
	private List<SignDayRecordBean> mData;
	private AppContext mAppContext;
	private LayoutInflater mInflater;
	/**
	 * These view type codes must stay within 0 to mTypeCount-1, because ListView uses them to pick
	 * its pools of recycled views, and getView casts a recycled tag to the holder that matches the
	 * type.
	 */
	private static int HAS_COMMENT = 0;
	private static int NO_COMMENT = 0 + 1;
	private int mTypeCount = 2;
	private OnItemCommentClickListener mOnItemCommentClickListener;
	private OnItemPicClickListener mOnItemPicClickListener;
	
	public SignRecordCommentAdapter(List<SignDayRecordBean> mData) {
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
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return mTypeCount;
	}
	
	@Override
	public int getItemViewType(int position) {
		SignDayRecordBean bean = mData.get(position);
		// A row is HAS_COMMENT when the day has a sign list whose first entry carries a unit name,
		// and NO_COMMENT otherwise. getView uses this same result to pick the layout, so a
		// convertView passed to it for a given type holds the matching holder.
		return (bean.getSign() != null && bean.getSign().get(0).getOutUnitName() != null) ? HAS_COMMENT : NO_COMMENT;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignDayRecordBean bean = mData.get(position);
		View view;
		int type = getItemViewType(position);
		if (type == HAS_COMMENT) {
			HasViewHolder holder;
			if (convertView == null) {
				holder = new HasViewHolder();
				view = mInflater.inflate(R.layout.listview_sign_record_has_comment, parent, false);
				holder.mReadIv = (ImageView) view.findViewById(R.id.iv_read);
				holder.mNameTv = (TextView) view.findViewById(R.id.tv_name);
				holder.mListView = (MyListView) view.findViewById(R.id.list_item);
				view.setTag(holder);
			} else {
				holder = (HasViewHolder) convertView.getTag();
				view = convertView;
			}
			holder.mReadIv.setVisibility(View.GONE);
			holder.mNameTv.setText(mData.get(position).getUserName());
			List<SignBean> signList = mData.get(position).getSign();
			// A new SingAdapter is created on every bind, so the nested list reflects this
			// position's signs even in a recycled row.
			SingAdapter singAdapter = new SingAdapter(signList, mData.get(position));
			holder.mListView.setAdapter(singAdapter);
		} else {
			NoViewHolder holder;
			if (convertView == null) {
				holder = new NoViewHolder();
				view = mInflater.inflate(R.layout.listview_sign_record_no_comment, parent, false);
				holder.mCommentIv = (ImageView) view.findViewById(R.id.iv_comment);
				holder.mNameTv = (TextView) view.findViewById(R.id.tv_name);
				holder.mLocationRemindTv = (TextView) view.findViewById(R.id.tv_location_remind);
				view.setTag(holder);
			} else {
				holder = (NoViewHolder) convertView.getTag();
				view = convertView;
			}
			// The comment icon is hidden in this layout and only the name is filled.
			holder.mCommentIv.setVisibility(View.GONE);
			holder.mNameTv.setText(bean.getUserName());
		}
		return view;
	}

	class HasViewHolder {
		ImageView mReadIv;
		TextView mNameTv;
		MyListView mListView;
		
	}
	
	class NoViewHolder {
		ImageView mCommentIv;
		TextView mNameTv;
		TextView mLocationRemindTv;
	}
	//SingAdapter
	class SingAdapter extends BaseAdapter {
		private List<SignBean> mSignData;
		private SignDayRecordBean signDayRecordBean;
		
		public SingAdapter(List<SignBean> mData, SignDayRecordBean signDayRecordBean) {
			super();
			this.mSignData = mData;
			this.signDayRecordBean = signDayRecordBean;
		}
		
		@Override
		public int getCount() {
			return mSignData.size();
		}

		@Override
		public Object getItem(int position) {
			return mSignData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SingViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new SingViewHolder();
				view = mInflater.inflate(R.layout.listview_sign_record_listview, parent, false);
				holder.mCommentIv = (ImageView) view.findViewById(R.id.iv_comment);
				holder.mTitleTv = (TextView) view.findViewById(R.id.tv_title);
				holder.mPicLl = (LinearLayout) view.findViewById(R.id.ll_pic);
				holder.mFirstIv = (ImageView) view.findViewById(R.id.iv_first);
				holder.mSecondIv = (ImageView) view.findViewById(R.id.iv_second);
				holder.mLocationRemindTv = (TextView) view.findViewById(R.id.tv_location_remind);
				holder.mCommentLl = (LinearLayout) view.findViewById(R.id.ll_comment);
				holder.mMemoLl = (LinearLayout) view.findViewById(R.id.ll_memo);
				holder.mCommentLine = view.findViewById(R.id.line_comment);
				view.setTag(holder);
			} else {
				holder = (SingViewHolder) convertView.getTag();
				view = convertView;
			}
			SignBean signBean = mSignData.get(position);
			int outUser_ID = signBean.getOutUser_ID();
			
			// Each bind attaches a new listener holding this sign's outUser_ID and the day's user
			// ID and name, which replaces the listener from the row's previous position.
			holder.mCommentIv.setOnClickListener(new OnCommentClickListener(outUser_ID,
					signDayRecordBean.getUser_ID(), signDayRecordBean.getUserName()));
			
			// The four helpers write separate parts of the same holder, so their order does not
			// matter. None may be skipped for a recycled view.
			getSign(signBean, holder);
			List<CommentBean> commentBeanList = signBean.getComment();
			getComment(holder, commentBeanList, outUser_ID);
			List<PicBean> picBeanList = signBean.getPic();
			getPic(holder, picBeanList);
			List<MemoBean> memoBeanList = signBean.getMemo();
			getMemo(holder, memoBeanList);
			
			return view;
		}
		
		class SingViewHolder {
			ImageView mCommentIv;
			TextView mTitleTv;
			//pic
			LinearLayout mPicLl;
			ImageView mFirstIv;
			ImageView mSecondIv;
			//location remind
			TextView mLocationRemindTv;
			//comment
			LinearLayout mCommentLl;
			//memo
			LinearLayout mMemoLl;
			View mCommentLine;
		}
	}
	/**
	 * Shows the sign title with its time range and the address.
	 */
	private void getSign(SignBean signBean, SingAdapter.SingViewHolder holder) {
		// The title is the unit name followed by the time range in parentheses, and an empty end
		// date leaves only the start time. For example, unit A with a start time of 08:05:00 gives
		// A (08:05).
		String beginDate = getUserDate(signBean.getBeginDate());
		if (!signBean.getEndDate().equals("")) {
			String endDate = getUserDate(signBean.getEndDate());
			holder.mTitleTv.setText(signBean.getOutUnitName() + " " + "(" + beginDate + "-" + endDate + ")");
		} else {
			holder.mTitleTv.setText(signBean.getOutUnitName() + " " + "(" + beginDate + ")");
		}
		holder.mLocationRemindTv.setText(signBean.getAddress());
	}
	/**
	 * 日期获取
	 * @return
	 */
	public static String getUserDate(String sj) {
   	 	// Parses the pattern yyyy/M/dd HH:mm:ss and keeps only hours and minutes, so a time part
   	 	// of 14:30:59 gives 14:30 with the seconds dropped. Each call builds its own formatters,
   	 	// so none is shared between calls.
   	 	SimpleDateFormat format = new SimpleDateFormat("yyyy/M/dd HH:mm:ss");
   	 	Date d1 = null;
		try {
			d1 = format.parse(sj);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
		return format2.format(d1);
		
	}
	/**
	 * @param holder
	 * @param picBeanList
	 */
	private void getPic(SingAdapter.SingViewHolder holder, List<PicBean> picBeanList) {
		// At most two pictures are shown. Extra entries are not displayed, but they still reach
		// the click listener because it gets the whole list. Both the image load and the click URL
		// are BASE_URL plus Upload/MSGSignOut/ plus the picture's path.
		if (picBeanList != null && !picBeanList.isEmpty() && picBeanList.get(0).getPicUrl() != null) {
			if (picBeanList.size() == 1) {
				holder.mFirstIv.setVisibility(View.VISIBLE);
				holder.mSecondIv.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGSignOut/" + picBeanList.get(0).getPicUrl(), holder.mFirstIv);
				holder.mFirstIv.setOnClickListener(new OnPicClickListener(picBeanList, 0));
			} else {
				holder.mFirstIv.setVisibility(View.VISIBLE);
				holder.mFirstIv.setOnClickListener(new OnPicClickListener(picBeanList, 0));

				holder.mSecondIv.setVisibility(View.VISIBLE);
				holder.mSecondIv.setOnClickListener(new OnPicClickListener(picBeanList, 1));
				ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGSignOut/" + picBeanList.get(0).getPicUrl(), holder.mFirstIv);
				ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGSignOut/" + picBeanList.get(1).getPicUrl(), holder.mSecondIv);
			}
		} else {
			// Hiding both image views clears pictures left over from a recycled row.
			holder.mFirstIv.setVisibility(View.GONE);
			holder.mSecondIv.setVisibility(View.GONE);
		}
	}
	/**
	 * @param holder
	 * @param memoBeanList
	 */
	private void getMemo(SingAdapter.SingViewHolder holder, List<MemoBean> memoBeanList) {
		// Only the first memo's content is tested, and when it is null the whole memo area is
		// hidden.
		if (memoBeanList != null && memoBeanList.get(0).getContent() != null) {	
			holder.mMemoLl.setVisibility(View.VISIBLE);
			// Old child views are removed before rebuilding, because a recycled row still holds
			// the memo views of its previous position.
			holder.mMemoLl.removeAllViews();
			int size = memoBeanList.size();
			for (int i = 0; i < size; i++) {
				MemoBean memoBean = memoBeanList.get(i);
				View viewMemo = mInflater.inflate(R.layout.item_sign_comment_memo, holder.mMemoLl, false);
				TextView memoContentTv = (TextView) viewMemo.findViewById(R.id.tv_content);
				TextView tv_more = (TextView) viewMemo.findViewById(R.id.tv_more);
				tv_more.setVisibility(View.GONE);
				memoContentTv.setText(memoBean.getContent());
				holder.mMemoLl.addView(viewMemo);
				// A divider goes between memos but not after the last one, so n memos add n-1
				// dividers.
				if (i < size -1) {
					View viewLineRow  = mInflater.inflate(R.layout.view_line_row, holder.mMemoLl, false);
					holder.mMemoLl.addView(viewLineRow);
				}
			}
		} else {
			holder.mMemoLl.setVisibility(View.GONE);
		}
	}
	/**
	 * @param holder
	 * @param commentBeanList
	 * @param outUserId
	 */
	private void getComment(SingAdapter.SingViewHolder holder, List<CommentBean> commentBeanList, final int outUserId) {
		if (commentBeanList != null && commentBeanList.get(0).getContent() != null) {			
			holder.mCommentLl.setVisibility(View.VISIBLE);
			holder.mCommentLl.removeAllViews();
			holder.mCommentLine.setVisibility(View.VISIBLE);
			int size = commentBeanList.size();
			for (int i = 0; i < size; i++) {
				CommentBean commentBean = commentBeanList.get(i);
				StringBuilder builder = new StringBuilder();
				// Whichever party is the signed-in user (MyConfig.USER_ID) is shown as
				// MyConfig.USER_NAME instead of the stored name.
				String commentUser = (Integer.parseInt(MyConfig.USER_ID) == commentBean.getCommentUser_ID()) ? MyConfig.USER_NAME : commentBean.getCommentUserName();
				String commentObject = (Integer.parseInt(MyConfig.USER_ID) == commentBean.getCommentObject_ID()) ? MyConfig.USER_NAME : commentBean.getCommentObjectName();
				// The reply form appears only when the comment targets the signed-in user,
				// USER_NAME differs from the stored object name, and the author and target names
				// differ. Every other case shows author : content. For example, signed in as ID 5
				// named Me, a comment from Bob to ID 5 whose stored object name is X reads
				// Bob回复：Me followed by the content.
				if (commentBean.getCommentObjectName().equals(commentObject)) {
					builder.append(htmlFormat(commentUser) + " : " + commentBean.getContent());
				} else if (commentUser.equals(commentObject)) {
					builder.append(htmlFormat(commentUser) + " : " + commentBean.getContent());
				} else {
					builder.append(htmlFormat(commentUser)+"回复："+htmlFormat(commentObject)+" " +commentBean.getContent());
				}
				View viewComment = mInflater.inflate(R.layout.item_comment, holder.mCommentLl, false);
				TextView commentTv = (TextView) viewComment.findViewById(R.id.tv_comment);
				// htmlFormat wraps each name in a font tag, and Html.fromHtml turns that tag into
				// colored text.
				commentTv.setText(Html.fromHtml(builder.toString()));
				RelativeLayout comment_rl = (RelativeLayout) viewComment.findViewById(R.id.comment_rl);
				comment_rl.setVisibility(View.GONE);
				
				// A tap on a comment targets the other party: if the signed-in user wrote it, the
				// target is the comment's object, and otherwise it is the author.
				boolean isCommentUserMe = (commentBean.getCommentUser_ID() == Integer.parseInt(MyConfig.USER_ID)) ? true : false;
				String commentUserName;
				int commentUserId;
				if (isCommentUserMe) {
					commentUserId = commentBean.getCommentObject_ID();
					commentUserName = commentBean.getCommentObjectName();
				} else {
					commentUserId = commentBean.getCommentUser_ID();
					commentUserName = commentBean.getCommentUserName();
				}
				commentTv.setOnClickListener(new OnCommentClickListener(outUserId, commentUserId, commentUserName));
				holder.mCommentLl.addView(viewComment);
			}
		} else {
			// Hiding both the comment list and its divider line clears comments left over from a
			// recycled row.
			holder.mCommentLl.setVisibility(View.GONE);
			holder.mCommentLine.setVisibility(View.GONE);
		}
	}
	
	public void setOnCommentClickListener(OnItemCommentClickListener onItemCommentClickListener) {
		mOnItemCommentClickListener = onItemCommentClickListener;
	}
	
	public interface OnItemCommentClickListener {
		void onItemCommentClick(int outUserId, int commentUserId, String commentUserName);
	}
	
	public void setOnItemPicClickListener(OnItemPicClickListener mOnItemPicClickListener) {
		this.mOnItemPicClickListener = mOnItemPicClickListener;
	}
	
	public interface OnItemPicClickListener {
		void onItemPicClick(int position, List<String> picUrlList);
	}
	
	class OnCommentClickListener implements OnClickListener {
		int mOutUserId;
		int mCommentObjectId;
		String mCommentObjectName;
		
		public OnCommentClickListener(int outUserId,	int commentObjectId, String commentObjectName) {
			this.mOutUserId = outUserId;
			this.mCommentObjectId = commentObjectId;
			this.mCommentObjectName = commentObjectName;
		}
		
		@Override
		public void onClick(View v) {
			// The outer listener is read at tap time, so it can be set after rows are bound, and
			// with none set the tap does nothing.
			if (mOnItemCommentClickListener != null) {
				mOnItemCommentClickListener.onItemCommentClick(mOutUserId, mCommentObjectId, mCommentObjectName);
			}
			
		}
	}
	
	class OnPicClickListener implements OnClickListener {
		private List<PicBean> mPicBeanList;
		private int mPosition;
		
		public OnPicClickListener(List<PicBean> picBeanList, int position) {
			this.mPicBeanList = picBeanList;
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemPicClickListener != null) {
				// The URLs are built at tap time from the whole picture list with the same prefix
				// used for display, and mPosition tells the receiver which picture was tapped.
				List<String> picUrlList = new ArrayList<String>();
				for (PicBean bean : mPicBeanList) {
					picUrlList.add(MyConfig.BASE_URL + "Upload/MSGSignOut/" + bean.getPicUrl());
				}
				mOnItemPicClickListener.onItemPicClick(mPosition, picUrlList);
			}
			
		}	
	}
	
	protected String htmlFormat(String sourse) {
		// Wraps text in a font tag with the same RGB blue that SignRecordAdapter gives its
		// clickable spans.
		return "<font color =\"#00a8f0\">" + sourse + "</font>";
	}
}
