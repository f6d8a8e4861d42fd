/*
 * Binds a list of group maps and a matching list of member lists to an expandable list view. Each
 * group row shows its "GroupName" with an arrow that follows the expansion state, and each member
 * row shows its "UserName" with a delete control. The child list at index i holds the members of
 * the parent at index i, so both lists must keep the same length and order. Tapping delete sends a
 * request through the shared HttpMethods instance. A reply whose "Jaltelor.EID" is "0" removes
 * that member from the shared child list and redraws the list.
 */
package com.jaltelor.imc.group.presenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.SwipeLayout.SwipeLayout;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MyGroupExpandableAdapter extends BaseExpandableListAdapter{
    /**
     * Holds the caller's list object itself, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> mParentList;
    /**
     * One inner list per parent, at the same index; getChildrenCount reads it by group position.
     */
    private List<List<Map<String, Object>>> mChildList;
    private Activity mActivity;
    private HttpMethods mHttpMethods;
    private SwipeLayout mSwipeLayout;

    public MyGroupExpandableAdapter(List<Map<String, Object>> parentList, List<List<Map<String, Object>>> childList, Activity activity){
        mParentList = parentList;
        mChildList = childList;
        mActivity = activity;
        mHttpMethods = HttpMethods.getInstance();
    }
    @Override
    public int getGroupCount() {
        return mParentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException if mChildList has fewer inner lists than there are
		// groups.
		return mChildList.get(groupPosition).size();
	}

    @Override
    public Object getGroup(int groupPosition) {
        return mParentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder viewHolder;
        // The holder is built once per inflated row and stored as its tag, so a recycled row skips
        // the findViewById lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.exp_parent_my_group, parent, false);
            viewHolder = new ParentViewHolder();
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mExpandIv = (ImageView) convertView.findViewById(R.id.iv_expand);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ParentViewHolder) convertView.getTag();
        }
        // The cast requires "GroupName" to hold a CharSequence; a missing key gives null.
        viewHolder.mNameTv.setText((CharSequence) mParentList.get(groupPosition).get("GroupName"));
        // The image is set on every bind because a recycled row keeps the arrow it showed before.
        if (isExpanded){
            viewHolder.mExpandIv.setImageResource(R.drawable.iv_exp_on);
        }else{
            viewHolder.mExpandIv.setImageResource(R.drawable.iv_exp_off);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.exp_child_my_group, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mDeleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        viewHolder.mNameTv.setText((CharSequence) mChildList.get(groupPosition).get(childPosition).get("UserName"));

        // The listener is replaced on every bind, so a recycled row deletes the member it now
        // shows, not the one bound earlier.
        viewHolder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the stored Integer into text; a missing key becomes
                // the string "null".
                String groupUserId = "" + mChildList.get(groupPosition).get(childPosition).get("GroupUser_ID");
                sendDeleteRequest(groupUserId,groupPosition,childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void sendDeleteRequest(String groupUserId, final int groupPosition, final int childPosition) {
        // The map object is taken now rather than its index, so the reply removes this member even
        // if positions shift before it arrives. remove(Object) drops the first map that is equal
        // by content.
        final Map<String, Object> child = mChildList.get(groupPosition).get(childPosition);
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    JSONObject jaltelor = data.getJSONObject("Jaltelor");
                    String eid = jaltelor.getString("EID");
                    // Only "0" counts as success; any other code shows a toast and leaves the list
                    // unchanged.
                    if (eid.equals("0")){
                        // Removes the member captured when the delete was clicked.
                        mChildList.get(groupPosition).remove(child);
                        notifyDataSetChanged();
                    }else {
                        MyConfig.makeToast("删除失败");
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "Jaltelor" or "EID" key is only logged: no
                    // toast, and no change to the list.
                    e.printStackTrace();
                }
            }
        };
        // The request pairs the global user and session ids with the member's GroupUser_ID.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .deleteGroupUser(MyConfig.USER_ID, MyConfig.SESSION_ID, groupUserId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    static class ParentViewHolder{
        TextView mNameTv;
        ImageView mExpandIv;
    }
    static class ChildViewHolder{
        TextView mNameTv;
        TextView mDeleteTv;
    }
}
