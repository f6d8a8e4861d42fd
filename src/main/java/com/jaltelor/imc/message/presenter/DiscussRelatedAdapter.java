package com.jaltelor.imc.message.presenter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * List adapter for discussion groups. A row title comes from the local VIP group table. Otherwise
 * it is looked up in a group list fetched from the server and kept in mDiscussList.
 */
public class DiscussRelatedAdapter extends BaseAdapter {
    private Context mContext;
    private List<MessageBean> mData;
    private MessageSqlLiteDao mDao;
    private Map<Integer,ViewHolder> mMap;
    private List<Map<String,Object>> mDiscussList;
    private HttpMethods mHttpMethods;
    private CacheSubscriber cacheSubscriber;
    private Observable observable;
    private List<ViewHolder> mViewHolderList = new ArrayList<>();

    public DiscussRelatedAdapter(Context mContext, List<MessageBean> data) {
        this.mData = data;
        this.mContext = mContext;
        this.mDao = MessageSqlLiteDao.getInstance();
        this.mMap = new HashMap<>();
        this.mDiscussList = new ArrayList<>();
        this.mHttpMethods = HttpMethods.getInstance();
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_message, null);
            holder.iv = (ImageView) view.findViewById(R.id.iv);
            holder.titleTv = (TextView) view.findViewById(R.id.tv_title);
            holder.dateTv = (TextView) view.findViewById(R.id.tv_date);
            holder.contentTv = (TextView) view.findViewById(R.id.tv_content);
            holder.unRemindTv = (TextView) view.findViewById(R.id.tv_unremind);
            mViewHolderList.add(holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            mViewHolderList.add(holder);
            view = convertView;
        }
        MessageBean bean = mData.get(position);
        // An empty name means the group is not stored locally. The negated id passed on is
        // harmless because getNameFromList compares absolute values.
        String queryName = mDao.queryGroupNameByVip(bean.getOtherId());
        if (!queryName.equals("")) {
            holder.titleTv.setText(queryName);
        } else {
            getGroupName(holder.titleTv,-bean.getOtherId(),position);
        }
        // Must come before getNumber, which reads the holder for this position from mMap.
        mMap.put(position, holder);
        getNumber(position);
        holder.dateTv.setText(DataTransform.compare(bean.getSendDate()));

        String content = MessageFlag.getContent(bean);
        holder.contentTv.setText(content);
        holder.iv.setImageResource(R.drawable.message_group);
        return view;
    }

    /**
     * Each call replaces the cacheSubscriber and observable fields. tv, id and position are
     * captured so the reply can set the title of this row.
     */
    private void sendGroupRequest(final TextView tv,final int id,final int position) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/DiscussGroup_GetListByVipUser");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleResponse(cache,tv,id,position);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response,tv,id,position);
            }
        };
        observable = mHttpMethods.getMoreService().getDiscussGroupByVip(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    private void handleResponse(String response,TextView tv, int id,int position) {
        // Local group data is cleared before the list is parsed. Groups missing from the VIP table
        // are then inserted again.
        mDao.clearGroupData();
        JsonHandler handler = new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject object) throws JSONException {
                Map<String, Object> map = new HashMap<>();
                map.put("Group_ID",object.getString("Group_ID"));
                map.put("GroupName",object.getString("GroupName"));
                MessageBean bean = new MessageBean();
                bean.setOtherId(Integer.valueOf(object.getString("Group_ID")));
                bean.setDiscussGroupName(object.getString("GroupName"));
                if (!mDao.getInVipGroup(bean.getOtherId())) {
                    mDao.insertIntoGroupVip(bean);
                }
                map.put("CreateUser_ID",object.getString("CreateUser_ID"));
                map.put("CreateUserName",object.getString("CreateUserName"));
                map.put("Tag",object.getString("Tag"));
                // mDiscussList is appended to and never cleared. A second delivery, cache then
                // network, adds duplicate entries. getNameFromList stops at the first match, so
                // lookups still work.
                mDiscussList.add(map);
            }
        });
        handler.handler();
        getNameFromList(tv,id,position);
    }

    private void getGroupName(TextView tv,int id,int position) {
        // Only an empty list triggers a request. Once it is filled, later rows are resolved from
        // memory. An id not in the list leaves the title unchanged.
        if (mDiscussList.size() == 0) {
            sendGroupRequest(tv,id,position);
        } else {
            getNameFromList(tv,id,position);
        }
    }

    private void getNameFromList(TextView tv, int id, int position) {
        for (int i = 0; i < mDiscussList.size(); i++) {
            // Group_ID is stored as a String and parsed here, so it must be numeric.
            int i1 = Integer.parseInt((String) mDiscussList.get(i).get("Group_ID"));
            if (Math.abs(id) == Math.abs(i1)) {
                String name = (String) mDiscussList.get(i).get("GroupName");
                tv.setText(name);
                // The name is also stored on the bean.
                mData.get(position).setDiscussGroupName(name);
                break;
            }
        }
    }

    public void getNumber(int position) {
        // Needs mMap to hold a holder for this position, which getView puts first.
        TextView tv = mMap.get(position).unRemindTv;
        int number = mData.get(position).getNumber();
        // A count of 3 shows "3" and a count of 0 hides the badge. A negative count leaves the
        // badge as it was.
        if (number > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(number + "");
        } else if (number == 0) {
            tv.setVisibility(View.GONE);
        }
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public static class ViewHolder {
        ImageView iv;
        TextView titleTv;
        TextView dateTv;
        TextView contentTv;
        TextView unRemindTv;
    }
}
