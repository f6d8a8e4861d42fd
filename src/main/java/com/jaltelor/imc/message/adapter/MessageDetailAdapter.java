/*
 * Binds chat messages to a ListView in reverse order, so the last element of the backing list is
 * drawn as the first row. For each row getView picks a helper class from the message type and the
 * send-or-receive flag. It hands that helper the recycled view and what the type needs, such as
 * the emoji list or the avatar bitmap, and returns the view the helper builds. Resend and delete
 * events from the helper are forwarded to listeners set on the adapter. A date header shows only
 * where a row's time is at least a minute after the row above, and the avatar bitmap loads
 * asynchronously, refreshing the rows once it arrives.
 */
package com.jaltelor.imc.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.adapter.presenter.OnSendAgainListener;
import com.jaltelor.imc.message.adapter.util.BaseMessageUtil;
import com.jaltelor.imc.message.adapter.util.BasePicMsgUtil;
import com.jaltelor.imc.message.adapter.util.FileReceiveMsgUtil;
import com.jaltelor.imc.message.adapter.util.FileSendMsgUtil;
import com.jaltelor.imc.message.adapter.util.PicReceiveMsgUtil;
import com.jaltelor.imc.message.adapter.util.PicSendMsgUtil;
import com.jaltelor.imc.message.adapter.util.RadioReceiveMsgUtil;
import com.jaltelor.imc.message.adapter.util.RadioSendMsgUtil;
import com.jaltelor.imc.message.adapter.util.TextReceiveMsgUtil;
import com.jaltelor.imc.message.adapter.util.TextSendMsgUtil;
import com.jaltelor.imc.message.adapter.util.VideoReceiveMsgUtil;
import com.jaltelor.imc.message.adapter.util.VideoSendMsgUtil;
import com.jaltelor.imc.message.model.Emoji;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class MessageDetailAdapter extends BaseAdapter {
	public static final int REQUEST_CODE_READ_FILE = 5;
	private List<MessageBean> mData;
	/**
	 * Avatar bitmap passed to receive-side helpers; it is null until getUserHead's load completes
	 * and stays null if that load fails.
	 */
	private Bitmap mUserHead;
	private Context mContext;
	private LayoutInflater mInflater;
	private OnImageClickListener mOnImageClickListener;
	private int mViewTypeCount = 12;// 在Adapter中的getViewTypeCount()方法返回的数量
	private String mUserHeadUrl;
	private Activity mActivity;
	private OnMessageAdapterDeleteListener mOnMessageAdapterDeleteListener;
	private List<Emoji> mEmojiList;
	private OnSendAgainListener mOnSendAgainListener;

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException here; the
	 * avatar load started by getUserHead finishes later on its own.
	 */
	public MessageDetailAdapter(List<MessageBean> list, Context context, String userHead,List<Emoji> emojiList) {
		super();
		this.mData = list;
		this.mContext = context;
		this.mUserHeadUrl = userHead;
		this.mEmojiList=emojiList;
		getUserHead();
		mActivity = (Activity) mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mData.size();
	}

	/**
	 * Display positions run opposite to list order: with 5 messages, position 0 reads index 4 and
	 * position 4 reads index 0; getItemId, getItemViewType and getView use the same mapping.
	 */
	public Object getItem(int position) {
		int index = mData.size() - 1 - position;
		return mData.get(index);
	}

	/**
	 * Returns the backing-list index rather than the display position.
	 */
	public long getItemId(int position) {
		int index = mData.size() - 1 - position;
		return index;
	}

	/**
	 * Encodes type and direction as msgType*2 + sendOrReceive; with flags of 0 and 1 each type and
	 * direction gets its own pool of recycled views. ListView needs the result below
	 * getViewTypeCount, 12, e.g. type 5 with flag 1 gives 11.
	 */
	@Override
	public int getItemViewType(final int position) {
		int index = mData.size() - 1 - position;
		return mData.get(index).getMsgType() * 2
				+ mData.get(index).getSendOrReceive();
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Works on the backing index from here on; showDateTv and the picture helpers' index == 0
		// flag both take this index, not the display position.
		int index = mData.size() - 1 - position;
		MessageBean msg = mData.get(index);
		int itemType = msg.getMsgType();
		BaseMessageUtil messageUtil = null;
		// 消息类型: 1 文本, 3 图片, 2 文件, 5 视频, 4 语音
		if (itemType == MessageFlag.MESSAGE_TEXT) {
			boolean isSend = msg.getSendOrReceive() == MessageFlag.SEND;
			if (isSend) {
				messageUtil = new TextSendMsgUtil(msg, convertView, mInflater,
						parent, discussVisible(), showDateTv(index),mEmojiList);
				convertView = messageUtil.getConvertView(mActivity);
			} else {
				messageUtil = new TextReceiveMsgUtil(msg, convertView,
						mInflater, parent, discussVisible(), showDateTv(index),mEmojiList,
						mUserHead);
				convertView = messageUtil.getConvertView(mActivity);
			}
		} else if (itemType == MessageFlag.MESSAGE_PICTURE) {
			BasePicMsgUtil picMsgUtil = null;
			boolean isSend = msg.getSendOrReceive() == MessageFlag.SEND;
			if (isSend) {
				picMsgUtil = new PicSendMsgUtil(msg, convertView, mInflater,
						parent, discussVisible(), showDateTv(index),index == 0);
				convertView = picMsgUtil.getConvertView(mActivity);
			} else {
				picMsgUtil = new PicReceiveMsgUtil(msg, convertView, mInflater,
						parent, discussVisible(), showDateTv(index), mUserHead,index == 0);
				convertView = picMsgUtil.getConvertView(mActivity);
			}
			// Stored in messageUtil so the resend and delete wiring below also covers picture
			// rows.
			messageUtil = picMsgUtil;
			// Image taps are forwarded to the adapter's listener without a null check, so
			// setOnImageClickListener has to be called before picture rows can be tapped.
			picMsgUtil
					.setOnImageClickListener(new BasePicMsgUtil.OnImageClickListener() {
						@Override
						public void onClick(String url, int type) {
							mOnImageClickListener.onClick(url, type);
						}
					});
		} else if (itemType == MessageFlag.MESSAGE_FILE) {
			boolean isSend = msg.getSendOrReceive() == MessageFlag.SEND;
			if (isSend) {
				messageUtil = new FileSendMsgUtil(msg, convertView, mInflater,
						parent, discussVisible(), showDateTv(index), mActivity);
				convertView = messageUtil.getConvertView(mActivity);
			} else {
				messageUtil = new FileReceiveMsgUtil(msg, convertView,
						mInflater, parent, discussVisible(), showDateTv(index),
						mActivity, mUserHead);
				convertView = messageUtil.getConvertView(mActivity);
			}
		}else if(itemType==MessageFlag.MESSAGE_VIDEO){
			boolean isSend = msg.getSendOrReceive() == MessageFlag.SEND;
			if (isSend) {
				messageUtil = new VideoSendMsgUtil(msg, convertView, mInflater,
						parent, discussVisible(), showDateTv(index), mActivity);
				convertView = messageUtil.getConvertView(mActivity);
			} else {
				messageUtil = new VideoReceiveMsgUtil(msg, convertView,
						mInflater, parent, discussVisible(), showDateTv(index),
						mActivity, mUserHead);
				convertView = messageUtil.getConvertView(mActivity);
			}
		}else if(itemType==MessageFlag.MESSAGE_RADIO){
			boolean isSend = msg.getSendOrReceive() == MessageFlag.SEND;
			if (isSend) {
				messageUtil = new RadioSendMsgUtil(msg, convertView, mInflater,
						parent, discussVisible(), showDateTv(index), mActivity);
				convertView = messageUtil.getConvertView(mActivity);
			} 
			else {
				messageUtil = new RadioReceiveMsgUtil(msg, convertView,
						mInflater, parent, discussVisible(), showDateTv(index),
						mActivity, mUserHead);
				convertView = messageUtil.getConvertView(mActivity);
			}
		}
		// A message type matching none of the branches leaves messageUtil null; the resulting
		// NullPointerException is caught, the message content, id and list size are logged, and
		// the row is replaced by an empty View.
		try {
			// Both forwarders check the adapter listener for null, so resend and delete events are
			// dropped until the setters have been called.
			messageUtil.setOnSendAgainListener(new OnSendAgainListener() {
				@Override
				public void onSendAgain(MessageBean msg) {
					if (mOnSendAgainListener != null) {
						mOnSendAgainListener.onSendAgain(msg);
					}
				}
			});
			messageUtil
					.setOnMessageDeleteListener(new BaseMessageUtil.OnMessageDeleteListener() {
						@Override
						public void onDelete(MessageBean msg) {

							if (mOnMessageAdapterDeleteListener != null) {
								mOnMessageAdapterDeleteListener.onDelete(msg);
							}
						}
					});
			
		} catch (NullPointerException e) {
			e.printStackTrace();
			LogUtil.e("华为推送---------message"+"=" + msg.getContent()+"\n messageId="+msg.getMessageId());
			LogUtil.e("华为推送---------mData.size"+"=" + mData.size());
			convertView = new View(mContext);
		}
		return convertView;
	}

	/**
	 * Hook for subclasses; getView passes the value to every row helper it creates.
	 */
	protected boolean discussVisible() {
		return false;
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		this.mOnImageClickListener = listener;
	}
	
	public void setOnSendAgainListener(OnSendAgainListener mOnSendAgainListener) {
		this.mOnSendAgainListener = mOnSendAgainListener;
	}

	public interface OnMessageAdapterDeleteListener {
		void onDelete(MessageBean msg);
	}
	
	public interface OnImageClickListener {
		void onClick(String url, int type);
	}
	

	/**
	 * Takes a backing-list index. The last index, drawn as the top row, always shows the date.
	 * Otherwise it compares with index + 1, the row drawn just above. Send dates of 10:04 and
	 * 10:05 differ by 60000 ms, which is not under a minute, so the header shows. Two messages in
	 * the same minute differ by 0 and hide it, as does any negative difference.
	 */
	private boolean showDateTv(int position) {
		if (position == mData.size() - 1) {
			return true;
		}
		Date date = getDateAndTimeFromPosition(position);
		Date date2 = getDateAndTimeFromPosition(position + 1);
		if (date.getTime() - date2.getTime() < 60 * 1000) {
			return false;
		}
		return true;
	}

	/**
	 * Parses the send date at minute precision; when parsing fails, the current time is returned
	 * instead and takes part in the one-minute comparison.
	 */
	private Date getDateAndTimeFromPosition(int position) {
		Date date = new Date();
		try {
			date = MyDateFormat.getDateTimeFormatNoSecond().parse(mData.get(position).getSendDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Requests BASE_URL plus the stored path through the shared ImageLoader. Only completion acts:
	 * it stores the bitmap and calls notifyDataSetChanged so rows are rebuilt with the avatar.
	 * Start, failure and cancellation are ignored.
	 */
	public void getUserHead() {
		ImageLoader.getInstance().loadImage(MyConfig.BASE_URL + mUserHeadUrl,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							final Bitmap bitmap) {
						mUserHead = bitmap;
						notifyDataSetChanged();
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
	}

	public void setOnMessageAdapterDeleteListener(
			OnMessageAdapterDeleteListener listener) {
		this.mOnMessageAdapterDeleteListener = listener;
	}
}
