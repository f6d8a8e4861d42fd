/*
 * Lists organizations with head picture, name, description and a follow icon, and turns taps into
 * calls on the one OnChangeFollowListener set from outside. Both the follow icon and the head
 * picture report the organization's id and name along with the two row views. That lets the
 * listener redraw the row itself after its request finishes. When no listener is set, taps do
 * nothing.
 */
package com.jaltelor.imc.cultural.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.model.OrganizationBean;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 组织列表: 头像、名称、简介和关注按钮. IsFollow 0 未关注, 1 已关注, 2 管理者(点击换头像)
 */
public class OrganizationAdapter extends BaseAdapter<OrganizationAdapter.ViewHolder, OrganizationBean> {

    public interface OnChangeFollowListener {
        /**
         * For a follow-icon tap, isFollow carries the row's current state; for a head-picture tap
         * it is always 2.
         */
        void onChangeFollow(int Organization_ID, String Organization_Name, int isFollow, CircleImageView headImage, ImageView followImage);
    }

    private OnChangeFollowListener mOnChangeFollowListener;

    public OrganizationAdapter(List<OrganizationBean> data) {
        super(data);
    }

    public void setmOnChangeFollowListener(OnChangeFollowListener onChangeFollowListener) {
        mOnChangeFollowListener = onChangeFollowListener;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, int position) {
        return new ViewHolder(inflater.inflate(R.layout.item_organization, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, final OrganizationBean item) {
        holder.mNameTv.setText(item.getOrganizationName());
        holder.mContentTv.setText(item.getContent());
        // The head picture is requested only for a non-empty file name, which is appended to the
        // server's upload folder for culture circle images.
        if (item.getPicUrl() != null && !item.getPicUrl().equals("")) {
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGCulturalRing/" + item.getPicUrl(), holder.mHeadIv);
        }
        // Only state 0 draws the off icon; states 1 and 2 both draw the on icon.
        holder.mFollowIv.setImageResource(item.getIsFollow() == 0 ? R.drawable.iv_exp_off : R.drawable.iv_exp_on);
        // A tap on the head picture asks to change it (state 2).
        holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChangeFollowListener != null) {
                    mOnChangeFollowListener.onChangeFollow(item.getOrganization_ID(), item.getOrganizationName(),
                            2, holder.mHeadIv, holder.mFollowIv);
                }
            }
        });
        // Both listeners are replaced on every bind, so a tap reports the item this row was last
        // bound to, with its state as of that bind.
        holder.mFollowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChangeFollowListener != null) {
                    mOnChangeFollowListener.onChangeFollow(item.getOrganization_ID(), item.getOrganizationName(),
                            item.getIsFollow(), holder.mHeadIv, holder.mFollowIv);
                }
            }
        });
    }

    static class ViewHolder extends BaseAdapter.BaseViewHolder {
        CircleImageView mHeadIv;
        TextView mNameTv;
        TextView mContentTv;
        ImageView mFollowIv;

        ViewHolder(View itemView) {
            super(itemView);
            mHeadIv = findView(R.id.civ_org_head);
            mNameTv = findView(R.id.tv_org_name);
            mContentTv = findView(R.id.tv_org_content);
            mFollowIv = findView(R.id.iv_org_follow);
        }
    }
}
