/*
 * Builds the rows of a list of out-of-office applications from ApplyAuditBean records: leave and
 * return times, the duration, the weekday span and a status icon. getView relies on getWeek,
 * getHour and getPAM, which share the adapter's single format and Calendar instances. Cancel and
 * revise taps go to one OnCancleApplyClickListener, and taps on the overview text go to
 * OnOverViewClickListener. Each fires only when its listener has been set, reporting the row
 * position or the row's user.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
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
 * 历史申请记录适配器
 */
public class OutAuditHistoryAdapter extends BaseAdapter {

    private List<ApplyAuditBean> mData;
    private AppContext mContext;
    private LayoutInflater mInflater;
    /**
     * Reused by getWeek, which overwrites its time on every call.
     */
    private Calendar mCalendar;
    /**
     * Parses the raw apply, return and submit times in getView, getWeek and getHour; when parsing
     * fails, getHour falls back to reading a slash-separated date by hand.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat dateFormat;
    private OnCancleApplyClickListener mOnCancleApplyClickListener;
    private OnOverViewClickListener mOnOverViewClickListener;

    public OutAuditHistoryAdapter(List<ApplyAuditBean> data) {
        mData = data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row inflates the layout and caches its views in a ViewHolder tag. A recycled row
        // reuses those views, so each field must be set again on every bind.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.listview_apply_audit_out,
                    parent, false);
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
            holder.mCancelLl = (LinearLayout) convertView.findViewById(R.id.ll_cancel);
            holder.mReviseLl = (LinearLayout) convertView.findViewById(R.id.ll_revise);
            holder.mOperationLl = (LinearLayout) convertView.findViewById(R.id.operation_ll);
            holder.mStatusIv = (ImageView) convertView.findViewById(R.id.image_status);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ApplyAuditBean bean = mData.get(position);

        final String applyDate;
        final String returnDate;
        final String au_time;
        final String action;
        final String startTime;
        final String endTime;

        // A NullPointerException while setting the name is shown as a toast, and binding
        // continues.
        try {
            holder.mUserNameTv.setText(bean.getUserName());
        } catch (NullPointerException e) {
            MyConfig.makeToast(e.toString());
        }

        holder.mOperationLl.setVisibility(bean.getStatus() == 0 ? View.VISIBLE : View.GONE);
        au_time = bean.getSubmitDate();
        action = bean.getContent();
        applyDate = bean.getApplyDate();
        returnDate = bean.getReturnDate();

        String applyTime = applyDate;
        String returnTime = returnDate;

        // Slashes become hyphens and the text from the last ':' onward is dropped, so a time part
        // 08:30:00 becomes 08:30. A non-empty value needs at least one ':', because lastIndexOf
        // returns -1 and substring would throw.
        if ((applyTime != null) && !applyTime.equals("")) {
            applyTime = applyTime.replace("/", "-");
            applyTime = applyTime.substring(0, applyTime.lastIndexOf(":"));
        }

        if ((returnTime != null) && !returnTime.equals("")) {
            returnTime = returnTime.replace("/", "-");
            returnTime = returnTime.substring(0, returnTime.lastIndexOf(":"));
        }

        startTime = applyTime;
        endTime = returnTime;

        // If either end is missing, both time fields are cleared and no weekday or duration is
        // computed.
        if (startTime == null || startTime.equals("") || endTime == null || endTime.equals("")) {
            holder.mBeginTimeTv.setText("");
            holder.mEndTv.setText("");
        } else {
            String[] startTime1 = startTime.split(" ");
            String[] endTime1 = endTime.split(" ");

            // Morning or afternoon comes from the return time only. It is dropped when the two
            // ends fall on different weekdays, and the weekday label then becomes begin~end.
            String pam = getPAM(returnDate);
            String beginWeek = getWeek(bean.getApplyDate());
            String endWeek = getWeek(bean.getReturnDate());
            if (!beginWeek.equals(endWeek)) {
                beginWeek = beginWeek + "~" + endWeek;
                pam = "";
            }

            // getHour receives the raw strings, not the reformatted ones, so it parses them with
            // format or its slash-based fallback.
            String totalTime = getHour(bean.getApplyDate(), bean.getReturnDate());

            // Same date: the begin field shows the full date with dots plus the weekday, and the
            // end field shows both clock times, the period and the duration.
            if (startTime1[0].equals(endTime1[0])) {
                String sd1 = startTime1[0].replace("-", ".");
                holder.mBeginTimeTv.setText(sd1 + "(" + beginWeek + ")");

                holder.mEndTv.setText(
                        startTime1[1] + " - " + endTime1[1] + "(" + pam + " " + totalTime + ")");

            } else {
                String start = startTime1[0];
                String end = endTime1[0];

                // start.length() - (start.length() - 5) is 5, so this keeps everything after the
                // first five characters: a date shaped YYYY-MM-DD becomes MM-DD, then MM.DD.
                String sd = start.substring(start.length() - (start.length() - 5), start.length());
                String sd1 = sd.replace("-", ".");
                String ed = end.substring(end.length() - (end.length() - 5), end.length());
                String ed1 = ed.replace("-", ".");

                holder.mBeginTimeTv.setText(sd1 + " - " + ed1 + "(" + beginWeek + ")");

                holder.mEndTv.setText(
                        startTime1[1] + " - " + endTime1[1] + "(" + pam + " " + totalTime + ")");
            }
        }

        String unitName = bean.getOutUnitName();
        // The contact is appended in full-width parentheses; string concatenation turns a null
        // name or contact into the text null.
        unitName += "（" + bean.getContacts() + "）";
        holder.mUnitNameTv.setText(unitName);

        holder.mReasonTv.setText(bean.getReasonName());

        // The submit time is parsed with format and re-rendered with dateFormat; a null or
        // unparsable value leaves the field empty.
        try {
            Date date = format.parse(au_time);
            String ding = dateFormat.format(date);
            holder.mAuditTimeTv.setText(ding);

        } catch (ParseException | NullPointerException pe) {
            holder.mAuditTimeTv.setText("");
        }

        holder.mContent.setText("计划与目标：" + action);

        String despacho = bean.getApproverContent();

        // The approver comment row is hidden when the comment is null or empty, but its text is
        // set either way.
        boolean judge = despacho == null || despacho.equals("");

        holder.mDespachoRl.setVisibility(judge ? View.GONE : View.VISIBLE);

        holder.mDespachoTv.setText("批示：" + despacho);

        // Drawable per status: 0 pending, 1 cancelled, 2 refused, 3 passed, 4 overtime. Any other
        // value keeps whatever image the recycled row last had.
        switch (bean.getStatus()) {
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

        // Listeners are replaced on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        holder.mCancelLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancleApplyClickListener != null) {
                    mOnCancleApplyClickListener.cancleApplyClick(position);
                }
            }
        });

        // Revise taps also go through OnCancleApplyClickListener, which carries both callbacks.
        holder.mReviseLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancleApplyClickListener != null) {
                    mOnCancleApplyClickListener.reviseApplyClick(position);
                }
            }
        });

        holder.mOverViewTv.setVisibility(View.VISIBLE);

        // bean is captured at bind time, so the tap sends that row's user ID and name.
        holder.mOverViewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOverViewClickListener != null) {
                    mOnOverViewClickListener.OverViewClick(bean.getUser_ID(), bean.getUserName());
                }
            }
        });

        return convertView;
    }

    /**
     * 回调中显示文本监听
     */
    public interface OnOverViewClickListener {
        void OverViewClick(int userId, String userName);
    }

