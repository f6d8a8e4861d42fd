/*
 * ListView adapter over the activity's bound-account list. Each row shows the login ID and unit
 * name, marks the account in use with a state icon and, in edit state, shows an unbind button.
 * Unbinding goes through a confirmation dialog to UnBindPresenter. Because the adapter is also the
 * UnBindView, the result comes back to unBindSucceed or unBindFailed, and mPosition links the
 * confirmed row to that callback.
 */
package com.jaltelor.imc.bind.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.view.UnBindView;
import com.jaltelor.imc.homepage.model.BindUserBean;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

public class BindAccountAdapter extends BaseAdapter implements UnBindView{

    /**
     * The same list object the activity fills, so a removal here also changes the activity's
     * mList.
     */
    private List<BindUserBean> mList;
    private Context mContext;
    /**
     * Row whose unbind request is pending; -1 until a confirmation. unBindSucceed removes at this
     * index, so it must hold a valid position by then.
     */
    private int mPosition = -1;
    private UnBindPresenter mPresenter;
    private boolean mEditState = false;
    private FragmentActivity mActivity;

    public BindAccountAdapter(List<BindUserBean> list, Context context, FragmentActivity activity) {
        mList = list;
        mContext = context;
        mPresenter = new UnBindPresenterImpl(this);
        mActivity = activity;
    }

    @Override
    public void unBindSucceed() {
        mList.remove(mPosition);
        notifyDataSetChanged();
    }

    @Override
    public void unBindFailed() {
        MyConfig.makeToast("解绑失败");
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    public void setEditState(boolean editState) {
        mEditState = editState;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so they shift after an unbind removes a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored as the tag, which skips the findViewById
        // calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_bind_manage, parent, false);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.unitTv = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.unbindTv = (TextView) convertView.findViewById(R.id.tv_unbind);
            holder.stateIv = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleTv.setText(mList.get(position).getLoginID());
        holder.unitTv.setText(mList.get(position).getUnitName());
        // Reset on every bind because recycled rows keep their last state; the edit block below
        // shows the button again when needed.
        holder.unbindTv.setVisibility(View.GONE);
        // A new listener on each bind captures this position, so a recycled row never unbinds the
        // row it showed before.
        holder.unbindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment(position);
            }
        });
        // Both IDs are compared as strings, so unit 5 becomes "5" to match UNIT_ID "5".
        if(MyConfig.UNIT_ID.equals("" + mList.get(position).getUnit_ID()) && MyConfig.USER_ID.equals("" + mList.get(position).getUser_ID())) {
            holder.stateIv.setVisibility(View.VISIBLE);
        } else {
            holder.stateIv.setVisibility(View.GONE);
        }
        // In edit state the current-account marker is hidden so it never shows together with the
        // unbind button.
        if(mEditState) {
            holder.unbindTv.setVisibility(View.VISIBLE);
            if(holder.stateIv.getVisibility() == View.VISIBLE) {
                holder.stateIv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Non-cancelable confirmation; on confirm it sends the unbind request for this row and records
     * the position for unBindSucceed.
     */
    private void showDialogFragment(final int position) {
        final MakeSureDialogFragment dialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "解除绑定");
        bundle.putString("content", "确定解绑此账号？");
        dialogFragment.setArguments(bundle);
        dialogFragment.show(mActivity.getSupportFragmentManager(), "dialogFragment");
        dialogFragment.setCancelable(false);
        dialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                mPresenter.sendRequest(mList.get(position));
                mPosition = position;
                dialogFragment.dismiss();
            }
        });
    }

    static class ViewHolder {
        TextView titleTv;
        TextView unitTv;
        TextView unbindTv;
        ImageView stateIv;
    }
}
