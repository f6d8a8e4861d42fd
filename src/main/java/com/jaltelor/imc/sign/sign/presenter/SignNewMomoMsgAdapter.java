/*
 * Memo messages are listed here, one row per NewMemoMsgBean, showing the sender's name, the
 * content and the unit name, with the sender's avatar loaded in the background. getView binds the
 * text and calls sendRequest, which stores the user id on the row's ImageView tag and subscribes
 * to a user-info request. The cached reply and the fresh reply each pass the same id check before
 * handleHeadPicResponse reads HeadPic and hands it to HeadPicUtil. The view tag is the only state
 * shared between a bind and its later callbacks, so it is set before the request starts.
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
import com.jaltelor.imc.sign.record.model.NewMemoMsgBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignNewMomoMsgAdapter extends BaseAdapter {
	private List<NewMemoMsgBean> mData;
	private LayoutInflater mInflater;
	private AppContext mAppContext;

	/**
	 * The caller's list is kept itself rather than copied, so it must be non-null, and later edits
	 * to it show once the adapter is refreshed.
	 */
	public SignNewMomoMsgAdapter(List<NewMemoMsgBean> data) {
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
		// The position is used as the id, so an id does not follow an item that is inserted or
		// moved.
		return i;
	}

	class ViewHolder {
		ImageView mUserIv;
		TextView mNameTv;
		TextView mContentTv;
		TextView mAddressTv;
	}

	@Override
	public View getView(int i, View convertview, ViewGroup viewGoup) {
		View view;
		ViewHolder holder;
		// A null convertView means no row can be reused, so one is inflated unattached (the
		// ListView attaches it), its four views are looked up once, and they are kept in a
		// ViewHolder on the row's tag; a reused row reads that holder back.
		if (convertview == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.listview_sign_new_msg, viewGoup,
					false);
			holder.mUserIv = (ImageView) view.findViewById(R.id.iv_user);
			holder.mNameTv = (TextView) view.findViewById(R.id.tv_name);
			holder.mContentTv = (TextView) view.findViewById(R.id.tv_content);
			holder.mAddressTv = (TextView) view.findViewById(R.id.tv_address);
			view.setTag(holder);
		} else {
			view = convertview;
			holder = (ViewHolder) view.getTag();
		}
		NewMemoMsgBean newMsgBean = mData.get(i);
		holder.mNameTv.setText(newMsgBean.getUserName());
		holder.mContentTv.setText(newMsgBean.getContent());
		holder.mAddressTv.setText(newMsgBean.getOutUnitName());
		// The user id is stored as a string and parsed here. A non-numeric id throws
		// NumberFormatException out of getView. A new avatar request is sent on every bind,
		// including for reused rows, which first drop the row's old avatar.
		ImageLoader.getInstance().cancelDisplayTask(holder.mUserIv);
		holder.mUserIv.setImageDrawable(null);
		sendRequest(Integer.parseInt(newMsgBean.getUser_ID()), holder.mUserIv);
		return view;
	}
	/**
	 * 获得 头像url
	 */
	public void sendRequest(final int userId, final ImageView userIv) {
		HttpMethods httpMethods = HttpMethods.getInstance();
		// The tag is set under the R.id.iv_user key before subscribing. Example: a row bound to
		// user 5 is reused for user 9 before user 5's reply arrives; the tag now holds 9, so the
		// reply for 5 fails the check and is dropped.
		userIv.setTag(R.id.iv_user, userId);
		Uri.Builder userInfoGetBuilder = new Uri.Builder();
		// The built URL is only handed to the CacheSubscriber constructor; the request itself goes
		// through getUserHead with the id and the session id.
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
	 * Expects an object with a "Jaltelor" object inside it. Malformed JSON or a missing Jaltelor object
	 * is only printed. A null or empty HeadPic leaves the image view unchanged.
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
