/*
 * Turns a list of PlanBean records into list rows, one freshly inflated row per getView call.
 * getView picks between a slide layout and a plain layout using getItemViewType (whether the
 * creator name equals MyConfig.USER_NAME), a publish status of -1 and mStatus. It then fills
 * title, sender, date and icons according to the plan type (1, 2 or 3), and applies the mStatus ==
 * 1 styling last so that it overrides the per-type choices. Row clicks hand only the position to
 * listener fields. setDate, formate and htmlFormat turn dates and completion counts into display
 * text.
 */
package com.jaltelor.imc.plan.presenter.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.PlanBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发出的计划
 */
public class MyPlanListAdapter extends BasePlanAdapter {

    /**
     * Application context from AppContext, used for inflating rows and reading colors and
     * dimensions.
     */
    private Context mContext;
    private Map<Integer, View> mHashMap;

    /**
     * Stored as passed, not copied; getCount, getItem and getView all read this same list.
     */
    private List<PlanBean> mList;
    private LayoutInflater mInflater;
    private SimpleDateFormat formatMD4;
    private SimpleDateFormat noSecond;

    public MyPlanListAdapter(List<PlanBean> list) {
        this.mList = list;
        mHashMap = new HashMap();
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
        noSecond = MyDateFormat.getDateTimeFormat2();
        formatMD4 = MyDateFormat.getDateFormatMD4();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns: 0 for plans created by the current
        // user name, 1 for everything else.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // A null creator name counts as someone else's plan, so it gets type 1 rather than a
        // NullPointerException.
        PlanBean planBean = mList.get(position);
        String createUserName = planBean.getCreateUserName();

        if (createUserName != null) {

            if (createUserName.equals(MyConfig.USER_NAME)) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }

    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not plan identity.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();

        // A publish status of -1 marks a dropped plan; it gets the slide layout whatever its type,
        // labelled for deletion instead of recall.
        int state = mList.get(position).getPublishStatus();
        boolean drop = (state == -1);

        // 每次都重新创建视图，两种布局不复用
        if (mStatus != 1 && (getItemViewType(position) == 0 || drop)) {
            // mStatusTv is only looked up in this branch; in the plain layout it stays null.
            view = mInflater.inflate(R.layout.listview_my_plan_slide, viewGroup, false);
            holder.mStatusTv = (TextView) view.findViewById(R.id.tv_status);
            holder.mStatusTv.setText((drop ? "删除" : "撤销"));
        } else {
            view = mInflater.inflate(R.layout.listview_my_plan, viewGroup, false);
        }

        // Only mEditLl is null-checked before use below; the other lookups are used directly.
        holder.mEditLl = (LinearLayout) view.findViewById(R.id.ll_edit);
        holder.mFrameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
        holder.mCheckLl = (LinearLayout) view.findViewById(R.id.check_ll);
        holder.mRemarkLl = (LinearLayout) view.findViewById(R.id.remark_ll);
        holder.mCheckIv = (ImageView) view.findViewById(R.id.iv_check);
        holder.mLineIv = (ImageView) view.findViewById(R.id.iv_line);
        holder.readIv = (ImageView) view.findViewById(R.id.iv_read);
        holder.TopIv = (ImageView) view.findViewById(R.id.iv_top);
        holder.replyIv = (ImageView) view.findViewById(R.id.iv_reply);
        holder.titleTv = (TextView) view.findViewById(R.id.tv_title);
        holder.statusTv = (TextView) view.findViewById(R.id.tv_finish_status);
        holder.senderTv = (TextView) view.findViewById(R.id.tv_sender);
        holder.mOutDateTv = (TextView) view.findViewById(R.id.tv_out_date);
        holder.dateTv = (TextView) view.findViewById(R.id.tv_date);

        PlanBean entity = mList.get(position);
        // The check area and divider start hidden, and only the type branches turn them back on.
        holder.mCheckLl.setVisibility(View.GONE);
        holder.mLineIv.setVisibility(View.GONE);

        // The title is set before the switch so that type 1 can overwrite it with a prefixed
        // version.
        holder.titleTv.setText(entity.getWork());
        if (entity.getCreateUserName() != null) {
            holder.senderTv.setText("来自: " + entity.getCreateUserName());
        }else{
            holder.senderTv.setText("");
        }
        setDate(entity, holder.dateTv);

        holder.mCheckIv.setSelected(entity.isSelect());


        int publishStatus = entity.getPublishStatus();
        // Types other than 1, 2 and 3 skip all icon and status changes and keep the layout's
        // defaults.
        switch (entity.getType()) {
            case 1:
                holder.senderTv.setVisibility(View.VISIBLE);
                holder.statusTv.setVisibility(View.GONE);
                holder.mLineIv.setVisibility(View.VISIBLE);

                // 需修改
                if (publishStatus == 1) {
                    holder.titleTv.setText("【有修改】"+entity.getWork());
                }

                //有已读图标，已读消失
                holder.readIv.setVisibility(entity.getReadTime().equals("") ?
                        View.VISIBLE : View.GONE);

                holder.TopIv.setVisibility(View.GONE);
                holder.replyIv.setVisibility(View.VISIBLE);
                holder.replyIv.setImageResource(R.drawable.pic_to_confirm3);
                break;
            case 2:
                holder.statusTv.setVisibility(View.GONE);
                holder.readIv.setVisibility(View.GONE);
                holder.replyIv.setVisibility(View.INVISIBLE);
                holder.TopIv.setVisibility(View.VISIBLE);

                // Status 0 shows the not-confirmed icon and 1 the confirmed icon; any other value,
                // for example -1, shows the reject icon.
                if (publishStatus == 0) {
                    holder.TopIv.setImageResource(R.drawable.pic_not_confirm);
                } else if (publishStatus == 1) {
                    holder.TopIv.setImageResource(R.drawable.pic_has_confirmed_tosend);
                } else {
                    holder.TopIv.setImageResource(R.drawable.pic_plan_mylist_reject);
                }

                break;
            case 3:
                // 是否为自己创建的计划
                boolean myPlan = entity.getCreateUser_ID() != null && entity.getCreateUser_ID().equals(MyConfig.USER_ID);

                // 隐藏
                holder.TopIv.setVisibility(View.GONE);
                holder.replyIv.setVisibility(View.INVISIBLE);
                // The unread icon shows only for plans from others that are still unread; the
                // user's own plans never show it.
                holder.readIv.setVisibility((entity.getIsRead() == 0 && !myPlan) ?
                        View.VISIBLE
                        : View.GONE);
                // The check area appears while the author has not finished (IsAuthorFinish is 0).
                holder.mCheckLl.setVisibility((entity.getIsAuthorFinish() == 0) ?
                        View.VISIBLE
                        : View.GONE);


                if (myPlan) {
                    // Count_1 is passed as finished and Count_0 as unfinished; for example 3 and 2
                    // give "3人已完成，2人未完成" in two colors.
                    String content = htmlFormat("" + entity.getCount_1(), "" + entity.getCount_0(), "完成");
                    holder.statusTv.setText(Html.fromHtml(content));
                    holder.statusTv.setVisibility(View.VISIBLE);


                    holder.senderTv.setVisibility(View.GONE);
                    // 未读图标隐藏时，给完成状态设置左边距
                    if (holder.readIv.getVisibility() == View.GONE) {
                        // The existing layout params are changed in place to a dp_7 left margin
                        // with the other margins set to 0, so the status text is not flush once
                        // the icon is gone.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.statusTv.getLayoutParams();
                        params.setMargins((int) mContext.getResources().getDimension(R.dimen.dp_7),0,0,0);
                        holder.statusTv.setLayoutParams(params);
                    }
                } else {
                    holder.statusTv.setVisibility(View.GONE);
                    holder.senderTv.setVisibility(View.VISIBLE);
                }

                // 总人数为1且没有接收人名称时，不显示完成状态
                if (entity.getCount_1() + entity.getCount_0() == 1 && entity.getReceiveUserNames().equals("")) {
                    // This check runs after the myPlan branch, so it hides the status even for the
                    // user's own plan; for example, counts 1 and 0 with an empty receiver-names
                    // string.
                    holder.statusTv.setVisibility(View.GONE);
                }

                break;
        }

        // Runs after the type switch, so this mode's hidden check area and unread icon win over
        // whatever the switch set.
        if (mStatus == 1) {
            holder.mCheckLl.setVisibility(View.GONE);
            holder.readIv.setVisibility(View.GONE);

            // setFlags(0) replaces the whole paint flag set, removing any strike-through before it
            // is decided again below.
            holder.titleTv.getPaint().setFlags(0);
            if (entity.getCategory() == 1 || entity.getCategory() == 5) {
                holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
                holder.senderTv.setTextColor(mContext.getResources().getColor(R.color.sign_advice));
                holder.TopIv.setImageResource(R.drawable.pic_to_cancel);
                holder.TopIv.setVisibility(View.VISIBLE);
                if (entity.getCreateUser_ID() != null && !entity.getCreateUser_ID().equals(MyConfig.USER_ID)) {
                    // Strike-through applies only when the creator ID is known and belongs to
                    // someone else; a null ID leaves the title plain.
                    holder.titleTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.senderTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            }

        }


        // Only positive values show; 3 gives "已逾期3天", while 0 or a negative number gives empty
        // text.
        holder.mOutDateTv.setText((entity.getExpireDays()>0 ? "已逾期"+entity.getExpireDays()+"天" : ""));

        // The listeners receive only the bound position, so they must look the plan up again in
        // the same list.
        holder.mCheckLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPlanCheckClickListener != null) {
                    mOnPlanCheckClickListener.checked(position);
                }
            }
        });

        // 动态添加批注
        if (entity.getRemark() != null) {
            // A non-null list always shows the container, even when it holds no remarks.
            holder.mRemarkLl.setVisibility(View.VISIBLE);
            setRemarkView(holder.mRemarkLl, entity.getRemark());
        } else {
            holder.mRemarkLl.setVisibility(View.GONE);
        }



        if(holder.mEditLl!= null) {
            holder.mEditLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRecallClickListener != null) {
                        mOnRecallClickListener.recallClick(position);
                    }
                }
            });
        }

        holder.mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPlanItemClickListener != null) {
                    mOnPlanItemClickListener.itemDetailClick(position);
                }
            }
        });

        return view;
    }


    /**
     * A new holder is built on each getView and never stored on the view, so it only gathers
     * references for that single bind.
     */
    static class ViewHolder {

        private LinearLayout mEditLl;
        FrameLayout mFrameLayout;
        LinearLayout mCheckLl;
        TextView mStatusTv;
        LinearLayout mRemarkLl;
        ImageView mCheckIv;
        ImageView mLineIv;
        TextView titleTv;
        TextView statusTv;
        TextView senderTv;
        TextView mOutDateTv;
        ImageView TopIv;
        ImageView replyIv;
        ImageView readIv;
        TextView dateTv;
    }

    /**
     * 设置批注view
     */
    private void setRemarkView(LinearLayout rllHis, List<PlanBean.Remark> remarks) {
        // Clears existing children first so that only the given remarks appear, never duplicated.
        rllHis.removeAllViews();
        View itemView;
        ImageView lineIv;
        View activeLineView;
        for (int i = 0; i < remarks.size(); i++) {
            itemView = mInflater.inflate(R.layout.item_ll_plan_remark, rllHis, false);
            TextView remarkTv = (TextView) itemView.findViewById(R.id.tv_remark);

            activeLineView = itemView.findViewById(R.id.view_active_line);
            lineIv = (ImageView) itemView.findViewById(R.id.iv_double_line);

            // The first remark gets the active line and each later one a double line, giving a
            // highlighted head entry.
            activeLineView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            lineIv.setVisibility(i != 0 ? View.VISIBLE : View.GONE);

            remarkTv.setText(remarks.get(i).getUserName() + "：" + remarks.get(i).getRemark());
            rllHis.addView(itemView);
        }
    }

    /**
     * Compares the count strings with "0", with the unfinished check first: "0" finished and "0"
     * unfinished gives 全部已完成, never 全部未完成.
     */
    public static String htmlFormat(String finishPeople, String unFinishPeople, String key) {

        if (unFinishPeople.equals("0")) {
            return "<font color =\"#0196e2\">全部已" + key + "</font>";
        } else if (finishPeople.equals("0")) {
            return "<font color =\"#f83229\">全部未" + key + "</font>";
        } else {
            return "<font color =\"#0196e2\">" + finishPeople + "人已" + key + "，</font><font color =\"#f83229\">" + unFinishPeople + "人未" + key + "</font>";
        }
    }

    private String formate(String date) {
        String ret = "";
        try {
            Date d = noSecond.parse(date);
            ret = formatMD4.format(d);
        } catch (ParseException e) {
            return "";
        }
        return ret;
    }

    /**
     * Null dates become "" first so the equals checks below cannot throw.
     */
    private void setDate(PlanBean plan, TextView dateTv) {
        String s = plan.getStartTime();
        String f = plan.getEndDate();
        String finishTime = plan.getFinishDate();

        if (s == null) {
            s = "";
        }
        if (f == null) {
            f = "";
        }
        if (finishTime == null) {
            finishTime = "";
        }


        // Order matters: only an end gives a deadline and only a start gives a start time. When
        // both are present, or both are empty, a finish time wins. With everything empty the view
        // is hidden, and only a start and end without a finish time produce the range.
        if (s.equals("") && !f.equals("")) {

            dateTv.setText("截止时间：" + formate(f));
        } else if (!s.equals("") && f.equals("")) {
            dateTv.setText("开始时间：" + formate(s));
        } else if (!finishTime.equals("")) {
            dateTv.setText("完成时间：" + formate(finishTime));
        } else if (s.equals("") && f.equals("") && finishTime.equals("")) {
            dateTv.setVisibility(View.GONE);
        } else {
            dateTv.setText("时间：" + formate(s) + " 至 " + formate(f));
        }
    }
}
