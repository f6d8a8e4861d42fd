/*
 * Renders a grid of attendance days in which each cell is split into an upper and a lower colored
 * half that summarize that day's check-in records. onBindViewHolder sets visibility and text color
 * from several inputs: leave status, attendance group, whether the day lies before the reference
 * date, the day's records, and the outing dates given through setWaiChuList. getColor then picks
 * the two half colors, and setColor paints them onto the halves' shape backgrounds. The reference
 * date passed to the constructor decides both the past/future split and which cell is labeled as
 * today. Leave days and today override the colors derived from the records.
 */
package com.jaltelor.imc.daily.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.daily.model.DailyWeekChart;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DailyReportAdapter extends BaseRecyclerViewAdapter {
  class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * These two images hold the upper and lower halves whose backgrounds setColor recolors.
     */
    ImageView mUpIv;
    ImageView mDownIv;

    TextView mDayTv;
    ImageView mLaterIv;
    TextView mRestTv;
    LinearLayout mBackgroundLl;

    public ViewHolder(View itemView) {
      super(itemView);
      mUpIv = (ImageView) itemView.findViewById(R.id.iv_up);
      mDownIv = (ImageView) itemView.findViewById(R.id.iv_down);
      mLaterIv = (ImageView) itemView.findViewById(R.id.later_iv);
      mDayTv = (TextView) itemView.findViewById(R.id.tv_day);
      mRestTv = (TextView) itemView.findViewById(R.id.tv_rest);
      mBackgroundLl = (LinearLayout) itemView.findViewById(R.id.background_ll);
    }
  }

  private List<DailyBean> mData;
  private LayoutInflater mInflater;
  private AppContext mAppContext;
  /**
   * Stays null until setWaiChuList is called, and binding treats null as no outings.
   */
  private List<DailyWeekChart.WaiChu> waiChuList;
  private SimpleDateFormat dateFormat;
  private Date currentDate;
  private String currentTime;
  private SimpleDateFormat formatD;
  private  SimpleDateFormat dateFormat1;
  private SimpleDateFormat format;

  public DailyReportAdapter(List<DailyBean> data,Date currentDate) {
    mData = data;
    mAppContext = AppContext.getInstance();
    mInflater = LayoutInflater.from(mAppContext);
    dateFormat = MyDateFormat.getDateFormat();
    this.currentDate = currentDate;
    // Formatted with the same pattern that targetDate is parsed with, so the plain string
    // comparison against targetDate finds today only when both use that format.
    currentTime = dateFormat.format(this.currentDate);
    formatD = MyDateFormat.getDateFormatD();
    dateFormat1 = MyDateFormat.getDateFormat();
    format = MyDateFormat.getDateFormatYYYYMD();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(mInflater.inflate(R.layout.item_daily_report, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final ViewHolder myHolder = (ViewHolder) holder;
    final DailyBean bean = mData.get(position);
    int type = bean.getType();
    // Padding cells from another month hide everything and return before any color or click
    // listener is set.
    if (type == DailyBean.PRE_MONTH) {
      myHolder.mBackgroundLl.setVisibility(View.INVISIBLE);
      myHolder.mRestTv.setVisibility(View.INVISIBLE);
      myHolder.mDayTv.setVisibility(View.INVISIBLE);
      return;
    }
    String targetDate = bean.getTargetDate();
    String day = getDayNumber(targetDate);
    if (day.equals("12")) {
      LogUtils.e("----");
    }
    boolean isRestDay = bean.getIsRestDay() == 1;
    myHolder.mRestTv.setVisibility(isRestDay ? View.VISIBLE : View.INVISIBLE);
    myHolder.mDayTv.setText(day);
    myHolder.mDayTv.setVisibility(View.VISIBLE);
    boolean isLater = isLater(bean.getR());
    myHolder.mLaterIv.setVisibility(isLater ? View.VISIBLE : View.INVISIBLE);

    // A leave day paints both halves in the leave color with white text, then returns. It skips
    // the outing check, the today label and the click listener.
    boolean isLeave = bean.getIsAskLeave();
    if (isLeave) {
      myHolder.mBackgroundLl.setVisibility(View.VISIBLE);
      myHolder.mDayTv.setTextColor(mAppContext.getResources().getColor(R.color.white));
      setColor(Color.parseColor("#ffcf63"), Color.parseColor("#ffcf63"), myHolder);
      return;
    }

    // A non-numeric group id makes parseInt throw. A negative id marks a day with no attendance
    // group, which gets black text and no background.
    int group_id = Integer.parseInt(bean.getAtteGroup_ID());
    if (group_id < 0) {
      myHolder.mDayTv.setTextColor(mAppContext.getResources().getColor(R.color.black));
      myHolder.mBackgroundLl.setVisibility(View.INVISIBLE);
      return;
    }
    // True only when the target day is strictly earlier than the reference date in milliseconds. A
    // parse failure leaves it false, so the day is treated as not yet past.
    boolean isBigger = false;
    try {
      Date date = dateFormat.parse(targetDate);
      isBigger = currentDate.getTime() > date.getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    boolean isRecord = isRecord(bean.getR());
    //未来日期没有签到记录不是否有外出
    myHolder.mBackgroundLl.setVisibility(isRecord || isBigger ? View.VISIBLE : View.INVISIBLE);
    boolean hasOut = false;
    if (waiChuList != null) {
      hasOut = hasOut(targetDate, waiChuList);
    }
    // On rest days this overrides the line above, showing the background only when there was an
    // outing.
    if (isRestDay) {
      myHolder.mBackgroundLl.setVisibility(hasOut ? View.VISIBLE : View.INVISIBLE);
    }
    //正常日期 外出日期 休息日外出 字体颜色
    myHolder.mDayTv.setTextColor(isRecord || hasOut && isBigger ? mAppContext
        .getResources().getColor(R.color.white) : mAppContext
        .getResources().getColor(R.color.black));

    //正常日期颜色
    List<DailyBean.DailyRecord> r = bean.getR();
    getColor(r, myHolder, hasOut, isRestDay);

    // Today replaces the day number with a fixed label and one color for both halves, overwriting
    // whatever getColor just applied.
    boolean isEquals = targetDate.equals(currentTime);
    //今天
    if (isEquals) {
      myHolder.mDayTv.setTextColor(mAppContext.getResources().getColor(R.color.white));
      myHolder.mDayTv.setText("今");
      setColor(Color.parseColor("#0196e2"), Color.parseColor("#0196e2"), myHolder);
    }
    // Reports the adapter position captured at bind time.
    myHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mItemClickListener != null) {
          mItemClickListener.onItemClick(position);
        }
      }
    });
  }

  /**
   * Linear scan with exact string equality, so outing dates must use the same format as
   * targetDate.
   */
  private boolean hasOut(String value, List<DailyWeekChart.WaiChu> outList) {
    for (int i = 0; i < outList.size(); i++) {
      DailyWeekChart.WaiChu waiChu = outList.get(i);
      String date = waiChu.getDate();
      if (date.equals(value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Counts the entries with hasRecord 1, and a null list is caught and treated as size 0. The
   * cases are checked in order: all recorded, none recorded with an outing, none recorded, some
   * recorded with an outing, and some recorded. For example, 2 entries with 1 recorded and no
   * outing give the recorded color on top, the default color below, and white text.
   */
  public void getColor(List<DailyBean.DailyRecord> list, ViewHolder myHolder, boolean hasOut,
      boolean isRestDay) {
    int size = 0;
    int defaultColor = 0;
    int count = 0;
    try {
      size = list.size();
      for (int i = 0; i < size; i++) {
        DailyBean.DailyRecord dailyRecord = list.get(i);
        if (dailyRecord.getHasRecord() == 1) {
          count++;
        }
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
      size = 0;
    }
    if (size == 0) {
      //没有数据时 上下情况 0
      defaultColor = Color.parseColor("#1dbb9a");
      setColor(defaultColor, defaultColor, myHolder);
      if (count > 0) {
        myHolder.mDayTv.setTextColor(mAppContext.getResources().getColor(R.color.white));
      }
    } else {
      //有数据
      int upColor = 0;
      int downColor = 0;
      //都有签到记录
      if (count == size) {
        upColor = Color.parseColor("#0196e2");
        downColor = Color.parseColor("#0196e2");
      } else if (count == 0 && hasOut) {
        //都没有签到打卡记录
        upColor = Color.parseColor("#7b71f7");
        downColor = Color.parseColor("#7b71f7");
      } else if (count == 0) {
        //都没有签到打卡记录
        upColor = Color.parseColor("#1dbb9a");
        downColor = Color.parseColor("#1dbb9a");
        // On a rest day with no records, both halves become fully transparent.
        if (isRestDay) {
          upColor = Color.parseColor("#00000000");
          downColor = Color.parseColor("#00000000");
        }
      } else if (count > 0 && hasOut) {
        //部分签到 外出
        upColor = Color.parseColor("#0196e2");
        downColor = Color.parseColor("#7b71f7");
      } else if (count > 0 && count < size) {
        //部分签到
        upColor = Color.parseColor("#0196e2");
        downColor = Color.parseColor("#1dbb9a");
      }

      // Any recorded entry forces white text after the colors are applied.
      if (count > 0) {
        setColor(upColor, downColor, myHolder);
        myHolder.mDayTv.setTextColor(mAppContext.getResources().getColor(R.color.white));
        return;
      }
      setColor(upColor, downColor, myHolder);
    }
  }

  private void setColor(int upColor, int downColor, ViewHolder myHolder) {
    // The casts require both half images to have GradientDrawable backgrounds, as the layout is
    // expected to provide.
    GradientDrawable drawableUp = (GradientDrawable) myHolder.mUpIv.getBackground();
    drawableUp.setColor(upColor);
    GradientDrawable drawableDown = (GradientDrawable) myHolder.mDownIv.getBackground();
    drawableDown.setColor(downColor);
  }

  private boolean isRecord(List<DailyBean.DailyRecord> list) {
    try {
      int size = list.size();
      for (int i = 0; i < size; i++) {
        DailyBean.DailyRecord dailyRecord = list.get(i);
        if (dailyRecord.getHasRecord() == 1) {
          return true;
        }
      }
    } catch (NullPointerException ex) {
      ex.printStackTrace();
    }
    return false;
  }

  /**
   * Returns true as soon as any entry's atteResult is 4 or 8. A null list returns false.
   */
  private boolean isLater(List<DailyBean.DailyRecord> list) {
    try {
      for (int i = 0; i < list.size(); i++) {
        DailyBean.DailyRecord dailyRecord = list.get(i);
        int result = dailyRecord.getAtteResult();
        if (result == 4 || result == 8) {
          return true;
        }
      }
    } catch (NullPointerException ex) {
      ex.printStackTrace();
    }
    return false;
  }

  /**
   * 获取日期数字
   */
  private String getDayNumber(String day) {
    // Returns "00" when the date cannot be parsed; otherwise it re-formats the parsed date with
    // formatD.
    String str = "00";
    try {
      Date date = dateFormat.parse(day);
      str = formatD.format(date);
      getItemCount();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return str;
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  public void setWaiChuList(List<DailyWeekChart.WaiChu> waiChuList) {
    this.waiChuList = waiChuList;
  }

}
