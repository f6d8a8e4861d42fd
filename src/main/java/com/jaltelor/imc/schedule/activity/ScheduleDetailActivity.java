/*
 * Shows one schedule entry fetched from the server and lets its owner edit it, delete it or change
 * its reminders. initData reads the "extra" bundle and builds both presenters, then initEvent asks
 * for the entry, with or without the other user's id. The presenter answers in getResponse, which
 * fills the views, builds the project and reminder chips, and for type "3" marks the class-table
 * sections that the entry's time covers. Results from the edit screen and the reminder picker come
 * back through onActivityResult and trigger a fresh fetch. Deletion runs through a confirm dialog
 * and the presenter, then deleteSucceed removes the local and system-calendar copies (after a
 * permission request if needed) and closes with RESULT_OK.
 */
package com.jaltelor.imc.schedule.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.model.SectionBean;
import com.jaltelor.imc.schedule.model.TimeBean;
import com.jaltelor.imc.schedule.presenter.AddScheduleClassRecyclerViewAdapter;
import com.jaltelor.imc.schedule.presenter.EditRemindPresenter;
import com.jaltelor.imc.schedule.presenter.EditRemindPresenterImpl;
import com.jaltelor.imc.schedule.presenter.ScheduleDetailPresenter;
import com.jaltelor.imc.schedule.presenter.ScheduleDetailPresenterImpl;
import com.jaltelor.imc.schedule.view.EditRemindView;
import com.jaltelor.imc.schedule.view.ScheduleDetailView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.CalendarReminderUtils;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.TimeUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for two presenters: ScheduleDetailView receives the fetched entry and the
 * delete outcome, and EditRemindView receives the reminder-save outcome. Most state is rebuilt on
 * each getResponse, so the screen can be refreshed any number of times.
 */
public class ScheduleDetailActivity extends BaseActivity implements ScheduleDetailView,EditRemindView{
    /**
     * Request code for the calendar permission prompt in deleteSucceed; the prompt asks for both
     * read and write, and onRequestPermissionsResult matches on this code.
     */
    private static final int PERMISSION_CODE_READ_CALENDAR = 101;//日历权限
    private LinearLayout mReturnLl, mTimeTableLl, mSchoolLl, mContentLl,mPartakeLl,mLeaderLl,mRelatedUserLl;
    private TextView mTitleTv, mLeaderTv,mBeginTimeTv, mBeginTimeTv2, mEndTimeTv, mEndTimeTv2, mContentTv, mEditTv, mDeleteTv, mAddressTv, mDateTv, mWeekTv, mRelatedUserTv, mOutsideTv, mInsideTv;
    private TextView mRemarkTv,mAddRemindTv;
    private LinearLayout mRemarkLl;
    private ScheduleDetailPresenter mPresenter;
    private  String mScheduleId;
    private RecyclerView mSelectClassRy;

    private AddScheduleClassRecyclerViewAdapter mClassRecyclerViewAdapter;
    /**
     * Flattened class-table sections built by getTimeBeanList; those flagged selected become
     * labels in mTimeTableLl. It always ends with a "自定义" section that has no begin or end time.
     */
    private List<SectionBean> mSendSectionBeanList;
    /**
     * Gets one TimeBean wrapping the entry's own begin and end each time getSelectTimeView runs;
     * it is cleared in getResponse.
     */
    private List<TimeBean> mSendTimeBeanList;
    private List<TimeBean> mTimeBeanList;
    /**
     * Chip data for mTagFlowLayout: each map holds a "name" text and an "id" drawable resource.
     * The project chip comes first, then one chip per reminder.
     */
    private List<Map<String, Object>> mTableMapList;
    private List<View> mOneSectionItemList, mMoreSectionItemList;
    /**
     * Reminder labels split from the entry's time-span string; they are handed to the picker as
     * the current selection and replaced by whatever it returns.
     */
    private List<String> mHasSelRemindList;

