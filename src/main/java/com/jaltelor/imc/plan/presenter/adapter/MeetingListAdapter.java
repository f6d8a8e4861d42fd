/*
 * Shows meeting lists: each MeetBean row shows subject, location, time, convenor, attendees and an
 * attended/total count, with icons chosen from the adapter status and from where the current time
 * falls against the meeting's start and end. A row uses the slide layout with edit and cancel
 * buttons when status is 0, the meeting is not in progress, and the creator name matches the
 * current user; every other row uses the plain layout. Those buttons report to
 * OnMeetingClickListener, and a tap on the frame reports to OnPlanItemClickListener. The public
 * static helpers build the HTML color markup and compute the meeting state that getView relies on.
 * The attendee text's expanded flag lives on the bean, so it survives row recycling.
 */
package com.jaltelor.imc.plan.presenter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.MeetBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.TextViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 会议列表适配器
 */
public class MeetingListAdapter extends BasePlanAdapter {
    /**
     * Passed as the first argument of editOrCancelClick to tell an edit tap from a cancel tap.
     */
    public static final int EDIT_CODE = 0;//编辑
    public static final int CANCEL_CODE = 1;//取消
    private final int MAX_LINE_COUNT = 1;// 最大显示行数
    // 未知状态
    private final int STATE_UNKNOW = -1;
    // 没有达到最大显示行数
    private final int STATE_NOT_OVERFLOW = 1;
    // 收起（未展开）
    private final int STATE_COLLAPSED = 2;
    // 展开
    private final int STATE_EXPANDED = 3;
    private List<MeetBean> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private SimpleDateFormat mFormat;
    /**
     * Hides BasePlanAdapter.mStatus. The setStatus override writes this field, and getView reads
     * it.
     */
    private int mStatus;
    private SparseArray<Integer> mTextStateList;

