/*
 * Lists contact search results, each row showing the contact's name with the current keyword
 * highlighted through HTML and an avatar requested from HeadPicUtil for the contact's id.
 * setKeyWord has to be called before rows are drawn, since the highlighting reads that field.
 */
package com.jaltelor.imc.message.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.HeadPicUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索出来通讯录的适配器
 * 
 */
public class SearchContactsAdapter extends BaseAdapter {
	private List<MessageBean> mData;//信息List
	private LayoutInflater mLayoutInflater;
	private String mKeyWord;
	private HeadPicUtil mHeadPicUtil;

	public SearchContactsAdapter(List<MessageBean> data) {
		this.mData = data;
		mLayoutInflater = LayoutInflater.from(AppContext.getInstance());
		mHeadPicUtil=HeadPicUtil.getInstance();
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
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Inflates the row and caches its two child views only when no recycled view is given;
		// recycled rows reuse the holder kept in the view's tag.
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(
					R.layout.item_message_search_contacts, viewGroup, false);
			holder.iv = (CircleImageView) view.findViewById(R.id.contacts_iv);
			holder.mName = (TextView) view.findViewById(R.id.tv_contacts);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MessageBean bean = mData.get(i);
		holder.mName.setText(Html.fromHtml(
				htmlFormat(bean.getOtherName(), mKeyWord)));
		mHeadPicUtil.sendRequest(bean.getOtherId(),holder.iv,bean);
		return view;
	}

	public void setKeyWord(String keyWord) {
		this.mKeyWord = keyWord;
	}
	
	
	/** 关键字 显示样式 */
	protected String htmlFormat(String content, String keywords) {
		String resultS = content;
		// The empty check reads the mKeyWord field, not the keywords argument, and an empty
		// keyword returns the content unchanged. Pattern.quote makes regex characters in the
		// keyword match literally, and quoteReplacement keeps any $ or \ literal. "Anna Lee" with
		// "Lee" becomes "Anna " followed by Lee wrapped in the font tag; matching is
		// case-sensitive.
		if (!mKeyWord.equals("")) {
			resultS = content.replaceAll(Pattern.quote(keywords), Matcher.quoteReplacement("<font color =\"#00a8f0\">"
					+ keywords + "</font>"));
		}
		return resultS;
	}


	/**
	 * 消息界面List条目显示内容对应的holder类
	 */
	class ViewHolder {
		CircleImageView iv;
		TextView mName;
	}
}
