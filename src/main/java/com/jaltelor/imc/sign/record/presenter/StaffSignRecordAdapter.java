/*
 * Lists staff sign records one day per row, showing the date with its weekday and that day's
 * morning and afternoon entries. getView parses the day's date into the shared Calendar to pick
 * the weekday label. getContent then turns each half-day list into one text line per record.
 * addClickablePart lays a ClickableSpan over each line, so tapping line i hands the i-th record of
 * the same list to the registered OnItemClickListener. The line-to-record mapping depends on both
 * methods walking the list in the same order.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.StaffSignRecordBean;
import com.jaltelor.imc.sign.record.model.StaffSignRecordClassifyBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StaffSignRecordAdapter extends BaseAdapter {
  private List<StaffSignRecordClassifyBean> mData;
  private LayoutInflater mInflater;
  private AppContext mAppContext;
  private OnItemClickListener mOnItemClickListener;
  /**
   * One Calendar is reused by every getView call to read the weekday, so it is reset with setTime
   * before each read.
   */
  private Calendar mCalendar;

  public StaffSignRecordAdapter(List<StaffSignRecordClassifyBean> data) {
    this.mData = data;
    mAppContext = AppContext.getInstance();
    mInflater = LayoutInflater.from(mAppContext);
    mCalendar = Calendar.getInstance();
  }

  @Override public int getCount() {
    return mData.size();
  }

  @Override public Object getItem(int position) {
    return position;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = mInflater.inflate(R.layout.listview_staff_sign_record, parent, false);
      viewHolder.mDateTv = (TextView) convertView.findViewById(R.id.tv_date);
      viewHolder.mMorningTv = (TextView) convertView.findViewById(R.id.tv_morning);
      viewHolder.mAfternoonTv = (TextView) convertView.findViewById(R.id.tv_afternoon);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    //获取当前position的bean
    final StaffSignRecordClassifyBean bean = mData.get(position);

    //装配日期
    try {
      Date date = MyDateFormat.getDateFormat().parse(DataTransform.transform(bean.getDateAndTime()));
      mCalendar.setTime(date);
      int week = mCalendar.get(Calendar.DAY_OF_WEEK);//1-星期天 2-7=星期一-星期六
      // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). This maps it to a Monday-first index
      // from 0 to 6 for MyConfig.WEEKS, so Sunday gives 6 and Wednesday (4) gives 2.
      if (week == Calendar.SUNDAY) {
        week = 6;
      } else {
        week -= 2;
      }
      viewHolder.mDateTv.setText(DataTransform.transformDateNoYear(bean.getDateAndTime())+"\n"+ MyConfig.WEEKS[week]);
    } catch (ParseException e) {
      e.printStackTrace();
      MyConfig.makeToast("日期出错！");
    }

    //装配上午与下午list
    final List<StaffSignRecordBean> morningList = bean.getMorningList();
    final List<StaffSignRecordBean> afternoonList = bean.getAfternoonList();

    // Both texts are cleared first because a recycled row keeps the previous day's text, and an
    // empty list below leaves them untouched.
    viewHolder.mMorningTv.setText("");
    viewHolder.mAfternoonTv.setText("");

    //装配上午
    StringBuilder strBuilder = getContent(morningList);
    if (strBuilder != null) {
      String morning = strBuilder.toString();
      //去掉字符串末尾的换行符
      if (morning.endsWith("\n")){
        morning = morning.substring(0, morning.length() - 1);
      }
      // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the lines
      // render but do not react.
      viewHolder.mMorningTv.setMovementMethod(LinkMovementMethod.getInstance());
      viewHolder.mMorningTv.setText(addClickablePart(morning, bean.getMorningList()),
          TextView.BufferType.SPANNABLE);
    }

    //装配下午
    StringBuilder builder = getContent(afternoonList);
    if (builder != null) {
      String afternoon = builder.toString();
      //去掉字符串末尾的换行符
      if (afternoon.endsWith("\n")){
        afternoon = afternoon.substring(0, afternoon.length() - 1);
      }
      viewHolder.mAfternoonTv.setMovementMethod(LinkMovementMethod.getInstance());
      viewHolder.mAfternoonTv.setText(addClickablePart(afternoon, bean.getAfternoonList()),
          TextView.BufferType.SPANNABLE);
    }

    return convertView;
  }

  /**
   * Builds one line per record as "time unitName", joined by "\n" with nothing after the last
   * line, and returns null for an empty list so the caller skips that half-day. The time is the
   * begin time when the end date is empty and the end time when the begin date is empty. Otherwise
   * it is "begin-end", collapsed to one time when both are equal or when either side yields null.
   * For example, if getTimeFromDateTime yields 08:30 and 09:00, the line starts "08:30-09:00".
   */
  private StringBuilder getContent(List<StaffSignRecordBean> list) {
    if (list.size() > 0) {
      StringBuilder morningBuilder = new StringBuilder();
      int size = list.size();
      for (int i = 0; i < size; i++) {
        StaffSignRecordBean morningBean = list.get(i);
        String endDate = morningBean.getEndDate();
        String beginDate = morningBean.getBeginDate();
        if (endDate.equals("")) {
          morningBuilder.append(DataTransform.getTimeFromDateTime(beginDate));
        } else {
          if (beginDate.equals("")) {
            morningBuilder.append(DataTransform.getTimeFromDateTime(endDate));
          } else {
            String bgTime = DataTransform.getTimeFromDateTime(beginDate);
            String edTime = DataTransform.getTimeFromDateTime(endDate);
            if (bgTime == null) {
              morningBuilder.append(edTime);
            } else {
              if (edTime == null) {
                morningBuilder.append(bgTime);
              } else {
                if (bgTime.equals(edTime)) {
                  morningBuilder.append(bgTime);
                } else morningBuilder.append(bgTime + "-" + edTime);
              }
            }
          }
        }
        morningBuilder.append(" " + morningBean.getOutUnitName());
        if (i < size - 1) {
          morningBuilder.append("\n");
        }
      }
      return morningBuilder;
    }
    return null;
  }

  /**
   * Overlays one ClickableSpan on each "\n"-separated line of str, covering the line but not its
   * newline. start advances by the line length plus one for the newline, so "a b\ncd" gets spans
   * [0,3) and [4,6). The span for line i reports list.get(i), so lines must match the list order
   * one to one.
   */
  private SpannableStringBuilder addClickablePart(String str, final List<StaffSignRecordBean> list) {
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    ssb.append(str);
    String[] split = str.split("\n");
    if (split.length > 0) {
      int start = 0;
      for (int i = 0; i < split.length; i++) {
        String string = split[i];
        int idx1 = start;
        int idx2 = idx1 + string.length();
        start = idx2 + 1;
        final int position = i;
        ssb.setSpan(new ClickableSpan() {
          @Override public void onClick(View widget) {
            if (mOnItemClickListener != null) {
              mOnItemClickListener.onItemClick(list.get(position));
            }
          }

          // Draws the span text in a fixed ARGB colour without the default link underline.
          @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            //去下画线
            ds.setARGB(225, 0, 168, 240);
            ds.setUnderlineText(false);
          }
        }, idx1, idx2, 0);
      }
    }
    return ssb;
  }

  class ViewHolder {
    TextView mDateTv;
    TextView mMorningTv;
    TextView mAfternoonTv;
  }

  /**
   * Receives the record whose line was tapped.
   */
  public interface OnItemClickListener {
    void onItemClick(StaffSignRecordBean staffSignRecordBean);
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.mOnItemClickListener = onItemClickListener;
  }
}
