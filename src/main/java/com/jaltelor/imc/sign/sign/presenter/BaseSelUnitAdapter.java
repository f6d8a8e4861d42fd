/*
 * Backs a ListView of UnitBean rows. getView inflates a row or reuses one through a tagged
 * ViewHolder, then fills the contact, phone and remark fields from the bean's newer values. It
 * then calls the abstract setTextInfo so each subclass decides how the name and address appear.
 * The list is kept by reference, so changes to it show only after the owner notifies the adapter.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public abstract class BaseSelUnitAdapter extends BaseAdapter {
    private List<UnitBean> mDataList;
    private LayoutInflater mInflater;
    private AppContext mAppContext;

    public BaseSelUnitAdapter(List<UnitBean> dataList) {
        mDataList = dataList;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with a unit across inserts or
        // removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its five TextViews are looked up once, then stored as the
        // tag so later reuse of the same view skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_sign_sel_unit, parent, false);
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mPersonNameTv = (TextView) convertView.findViewById(R.id.tv_person_name);
            viewHolder.mAddressTv = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.mPersonMobile = (TextView) convertView.findViewById(R.id.tv_person_mobile);
            viewHolder.mRemarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UnitBean unitBean = mDataList.get(position);
        // A non-empty new phone decides whether the contact block shows. getPhoneNew,
        // getContactsNew and getRemarkNew must not return null, since equals is called on each of
        // them.
        boolean b = !unitBean.getPhoneNew().equals("");
        if (b) {
            viewHolder.mPersonNameTv.setVisibility(View.VISIBLE);
            viewHolder.mPersonMobile.setVisibility(View.VISIBLE);
            // Falls back to the older contact name when the new one is empty.
            viewHolder.mPersonNameTv.setText(unitBean.getContactsNew().equals("") ? unitBean.getContacts() : unitBean.getContactsNew());
            viewHolder.mPersonMobile.setText(unitBean.getPhoneNew().equals("") ? unitBean.getPhone() : unitBean.getPhoneNew());
            boolean b1 = unitBean.getRemarkNew().equals("");
            if (b1) {
                viewHolder.mRemarkTv.setVisibility(View.GONE);
            } else {
                viewHolder.mRemarkTv.setVisibility(View.VISIBLE);
                viewHolder.mRemarkTv.setText("最新备注：" + unitBean.getRemarkNew());
            }
        } else {
            viewHolder.mPersonNameTv.setVisibility(View.GONE);
            viewHolder.mPersonMobile.setVisibility(View.GONE);
            viewHolder.mRemarkTv.setVisibility(View.GONE);
        }
        // Runs last, after the shared fields, so the subclass alone fills the name and address
        // views for every row.
        setTextInfo(viewHolder, unitBean);
        return convertView;
    }

    protected abstract void setTextInfo(ViewHolder viewHolder, UnitBean unitBean);

    class ViewHolder {
        TextView mNameTv;
        TextView mPersonNameTv;
        TextView mAddressTv;
        TextView mPersonMobile;
        TextView mRemarkTv;
    }
}