    private LayoutInflater mInflater;
    /**
     * A detached time row, inflated again on every response so its two text views start fresh.
     */
    private View mTimeItem;
    private ScheduleBean mScheduleBean;
    private TagFlowLayout mTagFlowLayout;
    /**
     * mType holds the type string from the intent; "3" turns on the class-table block and the
     * edit/delete bar. mBeginTime and mEndTime are the entry's times as received.
     */
    private String mType,mBeginTime,mEndTime,mWeekStr;
    /**
     * Set by either selectItem overload when a row matches the entry's exact times; while it is
     * true, getSelectTimeView skips the overlap marking.
     */
    private boolean mSelectFlag;
    /**
     * Request code for the edit screen; the reminder picker uses request code 0.
     */
    private static final int EDIT_CODE =1;
    private MakeSureDialogFragment mDialogFragment;
    private EditRemindPresenter mRemindPresenter;
    private LinearLayout mEditAndDeleteLl;//编辑与删除的项集合
    /**
     * Compared with MyConfig.USER_ID to choose which fetch to send and whether the reminder button
     * shows.
     */
    private String someUser_id;//其他用户的id

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == EDIT_CODE){
                // The result is set before the refetch, so the previous screen refreshes even if
                // the user backs out right away.
                setResult(Activity.RESULT_OK, getIntent());
                //推送编辑成功后，再次请求服务器并刷新界面
                if(MyConfig.USER_ID.equals(someUser_id)){
                    mPresenter.sendRequest();
                }else{
                    mPresenter.sendRequest(someUser_id);
                }
            }else if (requestCode == 0){
                // The picker returns the full selection. It is joined with commas, so ["a","b"]
                // becomes "a,b". An empty selection sends "" (no reminder), as the add screen does.
                mHasSelRemindList = (List<String>) data.getSerializableExtra("list");
                // Requires the picker to return a non-null list under "list"; a missing extra
                // would fail here.
                int size = mHasSelRemindList.size();
                String timeSpan = "";
                if (size == 0){
                    timeSpan = "";
                }else {
                    for (int i=0;i<size;i++){
                        if (i == 0){
                            timeSpan = mHasSelRemindList.get(i);
                        }else {
                            timeSpan = timeSpan + "," + mHasSelRemindList.get(i);
                        }
                    }
                }
               // If the fetch has not answered yet, mScheduleBean is null: the picked list stays
               // in mHasSelRemindList but nothing is sent.
               if (mScheduleBean!=null){
                   mScheduleBean.setTimeSpans(timeSpan);
                   mRemindPresenter.addRemind(mScheduleBean);
               }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The local row and the calendar event are removed only when isAllPermit reports 0 for
        // this answer; the screen still closes either way below.
        if (MyConfig.isAllPermit(permissions,grantResults) == 0){
            switch (requestCode) {
                case PERMISSION_CODE_READ_CALENDAR:
                    MessageSqlLiteDao.getInstance().deleteCalendar(mScheduleBean);
                    CalendarReminderUtils.deleteCalendarEvent(this, mScheduleBean.getWork() + getString(R.string.schedule_keyword));
                    break;
            }
        }
        // The schedule is already deleted: whatever the answer, the screen closes as in deleteSucceed.
        if (requestCode == PERMISSION_CODE_READ_CALENDAR) {
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }

    @Override

    protected void initContentView() {
        setContentView(R.layout.activity_schedule_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl =  (LinearLayout) findViewById(R.id.ll_return);
        mTimeTableLl = (LinearLayout) findViewById(R.id.time_table_ll);
        mPartakeLl = (LinearLayout) findViewById(R.id.partake_ll);
        mLeaderLl = (LinearLayout) findViewById(R.id.leader_ll);
        mLeaderTv = (TextView) findViewById(R.id.tv_leader);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.tagflowlayout);
        mBeginTimeTv = (TextView) findViewById(R.id.tv_time_begin);
        mEndTimeTv = (TextView) findViewById(R.id.tv_time_end);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        mContentLl = (LinearLayout) findViewById(R.id.content_ll);
        mEditTv = (TextView) findViewById(R.id.tv_edit);
        mDeleteTv = (TextView) findViewById(R.id.tv_delete);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mEditAndDeleteLl = (LinearLayout) findViewById(R.id.ll_editanddelete);
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mWeekTv = (TextView) findViewById(R.id.tv_week);
        mSelectClassRy = (RecyclerView) findViewById(R.id.ll_select_time);

        mTimeItem = LayoutInflater.from(this).inflate(R.layout.item_schedule_add_time, null);
        mBeginTimeTv2 = (TextView) mTimeItem.findViewById(R.id.tv_time_begin);
        mEndTimeTv2 = (TextView) mTimeItem.findViewById(R.id.tv_time_end);

        mSchoolLl = (LinearLayout) findViewById(R.id.ll_school);
        mOutsideTv = (TextView) findViewById(R.id.tv_out_side);
        mInsideTv = (TextView) findViewById(R.id.tv_inside);

        mRelatedUserLl = (LinearLayout) findViewById(R.id.ll_related_user);
        mRelatedUserTv = (TextView) findViewById(R.id.tv_related_user);

        mRemarkLl = (LinearLayout) findViewById(R.id.remark_ll);
        mRemarkTv = (TextView) findViewById(R.id.tv_remark);

        mAddRemindTv = (TextView) findViewById(R.id.tv_add_remind);

    }

    @Override
    public void initData() {
        mAddRemindTv.setVisibility(View.GONE);
        mInflater = LayoutInflater.from(this);
        mTableMapList = new ArrayList<>();
        mSendSectionBeanList = new ArrayList<>();
        mSendTimeBeanList = new ArrayList<>();
        mOneSectionItemList = new ArrayList<>();
        mMoreSectionItemList = new ArrayList<>();
        // Precondition: the intent must carry the "extra" bundle with a non-null "Type", or these
        // calls throw.
        Bundle bundle = getIntent().getBundleExtra("extra");
        mScheduleId = bundle.getString("ScheduleID");//此条日程的id
        mType = bundle.getString("Type");//此条日程的类型
        mTimeTableLl.setVisibility(mType.equals("3")?View.VISIBLE:View.GONE);
        if (!mType.equals("")){
            // A non-empty type must be numeric; anything else makes parseInt throw
            // NumberFormatException.
            mEditAndDeleteLl.setVisibility(Integer.parseInt(mType)==3?View.VISIBLE:View.GONE);
        }
        mWeekStr = bundle.getString("week");
        someUser_id = bundle.getString("SomeUser_ID");//当前关注的用户的Id
        mAddRemindTv.setVisibility(MyConfig.USER_ID.equals(someUser_id)?View.VISIBLE:View.GONE);
        mEditTv.setEnabled(false);//在没有获取到服务器的数据之前，不允许点击编辑
        mHasSelRemindList = new ArrayList<>();
        // The presenter keeps the id and type so sendRequest, sendDeleteRequest and
        // getScheduleBean all work on this entry.
        mPresenter = new ScheduleDetailPresenterImpl(this,mScheduleId,mType);
        mRemindPresenter = new EditRemindPresenterImpl(this);

    }

    @Override
    protected void initEvent() {
        //向服务器请求数据
        if(MyConfig.USER_ID.equals(someUser_id)){//自己的id与当前关注的id一样时，走这个请求
            mPresenter.sendRequest();
        }else{//其他的id，走这个请求
            mPresenter.sendRequest(someUser_id);
        }

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleDetailActivity.this.finish();
            }
        });
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSchedule(mPresenter.getScheduleBean());
            }
        });
        mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a double tap cannot open two dialogs; it is enabled again on cancel,
                // on delete failure and after success.
                mDeleteTv.setEnabled(false);
                showDeleteDialogFragment();
            }
        });

        mAddRemindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleDetailActivity.this, SelectRemindTimeActivity.class);
                // The current labels go to the picker so it can show them as already chosen; its
                // answer arrives in onActivityResult with request code 0.
                intent.putExtra("list", (Serializable) mHasSelRemindList);
                ScheduleDetailActivity.this.startActivityForResult(intent,0);
            }
        });
    }

    @Override
    public void getResponse(ScheduleBean bean) {
        // getResponse runs again after every edit or reminder change, so the chip list is cleared
        // first; without this the chips would pile up.
        mTableMapList.clear();
        // The type is set only when mType is not empty. parseInt throws on an empty type.
        if (!mType.equals("")){
            bean.setType(Integer.parseInt(mType));
        }
        mScheduleBean = bean;

        mRemarkLl.setVisibility(mScheduleBean.getRemark() == null || mScheduleBean.getRemark().equals("")?View.GONE:View.VISIBLE);
        mRemarkTv.setText(mScheduleBean.getRemark() == null?"":mScheduleBean.getRemark());

        String members = mScheduleBean.getMembers();
        String wMembers = mScheduleBean.getWMembers();
        String relatedUser = mScheduleBean.getRelatedUser();
        // The participants block is hidden only when members, outside members and related users
        // are all null or empty.
        mPartakeLl.setVisibility((members == null || members.equals("")) && (wMembers == null || wMembers.equals("")) && (relatedUser == null || relatedUser.equals(""))?View.GONE:View.VISIBLE);
        if((members != null && !members.equals("")) || (wMembers != null && !wMembers.equals(""))){//参与人的集合不为空的时候
            // "无" stands in for an empty side, so the inside and outside rows never show blank
            // text.
            mInsideTv.setText(members == null || members.equals("")?"无":members);
            mOutsideTv.setText(wMembers == null || wMembers.equals("")?"无":wMembers);
        }else {//为空的时候不显示
            mSchoolLl.setVisibility(View.GONE);
        }
        if (relatedUser != null && !relatedUser.equals("")){//相关人不为空的时候才会显示
            mRelatedUserLl.setVisibility(View.VISIBLE);
            mRelatedUserTv.setText(relatedUser);
        }
        if (mScheduleBean.getLeaders() != null && !mScheduleBean.getLeaders().equals("")){//负责人不为空时才会显示
            mLeaderLl.setVisibility(View.VISIBLE);
            mLeaderTv.setText("负责人：" + mScheduleBean.getLeaders());
        }


        // The button is relabelled on each response, so after a reminder is saved it reads as
        // editing rather than adding.
        mAddRemindTv.setVisibility(MyConfig.USER_ID.equals(someUser_id)?View.VISIBLE:View.GONE);
        // An empty or null time-span string means no reminder is set yet.
        mAddRemindTv.setText(mScheduleBean.getTimeSpans() == null || mScheduleBean.getTimeSpans().equals("")?"添加提醒":"编辑提醒");

        mSendSectionBeanList.clear();
        mSendTimeBeanList.clear();
        mOneSectionItemList.clear();
        mMoreSectionItemList.clear();
        // Re-inflated so the detached row does not keep text from the previous response.
        mTimeItem = mInflater.inflate(R.layout.item_schedule_add_time, null);
        mBeginTimeTv2 = (TextView) mTimeItem.findViewById(R.id.tv_time_begin);
        mEndTimeTv2 = (TextView) mTimeItem.findViewById(R.id.tv_time_end);
        mTitleTv.setText("主题："+mScheduleBean.getWork());
        getDateAndWeek(mScheduleBean);//设置时间与周
        mBeginTime = mScheduleBean.getBeginTime();
        mEndTime = mScheduleBean.getEndTime();
        mBeginTimeTv.setText(mBeginTime);
        mBeginTimeTv2.setText(mBeginTime);
        getBeginTime();//设置开始时间
        // Order matters: getProject then getRemind fill mTableMapList before initTagView reads it,
        // so the project chip always comes first.
        getProject(mScheduleBean);//设置关联的工程
        getRemind(mScheduleBean);//设置提示
        initTagView();

        mAddressTv.setText("地点："+mScheduleBean.getAddress());//地点

        getContent(mScheduleBean);//获取内容

        // Editing opens only now because editSchedule reads the bean the presenter holds, which is
        // empty before the first answer.
        mEditTv.setEnabled(true);//获取完成后可以点击编辑
        if(mType.equals("3")) {
            getSelectTimeView();//课表类型时，需要获取课表的自定义时间，并显示出来
        }
    }

    private void initTagView() {
        mTagFlowLayout.removeAllViews();
        // The flow layout is hidden when there are no chips, for example when the entry has no
        // project and no reminders.
        mTagFlowLayout.setVisibility(mTableMapList.size() > 0 ? View.VISIBLE : View.GONE);
        final LayoutInflater mInflater = LayoutInflater.from(this);
        TagAdapter<Map<String, Object>> mAdapter = new TagAdapter<Map<String, Object>>(mTableMapList) {
            @Override
            public View getView(FlowLayout parent, int position, Map<String, Object> o) {
                View view = mInflater.inflate(R.layout.item_tag_view_schedule, mTagFlowLayout, false);
                Map<String, Object> map = mTableMapList.get(position);
                ImageView imageView = (ImageView) view.findViewById(R.id.a_ll);
                // "id" holds a drawable resource id, put there by getProject or getRemind.
                imageView.setImageResource((Integer) map.get("id"));
                TextView textView = (TextView) view.findViewById(R.id.tv_name);
                textView.setText((String) map.get("name"));
                return view;
            }
        };
        mTagFlowLayout.setAdapter(mAdapter);
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Returning false leaves the tap unconsumed; chips have no click action here.
                return false;
            }
        });
    }

    /**
     * 根据传进来的数据获取日期与周时间
     * @param bean
     */
    private void getDateAndWeek(ScheduleBean bean) {
        String date = bean.getDate();
        // Keeps only the text before the first space, which drops a time part from the date.
        String time = date.split(" ")[0];
        String transform = DataTransform.transform(time);
        mDateTv.setText(transform);
        try {
            SimpleDateFormat dateFormat = MyDateFormat.getDateFormat();
            // The transformed text is both shown and parsed, so it has to fit
            // MyDateFormat.getDateFormat; a ParseException only prints a trace and leaves the week
            // text as it was.
            Date parse = dateFormat.parse(transform);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);
            final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index is 0 to 6 and WEEKS
            // must list Sunday first.
            final String week = ScheduleFlag.WEEKS[dayOfWeek - 1];
            mWeekTv.setText(week);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置开始时间
     */
    private void getBeginTime() {
        // mEndTime must not be null. An empty end time shows "开始" in place of a "-end" suffix.
        if (!mEndTime.equals("")){
            mEndTimeTv.setText("-" + mEndTime);
            mEndTimeTv2.setText("-" + mEndTime);
        }else {
            mEndTimeTv.setText("开始");
            mEndTimeTv2.setText("开始");
        }
    }
    /**
     * 设置关联的工程
     * @param bean
     */
    private void getProject(ScheduleBean bean) {
        // A project chip is added only when the case name is non-null and non-empty.
        if (bean.getCaseName() != null && !bean.getCaseName().equals("")){
            Map<String , Object> map = new HashMap<>();
            map.put("name",bean.getCaseName());
            map.put("id",R.drawable.pic_select_project_new);
            mTableMapList.add(map);
        }
    }
    /**
     * 获取提示，设置提示
     * @param bean
     */
    private void getRemind(ScheduleBean bean) {
        // Cleared first so the picker's starting selection always matches the server's value.
        mHasSelRemindList.clear();
        if (bean.getTimeSpans() != null && !bean.getTimeSpans().equals("")) {
            // Each comma-separated label gives one chip and one list entry, so "a,b" yields two of
            // each.
            String[] split = bean.getTimeSpans().split(",");
            int length = split.length;
            for (int i = 0; i < length; i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("name", split[i]);
                map.put("id", R.drawable.pic_tag_view_remind);
                mTableMapList.add(map);
                mHasSelRemindList.add(split[i]);
            }
        }
    }
    /**
     * 获取内容，设置内容
     * @param bean
     */
    private void getContent(ScheduleBean bean) {
        String content = bean.getContent();
        // matches needs the whole string to be whitespace, so a text with any visible character is
        // shown in full.
        if (content == null || bean.getContent().equals("") || content.matches("\\s+")) {
            mContentLl.setVisibility(View.GONE);
        } else {
            mContentLl.setVisibility(View.VISIBLE);
            mContentTv.setText(bean.getContent());
        }
    }
    /**
     * 课表类型时需要显示课表上的自定义时间，并设置时间段成灰色
     */
    private void getSelectTimeView() {
        getTimeBeanList();
        // Skipped when a selectItem call has already matched a row exactly.
        if(!mSelectFlag){
            SimpleDateFormat format = MyDateFormat.getDateTimeFormatNoSecond();
            for(int i=0;i<mSendSectionBeanList.size();i++){
                String begin = mSendSectionBeanList.get(i).getBegin();
                String end = mSendSectionBeanList.get(i).getEnd();
                // Skips sections without times, such as the trailing "自定义" entry that
                // getTimeBeanList appends.
                if (begin == null || end == null) {
                    continue;
                }
                // Both compare results are only tested against zero, so they act as plain equality
                // checks on the time strings.
                int compareBegin = begin.compareTo(mBeginTime);
                int compareEnd = begin.compareTo(mEndTime);
                if (begin.equals("11:40")) {
                    end.compareTo(mEndTime);
                }
                if (compareBegin == 0) {//课程自定义的开始时间和服务器传过来的时间相等时
                    mSendSectionBeanList.get(i).setSelected(true);
                    continue;
                } else if (compareEnd == 0) {//课程自定义的开始时间和服务器传过来的结束时间相等时
                    if (i > 0) {
                        mSendSectionBeanList.get(i - 1).setSelected(true);
                    }
                    continue;
                } else {
                    // The remaining sections are marked when TimeUtil.getTimeStepSize reports an
                    // overlap with the entry's span, using the begin and end of the section
                    // against the entry's times.
                    boolean beginCompare = TimeUtil.getTimeStepSize(begin, mBeginTime, format);
                    boolean beginCompare2 = TimeUtil.getTimeStepSize(end, mBeginTime, format);
                    boolean endCompare = TimeUtil.getTimeStepSize(begin, mEndTime, format);
                    if ((beginCompare && !endCompare) || (!beginCompare && beginCompare2)) {//当课程自定义的开始时间在服务器传过来的时间之前，结束时间在服务器传过来的时间之后时；或者是课程自定义的开始时间在服务器传过来的时间之后，结束时间在服务器传过来的时间之前时，需要将课程自定义的时间段设置成灰色
                        mSendSectionBeanList.get(i).setSelected(true);
                        continue;
                    }
                }
            }
        }

        // Rebuilds the label row from the selected flags set above.
        initTimeTable();
        TimeBean timeBean = new TimeBean();
        List<SectionBean> list = new ArrayList<>();
        SectionBean section = new SectionBean();
        section.setBegin(mBeginTime);
        section.setEnd(mEndTime);
        list.add(section);
        timeBean.setList(list);
        // The entry's own span is stored as a single-section TimeBean, the shape that
        // setTimeTextOne reads.
        mSendTimeBeanList.add(timeBean);
        mBeginTimeTv.setText(mBeginTime);
        if (!mEndTime.equals("")) {
            mEndTimeTv.setText("-" + mEndTime);
        }

    }

    /**
     * 获取课表自定义时间的集合
     */
    private void getTimeBeanList() {
        mTimeBeanList = new ArrayList<>();
        // The TimeBean objects in MyConfig are shared, so selected flags left by an earlier screen
        // are reset before marking.
        if (MyConfig.TIME_BEAN_LIST != null && MyConfig.TIME_BEAN_LIST.size() > 0) {
            for (TimeBean bean : MyConfig.TIME_BEAN_LIST) {//当12节分区设置状态重置
                List<SectionBean> list = bean.getList();
                for (SectionBean subBean : list) {
                    subBean.setSelected(false);
                }
            }
        }
        // When the morning has only one section, the first period is kept as is, and every later
        // period with exactly one section is merged into a new combined TimeBean. Each merged
        // section is renamed after its period. Periods with several sections are kept whole.
        if (checkIsSingleClass()) { //当课程表中选择了上课为一维体现，需特殊处理
            mTimeBeanList.add(MyConfig.TIME_BEAN_LIST.get(0));
            TimeBean subBean = new TimeBean();
            subBean.setList(new ArrayList<SectionBean>());
            mTimeBeanList.add(subBean);
            int size = MyConfig.TIME_BEAN_LIST.size();
            for (int i = 1; i < size; i++) {
                TimeBean timeBean = MyConfig.TIME_BEAN_LIST.get(i);
                List<SectionBean> list = timeBean.getList();
                if (list.size() == 1) {
                    SectionBean sectionBean = list.get(0);
                    String name = sectionBean.getName();
                    // Sections whose name is only whitespace are left out of the merge; the name
                    // must not be null here.
                    if (name.matches("\\s+")) {
                        continue;
                    }
                    // This renames the shared section object itself, so the new name also shows
                    // wherever MyConfig.TIME_BEAN_LIST is read.
                    sectionBean.setName(timeBean.getName());
                    subBean.getList().add(sectionBean);
                } else {
                    mTimeBeanList.add(timeBean);
                }
            }
        } else {
            mTimeBeanList.addAll(MyConfig.TIME_BEAN_LIST);
        }
        mSendSectionBeanList.clear();
        for (int i = 0; i < mTimeBeanList.size(); i++) {
            TimeBean timeBean = mTimeBeanList.get(i);
            List<SectionBean> list = timeBean.getList();
            // The "全天" period gives no sections, and the "中午" period gives only its first section,
            // renamed "中午".
            if (timeBean.getName() != null && timeBean.getName().equals("全天")) {
                continue;
            } else if (timeBean.getName() != null && timeBean.getName().equals("中午")) {
                SectionBean bean = list.get(0);
                bean.setName("中午");
                mSendSectionBeanList.add(bean);
            } else {
                mSendSectionBeanList.addAll(list);
            }
        }
        // A timeless "自定义" section is always appended last; getSelectTimeView skips it because its
        // begin and end are null.
        SectionBean section = new SectionBean();
        section.setName("自定义");
        mSendSectionBeanList.add(section);
        initTimeTable();
    }

    private void initTimeTable() {
        // Cleared first so each call shows only the current selection, one label per selected
        // section.
        mTimeTableLl.removeAllViews();
        for (SectionBean bean : mSendSectionBeanList) {
            if (!bean.isSelected()) {
                continue;
            }
            TextView textView = (TextView) mInflater.inflate(R.layout.item_class_time_table, mTimeTableLl, false);
            mTimeTableLl.addView(textView);
            textView.setText(bean.getName());
        }
    }

    private boolean checkIsSingleClass() {//检查课程表中上午的部分是否只有一节
        for (TimeBean bean : MyConfig.TIME_BEAN_LIST) {
            // Returns true as soon as any period named "上午" has exactly one section; names must
            // not be null.
            if (!bean.getName().equals("上午")) {
                continue;
            }
            if (bean.getList().size() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取自定义的时间时，获取开始的最小时间与结束的最大时间
     */
    private void setTimeTextMore() {
        // Finds the earliest begin and latest end by string comparison, which orders correctly for
        // same-width "HH:mm" times. Sections 08:00-08:45 and 09:00-09:45 show "08:00" and
        // "-09:45".
        if (mSendSectionBeanList.size() > 0) {
            String minBegin = mSendSectionBeanList.get(0).getBegin();
            String maxEnd = mSendSectionBeanList.get(0).getEnd();
            for (int i = 1; i < mSendSectionBeanList.size(); i++) {
                SectionBean bean = mSendSectionBeanList.get(i);
                int compare = bean.getBegin().compareTo(minBegin);
                if(compare < 0){
                    minBegin = bean.getBegin();
                }

                compare = bean.getEnd().compareTo(maxEnd);
                if(compare > 0){
                    maxEnd = bean.getEnd();
                }
            }
            mBeginTimeTv.setText(minBegin);
            mEndTimeTv.setText("-"+maxEnd);
            return;
        }
        mBeginTimeTv.setText("");
        mEndTimeTv.setText("");
    }

    /**
     * 在获取到只有一节时的时候，布局上设置一节时的开始与结束时间
     */
    private void setTimeTextOne(){
        if(mSendTimeBeanList.size() > 0) {
            // Reads the first section of the first TimeBean, so at least one section must be
            // present in it.
            String begin = mSendTimeBeanList.get(0).getList().get(0).getBegin();
            String end = mSendTimeBeanList.get(0).getList().get(0).getEnd();
            mBeginTimeTv.setText(begin);
            if(!end.equals("")){
                mEndTimeTv.setText("-" + end);
            }else {
                // With no end time, "开始" is appended to the begin time instead of showing an end.
                mBeginTimeTv.setText(mBeginTimeTv.getText() + "开始");
            }
        }else {
            mBeginTimeTv.setText("");
            mEndTimeTv.setText("");
        }
    }

    /**
     * 获取自定义时间时，判断当前布局与之前获取到的时间是否对应，对应则需进行相关处理
     * @param bean
     * @param item
     */
    protected void selectItem(SectionBean bean, View item) {
        // Both begin and end must equal the entry's times exactly; a partial match changes
        // nothing.
        if(bean.getBegin().equals(mBeginTime) && bean.getEnd().equals(mEndTime)){
            item.setSelected(true);
            mSelectFlag = true;
            mSendSectionBeanList.add(bean);
            setTimeTextMore();
        }

    }
    /**
     * 获取到时间段只有一节时，判断当前布局的时间与之前获取到的时间是否一样
     * 若一样则进行相关处理
     * @param bean
     * @param item
     */
    private void selectItem(TimeBean bean, View item) {
        // Only the first section of the period is compared, since this overload is for one-section
        // periods.
        SectionBean sectionBean = bean.getList().get(0);
        if(sectionBean.getBegin().equals(mBeginTime) && sectionBean.getEnd().equals(mEndTime)){//服务器的日程时间段与课程类型日程的时间一样时，进行处理
            item.setSelected(true);
            mSelectFlag = true;
            mSendTimeBeanList.add(bean);
            setTimeTextOne();
        }
    }

    private void getMoreSectionView(TimeBean bean) {//根据自定义时间获取界面,暂时没用

    }

    private void getOneSectionTimeView(String name, final int position) { //1节时

    }

    private void getAllDayAndCustomView() {//当全天或自定义没被选中，均显示一行


    }

    private void editSchedule(ScheduleBean bean) {//编辑日程
        // These keys are what the edit screen reads; its answer returns with EDIT_CODE and
        // triggers a refetch in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putString("Kind","编辑");//进入的方式
        bundle.putString("ScheduleID",mScheduleId);//日程ID
        bundle.putString("Date",bean.getDate());//日期
        // The flag is true only when getIsAllDay equals ScheduleFlag.IS_ALL_DAY.
        bundle.putBoolean("IsAllDay",bean.getIsAllDay()==ScheduleFlag.IS_ALL_DAY);//是否为全天
        bundle.putString("BeginTime",bean.getBeginTime());//开始时间
        bundle.putString("EndTime",bean.getEndTime());//结束时间
        bundle.putString("Work",bean.getWork());//主题
        bundle.putString("Content",bean.getContent());//内容
        bundle.putString("Address",bean.getAddress());//地点
        bundle.putString("Case_ID",bean.getCaseId());//CaseID，添加时显示的xx项目
        bundle.putString("CaseName",bean.getCaseName());//CaseName，工程名称
        Intent intent = new Intent(ScheduleDetailActivity.this,EditScheduleActivity.class);
        intent.putExtra("extra",bundle);
        startActivityForResult(intent, EDIT_CODE);

    }

    private void showDeleteDialogFragment() {//删除dialog
        mDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title","删除日程");
        bundle.putString("content","确定删除?");
        mDialogFragment.setArguments(bundle);
        mDialogFragment.show(getSupportFragmentManager(), "dialogFragment");

        //调用getSupportFragmentManager,开启事务之后就会执行延迟加载机制。
        //若立马执行事务操作,会等延迟加载执行后才去执行。
        getFragmentManager().executePendingTransactions();
        // Not cancelable, so only the dialog's own buttons can close it, and each button's path
        // sets the delete button back in its own way.
        mDialogFragment.setCancelable(false);
        mDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                // The dialog is dropped before the request is sent; the delete button stays
                // disabled until deleteSucceed or deleteFailed runs.
                if(mDialogFragment != null){
                    mDialogFragment.dismiss();
                    mDialogFragment = null;
                }
                mPresenter.sendDeleteRequest();
            }
        });
        mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                // Cancelling only closes the dialog and lets the user tap delete again.
                mDialogFragment.dismiss();
                mDeleteTv.setEnabled(true);
            }
        });
    }

    @Override
    public void deleteSucceed() {//删除成功后需关闭此界面，并使上个界面刷新
        // Without calendar permission, cleanup and closing move to onRequestPermissionsResult, so
        // the screen stays until the answer comes back. Both paths need mScheduleBean, which is
        // set in getResponse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PERMISSION_CODE_READ_CALENDAR);
            return;
        }else {
            // The local row goes first, then the system calendar event found by the title made of
            // the work text plus the schedule_keyword string.
            MessageSqlLiteDao.getInstance().deleteCalendar(mScheduleBean);
            CalendarReminderUtils.deleteCalendarEvent(this, mScheduleBean.getWork() + getString(R.string.schedule_keyword));
        }
        // RESULT_OK tells the previous screen to reload its list.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
        mDeleteTv.setEnabled(true);
    }

    @Override
    public void deleteFailed(String message) {
        // Shows the presenter's message and enables the button again, so the user can retry.
        MyConfig.makeToast(message);
        mDeleteTv.setEnabled(true);
    }

    @Override
    public void setRemindSuccess() {
        // Refetches so the chips and the button label reflect the new reminders, using the same
        // choice of request as initEvent.
        if(MyConfig.USER_ID.equals(someUser_id)){
            mPresenter.sendRequest();
        }else{
            mPresenter.sendRequest(someUser_id);
        }
    }
}
