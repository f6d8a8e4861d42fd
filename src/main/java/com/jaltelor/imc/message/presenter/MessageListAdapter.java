package com.jaltelor.imc.message.presenter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.UnReadRemindView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 消息界面的adapter
 */
public class MessageListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Context mContext;
    private List<MessageBean> mData;
    private MessageSqlLiteDao mDao;
    /**
     * Holds the last holder bound for each position, read back by getNumber. Entries are
     * overwritten on rebind and never removed.
     */
    private Map<Integer, ViewHolder> mMap;
    private HeadPicUtil mHeadPicUtil = HeadPicUtil.getInstance();
    private HttpMethods mHttpMethods;

    public MessageListAdapter(Context context, List<MessageBean> data) {
        mContext = context;
        mData = data;
        mDao = MessageSqlLiteDao.getInstance();
        mMap = new HashMap<>();
        inflater = LayoutInflater.from(mContext);
        mHttpMethods = HttpMethods.getInstance();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_message, parent, false);
            holder.iv = (CircleImageView) convertView.findViewById(R.id.iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.unRemindTv = (UnReadRemindView) convertView.findViewById(R.id.tv_unremind);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageBean bean = mData.get(position);


        // A negative otherId marks a discussion group, zero marks system notices, and a positive
        // id marks a single contact.
        if (bean.getOtherId() < 0) {
            getGroupName(holder.titleTv, bean.getOtherId(), position);

        } else if (bean.getOtherId() == 0) {
            holder.titleTv.setText("系统消息");
        } else {
            holder.titleTv.setText(bean.getOtherName());
        }

        // This must come before getNumber, which looks the holder up by position.
        mMap.put(position, holder);

        /*显示未读消息数*/
        getNumber(position);
        holder.dateTv.setText(DataTransform.compare(bean.getSendDate()));
        holder.contentTv.setText(MessageFlag.getContent(bean));

        // Type 0 gets the reminder icon even on a group row, because it is checked first.
        if (bean.getMsgType() == MessageFlag.MESSAGE_REMIND) {
            holder.iv.setImageResource(R.drawable.message_remind);
        } else if (bean.getOtherId() < 0) {
            holder.iv.setImageResource(R.drawable.message_group);
        } else {
            if (bean.getHeadUrl() == null) {
                mHeadPicUtil.sendRequest(bean.getOtherId(), holder.iv, bean);
            } else {
                mHeadPicUtil.setMessageListHead(bean.getHeadUrl(), holder.iv);
            }
            holder.iv.setImageResource(R.drawable.message_man);
        }
        return convertView;
    }

    /**
     * An empty name from the database means the group is not stored locally, so a placeholder
     * title is shown and the group list is fetched. queryGroupName must not return null.
     */
    private void getGroupName(TextView titleTv, int otherId, int position) {

        String name = mDao.queryGroupName(otherId);
        if (!name.equals("")) {
            titleTv.setText(name);
        } else {
            titleTv.setText("新建讨论组");

            sendGroupRequest(titleTv, otherId, position);
        }

    }

    public void sendGroupRequest(final TextView tv, final int id, final int position) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/DiscussGroup_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);

        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                handleResponse(response, tv, id, position);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getDiscussGroup(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Clears the stored groups, inserts each group from the response, then resolves the title
     * again. Group_ID must be numeric text, or Integer.valueOf throws NumberFormatException.
     */
    private void handleResponse(String response, final TextView tv, int id, int position) {
        mDao.clearGroupData();
        JsonHandler handler = new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject object) throws JSONException {
                MessageBean bean = new MessageBean();
                bean.setOtherId(Integer.valueOf(object.getString("Group_ID")));
                bean.setDiscussGroupName(object.getString("GroupName"));
                if (!mDao.getMyGroup(bean.getOtherId())) {
                    mDao.insertIntoMyGroup(bean);
                }
            }
        });
        handler.handler();

        getNameFromList(tv, id, position);
    }

    /**
     * A name still empty after the refresh means the group no longer exists. The result, empty or
     * not, is kept on the row's bean.
     */
    private void getNameFromList(TextView titleTv, int otherId, int position) {

        String name = mDao.queryGroupName(otherId);
        if (name.equals("")) {
            titleTv.setText("讨论组已被删除");
        } else {
            titleTv.setText(name);
        }
        mData.get(position).setDiscussGroupName(name);
    }

    /**
     * Valid only for positions already bound in getView; otherwise the map lookup returns null.
     * The system row shows the count of all notices, other rows show their own count, and a count
     * of zero or less hides the badge.
     */
    public void getNumber(int pos) {
        TextView tv = mMap.get(pos).unRemindTv;
        int number;
        MessageBean bean = mData.get(pos);
        if (bean.getOtherId() == 0) {
            number = mDao.getAllNoticeCount();
        } else {
            number = bean.getNumber();
        }
        if (number > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(number + "");
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder {
        TextView titleTv;
        TextView dateTv;
        TextView contentTv;
        CircleImageView iv;
        UnReadRemindView unRemindTv;
    }
}
