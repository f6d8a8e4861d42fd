/*
 * Fills a ListView of bound accounts, one row per BindUserBean showing login ID, unit name, an
 * avatar and a state icon. getView inflates or recycles a row through the ViewHolder, binds the
 * texts and shows the state icon only when the row's unit and user IDs both equal those held in
 * MyConfig, then calls sendRequest for the avatar. sendRequest asks the main service for the
 * user's head data with MyConfig's session ID. Its subscriber hands both cached and fresh JSON to
 * handleHeadPicResponse, which loads the picture through ImageLoader with the shared mOptions or
 * falls back to a default drawable.
 */
package com.jaltelor.imc.main.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.model.BindUserBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义changeaccount ListView Adapter
 */
public class ChangeAccountAdapter extends BaseAdapter{
    /**
     * Held by reference and read directly by getCount, getItem and getView, so changes to the
     * caller's list show only after notifyDataSetChanged.
     */
    private List<BindUserBean> mData;
    public DisplayImageOptions mOptions;
    private AppContext mAppContext;

    public ChangeAccountAdapter(List<BindUserBean> data) {
        this.mData = data;
        mAppContext = AppContext.getInstance();

        // Built once and reused for every avatar load. RGB_565 takes 2 bytes per pixel instead of
        // 4, and images are cached both in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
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
        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only for freshly inflated rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mAppContext).inflate(R.layout.item_listview_changeaccount, parent, false);

            holder.mImgHead = (CircleImageView) convertView.findViewById(R.id.user_img_head);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.unitTv = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.stateIv = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //这里发送获取头像请求
        sendRequest(mData.get(position).getUnitUrl(), Integer.parseInt(mData.get(position).getUser_ID()), holder.mImgHead);

        holder.titleTv.setText(mData.get(position).getLoginID());
        holder.unitTv.setText(mData.get(position).getUnitName());
        // Appending "" turns both IDs into strings for the comparison, and both must match.
        // Visibility is set in each branch because a recycled row may still show the icon from an
        // earlier position.
        if(MyConfig.UNIT_ID.equals(mData.get(position).getUnit_ID()+"") && MyConfig.USER_ID.equals(mData.get(position).getUser_ID() + "")){
            holder.stateIv.setVisibility(View.VISIBLE);
        } else {
            holder.stateIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        CircleImageView mImgHead;
        TextView titleTv;
        TextView unitTv;
        ImageView stateIv;
    }

    public void sendRequest(final String baseUrl, int user_id, final CircleImageView imageView) {
        //规范URL
        HttpMethods httpMethods = HttpMethods.getInstance();
        Uri.Builder uri = new Uri.Builder();
        // With no scheme set, the string becomes
        // "<baseUrl>BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get?User_ID=<id>", with the
        // query value encoded by appendQueryParameter.
        uri.encodedPath(baseUrl + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        uri.appendQueryParameter("User_ID",user_id+"");
        // The built URI string is only handed to the subscriber. Both the cached callback and the
        // network callback go to the same handler, so one request may set the image twice.
        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(uri.toString()) {
            @Override
            protected void getCache(String json) {
                handleHeadPicResponse(json, imageView, baseUrl);
            }

            @Override
            protected void onResponse(String json) {
                handleHeadPicResponse(json,imageView, baseUrl);
            }
        };
        // The request itself goes through getUserHead with the user ID as a string and the session
        // ID from MyConfig.
        httpMethods.doSubscribe(httpMethods.getMainService().getUserHead(user_id+"", MyConfig.SESSION_ID), subscriber);
    }

    private void handleHeadPicResponse(String json, CircleImageView imageView, String url) {
        JSONObject jb;
        try {
            jb = new JSONObject(json);
            JSONObject json_jb = jb.getJSONObject("Jaltelor");
            // isNull is true for a missing key or a JSON null, and in that case the image view is
            // left as it was. For example, baseUrl "B/" and HeadPic "p.jpg" load "B/p.jpg", while
            // an empty HeadPic shows message_man.
            if (!json_jb.isNull("HeadPic")) {
                String headPic = json_jb.getString("HeadPic");
                if (!headPic.equals("")) {
                    ImageLoader.getInstance().displayImage(url + headPic, imageView, mOptions);
                } else {
                    imageView.setImageResource(R.drawable.message_man);
                }
            }

        } catch (JSONException e1) {
            // Malformed JSON or a missing nested object is only logged, and the image view is not
            // touched.
            e1.printStackTrace();
        }
    }
}
