/*
 * Shows search results as rows of user name, organization and user type, with a hidden action bar
 * that appears when an item's state flag is true. The bar's three icons open an inner-mail compose
 * screen, the main screen with the user preselected for messaging, or the add-to-group screen.
 * Layouts are inflated with the application context, while screens are started from the activity
 * given at construction. ADD_CODE is the request code for the add-to-group result.
 */
package com.jaltelor.imc.group.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.send.SendInnerEmailActivity;
import com.jaltelor.imc.group.activity.GroupAddToActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.application.AppContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果适配器，ListView优化
 */
public class GroupSearchAdapter extends BaseAdapter {

    /**
     * Request code used when starting GroupAddToActivity for a result.
     */
    public static final int ADD_CODE = 1;

    private Activity mActivity;
    /**
     * Application context from AppContext, used for inflating and for building intents. Starting
     * screens always goes through mActivity.
     */
    private Context mContext;
    private List<Map<String, Object>> mData;

    public GroupSearchAdapter(Activity activity, List<Map<String, Object>> data) {
        mActivity = activity;
        mData = data;
        mContext = AppContext.getInstance();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_group_search, parent, false);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.organizationNameTv = (TextView) convertView.findViewById(R.id.tv_organizationname);
            viewHolder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.longClickLl = (LinearLayout) convertView.findViewById(R.id.ll_longclick);
            // Hidden when the row is created. The state check below then sets the real visibility
            // for every bound item.
            viewHolder.longClickLl.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameTv.setText((CharSequence) mData.get(position).get("UserName"));
        viewHolder.organizationNameTv.setText((CharSequence) mData.get(position).get("OrganizationName"));
        viewHolder.typeTv.setText((CharSequence) mData.get(position).get("UserTypeName"));
        // state must be a non-null Boolean. A recycled row needs both branches so it does not keep
        // the previous item's bar.
        if ((Boolean) mData.get(position).get("state")) {
            viewHolder.longClickLl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.longClickLl.setVisibility(View.GONE);
        }
        // The icons are looked up on each bind rather than stored in the ViewHolder.
        ImageView emailIv = (ImageView) viewHolder.longClickLl.findViewById(R.id.iv_email);
        ImageView messageIv = (ImageView) viewHolder.longClickLl.findViewById(R.id.iv_message);
        ImageView addToIv = (ImageView) viewHolder.longClickLl.findViewById(R.id.iv_addto);
        // Listeners are reattached on each bind, so they capture the current position and not the
        // one the recycled row was first made for.
        emailIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The User_ID value must be a String holding an integer. Any other type fails the
                // cast, and non-numeric text makes parseInt throw.
                Bundle bundle = new Bundle();
                bundle.putString("Kind", "群组发送邮件");
                // User_ID is stored as a String; the compose screen reads the id as an int.
                bundle.putInt("id", Integer.parseInt((String) mData.get(position).get("User_ID")));
                bundle.putString("name", (String) mData.get(position).get("UserName"));
                Intent intent = new Intent(mContext, SendInnerEmailActivity.class);
                intent.putExtra("extra", bundle);
                mActivity.startActivity(intent);
            }
        });
        messageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is a HashMap with id and name keys, sent as a Serializable extra
                // under selectMap.
                Map<String, Object> map = new HashMap<>();
                map.put("id", Integer.parseInt((String) mData.get(position).get("User_ID")));
                map.put("name", mData.get(position).get("UserName"));
                Intent intent1 = new Intent(mContext, MainActivity.class);
                intent1.putExtra("selectMap", (Serializable) map);
                mActivity.startActivity(intent1);
            }
        });
        addToIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt((String) mData.get(position).get("User_ID")));
                bundle.putString("name", (String) mData.get(position).get("UserName"));
                // Uses the same id and name extras as the mail action, but with its own Kind
                // value, and starts the screen for a result with ADD_CODE.
                bundle.putString("Kind", "详情添加");
                Intent intent = new Intent(mContext, GroupAddToActivity.class);
                intent.putExtra("extra", bundle);
                mActivity.startActivityForResult(intent, ADD_CODE);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView organizationNameTv;
        TextView typeTv;
        LinearLayout longClickLl;
    }


}
