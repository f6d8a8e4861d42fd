/*
 * Shows message-search hits per conversation. Each row gets an avatar chosen by the sign of
 * otherId, plus a DAO count of that conversation's stored records matching the keyword; it shows a
 * count summary or the highlighted content. A click opens the full match list when there are
 * several hits. Otherwise it writes the bean back with number 0 and opens the chat or group chat,
 * or, for otherId 0, a detail screen chosen by otherId2. Chat screens are started for result with
 * DETAIL_CODE, so the result returns to the search activity.
 */
package com.jaltelor.imc.message.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.activity.ModuleListDetailActivity;
import com.jaltelor.imc.message.activity.DiscussMessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageSearchActivity;
import com.jaltelor.imc.message.activity.SearchResultListActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.notice.AuditNoticeDetailActivity;
import com.jaltelor.imc.notice.MyNoticeDetailActivity;
import com.jaltelor.imc.sign.audit.AuditedOutApplyDetailActivity;
import com.jaltelor.imc.sign.audit.WaitFotMeToAuditApplyDetailActivity;
import com.jaltelor.imc.sign.record.StaffSignDetailActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 搜索记录的适配器
 * 
 */
public class SearchContentAdapter extends BaseAdapter {
	private List<MessageBean> mData;//信息List
	private LayoutInflater mLayoutInflater;
	private String mKeyWord;
	private MessageSqlLiteDao mDao;// 数据库工具类
	private Activity mActivity;
	/**
	 * Request code used with startActivityForResult when a single hit opens a chat screen.
	 */
	private static final int DETAIL_CODE = 2;
	private HttpMethods httpMethods;
	private HeadPicUtil mHeadPicUtil;

