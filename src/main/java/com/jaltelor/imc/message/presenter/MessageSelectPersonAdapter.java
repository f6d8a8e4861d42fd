/*
 * Expandable-list adapter for picking message recipients: groups come from listParent with a
 * GroupName, and members come from child lists with UserName and User_ID. Chosen member maps are
 * kept in mSendList, which getSendList returns. Ticks are recomputed from mSendList on each bind,
 * and clicks add or remove maps in that same list, so it holds the selection state. Members whose
 * map has sel set to true count as already present: they show a distinct icon, cannot be toggled
 * and are skipped by group selection. Members are matched by User_ID equality, so one id listed
 * under two groups is a single selection.
 */
package com.jaltelor.imc.message.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageSelectPersonAdapter extends BaseExpandableListAdapter {

    private List<Map<String, Object>> listParent;
    /**
     * child.get(i) holds the member maps of group i, so it must have at least as many entries as
     * listParent.
     */
    private List<List<Map<String, Object>>> child;
    private Context context;
    /**
     * The caller's list is stored, not copied, so selections made here show up in the list that
     * was passed in.
     */
    private List<Map<String, Object>> mSendList;
    private List<Map<String, Object>> mSelList;

    public MessageSelectPersonAdapter(List<Map<String, Object>> listParent, List<List<Map<String, Object>>> child, Context context, List<Map<String, Object>> mSendList) {
        this.listParent = listParent;
        this.child = child;
        this.context = context;
        this.mSendList = mSendList;
        // A null list is replaced with an empty one, so getSendList never returns null.
        if (this.mSendList == null) {
            this.mSendList = new ArrayList<>();
        }
    }

    @Override
    public int getGroupCount() {
        return listParent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listParent.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exp_message_select_more_parent, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setText((CharSequence) listParent.get(groupPosition).get("GroupName"));
        ImageView arrows = (ImageView) convertView.findViewById(R.id.iv_arrow);
        if (isExpanded) {
            arrows.setImageResource(R.drawable.iv_exp_on);
        } else {
            arrows.setImageResource(R.drawable.iv_exp_off);
        }

        FrameLayout flAdd = (FrameLayout) convertView.findViewById(R.id.fl_add);
        final ImageView ivAddBac = (ImageView) convertView.findViewById(R.id.iv_add_bac);
        final ImageView ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
        // A group shows as ticked when every non-sel member is in mSendList; the first missing
        // member clears it and ends the loop. An empty group, or one whose members are all sel,
        // stays unticked because groupSel starts false.
        boolean groupSel = false;
        for (Map<String, Object> m : child.get(groupPosition)) {
            if (isExisting(m)) {
                continue;
            }
            if (indexOfUser(m.get("User_ID")) == -1) {
                groupSel = false;
                break;
            }
            groupSel = true;
        }
        ivAddBac.setVisibility(groupSel ? View.GONE : View.VISIBLE);
        ivAdd.setVisibility(groupSel ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind, capturing this groupPosition and these row views.
        flAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick currently shown decides the action. When unticked, it adds every
                // non-sel member not already in mSendList. When ticked, it removes every entry
                // whose User_ID matches a member of this group.
                if (ivAddBac.getVisibility() == View.VISIBLE) {
                    ivAddBac.setVisibility(View.GONE);
                    ivAdd.setVisibility(View.VISIBLE);
                    for (int i = 0; i < child.get(groupPosition).size(); i++) {
                        Map<String, Object> m = child.get(groupPosition).get(i);
                        if (!isExisting(m) && indexOfUser(m.get("User_ID")) == -1) {
                            mSendList.add(m);
                        }
                    }
                } else {
                    ivAddBac.setVisibility(View.VISIBLE);
                    ivAdd.setVisibility(View.GONE);
                    for (int i = 0; i < child.get(groupPosition).size(); i++) {
                        int idx;
                        // The while loop removes all entries with this User_ID, including
                        // duplicates and entries added from another group with the same id.
                        while ((idx = indexOfUser(child.get(groupPosition).get(i).get("User_ID"))) != -1) {
                            mSendList.remove(idx);
                        }
                    }
                }
                // Refreshes the list so child rows and other groups sharing these users redraw
                // their ticks.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exp_message_select_more_child, parent, false);
        }
        RelativeLayout rlCon = (RelativeLayout) convertView.findViewById(R.id.rl_content);
        TextView childName = (TextView) convertView.findViewById(R.id.tv_name);
        childName.setText((CharSequence) child.get(groupPosition).get(childPosition).get("UserName"));

        final ImageView ivAddBac = (ImageView) convertView.findViewById(R.id.iv_add_bac);
        final ImageView ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
        // Ticks are reset to unticked first because convertView may be a reused row still showing
        // another member's state.
        ivAddBac.setVisibility(View.VISIBLE);
        ivAdd.setVisibility(View.GONE);

        for (Map<String, Object> map : mSendList) {
            // Each map in mSendList must hold a User_ID, since equals is called on it.
            if (map.get("User_ID").equals(child.get(groupPosition).get(childPosition).get("User_ID"))) {
                ivAddBac.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
            }
        }

        boolean isSel = false;
        // When present, sel must hold a Boolean or the cast fails.
        if (child.get(groupPosition).get(childPosition).containsKey("sel")) {
            isSel = (boolean) child.get(groupPosition).get(childPosition).get("sel");
        }

        if (isSel) {
            ivAdd.setVisibility(View.VISIBLE);
            ivAddBac.setVisibility(View.GONE);
            // Already-present members get a fixed icon, and clicking them only shows a toast, so
            // they never enter mSendList from this row.
            ivAdd.setImageResource(R.drawable.pic_group_un_select);

            rlCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyConfig.makeToast("成员已存在");
                }
            });
        } else {
            rlCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the group click, this changes only the row views and does not call
                    // notifyDataSetChanged, so the group tick is recomputed on its next bind.
                    if (ivAddBac.getVisibility() == View.VISIBLE) {
                        ivAddBac.setVisibility(View.GONE);
                        ivAdd.setVisibility(View.VISIBLE);
                        mSendList.add(child.get(groupPosition).get(childPosition));
                    } else {
                        ivAddBac.setVisibility(View.VISIBLE);
                        ivAdd.setVisibility(View.GONE);
                        int idx;
                        while ((idx = indexOfUser(child.get(groupPosition).get(childPosition).get("User_ID"))) != -1)
                            mSendList.remove(idx);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<Map<String, Object>> getSendList() {
        return mSendList;
    }

    /**
     * Linear search for the first mSendList index whose User_ID equals userId, or -1; equals is
     * used, so an Integer and a String with the same digits do not match.
     */
    private int indexOfUser(Object userId) {
        for (int i = 0; i < mSendList.size(); i++) {
            if (mSendList.get(i).get("User_ID").equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isExisting(Map<String, Object> m) {
        // True only when sel exists and is true.
        return m.containsKey("sel") && (boolean) m.get("sel");
    }
}
