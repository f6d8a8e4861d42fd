/*
 * Comment messages are listed here, one row per NewCommentMsgBean, showing the commenter's name,
 * the content and the unit name, with the commenter's avatar fetched in the background. Each bind
 * calls sendRequest, which records the commenter id on the ImageView's tag and subscribes to a
 * user-info call. Cached and network replies are accepted only while the tag still holds that id,
 * and handleHeadPicResponse then hands any non-empty HeadPic to HeadPicUtil.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.NewCommentMsgBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignNewMsgAdapter extends BaseAdapter {
	private List<NewCommentMsgBean> mData;
	private LayoutInflater mInflater;
	private AppContext mAppContext;

	/**
	 * The list is stored as given, not copied; it must not be null, and later edits to it appear
	 * once the adapter is refreshed.
	 */
	public SignNewMsgAdapter(List<NewCommentMsgBean> data) {
		this.mData = data;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);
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
		// The id is just the position, so it does not stay with an item that moves.
		return i;
	}

	class ViewHolder {
		ImageView mUserIv;
		TextView mNameTv;
		TextView mContentTv;
		TextView mAddressTv;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		View view;
		ViewHolder holder;
		// Without a view to recycle, a row is inflated unattached and its four views are found
		// once and kept in a ViewHolder on the row's tag; a recycled row just reads that holder
		// back.
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.listview_sign_new_msg,
					viewGroup, false);
			holder.mUserIv = (ImageView) view.findViewById(R.id.iv_user);
			holder.mNameTv = (TextView) view.findViewById(R.id.tv_name);
			holder.mContentTv = (TextView) view.findViewById(R.id.tv_content);
			holder.mAddressTv = (TextView) view.findViewById(R.id.tv_address);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		NewCommentMsgBean newCommentMsgBean = mData.get(i);

		// All three texts are set on every bind, so a recycled row never keeps the previous item's
		// text.
		holder.mNameTv.setText(newCommentMsgBean.getCommentUserName());
		holder.mContentTv.setText(newCommentMsgBean.getContent());
		holder.mAddressTv.setText(newCommentMsgBean.getOutUnitName());
		// The commenter id is already an int here, so no parsing is needed. An avatar request is
		// sent on every bind, including when a row is reused, which first drops the row's old avatar.
		ImageLoader.getInstance().cancelDisplayTask(holder.mUserIv);
		holder.mUserIv.setImageDrawable(null);
		sendRequest(newCommentMsgBean.getCommentUser_ID(), holder.mUserIv);
		return view;
	}
	/**
	 * 获得 头像url
	 */
	public void sendRequest(final int userId, final ImageView userIv) {
		HttpMethods httpMethods = HttpMethods.getInstance();
		// This id tag must be set before subscribing. Example: a row shows commenter 3, then is
		// scrolled and rebound to commenter 7; a late reply for 3 finds 7 on the tag and is
		// ignored, so commenter 3's avatar never lands on commenter 7's row.
		userIv.setTag(R.id.iv_user, userId);
		Uri.Builder userInfoGetBuilder = new Uri.Builder();
		// Only the CacheSubscriber receives this URL; the network call is getUserHead with the id
		// and the session id.
		userInfoGetBuilder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
		userInfoGetBuilder.appendQueryParameter("User_ID", userId+"");
		CacheSubscriber userHeadPicSubscriber = new CacheSubscriber(userInfoGetBuilder.toString()) {
			@Override
			protected void getCache(String cache) {
				if (Integer.valueOf(userId).equals(userIv.getTag(R.id.iv_user))) {
					handleHeadPicResponse(cache, userIv);
				}
			}
			@Override
			protected void onResponse(String response) {
				if (Integer.valueOf(userId).equals(userIv.getTag(R.id.iv_user))) {
					handleHeadPicResponse(response, userIv);
				}
			}
		};
		httpMethods.doSubscribe(httpMethods.getMainService().getUserHead(userId+"",
				MyConfig.SESSION_ID),userHeadPicSubscriber);
	}

	/**
	 * The response must contain a "Jaltelor" object. Parse failures are only printed. A null or empty
	 * HeadPic returns without touching the image view.
	 */
	private void handleHeadPicResponse(String response, ImageView userIv) {
		try {
			JSONObject jsonArray = new JSONObject(response);
			JSONObject json = jsonArray.getJSONObject("Jaltelor");
			if (!json.isNull("HeadPic")) {
				String headPic = json.getString("HeadPic");
				if (headPic.equals("")) {
					return;
				}
				HeadPicUtil.getInstance().setMessageListHead(headPic, userIv);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
