/*
 * Binds daily attendance records into a RecyclerView of check-in cells. A cell with no record
 * shows the required time and the name of its slot. A recorded cell shows the actual check-in
 * time, a fixed label and a mark. Each state moves the two texts by setting their bottom margins,
 * and a tap on a cell passes its record to an optional OnDailyClickListener.
 */
package com.jaltelor.imc.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class DailyIndexRecyclerAdapter extends BaseRecyclerViewAdapter {

  class MyViewHolder extends RecyclerView.ViewHolder {
    FrameLayout mFrameLayout;
    TextView mRequiredTimeTv;
    TextView mRequiredNameTv;
    ImageView mRightIv;
    ImageView mHasSignIv;

    public MyViewHolder(View view) {
      super(view);
      mFrameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
      mRequiredTimeTv = (TextView) view.findViewById(R.id.tv_required_time);
      mRequiredNameTv = (TextView) view.findViewById(R.id.tv_required_name);
      mRightIv = (ImageView) view.findViewById(R.id.right_iv);
      mHasSignIv = (ImageView) view.findViewById(R.id.has_sign_iv);
    }
  }

  private List<DailyBean.DailyRecord> mDateList;
  private LayoutInflater mInflater;
  private AppContext mAppContext;
  private OnDailyClickListener mOnDailyClickListener;

  public interface OnDailyClickListener{
    void onDailyClick(DailyBean.DailyRecord dailyRecord);
  }
  public DailyIndexRecyclerAdapter(List<DailyBean.DailyRecord> dateList) {
    mDateList = dateList;
    // Inflation uses the application context from AppContext rather than the parent view's
    // context.
    mAppContext = AppContext.getInstance();
    mInflater = LayoutInflater.from(mAppContext);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MyViewHolder(mInflater.inflate(R.layout.daily_sign, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MyViewHolder myHolder = (MyViewHolder) holder;
    final DailyBean.DailyRecord dailyRecord = mDateList.get(position);
    // A hasRecord of 0 takes the not-signed branch; any other value counts as signed. The slot
    // name is looked up from the record's timeIndex through DailySignActivity.
    if (dailyRecord.getHasRecord() == 0) {
      myHolder.mHasSignIv.setVisibility(View.GONE);
      myHolder.mRequiredNameTv
          .setText(DailySignActivity.getAtteRecordNameN(dailyRecord.getTimeIndex()));
      myHolder.mRequiredTimeTv.setText(dailyRecord.getRequiredTime());
      // Each branch sets the margins of both text views, so a recycled holder never keeps the
      // margins from the other state.
      setLayoutParams(myHolder.mRequiredTimeTv, mAppContext.getResources().getDimension(R.dimen.dp_25));
      setLayoutParams(myHolder.mRequiredNameTv, mAppContext.getResources().getDimension(R.dimen.dp_45));
    } else {
      myHolder.mHasSignIv.setVisibility(View.VISIBLE);
      myHolder.mRequiredNameTv.setText("打卡成功");
      myHolder.mRequiredTimeTv.setText(dailyRecord.getAtteTime());
      setLayoutParams(myHolder.mRequiredNameTv, mAppContext.getResources().getDimension(R.dimen.dp_35));
      setLayoutParams(myHolder.mRequiredTimeTv, mAppContext.getResources().getDimension(R.dimen.dp_19));
    }
    // Positions 1, 3, 5 and so on hide the right image, and positions 0, 2, 4 show it. The image
    // therefore appears on every other cell, starting with the first.
    if ((position + 1) % 2 == 0) {
      myHolder.mRightIv.setVisibility(View.GONE);
    } else {
      myHolder.mRightIv.setVisibility(View.VISIBLE);
    }

    // The listener captures this bind's record and reads mOnDailyClickListener when tapped, so a
    // listener set after binding still receives clicks.
    myHolder.mFrameLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(null != mOnDailyClickListener){
          mOnDailyClickListener.onDailyClick(dailyRecord);
        }
      }
    });
  }

  /**
   * The cast requires each text view's parent to be a FrameLayout. Left, top and right margins are
   * reset to 0, and only the bottom margin carries the value.
   */
  private void setLayoutParams(TextView view, float dimension) {
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
    params.setMargins(0, 0, 0, (int) dimension);
    view.setLayoutParams(params);
  }

  @Override
  public int getItemCount() {
    return mDateList.size();
  }

  public void setOnDailyClickListener(OnDailyClickListener listener){
    mOnDailyClickListener = listener;
  }

}
