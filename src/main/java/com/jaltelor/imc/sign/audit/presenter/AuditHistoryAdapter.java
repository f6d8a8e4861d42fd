/*
 * Binds a list of audit beans to rows of listview_apply_audit for an Android ListView, reusing row
 * views through a ViewHolder stored as each row's tag. For each row, getView turns the raw apply
 * and return timestamps into a date line and a time-range line. It builds them with getWeek,
 * getPAM and getHour. It also reformats the submit date with two date formats and shows or hides
 * the approval remark. The date formats and one Calendar are fields shared by every bind. Clicking
 * a row's overview button passes that row's user ID and name to the listener registered with
 * setOnOverViewClickListener.
 */
package com.jaltelor.imc.sign.audit.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.SignUtil;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p> Description:审核列表adapter
 */
public class AuditHistoryAdapter extends BaseAdapter {

    /**
     * Rows are read from this list as given, so its size and order define the rows shown.
     */
    private List<ApplyAuditBean> mData;
    private AppContext mContext;
    private LayoutInflater mInflater;
    /**
     * One Calendar reused by getWeek on every call; its time is overwritten before each read.
     */
    private Calendar mCalendar;

    /**
     * format parses the raw timestamps in getWeek and the submit date; dateFormat renders only the
     * submit date shown in the audit time field. Both patterns come from MyDateFormat.
     */
    private SimpleDateFormat format, dateFormat;

