/*
 * Renders a text-message bubble: binds the header views and the content view, draws bracketed
 * emoji codes as images from the app's emoji assets, and maps the read flag of sent messages to a
 * status label. The emoji list given to the constructor is the lookup table for those codes.
 * Long-pressing the text copies its raw content to the clipboard.
 */
package com.jaltelor.imc.message.adapter.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.model.Emoji;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseTextMsgUtil extends BaseMessageUtil {
	private List<Emoji> mEmojiList;
	protected Activity activity;
	public BaseTextMsgUtil(MessageBean mMessageBean, View mConvertView, LayoutInflater mInflater, ViewGroup mContainer,
			boolean mIsInDiscuss, boolean mIsShowDateTv,List<Emoji> emojiList) {
		super(mMessageBean, mConvertView, mInflater, mContainer, mIsInDiscuss, mIsShowDateTv);
		mEmojiList=emojiList;
	}
	
	/**
	 * Binds the common header views and the content view of an inflated text layout; the status
	 * view is not bound here, so handData skips it when it is null.
	 */
	protected void handleView(TextMsgViewHolder holder, View view) {
		holder.mDateAndTimeTv = (TextView) view.findViewById(R.id.tv_dateAndTime);
	    holder.mNameTv = (TextView) view.findViewById(R.id.tv_name);
	    holder.mTopIv = (ImageView) view.findViewById(R.id.iv_top);
	    holder.mUserIv = (ImageView) view.findViewById(R.id.iv_user);
	    holder.mContentTv = (TextView) view.findViewById(R.id.tv_content);
	}
	
	protected void handData(final TextMsgViewHolder holder, final MessageBean messageBean) {
		holder.mContentTv.setText(convertNormalStringToSpannableString(messageBean.getContent(),holder.mContentTv));
		// LinkMovementMethod lets clickable spans in the text respond to taps.
		holder.mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
		// The status label applies only to sent messages with a positive other id; in every other
		// case it is hidden when present.
		if (messageBean.getOtherId() > 0 && holder.mStatsTv != null && messageBean.getIsSend() > 0) {
			//联系人或群聊
			if (holder.mStatsTv.getVisibility() == View.GONE) {
				// A recycled view may have been hidden by an earlier bind, so it is made visible
				// before the read flag decides.
				holder.mStatsTv.setVisibility(View.VISIBLE);
			}
			switch (messageBean.getIsRead()) {
			// -2 hides the label; values with no case leave whatever text and color the view
			// already had.
			case -2:
				holder.mStatsTv.setVisibility(View.GONE);
				break;
			case MessageFlag.UNREAD:
				holder.mStatsTv.setText("未读");
				holder.mStatsTv.setTextColor(mAppContext.getResources().getColor(R.color.blue_white));
				break;
			case MessageFlag.ARRIVED:
				holder.mStatsTv.setText("已送达");
				holder.mStatsTv.setTextColor(mAppContext.getResources().getColor(R.color.blue_white));
				break;
			case MessageFlag.IS_READ:
				holder.mStatsTv.setText("已读");
				holder.mStatsTv.setTextColor(mAppContext.getResources().getColor(R.color.text_999));
				break;

			default:
				break;
			}
		} else if (holder.mStatsTv != null) {
			holder.mStatsTv.setVisibility(View.GONE);
		}
		holder.mContentTv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				MyConfig.makeToast("已复制");
				ClipboardManager cmb = (ClipboardManager) MyConfig.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(messageBean.getContent());
				// Returning false leaves the long click unconsumed. The copy is the raw content,
				// so emoji appear as their bracket codes.
				return false;
			}
		});
	}
	
	/**
     * 将字符串中的表情字符串转换成表情图片显示
     * 
     * @param str 待转换的字符串
     */
	@SuppressWarnings("resource")
	private SpannableString convertNormalStringToSpannableString(String str,TextView tv) {
        String hackTxt;
        SpannableString value = SpannableString.valueOf(str);
        // Finds word characters in square brackets, e.g. [smile] in "hi [smile]", spanning 3 to
        // 10. Java's \w covers only ASCII letters, digits and underscore by default, so brackets
        // holding other characters never match.
        Matcher localMatcher = Pattern.compile("[\\[]\\w+[\\]]").matcher(value);
        while (localMatcher.find()) {
            int sizeTag = mEmojiList.size();
            // Each token is compared with every emoji text, and the first equal entry wins. Tokens
            // with no entry, or whose asset fails to open, stay as plain text, and an empty list
            // leaves the string unchanged.
            for (int i = 0; i < sizeTag; i++) {
                int k = localMatcher.start();
                int m = localMatcher.end();
                hackTxt = localMatcher.group();
                if (hackTxt.equals(mEmojiList.get(i).getText())) {
                    try {
                    	String png = "emoji/" + mEmojiList.get(i).getFile();
                    	InputStream in=AppContext.getInstance().getAssets().open(png);
                    	Bitmap bmp=BitmapFactory.decodeStream(in);
                        // The span covers exactly the token's characters, so the image is drawn in
                        // place of the code while the underlying text stays the same.
                        value.setSpan(new ImageSpan(MyConfig.CONTEXT, bmp), k, m, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
        return value;
    }
	
	/**
	 * Holder for the text layout, adding the content view.
	 */
	protected static class TextMsgViewHolder extends BaseViewHolder{
	    // 聊天内容
	    TextView mContentTv;
	    
		public TextMsgViewHolder(int type) {
			super(type);
		}
	}
}