    /**
     * 回调中显示文本监听
     */
    public void setOnOverViewClickListener(OnOverViewClickListener listener) {
        mOnOverViewClickListener = listener;
    }

    /**
     * 获取周
     */
    public String getWeek(String time) {
        try {
            Date date = format.parse(time);
            mCalendar.setTime(date);

            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Sunday maps to WEEKS[6] and every
            // other day to dayOfWeek - 2, so Monday (2) reads WEEKS[0], and the 周 prefix is
            // stripped. An unparsable time returns an empty string.
            int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == 1) {
                return MyConfig.WEEKS[6].replace("周", "");
            } else {
                return MyConfig.WEEKS[dayOfWeek - 2].replace("周", "");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    private String getHour(String beginTime, String endTime) {

        try {
            Date d2 = format.parse(endTime);
            Date d1 = format.parse(beginTime);

            // The millisecond difference is split into whole days, remaining hours and remaining
            // minutes. For 95,400,000 ms: days = 1, hours = 26 - 24 = 2, minutes = 1590 - 1440 -
            // 120 = 30, giving 1天2小时30分. Zero parts are omitted, so equal times give an empty
            // string. Math.abs drops the sign when the return time precedes the apply time.
            long diff = d2.getTime() - d1.getTime();// 这样得到的差值是毫秒级别
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff / (1000 * 60 * 60) - days * 24);
            long minutes = (diff / (1000 * 60) - days * 24 * 60 - hours * 60);
            return (days == 0 ? "" : Math.abs(days) + "天") + (hours
                    == 0 ? "" : Math.abs(hours) + "小时") + (minutes
                    == 0 ? "" : Math.abs(minutes) + "分");

        } catch (ParseException e) {

            // Fallback when format cannot parse: both times are read as year/month/day hour:minute
            // by splitting on space, '/' and ':'. Non-numeric fields or a missing time part throw
            // out of this method.
            String[] start = beginTime.split(" ");

            String[] startTime = start[0].split("/");
            String[] startHour = start[1].split(":");

            int sy = Integer.parseInt(startTime[0]);
            int sm = Integer.parseInt(startTime[1]);
            int sd = Integer.parseInt(startTime[2]);
            int sh = Integer.parseInt(startHour[0]);
            int sMin = Integer.parseInt(startHour[1]);

            String[] end = endTime.split(" ");

            String[] endTime1 = end[0].split("/");
            String[] endHour = end[1].split(":");

            int ey = Integer.parseInt(endTime1[0]);
            int em = Integer.parseInt(endTime1[1]);
            int ed = Integer.parseInt(endTime1[2]);
            int eh = Integer.parseInt(endHour[0]);
            int eMin = Integer.parseInt(endHour[1]);

            // Each differing field adds its own difference rather than a true duration, and
            // minutes are added only when no larger field differs. Start 08:50 and end 10:10 on
            // the same day give 2小时.
            String time = "";

            time = handleText(time, sy, ey, "年");
            time = handleText(time, sm, em, "个月");
            time = handleText(time, sd, ed, "天");
            time = handleText(time, sh, eh, "小时");
            if (time.equals("")) {
                time = handleText(time, sMin, eMin, "分钟");
            }

            return time;
        }
    }

    /**
     * 时间加减
     */
    private String handleText(String time, int start, int end, String name) {

        // The difference is negative when end is smaller: from month 12 of one year to month 1 of
        // the next, getHour produces 1年-11个月.
        return start != end ? time + (end - start) + name : time;
    }

    /**
     * 上下午
     */
    public String getPAM(String time) {
        String[] arr = time.split(" ");

        // Needs a space-separated time part. The hour before the first ':' decides the result: 12
        // or below gives 上午, 13 and above gives 下午.
        String[] split = arr[1].split(":");

        int i = Integer.parseInt(split[0]);

        if (i <= 12) {
            return "上午";
        } else if (i > 12) {
            return "下午";
        }

        return "";
    }

    public void setOnCancleApplyClickListener(OnCancleApplyClickListener listener) {
        mOnCancleApplyClickListener = listener;
    }

    public interface OnCancleApplyClickListener {
        void cancleApplyClick(int position);

        void reviseApplyClick(int position);
    }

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
        ImageView mStatusIv;
        LinearLayout mCancelLl;
        LinearLayout mReviseLl;
        LinearLayout mOperationLl;
    }
}
