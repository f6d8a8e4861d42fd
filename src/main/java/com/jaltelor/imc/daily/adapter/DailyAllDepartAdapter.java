/*
 * Lists departments, each row showing the department name above a nested list of weekly attendance
 * rows driven by its own WeekCheckWorkAdapter. Tapping a week's late entry or unchecked entry
 * opens a detail activity, which gets that entry's list plus the begin and end dates held by this
 * adapter. The dates are read only when the tap happens, so setBeginDate and setEndDate can be
 * called after binding. If they are never called, the extras carry null dates. The activity passed
 * in is used both to inflate rows and to start the detail screens.
 */
package com.jaltelor.imc.daily.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.detail.MyLaterDetailByWeekActivity;
import com.jaltelor.imc.daily.detail.UnCheckInByWeekActivity;
import com.jaltelor.imc.daily.model.DailyAllDepart;
import com.jaltelor.imc.daily.model.DailyWeek;
import com.jaltelor.imc.util.views.ListViewForScrollView;

import java.io.Serializable;
import java.util.List;

public class DailyAllDepartAdapter extends BaseAdapter {

  /**
   * Caches the two child views so a recycled row skips the findViewById lookups.
   */
  class ViewHolder {
    TextView mNameTv;
    ListViewForScrollView mListView;
  }

  private LayoutInflater mInflater;
  private Activity mActivity;
  private List<DailyAllDepart> mData;
  private String beginDate;
  private String endDate;

  private OnItemLaterClickListener mOnItemClickListener;
  private OnItemUnCheckClickListener mOnItemUnCheckClickListener;

  public DailyAllDepartAdapter(List<DailyAllDepart> data, Activity activity) {
    mData = data;
    mActivity = activity;
    mInflater = LayoutInflater.from(activity);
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
    // On first inflation the holder is stored as the row's tag, and on reuse it is read back. A
    // recycled row keeps its views but always gets the current position's data below.
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.item_daily_all_depart, parent, false);
      holder = new ViewHolder();
      holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
      holder.mListView = (ListViewForScrollView) convertView.findViewById(R.id.listView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    DailyAllDepart bean = mData.get(position);
    holder.mNameTv.setText(bean.getDeptName());
    final List<DailyWeek> mWeekBeanList = bean.getDailyList();
    // A new inner adapter is built on every getView, recycled rows included, so the nested list
    // never shows a previous department's weeks.
    WeekCheckWorkAdapter mAdapter = new WeekCheckWorkAdapter(mWeekBeanList);
    holder.mListView.setAdapter(mAdapter);
    holder.mListView.setDivider(null);
    // The listener captures this row's week list, so pos indexes that department's weeks rather
    // than the outer list.
    mAdapter.setOnItemLaterClickListener(new WeekCheckWorkAdapter.OnItemLaterClickListener() {
      @Override
      public void onItemClick(int pos) {
        List<DailyWeek.ChiDao> list = mWeekBeanList.get(pos).getChiDao();
        // A null or empty late list opens nothing.
        if (list != null && list.size() > 0) {
          Intent intent = new Intent(mActivity, MyLaterDetailByWeekActivity.class);
          Bundle mBundle = new Bundle();
          mBundle.putBoolean("isFormatData", false);
          mBundle.putString("beginDate", beginDate);
          mBundle.putString("endDate", endDate);
          // The cast requires the list object returned by the model to implement Serializable.
          // Everything travels in one bundle under the "extra" key.
          mBundle.putSerializable("list", (Serializable) list);
          intent.putExtra("extra", mBundle);
          mActivity.startActivity(intent);
        }
      }
    });

    // Mirrors the late listener, but reads the unchecked entries and opens
    // UnCheckInByWeekActivity.
    mAdapter.setOnItemUnCheckClickListener(new WeekCheckWorkAdapter.OnItemUnCheckClickListener() {
      @Override
      public void onItemClick(int pos) {
        List<DailyWeek.WeiDaKa> list = mWeekBeanList.get(pos).getWeiDaKa();
        if (list != null && list.size() > 0) {
          Intent intent = new Intent(mActivity, UnCheckInByWeekActivity.class);
          Bundle mBundle = new Bundle();
          mBundle.putBoolean("isFormatData", false);
          mBundle.putString("beginDate", beginDate);
          mBundle.putString("endDate", endDate);
          mBundle.putSerializable("list", (Serializable) list);
          intent.putExtra("extra", mBundle);
          mActivity.startActivity(intent);
        }
      }
    });
    return convertView;
  }

  public void setOnItemLaterClickListener(OnItemLaterClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }

  public void setOnItemUnCheckClickListener(OnItemUnCheckClickListener listener) {
    mOnItemUnCheckClickListener = listener;
  }

  public interface OnItemLaterClickListener {
    void onItemClick(int pos);
  }

  public interface OnItemUnCheckClickListener {
    void onItemClick(int pos);
  }

  /**
   * Read at tap time by the listeners in getView, not at bind time.
   */
  public void setBeginDate(String beginDate) {
    this.beginDate = beginDate;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }


}
