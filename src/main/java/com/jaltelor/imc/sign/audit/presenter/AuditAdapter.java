package com.jaltelor.imc.sign.audit.presenter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.SignUtil;
import com.jaltelor.imc.sign.audit.SignOutOverViewActivity;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.out.presenter.UpdateApplyStatusPresenterImpl;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * todo 多种状态细节展示
 * 请销假列表适配器
 */
public class AuditAdapter extends BaseAdapter {
    private List<ApplyAuditBean> mData;
    private LayoutInflater mInflater;
    private AppContext mContext;
    private OnClickPassOrRefuseListener mOnClickPassOrRefuseListener;
    private OnDespachoClickListener mOnDespachoClickListener;
    private Calendar mCalendar;
    private SimpleDateFormat format,dateFormat;

    public AuditAdapter(List<ApplyAuditBean> data) {
        this.mData = data;
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
        format = MyDateFormat.getDateTimeFormat2();
        dateFormat = MyDateFormat.getDateFormat();
        mCalendar=Calendar.getInstance();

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
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    //注册监听器
    public void setOnDespachoClickListener(OnDespachoClickListener onDespachoClickListener) {
        this.mOnDespachoClickListener = onDespachoClickListener;
    }

    public void setOnClickPassOrRefuseListener(OnClickPassOrRefuseListener onClickPassOrRefuseListener) {
        this.mOnClickPassOrRefuseListener = onClickPassOrRefuseListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: the holder is created once per inflated view and fetched back from
        // its tag afterwards.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_apply_audit, parent, false);
            holder.mUserNameTv = convertView.findViewById(R.id.tv_out_name);
            holder.mBeginTimeTv = convertView.findViewById(R.id.tv_began_time);
            holder.mEndTv = convertView.findViewById(R.id.tv_end_time);
            holder.mUnitNameTv = convertView.findViewById(R.id.tv_out_unit_name);
            holder.mReasonTv = convertView.findViewById(R.id.tv_out_reason);
            holder.mAuditTimeTv = convertView.findViewById(R.id.tv_audit_time);
            holder.mContent = convertView.findViewById(R.id.tv_content);
            holder.mOverViewTv = convertView.findViewById(R.id.tv_over_view);
            holder.mOverViewLl = convertView.findViewById(R.id.ll_over_view);
            holder.mDespachoLl = convertView.findViewById(R.id.ll_despacho);
            holder.mRefuseLl = convertView.findViewById(R.id.ll_refuse);
            holder.mPassLl = convertView.findViewById(R.id.ll_pass);
            holder.mStatusIv = convertView.findViewById(R.id.image_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ApplyAuditBean bean = mData.get(position);
        //申请人
        holder.mUserNameTv.setText(bean.getUserName());

        //外出时间以及返回时间
        String applyDate = bean.getApplyDate();
        String returnDate = bean.getReturnDate();
        // 要去除秒(例：2017/2/6 7:30:00 ),去除秒以后(例：2017-2-6 7:30)
        if (applyDate != null && !applyDate.equals("")) {
            applyDate = applyDate.replace("/", "-");
            // Cutting at the last ":" drops the seconds, e.g. "2017/2/6 7:30:00" becomes "2017-2-6
            // 7:30".
            applyDate = applyDate.substring(0, applyDate.lastIndexOf(":"));
        }

        if (returnDate != null && !returnDate.equals("")) {
            returnDate = returnDate.replace("/", "-");
            returnDate = returnDate.substring(0, returnDate.lastIndexOf(":"));
        }

        if (applyDate == null || applyDate.equals("") || returnDate == null || returnDate.equals("")) {
            holder.mBeginTimeTv.setText("");
            holder.mEndTv.setText("");
        } else {
            String[] begainTimes = applyDate.split(" ");//2017-02-18 7:30
            String[] endTimes = returnDate.split(" ");
            //20:30  pm
            String pam = getPAM(returnDate);
            //周一~周二 periodTime=2017-02-18 7:30,2017-03-18 7:30
            String startDate = bean.getApplyDate();
            String endDate = bean.getReturnDate();
            // getWeek and getHour take the raw server strings with "/" and seconds, not the
            // reformatted applyDate and returnDate, so they depend on that raw form.
            String begainWeek = getWeek(startDate);
            String endWeek = getWeek(endDate);
            // When the weekdays differ, a range such as "一~二" is shown and the 上午/下午 label is dropped.
            if (!begainWeek.equals(endWeek)) {
                begainWeek = begainWeek + "~" + endWeek;
                pam = "";
            }
            //外出时长,比如 15小时
            String spendTime = getHour(startDate, endDate);

            // Compares the date parts after "/" has been turned into "-", e.g. "2017-2-6" on both
            // sides means the same day.
            if (begainTimes[0].equals(endTimes[0])) {//是否为同一天
                String dateString = begainTimes[0].replace("-", ".");
                holder.mBeginTimeTv.setText(begainTimes[0] + "(" + begainWeek + ")");
                holder.mEndTv.setText(begainTimes[1] + " - " + endTimes[1] + "(" + pam + " " + spendTime + ")");
            } else {//不是同一天
                String beginDate = begainTimes[0];
                String endDat = endTimes[0];
                // substring(5) drops "yyyy-", which assumes a four-digit year, e.g. "2017-2-6" becomes
                // "2.6".
                String start = beginDate.substring(5, beginDate.length()).replace("-", ".");
                String end = endDat.substring(5, endDat.length()).replace("-", ".");
                holder.mBeginTimeTv.setText(start + " - " + end + "(" + begainWeek + ")");
                holder.mEndTv.setText(begainTimes[1] + " - " + endTimes[1] + "(" + pam + " " + spendTime + ")");
            }
        }

        //外出单位以及联系人
        holder.mUnitNameTv.setText(bean.getOutUnitName() + "（" + bean.getContacts() + "）");
        //最终外出事由
        holder.mReasonTv.setText(bean.getReasonName());

        //提交时间
        String submitDate = bean.getSubmitDate();
        String date = null;
        try {
            // The submit time is parsed with the date-time pattern and re-emitted as a date only.
            // If it cannot be parsed, the field shows "".
            date = dateFormat.format(format.parse(submitDate));
        } catch (ParseException e) {
            date = "";
            holder.mAuditTimeTv.setText(date);
        }
        holder.mAuditTimeTv.setText(date);
        /**
         * 外出目的
         */
        String content = bean.getContent();
        holder.mContent.setText("计划与目标：" + content);

        //批准请销假
        holder.mPassLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickPassOrRefuseListener != null) {
                    // Status code 3 is sent for pass and 2 for refuse; the listener receives these
                    // numbers as they are.
                    mOnClickPassOrRefuseListener.passOrRefuseAudite(bean.getApply_ID(), UpdateApplyStatusPresenterImpl.STATUS_PASS);
                }
            }
        });
        //拒绝请销假
        holder.mRefuseLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickPassOrRefuseListener != null) {
                    mOnClickPassOrRefuseListener.passOrRefuseAudite(bean.getApply_ID(), UpdateApplyStatusPresenterImpl.STATUS_REFUSE);
                }
            }
        });
        //办妥请销假
        holder.mDespachoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDespachoClickListener != null) {
                    mOnDespachoClickListener.DespachoAudite(bean.getApply_ID());
                }
            }
        });

        holder.mOverViewLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SignOutOverViewActivity.class);
                intent.putExtra("id", "" + bean.getUser_ID());
                intent.putExtra("userName", "" + bean.getUserName());
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * 通过日期获取星期
     */
    public String getWeek(String time) {
        String Week = "";
        Date date;
        try {
            date = format.parse(time);
            mCalendar.setTime(date);
            int wek = mCalendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Sunday maps to WEEKS[6] and Monday(2)
            // to WEEKS[0], so WEEKS must hold seven entries starting with Monday. A parse failure
            // returns "".
            if (wek == 1) {
                Week = MyConfig.WEEKS[6].replace("周", "");
            } else {
                Week += MyConfig.WEEKS[wek - 2].replace("周", "");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Week;
    }
    /**
     * 获得外出时长，按年、月、日、小时逐项相减，都相同时再比较分钟
     * @param start "2017/3/7 15:30"格式
     * @param end "2017/3/8 10:55"格式
     * @return
     */
    private String getHour(String start, String end) {
        //开始年月日以及时分
        String[] oneDayTimes = start.split(" ");//2017/3/7 15:30
        String[] startDates = oneDayTimes[0].split("/");//年月日
        String[] startHourLminutes = oneDayTimes[1].split(":");//时分
        int startY = Integer.parseInt(startDates[0]);
        int startM = Integer.parseInt(startDates[1]);
        int startD = Integer.parseInt(startDates[2]);
        int startHour = Integer.parseInt(startHourLminutes[0]);
        int startMinutes = Integer.parseInt(startHourLminutes[1]);

        //结束年月日以及时分
        String[] oneDayTime = end.split(" ");//2017/3/8 10:55
        String[] stopDates = oneDayTime[0].split("/");//年月日
        String[] stopHourLminutes = oneDayTime[1].split(":");//时分
        int endY = Integer.parseInt(stopDates[0]);
        int endM = Integer.parseInt(stopDates[1]);
        int endD = Integer.parseInt(stopDates[2]);
        int endHour = Integer.parseInt(stopHourLminutes[0]);
        int endMinutes = Integer.parseInt(stopHourLminutes[1]);

        String result = SignUtil.getDuration(startY, startM, startD, startHour, endY, endM, endD, endHour);
        if (result.equals("")) {
            result = handleText(result, startMinutes, endMinutes, "分钟");
        }
        return result;
    }

    private String handleText(String result, int startVlue, int endVlue, String suffix) {
        if (startVlue != endVlue) {
            result = result + (endVlue - startVlue) + suffix;
        }
        return result;
    }

    //上午还是下午  13:40
    public String getPAM(String returnDate) {
        String[] times = returnDate.split(" ");//2017-02-18 7:30
        String[] hourAndMinutes = times[1].split(":");
        int hour = Integer.parseInt(hourAndMinutes[0]);
        // Hour 12 still counts as 上午; only 13 and later give 下午.
        if (hour <= 12) {
            return "上午";
        } else if (hour > 12) {
            return "下午";
        }
        return "";
    }

    class ViewHolder {
        TextView mUserNameTv;//申请人
        TextView mUnitNameTv;//外出单位
        TextView mBeginTimeTv;//外出开始时间日期
        TextView mEndTv;//外出结束时间日期
        TextView mOverViewTv;//总览
        TextView mAuditTimeTv;//提交时间
        TextView mReasonTv;//外出原因
        TextView mContent;//外出目的
        ImageView mStatusIv;//状态图片
        LinearLayout mDespachoLl;
        LinearLayout mRefuseLl;
        LinearLayout mPassLl;
        LinearLayout mOverViewLl;
    }

    //定义办妥监听接口
    public interface OnDespachoClickListener {
        void DespachoAudite(int applyId);
    }

    //定义拒绝或者批准接口抽象方法
    public interface OnClickPassOrRefuseListener {
        void passOrRefuseAudite(int applyId, int status);
    }

}