    public MeetingListAdapter(List<MeetBean> list) {
        this.mList = list;
        mFormat = MyDateFormat.getDateTimeFormat();
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
        mTextStateList = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public int getItemViewType(int position) {
        String createUserName = mList.get(position).getCreateUserName();
        // Type 0 when the creator name equals the current user name, otherwise 1; a null name
        // gives 1. This matches the two types reported by getViewTypeCount.
        return createUserName != null && createUserName.equals(MyConfig.USER_NAME) ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MeetBean bean = mList.get(position);

        // State is worked out before inflation because it decides which layout the row needs.
        int state = resolveDate(bean, mFormat);
        final ViewHolder viewHolder;
        // A recycled row whose layout does not match the one this row needs is not reused.
        if (convertView != null && (((ViewHolder) convertView.getTag()).mEditLl != null)
                != (mStatus == 0 && state != 1 && getItemViewType(position) == 0)) {
            // A non-null mEditLl is what marks a slide-layout row. For example, a recycled slide
            // row now bound to a meeting in progress (state 1) fails the test and is reinflated
            // with the plain layout.
            convertView = null;
        }
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Slide layout only for the list with status 0, a meeting not in progress, and a
            // meeting created by the current user.
            if (mStatus == 0 && state != 1
                    && getItemViewType(position) == 0) {
                convertView = mInflater.inflate(R.layout.listview_meeting_slide,
                        parent, false);

            } else {
                convertView = mInflater.inflate(R.layout.listview_meeting,
                        parent, false);

            }
            // Lookups for ids absent from the inflated layout leave holder fields null; mEditLl
            // and mCancelLl are checked for this below.
            viewHolder.mFrameLayout = (FrameLayout) convertView.findViewById(R.id.frame_layout);
            viewHolder.mEditLl = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            viewHolder.mCancelLl = (LinearLayout) convertView.findViewById(R.id.ll_cancel);
            viewHolder.mSubjectTv = (TextView) convertView.findViewById(R.id.tv_subject);
            viewHolder.mLocationTv = (TextView) convertView.findViewById(R.id.tv_location);
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.mConvenorTv = (TextView) convertView.findViewById(R.id.tv_convenor);
            viewHolder.mAttendeeTv = (TextView) convertView.findViewById(R.id.tv_attendee);
            viewHolder.mCheckTv = (TextView) convertView.findViewById(R.id.tv_check);
            viewHolder.mReadIv = (ImageView) convertView
                    .findViewById(R.id.iv_read);
            viewHolder.mStatusIv = (ImageView) convertView
                    .findViewById(R.id.image_status);
            viewHolder.mConfirmIv = (ImageView) convertView
                    .findViewById(R.id.iv_confirm);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mSubjectTv.setText(bean.getMeetingSubject());
        // Ownership here is decided by creator ID, while the layout choice above uses the creator
        // name.
        boolean convenor_userID = bean.getCreateUser_ID().equals(MyConfig.USER_ID);
        // Unread dot only for meetings the user did not create, that are unread, in the list with
        // status 0. INVISIBLE keeps its space so the rows stay aligned.
        viewHolder.mReadIv
                .setVisibility(!convenor_userID && bean.getIsRead() == 0
                        && mStatus == 0 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.dateTv.setText(bean.getFormatTime());

        // Replaces the text set just above with colored markup when either time was edited.
        MeetingListAdapter.initDateColor(viewHolder.dateTv, bean, mContext);

        viewHolder.mLocationTv.setText(bean.getLocation());
        MeetingListAdapter.initColor(viewHolder.mLocationTv,
                bean.getIsLocationEdit() == 1, R.color.goodme, mContext);

        viewHolder.mConvenorTv.setText(bean.getCreateUserName());
        if (position > 3) {
            viewHolder.mAttendeeTv.setText(bean.getUserNames());
        }
        // Collapsed attendee text is limited to two lines with the label "全文". It is redrawn from
        // the bean's expand flag, so a recycled row shows that bean's own state.
        TextViewUtil.toggleEllipsize(mContext, viewHolder.mAttendeeTv,
                2, bean.getUserNames(), "全文", R.color.blue_white,
                bean.isExpand(), position);
        viewHolder.mAttendeeTv.requestLayout();
        // For example, 3 of 10 attending renders "3" in red followed by "/10" in black.
        viewHolder.mCheckTv.setText(Html.fromHtml(MeetingListAdapter.htmlFormat(
                bean.getAttendCount(), bean.getUserTotalCount())));
        // With status 0, the confirming icon shows only when attendStatus is 0 and the user is not
        // the convenor. With status 2, refuse takes priority over canceled. Any other status hides
        // the icon.
        switch (mStatus) {
            case 0: // 待批复会议列表
                viewHolder.mConfirmIv
                        .setImageResource(R.drawable.pic_meeting_confirming);
                viewHolder.mConfirmIv
                        .setVisibility(bean.getAttendStatus() != 0
                                || convenor_userID ? View.GONE : View.VISIBLE);
                break;
            case 2: // 已完成会议列表
                if (bean.getAttendStatus() == 2) { // 已拒绝
                    viewHolder.mConfirmIv
                            .setImageResource(R.drawable.pic_meeting_refuse);
                } else if (bean.getIsCanceled() == 1) { // 发起人已取消
                    viewHolder.mConfirmIv
                            .setImageResource(R.drawable.pic_meeting_originator_canceled);
                }
                // Visibility follows the same two conditions as the branches above, so a row
                // matching neither hides the icon left over from its recycled view.
                viewHolder.mConfirmIv.setVisibility(bean.getAttendStatus() == 2
                        || bean.getIsCanceled() == 1 ? View.VISIBLE : View.GONE);
                break;
            default:
                viewHolder.mConfirmIv.setVisibility(View.GONE);
                break;
        }

        // Calls the ImageView overload with the state already computed, so the time is not parsed
        // twice.
        MeetingListAdapter.resolveDate(bean, viewHolder.mStatusIv, state);

        // Listeners are set again on every bind because the captured bean and position change when
        // rows are recycled.
        viewHolder.mAttendeeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean's flag, sets the line limit, and redraws with the label for the
                // new state: collapsing shows "全文", expanding shows "收起".
                if (bean.isExpand()) {
                    bean.setExpand(!bean.isExpand());
                    viewHolder.mAttendeeTv.setMaxLines(2);
                    TextViewUtil.toggleEllipsize(mContext,
                            viewHolder.mAttendeeTv, 2, bean.getUserNames(),
                            "全文", R.color.blue_white, bean.isExpand(),
                            position);
                } else {
                    bean.setExpand(!bean.isExpand());
                    viewHolder.mAttendeeTv.setMaxLines(Integer.MAX_VALUE);
                    TextViewUtil.toggleEllipsize(mContext,
                            viewHolder.mAttendeeTv, 2, bean.getUserNames(),
                            "收起", R.color.blue_white, bean.isExpand(),
                            position);
                }
            }
        });
        // Only the slide layout has edit and cancel buttons; in the plain layout these holder
        // fields are null.
        if (viewHolder.mEditLl != null) {
            viewHolder.mEditLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMeetingClickListener != null) {
                        mOnMeetingClickListener.editOrCancelClick(EDIT_CODE, position);
                    }
                }
            });
        }
        if (viewHolder.mCancelLl != null) {
            viewHolder.mCancelLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMeetingClickListener != null) {
                        mOnMeetingClickListener.editOrCancelClick(CANCEL_CODE, position);
                    }
                }
            });
        }
        viewHolder.mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPlanItemClickListener != null){
                    mOnPlanItemClickListener.itemDetailClick(position);
                }
            }
        });
        return convertView;
    }


    static class ViewHolder {
        FrameLayout mFrameLayout; //包裹住选择这和右侧批复的布局
        private LinearLayout mEditLl;//编辑按钮
        private LinearLayout mCancelLl;//取消按钮
        TextView mSubjectTv;//会议主题
        TextView mLocationTv;//会议地点
        TextView dateTv;
        TextView mConvenorTv;//召集人
        TextView mAttendeeTv;//与会人员
        TextView mCheckTv;//确认情况
        ImageView mReadIv;
        ImageView mStatusIv; //会议状态
        ImageView mConfirmIv; //确认状态
    }

    /**
     * 初始化会议日期颜色
     */
    public static void initDateColor(TextView view, MeetBean bean, Context context) {
        // Every ":00" is removed, so "14:30:00" becomes "14:30" and "14:00:00" becomes "14".
        String start = bean.getStartTime().replace(":00", "");
        String end = bean.getEndTime().replace(":00", "");
        if (bean.getIsStartTimeEdit() + bean.getIsEndTimeEdit() == 0) { // 如果会议开始和会议结束时间都没有修改
            view.setText(bean.getFormatTime());
            view.setTextColor(context.getResources().getColor(R.color.goodme));
        } else {
            // Each time is wrapped in red if it was edited and grey if not. The end must contain a
            // space, because only the text after its first space is shown after "至".
            view.setText(Html
                    .fromHtml(getColor(bean.getIsStartTimeEdit() == 1) // 开始时间是否修改
                            + start
                            + "</font>"
                            + "至"
                            + getColor(bean.getIsEndTimeEdit() == 1) // 结束时间是否修改
                            + end.split(" ")[1] + "</font>"));
        }
    }

    /**
     * @param flag true修改 false未修改
     */
    public static void initColor(TextView view, boolean flag, int resId,
                                 Context context) {
        // Red marks an edited value; otherwise the caller's color resource is used.
        view.setTextColor(flag ? context.getResources()
                .getColor(R.color.red) : context.getResources()
                .getColor(resId));
    }

    /**
     * 初始化会议状态
     */
    public static void resolveDate(MeetBean bean, ImageView imageView,
                                   int state) {
        // A canceled meeting hides the icon, but the switch below still sets its image. State -1
        // hides it in every case.
        if (bean.getIsCanceled() == 1) {// 发起人已取消
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        switch (state) {
            case -1:// 未知状态
                imageView.setVisibility(View.GONE);
                break;
            case 0:// 未开始
                imageView.setImageResource(R.drawable.pic_meeting_unstart);
                break;
            case 1:// 进行中
                imageView.setImageResource(R.drawable.pic_meeting_under_way);
                break;
            case 2:// 已完成
                imageView.setImageResource(R.drawable.pic_meeting_finish);
                break;

            default:
                break;
        }
    }

    /**
     * 判断会议在哪个时间段
     *
     * @return 0:未开始 1:进行中 2:已完成 -1:时间解析失败
     */
    public static int resolveDate(MeetBean bean, SimpleDateFormat format) {
        // Both times are parsed with the given format and compared with the current time. Only a
        // start strictly before now and an end strictly after now counts as in progress. A start
        // equal to now, or an end at or before now, falls through to 2.
        try {
            // 获得开始和结束时间，和当前系统时间比较
            Date startTime = format.parse(bean.getStartTime());
            Date endTime = format.parse(bean.getEndTime());
            long systemTime = System.currentTimeMillis();
            long s = startTime.getTime();
            long e = endTime.getTime();
            if (s < systemTime && e > systemTime) {
                return 1;// 进行中
            } else if (s > systemTime) {
                return 0; // 未开始会议
            } else {
                return 2; // 已完成
            }

        } catch (ParseException e) {
            e.printStackTrace();
            // getView treats -1 as not in progress when choosing the layout, and the ImageView
            // overload hides the status icon for it.
            return -1;
        }
    }

    /**
     * 拼装html格式字符串
     */
    public static String htmlFormat(int attendCount, int userTotalCount) {
        // Attended count in red, then "/" and the total in black, each wrapped in its own font
        // tag.
        StringBuffer s = new StringBuffer();
        s.append("<font color =\"#f83229\">");
        s.append(attendCount);
        s.append("</font>");
        s.append("<font color =\"#000\">/");
        s.append(userTotalCount);
        s.append("</font>");
        return s.toString();
    }

    /**
     * 改变字体颜色
     *
     * @param flag true highlight false normal
     */
    public static String getColor(boolean flag) {
        // Returns only an opening font tag, so the caller must append "</font>", as initDateColor
        // does. The highlight color is the same red that htmlFormat uses.
        if (flag) {
            return "<font color='#f83229'>";
        } else {
            return "<font color='#666666'>";
        }
    }
}
