/*
 * Binds unread footprint messages into list rows and fetches each reply author's avatar. getView
 * reuses row views through a ViewHolder stored as the view tag, fills in content, location and the
 * reply-or-like state from the bean, then calls sendRequest. sendRequest tags the avatar ImageView
 * with the requested user id under R.id.iv_user. Its callbacks draw the avatar only if that tag
 * still matches, so a response that arrives after the row was rebound to another user is dropped.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.footprint.model.FootPrintNewMsgBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class FootprintNewMsgAdapter extends BaseAdapter {
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    private List<FootPrintNewMsgBean> mData;

    public FootprintNewMsgAdapter(List<FootPrintNewMsgBean> data) {
        mData = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // views already found, taken from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.listview_footprint_new_msg_comment, parent, false);
            viewHolder.mNameTv = view.findViewById(R.id.tv_name);
            viewHolder.mUserIv = view.findViewById(R.id.iv_user);
            viewHolder.mAddressTv = view.findViewById(R.id.tv_address);
            viewHolder.mContentTv = view.findViewById(R.id.tv_content);
            viewHolder.mAddressIv = view.findViewById(R.id.iv_address);
            viewHolder.mGoodIv = view.findViewById(R.id.iv_good);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置内容
        FootPrintNewMsgBean footPrintNewMsgBean = mData.get(position);
        viewHolder.mContentTv.setText(footPrintNewMsgBean.getContent());

        // A non-null PicUrl shows an image loaded from BASE_URL plus "/Upload/MSGSignOut/" plus
        // that name, and hides the address text; a null PicUrl shows the address text instead.
        // Both branches set both visibilities because a recycled row may come from the other case.
        if (footPrintNewMsgBean.getPicUrl() != null) {
            viewHolder.mAddressTv.setVisibility(View.GONE);
            viewHolder.mAddressIv.setVisibility(View.VISIBLE);
            String url = MyConfig.BASE_URL + "/Upload/MSGSignOut/" + footPrintNewMsgBean.getPicUrl();
            ImageLoader.getInstance().displayImage(url, viewHolder.mAddressIv);
        } else {
            viewHolder.mAddressTv.setVisibility(View.VISIBLE);
            viewHolder.mAddressIv.setVisibility(View.GONE);
            viewHolder.mAddressTv.setText(footPrintNewMsgBean.getAddress());
        }

        // Only the exact string "False" is treated as a reply. Any other value, such as "True",
        // shows the like icon and hides the content.
        if (footPrintNewMsgBean.getIsGood().equals("False")) {
            // 评论
            viewHolder.mNameTv.setText(footPrintNewMsgBean.getReplyUserName() + " 回复");
            viewHolder.mContentTv.setVisibility(View.VISIBLE);
            viewHolder.mGoodIv.setVisibility(View.GONE);
        } else {
            // 点赞
            viewHolder.mNameTv.setText(footPrintNewMsgBean.getReplyUserName() + " 点赞");
            viewHolder.mContentTv.setVisibility(View.GONE);
            viewHolder.mGoodIv.setVisibility(View.VISIBLE);
        }
        // A request is sent on every bind, including recycled rows while scrolling, which first drop
        // the row's old avatar.
        ImageLoader.getInstance().cancelDisplayTask(viewHolder.mUserIv);
        // Clearing the image first means the row shows no avatar if the new user's HeadPic turns
        // out null or empty.
        viewHolder.mUserIv.setImageDrawable(null);
        sendRequest(footPrintNewMsgBean.getReplyUser_ID(), viewHolder.mUserIv);
        return view;
    }

    class ViewHolder {
        TextView mNameTv;
        TextView mAddressTv;
        TextView mContentTv;
        ImageView mUserIv;
        ImageView mAddressIv;
        ImageView mGoodIv;
    }

    /**
     * For example, a row first bound for user 5 is recycled for user 9 before user 5's reply
     * arrives. The tag now holds 9, so Integer.valueOf(5).equals(9) is false and the outdated
     * reply is ignored.
     */
    public void sendRequest(final int userId, final ImageView imageView) {
        // 获取用户头像
        HttpMethods httpMethods = HttpMethods.getInstance();
        // Keying the tag by the iv_user id keeps it separate from any other keyed tags on the same
        // view.
        imageView.setTag(R.id.iv_user, userId);
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        builder.appendQueryParameter("User_ID", userId + "");

        CacheSubscriber CacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                if (Integer.valueOf(userId).equals(imageView.getTag(R.id.iv_user))) {
                    handleHeadPicResponse(json, imageView);
                }
            }

            @Override
            protected void onResponse(String json) {
                if (Integer.valueOf(userId).equals(imageView.getTag(R.id.iv_user))) {
                    handleHeadPicResponse(json, imageView);
                }
            }
        };

        Observable<ResponseBody> observable = httpMethods.getMainService().getUserHead(userId + "", MyConfig.SESSION_ID);

        httpMethods.doSubscribe(observable, CacheSubscriber);
    }

    /**
     * Sets the avatar only when "HeadPic" is present, not JSON null and not an empty string;
     * otherwise the view stays cleared. Parse errors are printed and ignored.
     */
    private void handleHeadPicResponse(String json, ImageView imageView) {
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("Jaltelor");
            if (!jsonObject.isNull("HeadPic")) {
                String headPic = jsonObject.getString("HeadPic");
                if (!headPic.equals("")) {
                    HeadPicUtil.getInstance().setMessageListHead(headPic, imageView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