    public AuditHistoryAdapter(List<ApplyAuditBean> list) {
        mData = list;
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
        mCalendar = Calendar.getInstance();

        format = MyDateFormat.getDateTimeFormat2();
        dateFormat = MyDateFormat.getDateFormat();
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
        ViewHolder holder;

        // A new row is inflated and its child views looked up once. A recycled row reuses the
        // holder from its tag, so every field below must be set on each call or it would keep the
        // previous row's content.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_apply_audit, parent, false);

            holder.mUserNameTv = (TextView) convertView.findViewById(R.id.tv_out_name);
            holder.mBeginTimeTv = (TextView) convertView.findViewById(R.id.tv_began_time);
            holder.mEndTv = (TextView) convertView.findViewById(R.id.tv_end_time);
            holder.mUnitNameTv = (TextView) convertView.findViewById(R.id.tv_out_unit_name);
            holder.mReasonTv = (TextView) convertView.findViewById(R.id.tv_out_reason);
            holder.mAuditTimeTv = (TextView) convertView.findViewById(R.id.tv_audit_time);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mDespachoTv = (TextView) convertView.findViewById(R.id.tv_despacho);
            holder.mDespachoRl = (RelativeLayout) convertView.findViewById(R.id.rl_despacho);
            holder.mOverViewTv = (TextView) convertView.findViewById(R.id.tv_over_view);
            holder.mOverViewLl = (LinearLayout) convertView.findViewById(R.id.ll_over_view);
            holder.mOperationLl = (LinearLayout) convertView.findViewById(R.id.operation_ll);
            holder.mStatusIv = (ImageView) convertView.findViewById(R.id.image_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ApplyAuditBean bean = mData.get(position);
        // A NullPointerException here shows its text as a toast instead of ending the bind; the
        // remaining fields are still filled.
        try {
            holder.mUserNameTv.setText(bean.getUserName());
        } catch (NullPointerException e) {
            MyConfig.makeToast(e.toString());
        }

        //处理申请时间  用户申请时间和用户返回时间
        String mApplyTime = bean.getApplyDate();
        String mEndTime = bean.getReturnDate();
        // Slashes become dashes and everything from the last colon on is cut, so a value shaped
        // like yyyy/MM/dd HH:mm:ss becomes yyyy-MM-dd HH:mm. Null or empty values are left as they
        // are.
        if (mApplyTime != null && !mApplyTime.equals("")) {
            mApplyTime = mApplyTime.replace("/", "-");
            mApplyTime = mApplyTime.substring(0, mApplyTime.lastIndexOf(":"));
        }
        if (mEndTime != null && !mEndTime.equals("")) {
            mEndTime = mEndTime.replace("/", "-");
            mEndTime = mEndTime.substring(0, mEndTime.lastIndexOf(":"));
        }
        // If either time is missing, both time lines are cleared, which also wipes text left over
        // from a recycled row.
        if (mApplyTime == null || mApplyTime.equals("") || mEndTime == null || mEndTime.equals("")) {
            holder.mBeginTimeTv.setText("");
            holder.mEndTv.setText("");
        } else {
            // Element 0 is the date part and element 1 the HH:mm part, which relies on a single
            // space between them.
            String[] applyDateTime = mApplyTime.split(" ");
            String[] returnDateTime = mEndTime.split(" ");

            //处理返回时间的上午或下午p.m  a.m
            String pam = getPAM(mEndTime);

            //处理周数
            String applyWeek = getWeek(bean.getApplyDate());
            // getWeek and getHour take the original values rather than the reformatted ones;
            // getHour splits on slashes, so it needs the slash form.
            String returnWeek = getWeek(bean.getReturnDate());
            // Weekday names are compared, e.g. names X for the start and Y for the return give
            // X~Y, and the half-day label is dropped.
            if (!applyWeek.equals(returnWeek)) {//周数不同时显示周数范围，不显示上午或下午
                applyWeek = applyWeek + "~" + returnWeek;
                pam = "";
            }
            String hour = getHour(bean.getApplyDate(), bean.getReturnDate());
            // On the same day, the begin line shows the full yyyy-MM-dd plus the weekday. The end
            // line shows times, half-day label and duration, e.g. 08:30 - 10:15(上午 2小时).
            if (applyDateTime[0].equals(returnDateTime[0])) {//申请日期和结束日期相等
                String formatValue = applyDateTime[0].replace("-", ".");
                holder.mBeginTimeTv.setText(applyDateTime[0] + "("
                        + applyWeek + ")");
                holder.mEndTv.setText(applyDateTime[1] + " - "
                        + returnDateTime[1] + "(" + pam + " "
                        + hour + ")");
            } else {//日期不同时显示去掉年份的日期范围
                String applyDateValue = applyDateTime[0];
                String returnDateValue = returnDateTime[0];

                // Dropping the first five characters removes the yyyy- prefix, so yyyy-MM-dd
                // becomes MM.dd once dashes turn into dots.
                applyDateValue = applyDateValue.substring(5, applyDateValue.length()).replace("-", ".");
                returnDateValue = returnDateValue.substring(5, returnDateValue.length()).replace("-", ".");
                holder.mBeginTimeTv.setText(applyDateValue + " - "
                        + returnDateValue + "(" + applyWeek + ")");
                holder.mEndTv.setText(applyDateTime[1] + " - "
                        + returnDateTime[1] + "(" + pam
                        + " " + hour + ")");
            }
        }

        // Full-width brackets wrap the contact; a null name or contact is printed as the text null
        // by string concatenation.
        holder.mUnitNameTv.setText(bean.getOutUnitName() + "（" + bean.getContacts()
                + "）");
        //处理事由
        holder.mReasonTv.setText(bean.getReasonName());
        //处理提交时间为空
        String applyDate = "";
        // The submit date is parsed with format and rewritten with dateFormat; a parse failure or
        // a null date leaves the field empty rather than ending the bind.
        try {
            Date tempDate = format.parse(bean.getSubmitDate());
            applyDate = dateFormat.format(tempDate);
        } catch (ParseException e) {
            applyDate = "";
            holder.mAuditTimeTv.setText(applyDate);
        } catch (NullPointerException e) {
            applyDate = "";
            holder.mAuditTimeTv.setText(applyDate);
        }
        holder.mAuditTimeTv.setText(applyDate);
        holder.mContent.setText("计划与目标：" + bean.getContent());

        //处理批示为空
        String despacho = bean.getApproverContent();
        // Visibility is set in both branches because a recycled row may carry the other state;
        // null or empty remarks hide the row.
        if (despacho == null || despacho.equals("")) {
            holder.mDespachoRl.setVisibility(View.GONE);
        } else {
            holder.mDespachoRl.setVisibility(View.VISIBLE);
        }
        holder.mDespachoTv.setText("批示：" + despacho);
        //隐藏操作项
        holder.mOperationLl.setVisibility(View.GONE);
        //根据状态显示相应的状态图片
        int status = bean.getStatus();
        // Statuses 0 through 4 each pick one drawable; other values set no image.
        switch (status) {
            case 0:
                holder.mStatusIv.setImageResource(R.drawable.pic_to_audit);
                break;
            case 1:
                holder.mStatusIv.setImageResource(R.drawable.pic_to_cancel);
                break;
            case 2:
                holder.mStatusIv.setImageResource(R.drawable.pic_to_refuse);
                break;
            case 3:
                holder.mStatusIv.setImageResource(R.drawable.pic_to_pass);
                break;
            case 4:
                holder.mStatusIv.setImageResource(R.drawable.pic_sign_over_time);
                break;
        }
        //显示全景图按钮
        holder.mOverViewTv.setVisibility(View.VISIBLE);

        //显示全景图点击监听事件
        holder.mOverViewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still
                // receives clicks, and with none set the click does nothing. The bean captured for
                // this bind makes the callback report this row's user ID and name.
                if (mOnOverViewClickListener != null) {
                    mOnOverViewClickListener.OverViewClick(bean.getUser_ID(),
                            bean.getUserName());
                }
            }
        });
        return convertView;
    }

    /**
     * 标识了某个人查看全景图
     */
    public interface OnOverViewClickListener {
        /**
         * Receives the ID and name of the user whose row was clicked.
         */
        void OverViewClick(int user_ID, String userName);
    }

    /**
     * 设置全景图按钮监听事件
     *
     */
    public void setOnOverViewClickListener(
            OnOverViewClickListener mOnOverViewClickListener) {
        // Replaces any earlier listener; passing null turns clicks into no-ops.
        this.mOnOverViewClickListener = mOnOverViewClickListener;
    }

    private OnOverViewClickListener mOnOverViewClickListener;

    /**
     * 处理周数去掉（一、二。。。日的 周）
     * @param time
     * @return
     */
    public String getWeek(String time) {
        Date tempDate;
        String week = "";
        try {
            tempDate = format.parse(time);
            mCalendar.setTime(tempDate);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday (2) maps to WEEKS[0]
            // through weekValue - 2, and Sunday is taken from WEEKS[6]. The 周 character is
            // stripped from the chosen name, and a parse failure returns an empty string.
            int weekValue = mCalendar.get(Calendar.DAY_OF_WEEK);
            if (weekValue == 1) {
                week = MyConfig.WEEKS[6].replace("周", "");
            } else {
                week = MyConfig.WEEKS[weekValue - 2].replace("周", "");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return week;
    }

    /**
     * Subtracts the fields one by one, borrowing from the larger field; this is not a true
     * duration. For example, 08:30 to 10:15 on the same day gives "2小时". Minutes are shown only
     * when the year, month, day and hour all match.
     */
    private String getHour(String applyTime, String returnTime) {
        //申请 的年月日时分
        String[] applyTemp = applyTime.split(" ");
        String[] applyDate = applyTemp[0].split("/");
        // Expects a yyyy/MM/dd date, one space, then HH:mm with anything after the minutes
        // ignored; a value without these parts throws from the array indexing or parseInt.
        String[] applyHourandMinutes = applyTemp[1].split(":");
        int applyYear = Integer.parseInt(applyDate[0]);
        int applyMonth = Integer.parseInt(applyDate[1]);
        int applyDay = Integer.parseInt(applyDate[2]);
        int applyHour = Integer.parseInt(applyHourandMinutes[0]);
        int applyMinute = Integer.parseInt(applyHourandMinutes[1]);
        //申请结束 的年月日时分
        String[] returnTemp = returnTime.split(" ");
        String[] returnDate = returnTemp[0].split("/");
        String[] returnHourandMinutes = returnTemp[1].split(":");
        int returnYear = Integer.parseInt(returnDate[0]);
        int returnMonth = Integer.parseInt(returnDate[1]);
        int returnDay = Integer.parseInt(returnDate[2]);
        int returnHour = Integer.parseInt(returnHourandMinutes[0]);
        int returnMinute = Integer.parseInt(returnHourandMinutes[1]);
        //得到申请时间时分的差值
        String time = SignUtil.getDuration(applyYear, applyMonth, applyDay, applyHour, returnYear, returnMonth, returnDay, returnHour);
        if (time.equals("")) {
            time = handleText(time, applyMinute, returnMinute, "分钟");
        }
        return time;

    }

    /**
     * Appends the difference and unit only when the two values differ, e.g. 30 and 45 append 15分钟
     * to time. Equal values return time unchanged, so identical start and end times give an empty
     * duration.
     */
    private String handleText(String time, int applyValue, int returnValue, String flag) {
        if (applyValue != returnValue) {
            time += (returnValue - applyValue) + flag;
        }
        return time;
    }

    /**
     * 处理返回时间的上午或下午p.m  a.m
     *
     * @param returnBackTime
     * @return
     */
    public String getPAM(String returnBackTime) {
        String pam = "";
        // Reads the hour from the time part after the space. Hours of 12 and below count as 上午 and
        // 13 and above as 下午, e.g. 14:00 gives 下午.
        String hour = returnBackTime.split(" ")[1].split(":")[0];
        if (Integer.parseInt(hour) <= 12) {//返回上午时间
            pam = "上午";
        } else if (Integer.parseInt(hour) > 12) {//返回下午时间
            pam = "下午";
        }
        return pam;
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        TextView mUserNameTv;
        TextView mBeginTimeTv;
        TextView mEndTv;
        TextView mUnitNameTv;
        TextView mReasonTv;
        TextView mAuditTimeTv;
        TextView mContent;
        TextView mDespachoTv;
        RelativeLayout mDespachoRl;
        TextView mOverViewTv;
        LinearLayout mOverViewLl;
        LinearLayout mOperationLl;
        ImageView mStatusIv;
    }
}
