/*
 * Shows external units as expandable rows, each with its name, address, contact count and select
 * icon, plus a nested MyListView of that unit's contacts. The outer getView binds a unit and wires
 * two clicks. The select icon reports the row position to OnSelectUnitListener. The switch icon
 * toggles the nested list, building a fresh MyListViewAdapter over the unit's contacts on each
 * expand. The inner adapter binds one contact per row and reports that contact's outUser ID to
 * OnContactsDelClickListener when its delete icon is tapped.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.UnitManageActivity;
import com.jaltelor.imc.sign.record.model.UnitAllContactBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.views.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UnitManageAdapter extends BaseAdapter {

  private List<UnitAllContactBean> mData;
  private AppContext mAppContext;
  private LayoutInflater mInflater;
  private OnSelectUnitListener mOnSelectUnitListener;
  private OnContactsDelClickListener mOnContactsDelClickListener;

  public UnitManageAdapter(List<UnitAllContactBean> data) {
    this.mData = data;
    this.mAppContext = AppContext.getInstance();
    mInflater = LayoutInflater.from(mAppContext);
  }

  @Override public int getCount() {
    return mData.size();
  }

  @Override public Object getItem(int position) {
    return mData.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    TitleViewHolder viewHolder = null;
    if (convertView == null){
      convertView = mInflater.inflate(R.layout.listview_unit_manage_title, parent, false);
      viewHolder = new TitleViewHolder();
      viewHolder.mBacIv = (ImageView) convertView.findViewById(R.id.iv_bac);
      viewHolder.mSwitchImg = (ImageView) convertView.findViewById(R.id.expand_out_user);
      viewHolder.mSelectImg = (ImageView) convertView.findViewById(R.id.img_select_unit);
      viewHolder.mTitleListView = (MyListView) convertView.findViewById(R.id.listview_out_user);
      viewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
      viewHolder.mCountTv = (TextView) convertView.findViewById(R.id.contacts_count);
      viewHolder.mAddressTv = (TextView) convertView.findViewById(R.id.tv_address);
      convertView.setTag(viewHolder);
    }else{
      viewHolder = (TitleViewHolder) convertView.getTag();
    }

    final UnitAllContactBean bean = mData.get(position);
    // A recycled row remembers the unit it last showed. When it now shows another unit, the nested
    // list is collapsed and the expand icon restored, so one unit's expansion never carries over
    // to another. Rebinding the same unit keeps its expanded state.
    if (viewHolder.mBean != bean) {
      viewHolder.mBean = bean;
      viewHolder.mTitleListView.setVisibility(View.GONE);
      viewHolder.mSwitchImg.setImageResource(R.drawable.expand_out_user);
    }

    //title
    viewHolder.mTitleTv.setText(bean.getOutUnitName());
    viewHolder.mAddressTv.setText(bean.getAddress());

    //content
    viewHolder.mCountTv.setText(bean.getContacts().size()+"");
    // The background image is hidden only on the last row.
    viewHolder.mBacIv.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
    // The count and the expand icon are hidden when the first contact entry has no contact name.
    // get(0) requires the unit's contact list to hold at least one entry.
    viewHolder.mCountTv.setVisibility(
        bean.getContacts().get(0).getContacts() == null ? View.GONE : View.VISIBLE);
    viewHolder.mSwitchImg.setVisibility(
        bean.getContacts().get(0).getContacts() == null ? View.GONE : View.VISIBLE);
    viewHolder.mSelectImg.setImageResource(bean.isSelected() ? R.drawable.select_unit_on : R.drawable.select_unit);
    // Select icons show only while the activity's static isSelected flag is set; the icon's
    // drawable follows the unit's own selected state.
    viewHolder.mSelectImg.setVisibility(UnitManageActivity.isSelected ? View.VISIBLE : View.GONE);

    // Final copy so the click listener below can reach this row's views.
    final TitleViewHolder finalViewHolder = viewHolder;
    viewHolder.mSelectImg.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mOnSelectUnitListener != null) {
          mOnSelectUnitListener.selectUnit(position);
        }
      }
    });
    viewHolder.mSwitchImg.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Expands only when the list is collapsed and the unit has contacts; any other tap
        // collapses it. setParentScroll(false) is called on the nested list before its adapter is
        // set.
        if (finalViewHolder.mTitleListView.getVisibility() == View.GONE && bean.getContacts().size() > 0) {
          finalViewHolder.mTitleListView.setVisibility(View.VISIBLE);
          finalViewHolder.mTitleListView.setParentScroll(false);
          finalViewHolder.mTitleListView.setAdapter(new MyListViewAdapter(bean.getContacts()));
          finalViewHolder.mSwitchImg.setImageResource(R.drawable.retract_out_user);
        }else{
          finalViewHolder.mSwitchImg.setImageResource(R.drawable.expand_out_user);
          finalViewHolder.mTitleListView.setVisibility(View.GONE);
        }
      }
    });

    return convertView;
  }

  //child listview adapter
  class ContentViewHolder {
    CircleImageView mImg_user;
    TextView mNametv;
    TextView mPhoneTV;
    TextView mRemarkTv;
    TextView mAddTv;
    TextView mDateTv;
    ImageView mImg_delete;
    LinearLayout mDeleteLl;
  }

  class TitleViewHolder{
    TextView mTitleTv;
    TextView mCountTv;
    TextView mAddressTv;
    ImageView mBacIv;
    MyListView mTitleListView;
    ImageView mSwitchImg;
    ImageView mSelectImg;
    /**
     * The unit this row was last bound to, compared by reference in getView to decide whether to
     * collapse the nested list.
     */
    UnitAllContactBean mBean;
  }

  /**
   * Inner adapter for one unit's contacts. It uses the outer adapter's inflater and delete
   * listener, so each instance is tied to an outer adapter instance.
   */
  public class MyListViewAdapter extends BaseAdapter {
    private List<UnitAllContactBean.Contacts> mData;
    private HeadPicUtil mHeadPicUtil;

    public MyListViewAdapter(List<UnitAllContactBean.Contacts> data) {
      this.mData = data;
      mHeadPicUtil = HeadPicUtil.getInstance();
    }

    @Override public int getCount() {
      return mData.size();
    }

    @Override public Object getItem(int position) {
      return mData.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
      ContentViewHolder viewHolder = null;

      if (convertView == null) {
        viewHolder = new ContentViewHolder();
        convertView = mInflater.inflate(R.layout.listview_unit_manage_content_new, parent, false);
        viewHolder.mImg_user = (CircleImageView) convertView.findViewById(R.id.img_out_user);
        viewHolder.mImg_delete = (ImageView) convertView.findViewById(R.id.delete_img);
        viewHolder.mNametv = (TextView) convertView.findViewById(R.id.out_user_name);
        viewHolder.mPhoneTV = (TextView) convertView.findViewById(R.id.out_user_phone);
        viewHolder.mRemarkTv = (TextView) convertView.findViewById(R.id.remark_content);
        viewHolder.mAddTv = (TextView) convertView.findViewById(R.id.tv_add_person);
        viewHolder.mDateTv = (TextView) convertView.findViewById(R.id.add_date);
        viewHolder.mDeleteLl = ((LinearLayout) convertView.findViewById(R.id.ll_delete));
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ContentViewHolder) convertView.getTag();
      }

      final UnitAllContactBean.Contacts bean = mData.get(position);

      // The avatar is requested by the contact's user ID through HeadPicUtil into this row's image
      // view.
      mHeadPicUtil.sendRequest(bean.getUser_ID(), viewHolder.mImg_user);
      viewHolder.mNametv.setText(bean.getContacts());
      viewHolder.mPhoneTV.setText("(" + bean.getPhone() + ")");
      viewHolder.mRemarkTv.setText(bean.getRemark());
      viewHolder.mAddTv.setText(bean.getUserName());
      viewHolder.mDateTv.setText(getDate(bean.getChooseDate()));

      // Each bind replaces the listener, so a recycled row deletes the contact it now shows,
      // reported by outUser ID.
      viewHolder.mImg_delete.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (mOnContactsDelClickListener != null) {
            mOnContactsDelClickListener.delContacts(bean.getOutUser_ID());
          }
        }
      });

      return convertView;
    }
  }

  /**
   * Parses chooseDate with the deprecated Date(String) constructor, which throws
   * IllegalArgumentException on text it cannot parse. It formats the result as yyyy-MM-dd in the
   * default time zone.
   */
  private String getDate(String chooseDate) {
    return new SimpleDateFormat("yyyy-MM-dd").format(new Date(chooseDate));
  }

  /**
   * Receives the adapter position of the unit whose select icon was tapped.
   */
  public interface OnSelectUnitListener {
    void selectUnit(int position);
  }

  public void setOnSelectUnitListener(OnSelectUnitListener onSelectUnitListener) {
    this.mOnSelectUnitListener = onSelectUnitListener;
  }

  /**
   * Receives the outUser ID of the contact whose delete icon was tapped.
   */
  public interface OnContactsDelClickListener {
    void delContacts(int outUser_id);
  }

  public void setOnContactsDelClickListener(OnContactsDelClickListener onContactsDelClickListener) {
    this.mOnContactsDelClickListener = onContactsDelClickListener;
  }
}
