/*
 * Chat-detail adapter variant that keeps every MessageDetailAdapter behaviour but answers true to
 * discussVisible, which the base hands to each row helper it builds.
 */
package com.jaltelor.imc.message.adapter;

import android.content.Context;

import com.jaltelor.imc.message.model.Emoji;
import com.jaltelor.imc.message.model.MessageBean;

import java.util.List;

public class DiscussMessageDetailAdapter extends MessageDetailAdapter {
	public DiscussMessageDetailAdapter(List<MessageBean> list, Context context, String userHead,List<Emoji> list2) {
		super(list, context, userHead, list2);
	}

	@Override
	protected boolean discussVisible() {
		return true;
	}
}