	/**
	 * The search activity serves both as the inflater's context and as the starter of every screen
	 * opened from a row.
	 */
	public SearchContentAdapter(List<MessageBean> data, MessageSearchActivity activity) {
		this.mData = data;
		this.mActivity = activity;
		this.mLayoutInflater = LayoutInflater.from(mActivity);
		this.mHeadPicUtil = HeadPicUtil.getInstance();
		this.mDao = MessageSqlLiteDao.getInstance();
		httpMethods = HttpMethods.getInstance();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(
					R.layout.item_message_search_content, viewGroup, false);
			holder.iv = (CircleImageView) view.findViewById(R.id.iv);
			holder.mName = (TextView) view.findViewById(R.id.tv_name);
			holder.mContent = (TextView) view.findViewById(R.id.tv_content);
			holder.mMore = (ImageView) view.findViewById(R.id.more_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final MessageBean bean = mData.get(position);
		holder.mName.setText(bean.getOtherName());
		// Above 0 loads a person's avatar, 0 shows the notice icon and below 0 the group icon;
		// together the three branches cover every int.
		if (bean.getOtherId() > 0) {
			mHeadPicUtil.sendRequest(bean.getOtherId(),holder.iv,bean);
		} else if (bean.getOtherId() == 0) {
			holder.iv.setImageResource(R.drawable.pic_message_notice);
		} else if (bean.getOtherId() < 0) {
			holder.iv.setImageResource(R.drawable.message_group);
		}
		// Queries the database on every bind with the current keyword, so setKeyWord must come
		// first; the count is also captured by the click listener below.
		final int count = mDao.selectCountByCount(bean, mKeyWord);
		if (count > 1) {
			String s = count + "条与  “<font color =\"#00a8f0\">" + mKeyWord
					+ "</font>”  相关的记录";
			holder.mContent.setText(Html.fromHtml(s));
		} else {
			holder.mContent
					.setText(Html.fromHtml(htmlFormat(bean.getContent(), mKeyWord)));
		}
		// A new listener is set on every bind, so a recycled view always opens the bean and count
		// of the row it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (count > 1) {
					Intent intent = new Intent(mActivity,
							SearchResultListActivity.class);
					Bundle b = new Bundle();
					// The conversation id, name, hit count and keyword travel in a bundle stored
					// under "extra".
					b.putInt("other_id", bean.getOtherId());
					b.putString("other_name", bean.getOtherName());
					b.putInt("count", count);
					b.putString("mKeyWord", mKeyWord);
					intent.putExtra("extra", b);
					mActivity.startActivity(intent);
				} else {
					// The bean is written back through the DAO with number set to 0 before any
					// screen opens.
					bean.setNumber(0);
					int otherId = bean.getOtherId();
					mDao.upDateMessageList(bean);

					Bundle bundle = new Bundle();
					bundle.putSerializable("message", bean);
					Intent intent = null;
					if (otherId > 0) {
						intent = new Intent(mActivity,MessageDetailActivity.class);
					} else if (otherId < 0) {
						intent = new Intent(mActivity,DiscussMessageDetailActivity.class);
					} else if (otherId == 0) {
						handleItemClick(position);
						return;
					}
					// The message travels as a Serializable under "message" inside the bundle
					// stored as the "search" extra.
					intent.putExtra("search", bundle);
					mActivity.startActivityForResult(intent, DETAIL_CODE);
				}
			}
		});

		return view;
	}

	public void setKeyWord(String keyWord) {
		this.mKeyWord = keyWord;
	}
	
	
	/** 关键字 显示样式 */
	protected String htmlFormat(String content, String keywords) {
		// Same literal, case-sensitive highlighting as the contacts search; the empty check reads
		// the mKeyWord field and leaves content unchanged when it is empty.
		String resultS = content;
		if (!mKeyWord.equals("")) {
			resultS = content.replaceAll(Pattern.quote(keywords), Matcher.quoteReplacement("<font color =\"#00a8f0\">"
					+ keywords + "</font>"));
		}
		return resultS;
	}
	private void handleItemClick(int position) {
		Intent intent = new Intent();
		MessageBean message = mData.get(position);
		Bundle b = new Bundle();
		// otherId2 picks the target screen and how the id is packed: the notice types put noticeId
		// in an "extra" bundle, the module type puts Contents_ID there, and the other types put
		// "id" directly on the intent.
		int typeId = message.getOtherId2();
		int moduleNoticeId = 0;
		String contents_id = "";
		// Reads the text between the first and any second '=' of the url: "a=42" gives
		// moduleNoticeId 42, and "a=x7" fails parsing and gives contents_id "x7". A url with no
		// '=' has no index 1, so contents_id becomes the whole url; otherwise the fields keep 0
		// and "".
		try {
			moduleNoticeId = Integer.parseInt(message.getUrl().split("=")[1]);
		} catch (NumberFormatException e) {
			contents_id = message.getUrl().split("=")[1];
		} catch (ArrayIndexOutOfBoundsException a) {
			contents_id = message.getUrl();
		}

		// Types 2300 and 3000 also send a read request to the server as the screen opens.
		if (typeId == 2300) {
			b.putInt("noticeId", moduleNoticeId);
			intent.putExtra("extra", b);
			intent.setClass(mActivity, MyNoticeDetailActivity.class);
			sendReadRequest(message.getMessageId());
		} else if (typeId == 9409) {// 待办审核请假单
			intent.putExtra("id", moduleNoticeId);
			intent.setClass(mActivity, WaitFotMeToAuditApplyDetailActivity.class);
		} else if(typeId == 9410) {//待办考勤
			intent.putExtra("id",moduleNoticeId);
			intent.setClass(mActivity,StaffSignDetailActivity.class);
		}else if (typeId == 2301) {
			b.putInt("noticeId", moduleNoticeId);
			intent.putExtra("extra", b);
			intent.setClass(mActivity, AuditNoticeDetailActivity.class);
		} else if (typeId == 3000) {// 模块消息
			b.putString("Contents_ID", contents_id);
			intent.putExtra("extra", b);
			intent.setClass(mActivity, ModuleListDetailActivity.class);
			sendReadRequest(message.getMessageId());
		} else if (typeId == 9406 | typeId == 9407 | typeId == 9411) {
			intent.putExtra("id", moduleNoticeId);
			intent.setClass(mActivity, AuditedOutApplyDetailActivity.class);
		}

		// An unmatched typeId leaves the intent without a target class; the empty catch swallows
		// the ActivityNotFoundException from startActivity, so such a click does nothing.
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	/**
	 * Fire-and-forget: it subscribes with a subscriber whose onResponse ignores the reply, sending
	 * the message id as a string along with the user, session and unit ids from MyConfig.
	 */
	private void sendReadRequest(int messageId) {
		MySubscriber subscriber = new MySubscriber() {
			@Override
			protected void onResponse(String value) {
			}
		};
		Observable<ResponseBody> observable = httpMethods.getMessageService().sendReadMsgRequest(
				MyConfig.USER_ID, MyConfig.SESSION_ID, String.valueOf(messageId),2, MyConfig.UNIT_ID);
		httpMethods.doSubscribe(observable, subscriber);
	}


	/**
	 * 消息界面List条目显示内容对应的holder类
	 */
	class ViewHolder {
		CircleImageView iv;
		TextView mName;
	    TextView mContent;
		ImageView mMore;
	}
}
