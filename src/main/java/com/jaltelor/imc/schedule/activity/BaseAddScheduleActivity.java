/*
 * Base screen for creating schedule entries. It collects a subject, address, content, date, time
 * ranges, reminders and a project, then sends one request per chosen time range through the
 * presenter. Class periods from MyConfig.TIME_BEAN_LIST are flattened into mSendSectionBeanList
 * and shown in a five-column grid whose last entry, "自定义", opens a custom time dialog. Grid taps
 * fill mSelectSectionBeanList and custom dialog results fill mSendTimeBeanList, and the confirm
 * button prefers the grid picks. initEvent relies on the adapter and lists that initData creates,
 * and project and reminder picks come back through onActivityResult with request codes 0 and 3.
 */
package com.jaltelor.imc.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.model.GetWeekStr;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.model.SectionBean;
import com.jaltelor.imc.schedule.model.TimeBean;
import com.jaltelor.imc.schedule.presenter.AddScheduleClassRecyclerViewAdapter;
import com.jaltelor.imc.schedule.presenter.AddSchedulePresenter;
import com.jaltelor.imc.schedule.view.AddScheduleView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.ScheduleSelectDateDialogFragment;
import com.jaltelor.imc.util.dialog.ScheduleSelectTimeNewDialogFragment;
import com.jaltelor.imc.util.dialog.SelectProjectDialogFragment;
import com.jaltelor.imc.util.interfaces.OnSelectDateListener;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the presenter, the handling of incoming arguments and the success and failure
 * setup, and they receive the presenter's callbacks through AddScheduleView.
 */
public abstract class BaseAddScheduleActivity extends BaseActivity implements AddScheduleView {
    protected TextView mTitleTv;
    protected EditText mWorkEdt, mAddressEdt, mContentEdt;
    protected TextView mSelectProjectTv;
    protected LinearLayout mRemindLl;
    /**
     * Chosen date, kept in step with mCalendar and with mDate, the formatted string that is shown
     * and sent.
     */
    protected Date mSendDate;
    protected Calendar mCalendar;
    protected SimpleDateFormat mFormat;
    protected String mDate, mBeginTime, mEndTime;
    protected String mAddress, mContent;
    protected String mScheduleId, mPlanId;
    protected String mSucceed, mFailed, mWork;
    protected Map<String, Object> mCaseMap;
    /**
     * mSelectFlag is set by either selectItem overload, and once true, getSelectTimeView no longer
     * preselects the preset mBeginTime.
     */
    protected boolean mIsAllDay, mSelectFlag;
    private List<View> mMoreSectionTimeItemList, mOneSectionTimeItemList;
    private List<Map<String, Object>> mCaseList;
    private List<String> mSelRemindList;
    /**
     * mSendSectionBeanList is the grid's backing list, which the adapter receives by reference,
     * and getTimeBeanList ends it with the "自定义" entry. mSelectSectionBeanList is cleared and
     * rebuilt from the selected flags on every grid tap.
     */
    protected List<SectionBean> mSendSectionBeanList,mSelectSectionBeanList;
    /**
     * Ranges from the custom time dialog, or the preset range seeded by getSelectTimeView; each
     * entry is read only through the first section of its list.
     */
    protected List<TimeBean> mSendTimeBeanList;
    private List<TimeBean> mTimeBeanList;
    private LayoutInflater mInflater;
    protected AddSchedulePresenter mPresenter;
    private ScheduleSelectTimeNewDialogFragment mSelectTimedialogFragment;

    private LinearLayout mProjectLl;
    private RecyclerView mSelectClassRy;
    private LinearLayout mSelectDateLl;

    private TextView mRemindTv;
    private TextView mWeekTv;
    private LinearLayout mReturnLl;
    private TextView mSureTv;
    private RelativeLayout mBeginEndTimeRl;
    private TextView mBeginTv;
    private TextView mEndTv;
    private TextView mDateTv;
    public LinearLayout mTitleDateAndTimeLl;
    public TextView mSelectDateRemindTv;
    private AddScheduleClassRecyclerViewAdapter mClassRecyclerViewAdapter;


    /**
     * Number of successful send callbacks received so far, compared in sendSuccess against the
     * number of selected sections.
     */
    private int mCount;
    private void getMoreSectionView(int index, TimeBean item) {
    }

    /**
     * Clears the RecyclerView's child views and adds one inflated item per section, with the
     * section name as its label.
     */
    public void getSectionView() {
        mSelectClassRy.removeAllViews();
        for (int i = 0; i < mSendSectionBeanList.size(); i++) {
            View view = mInflater.inflate(R.layout.item_schedule_add_select_time, mSelectClassRy, false);
            SectionBean bean = mSendSectionBeanList.get(i);
            ((TextView)view.findViewById(R.id.tv_name)).setText(bean.getName());
            bean.getName().equals("自定义");
            mSelectClassRy.addView(view);
        }
    }
    private void getAllDayAndCustomView(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return nothing, so the current project and reminder state stays as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Project picker result: the selected map replaces mCaseMap, and every cached
                    // project is flagged isSelect 1 or 0 by Case_ID, so the next launch of the
                    // picker gets mCaseList with only the matching project flagged.
                    mCaseMap = (Map<String, Object>) data.getSerializableExtra("bean");
                    String pId = (String) mCaseMap.get("Case_ID");
                    for (int i = 0; i < mCaseList.size(); i++) {
                        Map<String, Object> caseInfo = mCaseList.get(i);
                        String parentId = (String) caseInfo.get("Case_ID");
                        if (parentId.equals(pId)) {
                            caseInfo.put("isSelect", 1);
                        } else {
                            caseInfo.put("isSelect", 0);
                        }
                    }
                    if (mCaseMap != null) {
                        mSelectProjectTv.setTextColor(getResources().getColor(R.color.black));
                        mSelectProjectTv.setText((CharSequence) mCaseMap.get("CaseName"));
                    } else {
                        mSelectProjectTv.setTextColor(getResources().getColor(R.color.text_999));
                        mSelectProjectTv.setText("所属项目");
                    }
                    break;
                case 3:
                    // Reminder picker result, which is joined with commas and has "开始时" shown as
                    // "正点提醒". Example: ["A","开始时","B"] gives "A,正点提醒,B", while ["A","B-C","D"]
                    // drops "A" and stops at "B-C".
                    mSelRemindList = (List<String>) data.getSerializableExtra("list");
                    String str = "";
                    if (mSelRemindList.size() != 0) {
                        for (int i = 0; i < mSelRemindList.size(); i++) {
                            String remind = mSelRemindList.get(i);
                            if (remind.equals("开始时")) {
                                remind = "正点提醒";
                            }
                            // an entry containing "-" is shown on its own
                            if (remind.contains("-")) {
                                str = remind;
                                break;
                            }
                            str = str.equals("") ? remind : str + ","+ remind;
                        }
                        mRemindTv.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        mRemindTv.setTextColor(getResources().getColor(R.color.text_999));
                        str = "提醒时间";
                    }
                    mRemindTv.setText(str);
                    break;
            }
        }
    }

    /**
     * Hook called once from initEvent, after the time grid is built and before the project list is
     * requested.
     */
    protected abstract void getFailAndSuccess();

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_schedule_add);
    }

    @Override
    protected void initFindView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mBeginTv = (TextView) findViewById(R.id.tv_time_begin);
        mEndTv = (TextView) findViewById(R.id.tv_time_end);
        mBeginEndTimeRl = (RelativeLayout)findViewById(R.id.rl_time_class);
        mWorkEdt = (EditText) findViewById(R.id.edt_Work);
        mAddressEdt = (EditText) findViewById(R.id.edt_address);
        mContentEdt = (EditText) findViewById(R.id.edt_content);
        mProjectLl = (LinearLayout) findViewById(R.id.ll_project);
        mSelectProjectTv = (TextView) findViewById(R.id.tv_select_project);
        mSelectClassRy = (RecyclerView) findViewById(R.id.ll_select_time);
        mRemindLl = (LinearLayout) findViewById(R.id.ll_remind);
        mSelectDateRemindTv = (TextView) findViewById(R.id.tv_select_date_remind);
        mTitleDateAndTimeLl = (LinearLayout)findViewById(R.id.ll_date_and_time);
        mWeekTv = (TextView) findViewById(R.id.tv_week);
        mSelectDateLl = (LinearLayout)findViewById(R.id.ll_select_date);
        mRemindTv = (TextView)findViewById(R.id.tv_time_remind) ;
    }

    @Override
    public void initData() {
        mSelRemindList = new ArrayList<>();
        mInflater = LayoutInflater.from(this);
        mSendSectionBeanList = new ArrayList<>();
        mSelectSectionBeanList = new ArrayList<>();
        mSendTimeBeanList = new ArrayList<>();
        mOneSectionTimeItemList = new ArrayList<>();
        mMoreSectionTimeItemList = new ArrayList<>();
        mCaseList = new ArrayList<>();
        mCaseMap = new HashMap<>();
        mCalendar = Calendar.getInstance();
        mFormat = MyDateFormat.getDateFormat();
        mDate = mFormat.format(mCalendar.getTime());
        mSendDate = mCalendar.getTime();
        mBeginTime = "";
        mEndTime = "";
        // The adapter keeps this same list, so the clear and add calls in getTimeBeanList show up
        // after notifyDataSetChanged.
        mClassRecyclerViewAdapter = new AddScheduleClassRecyclerViewAdapter(mSendSectionBeanList);
        mSelectClassRy.setLayoutManager(new GridLayoutManager(this,5));
        mSelectClassRy.setAdapter(mClassRecyclerViewAdapter);
        handleArgument();
        // Needs mCalendar and mSendDate, which are set above, to build the weekday and week label.
        getTextByListTerm();
        mDateTv.setText(mDate);
    }

    @Override
    protected void initEvent() {
        // The presenter must exist before the project request below and before any confirm tap.
        setPresenter();
        // Builds the grid from the shared period list and applies any preset time from
        // handleArgument.
        getSelectTimeView();
        getFailAndSuccess();
        mPresenter.sendProjectRequest();

        mRemindLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseAddScheduleActivity.this, SelectRemindTimeActivity.class);
                intent.putExtra("list", (Serializable) mSelRemindList);
                startActivityForResult(intent, 3);
            }
        });
        mProjectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseAddScheduleActivity.this, SelectProjectActivity.class);
                intent.putExtra("listCase", (Serializable) mCaseList);
                startActivityForResult(intent, 0);
            }
        });
        mBeginEndTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialogFragment();
            }
        });
        mClassRecyclerViewAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping an ordinary period while the custom entry (always last) is selected
                // deselects the custom entry, so the two modes don't show together.
                if(mSendSectionBeanList.get(mSendSectionBeanList.size() - 1).isSelected() && position != mSendSectionBeanList.size() - 1 ){
                    mSendSectionBeanList.get(mSendSectionBeanList.size() - 1).setSelected(false);
                }
                // Cleared here and refilled by setTimeTextMore from the selected flags, so it
                // always mirrors the grid after a tap.
                mSelectSectionBeanList.clear();
                SectionBean bean = mSendSectionBeanList.get(position);
                if(!bean.getName().equals("自定义")){
                    bean.setSelected(!bean.isSelected());
                    setTimeTextMore();
                    mClassRecyclerViewAdapter.notifyDataSetChanged();
                }else{
                    for (int i = 0; i < mSendSectionBeanList.size(); i++) {
                        mSendSectionBeanList.get(i).setSelected(false);
                    }
                    mBeginTv.setText("");
                    mEndTv.setText("");
                    mClassRecyclerViewAdapter.notifyDataSetChanged();
                    showCustomDialogFragment();
                }
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String work = mWorkEdt.getText().toString();
                // Checks run in order: a blank subject, an empty date, then at least one time
                // range. matches("\\s+") rejects all-whitespace subjects such as "   ", which
                // equals("") alone would let through.
                if (work.equals("") || work.matches("\\s+")) {
                    MyConfig.makeToast("请填写主题");
                } else if (mDate.equals("")) {
                    MyConfig.makeToast("请填写日期");
                } else if(mSendTimeBeanList.size() + mSelectSectionBeanList.size() >0){
                    // Disabled so repeated taps can't send duplicates. sendFail enables it again,
                    // and so does sendSuccess once it finishes.
                    mSureTv.setEnabled(false);
                    // Selected periods take precedence: one request per section, and the custom
                    // ranges are used only when no period is selected. Example: three selected
                    // sections make three sendRequest calls, and sendSuccess finishes after the
                    // third success.
                    if(mSelectSectionBeanList.size() > 0){
                        for(int i=0; i<mSelectSectionBeanList.size(); i++){
                            String time1 = mSelectSectionBeanList.get(i).getBegin();//节次时间
                            String time2 = mSelectSectionBeanList.get(i).getEnd();//节次时间
                            ScheduleBean scheduleBean = getScheduleBean(time1, time2);
                            mPresenter.sendRequest(scheduleBean);
                        }
                    }else if(mSendTimeBeanList.size() > 0){
                        for(int i=0; i<mSendTimeBeanList.size(); i++) {
                            String time1 = mSendTimeBeanList.get(i).getList().get(0).getBegin();//自定义开始时间
                            String time2 = mSendTimeBeanList.get(i).getList().get(0).getEnd();//自定义结束时间
                            ScheduleBean scheduleBean = getScheduleBean(time1, time2);
                            mPresenter.sendRequest(scheduleBean);
                        }
                    }

                }else{
                    MyConfig.makeToast("请填写时间");
                }

            }
        });
        mReturnLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSelectDateLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialogFragment();
            }
        });
    }

    /**
     * Builds one request from the shared form state, and only the begin and end times differ
     * between the requests of one confirm.
     */
    private ScheduleBean getScheduleBean(String time1, String time2) {
        ScheduleBean scheduleBean = new ScheduleBean();
        scheduleBean.setDate(mDate);//日期
        scheduleBean.setIsAllDay(mIsAllDay ? ScheduleFlag.IS_ALL_DAY : ScheduleFlag.NOT_ALL_DAY);
        scheduleBean.setBeginTime(time1);
        scheduleBean.setEndTime(time2);
        scheduleBean.setWork(mWorkEdt.getText().toString());//主题
        scheduleBean.setContent(mContentEdt.getText().toString());//内容
        scheduleBean.setAddress(mAddressEdt.getText().toString());//地址
        // The label text is sent only when reminders were picked, because otherwise it holds the
        // placeholder.
        scheduleBean.setTimeSpans(mSelRemindList.size() == 0?"":mRemindTv.getText().toString());
        // Without a chosen project, case id "0" and an empty name are sent.
        if(mCaseMap != null && mCaseMap.containsKey("Case_ID")){
            scheduleBean.setCaseId(mCaseMap.get("Case_ID") +"");
            scheduleBean.setCaseName(mCaseMap.get("CaseName") + "");
        }else{
            scheduleBean.setCaseId("0");
            scheduleBean.setCaseName("");
        }
        return scheduleBean;
    }

    /**
     * Dialog-based project picker over the same cached mCaseList. A null pick clears the project
     * and restores the placeholder.
     */
    private void showDialogFragment(){
            SelectProjectDialogFragment projectDialogFragment = new SelectProjectDialogFragment();
               projectDialogFragment.setOnItemClickListener(new SelectProjectDialogFragment.OnItemClickListener(){

                @Override
                public void onItemClick(Map<String, Object> item) {
                    if (item != null) {
                        mCaseMap = item;
                        mSelectProjectTv.setText((CharSequence) mCaseMap.get("CaseName"));
                    } else {
                        mCaseMap = null;
                        mSelectProjectTv.setText("所属项目");
                    }
                }
            }) ;
            Bundle bundle = new Bundle();
            bundle.putSerializable("listCase", (Serializable) mCaseList);
            projectDialogFragment.setArguments(bundle);
            projectDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
            getFragmentManager().executePendingTransactions();
            projectDialogFragment.setCancelable(true);

    }
    /**
     * Opens the date dialog with the term list and the current date, and it can't be dismissed
     * without a choice.
     */
    private void showSelectDateDialogFragment(){
            ScheduleSelectDateDialogFragment allMyFragment = new ScheduleSelectDateDialogFragment();
            Bundle bundlea = new Bundle() ;
            bundlea.putSerializable("mList",(Serializable)MyConfig.TERM_BEAN_LIST);
            bundlea.putSerializable("date",mSendDate) ;
            allMyFragment.setArguments(bundlea) ;
            allMyFragment.show(getSupportFragmentManager(),"dialogFragment") ;
        allMyFragment.setOnSelectDateListener(new OnSelectDateListener() {
            @Override
            public void selectDate(Object o) {
                DatePicker date = (DatePicker) o;
                if (mSendDate == null) {
                    mSendDate = new Date();
                }
                // Moves to day 1 before changing year and month so the old day can't roll the
                // month over. Example: from Jan 31, picking Feb 10 without this would make Feb 31,
                // which becomes Mar 3, and then setDate(10) gives Mar 10.
                mSendDate.setDate(1);
                // DatePicker gives the full year, while Date stores the year as an offset from
                // 1900.
                mSendDate.setYear(date.getYear() - 1900);
                mSendDate.setMonth(date.getMonth());
                mSendDate.setDate(date.getDayOfMonth());
                Calendar calendar = Calendar.getInstance();

                calendar.setTime(mSendDate);

                mDate = mFormat.format(mSendDate);
                // mCalendar must be updated before getTextByListTerm, which reads the weekday from
                // it.
                mCalendar.setTime(mSendDate);
                mDateTv.setText(mDate);
                getTextByListTerm();
                // The first date choice swaps the hint text for the date and time row.
                if(mTitleDateAndTimeLl.getVisibility() == View.GONE){
                    mTitleDateAndTimeLl.setVisibility(View.VISIBLE);
                    mSelectDateRemindTv.setVisibility(View.GONE);
                }
            }
        });

            getFragmentManager().executePendingTransactions();
            allMyFragment.setCancelable(false);

    }


    private void showCustomDialogFragment() {
        // Earlier custom ranges are dropped, so each custom choice replaces the last one.
        mSendTimeBeanList.clear();
           mSelectTimedialogFragment = new ScheduleSelectTimeNewDialogFragment() ;
            Bundle bundle=new Bundle() ;
            // The dialog gets the chosen date as "M月d日", or "" when no date is set.
            bundle.putString("date", (mSendDate != null? (new SimpleDateFormat("M月d日").format(mSendDate)):""));
            mSelectTimedialogFragment.setArguments(bundle) ;
            mSelectTimedialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mSelectTimedialogFragment.setOnDateSelectListener(new OnSelectDateListener() {
            @Override
            public void selectDate(Object o) {
                // Each confirmed range is appended, the custom grid entry (last) is marked
                // selected, and the labels show the first range.
                TimeBean timeBean = (TimeBean)o;
                mSendTimeBeanList.add(timeBean);
                mSendSectionBeanList.get(mSendSectionBeanList.size() - 1).setSelected(true);
                mClassRecyclerViewAdapter.notifyDataSetChanged();
                setTimeTextOne();
            }
        });

            getFragmentManager().executePendingTransactions();
            mSelectTimedialogFragment.setCancelable(true);

    }

    /**
     * Builds the grid, then, when handleArgument gave a begin time and no item has been matched
     * yet, marks the first period that starts at mBeginTime. It also seeds mSendTimeBeanList with
     * the preset range so confirm works without a tap.
     */
    private void getSelectTimeView() {
        getTimeBeanList();
        if (!mSelectFlag && !mBeginTime.equals("")) {
            for (int i = 0; i < mSendSectionBeanList.size(); i++) {
                String currentBeginTime = mSendSectionBeanList.get(i)
                        .getBegin();
                // Entries with no begin time, such as the "自定义" entry, are skipped.
                if(currentBeginTime == null){
                    continue;
                }
                int result = currentBeginTime.compareTo(mBeginTime);
                if (result == 0) {
                    mSendSectionBeanList.get(i).setSelected(true);
                    break;
                }
            }
            TimeBean timeBean = new TimeBean();
            List<SectionBean> sectionList = new ArrayList<>();
            SectionBean sectionBean = new SectionBean();
            sectionBean.setBegin(mBeginTime);
            sectionBean.setEnd(mEndTime);
            sectionList.add(sectionBean);
            timeBean.setList(sectionList);
            mSendTimeBeanList.add(timeBean);
            mBeginTv.setText(mBeginTime);
            if (!mEndTime.equals("")) {
                mEndTv.setText("-" + mEndTime);
            }
            mClassRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the selected flags on the shared MyConfig.TIME_BEAN_LIST, because its section beans
     * are reused directly as grid items. It then regroups the periods and flattens them into
     * mSendSectionBeanList.
     */
    private void getTimeBeanList() {
        mTimeBeanList = new ArrayList<>();
        if (MyConfig.TIME_BEAN_LIST != null
                && MyConfig.TIME_BEAN_LIST.size() > 0) {
            for (TimeBean time : MyConfig.TIME_BEAN_LIST) {
                List<SectionBean> sectionBeanList = time.getList();
                for (SectionBean section : sectionBeanList) {
                    section.setSelected(false);
                }
            }
        }

        // 只显示一节课
        if (checkIsSingleClass()) {
            // checkIsSingleClass returned true only after finding a group, so the list has at
            // least one element here.
            mTimeBeanList.add(MyConfig.TIME_BEAN_LIST.get(0));

            TimeBean timeBean2 = new TimeBean();
            timeBean2.setList(new ArrayList<SectionBean>());
            mTimeBeanList.add(timeBean2);

            int size = MyConfig.TIME_BEAN_LIST.size();
            for (int i = 1; i < size; i++) {
                TimeBean timeBean1 = MyConfig.TIME_BEAN_LIST.get(i);
                if (timeBean1.getList().size() == 1) {
                    SectionBean bean = timeBean1.getList().get(0);
                    if (bean.getName().matches("\\s+")) {
                        continue;
                    }
                    bean.setName(timeBean1.getName());
                    timeBean2.getList().add(bean);
                } else {
                    mTimeBeanList.add(timeBean1);
                }
            }
        } else {
            mTimeBeanList = MyConfig.TIME_BEAN_LIST;
        }
        // Flattening: "全天" groups are skipped, "中午" adds only its first section, renamed "中午", and
        // other groups add all their sections. The merged group has no name, so it adds all of its
        // sections.
        mSendSectionBeanList.clear();
        for (int j = 0; j < mTimeBeanList.size(); j++) {
            TimeBean item = mTimeBeanList.get(j);
            List<SectionBean> beanList = item.getList();
            if(item.getName() != null && item.getName().equals("全天")){
                continue;
            }
            if (item.getName() != null && item.getName().equals("中午")) {
                SectionBean bean = beanList.get(0);
                bean.setName("中午");
                mSendSectionBeanList.add(bean);
            } else {
                mSendSectionBeanList.addAll(beanList);
            }
        }
        // The trailing entry has no begin or end, and the click handler and
        // showCustomDialogFragment find it by being last.
        SectionBean bean = new SectionBean();
        bean.setName("自定义");
        mSendSectionBeanList.add(bean);
        mClassRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * True when any group named "上午" has exactly one section, and every group name is read, so
     * each one must be non-null.
     */
    private boolean checkIsSingleClass() {
        for (TimeBean timeBean : MyConfig.TIME_BEAN_LIST) {
            if (timeBean.getName().equals("上午")
                    && timeBean.getList().size() == 1) {
                return true;
            }
        }
        return false;
    }

    protected abstract void setPresenter();

    protected abstract void handleArgument();

  /**
   * Shows the weekday plus the week string that GetWeekStr derives from the term list and
   * mSendDate. DAY_OF_WEEK runs from 1 for Sunday to 7, so Wednesday (4) reads WEEKS[3].
   */
  protected  void getTextByListTerm(){
        GetWeekStr getWeekStr = new GetWeekStr(MyConfig.TERM_BEAN_LIST,mSendDate) ;
         String str =  ScheduleFlag.WEEKS[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] +
               "(" + getWeekStr.getWeekStr()+ ")";
         mWeekTv.setText(str) ;
    }

    /**
     * Selects a section whose begin and end both equal the preset times, appends it to the grid
     * list and refreshes the labels. The section's begin and end must be non-null.
     */
    protected void selectItem(SectionBean bean, View view) {
        if (bean.getBegin().equals(mBeginTime)
                && bean.getEnd().equals(mEndTime)) {
            view.setSelected(true);
            mSelectFlag = true;
            mSendSectionBeanList.add(bean);
            setTimeTextMore();
        }
    }

    /**
     * Same match as the section overload, applied to the first section of a range that then goes
     * into mSendTimeBeanList.
     */
    private void selectItem(TimeBean bean, View view) {
        SectionBean sectionBean = bean.getList().get(0);
        if (sectionBean.getBegin().equals(mBeginTime)
                && sectionBean.getEnd().equals(mEndTime)) {
            view.setSelected(true);
            mSelectFlag = true;
            mSendTimeBeanList.add(bean);
            setTimeTextOne();
        }
    }

    /**
     * Shows only the first custom range. An empty end time appends "开始" to the begin label and
     * leaves the end label unchanged.
     */
    private void setTimeTextOne() {
        if(mSendTimeBeanList.size() > 0){
            String beginTime = mSendTimeBeanList.get(0).getList().get(0).getBegin();
            String endTime = mSendTimeBeanList.get(0).getList().get(0).getEnd();
            mBeginTv.setText(beginTime);
            if (!endTime.equals("")) {
                mEndTv.setText("-" + endTime);
            } else {
                mBeginTv.setText(mBeginTv.getText() + "开始");
            }
        }else{
            mBeginTv.setText("");
            mEndTv.setText("");
        }
    }

    /**
     * Appends every selected section (the caller clears the list first), then shows the earliest
     * begin and latest end. Example: 08:00-08:45 and 10:00-10:45 show "08:00" and "-10:45".
     */
    private void setTimeTextMore() {
        for(int i=0; i<mSendSectionBeanList.size(); i++){
            if(mSendSectionBeanList.get(i).isSelected()){
                mSelectSectionBeanList.add(mSendSectionBeanList.get(i));
            }
        }
        if(mSelectSectionBeanList.size()>0){
            String beginTime = mSelectSectionBeanList.get(0).getBegin();
            String endTime = mSelectSectionBeanList.get(0).getEnd();
            for(int i=1; i<mSelectSectionBeanList.size(); i++){
                SectionBean sectionBean = mSelectSectionBeanList.get(i);
                if(sectionBean.getBegin() != null) {
                    // Plain string comparison, so the order is chronological only when all times
                    // share one fixed-width format.
                    if (sectionBean.getBegin().compareTo(beginTime) < 0) {
                        beginTime = sectionBean.getBegin();
                    }
                    if (sectionBean.getEnd().compareTo(endTime) > 0) {
                        endTime = sectionBean.getEnd();
                    }
                }
            }
            mBeginTv.setText(beginTime);
            mEndTv.setText("-" + endTime);
        }else{
            mBeginTv.setText("");
            mEndTv.setText("");
        }
    }

    /**
     * Cancel all selected item except v
     */
    private void cancelSelectOne(View v) {
        // Custom ranges are cleared along with the deselection of the other one-section item
        // views.
        mSendTimeBeanList.clear();
        for (int i = 0; i < mOneSectionTimeItemList.size(); i++) {
            if (!v.equals(mOneSectionTimeItemList.get(i))) {
                cancelSelect(mOneSectionTimeItemList.get(i));
            }
        }
    }
    private void cancelSelectMore() {
        // Empties the grid list and deselects every view in mMoreSectionTimeItemList.
        mSendSectionBeanList.clear();
        for (int i = 0; i < mMoreSectionTimeItemList.size(); i++) {
            cancelSelect(mMoreSectionTimeItemList.get(i));
        }
    }

    /**
     * Cancel one selected item
     */
    private void cancelSelect(View v) {
        if (v.isSelected()) {
            v.setSelected(false);
        }
    }


    private void handleIsAllDay(Boolean isAllDay) {
        // Flips mIsAllDay only when it already equals the argument. Example: false with false
        // becomes true, and false with true stays false.
        if (mIsAllDay == isAllDay) {
            mIsAllDay = !mIsAllDay;
        }
    }

    @Override
    public void sendSuccess() {
            // Counts successes and returns RESULT_OK once the count reaches the number of selected
            // sections. With custom ranges that list is empty, so the first success finishes.
            mCount ++;

            if(mCount >=  mSelectSectionBeanList.size()){
                setResult(RESULT_OK, getIntent());
                finish();
                mSureTv.setEnabled(true);
            }

    }

    @Override
    public void sendFail(String msg) {
            // Enabling the button again lets the user retry after the message.
            MyConfig.makeToast(msg);
            mSureTv.setEnabled(true);
    }

    @Override
    public void getProject(List<Map<String, Object>> list) {
        // Replaces the contents in place, so the project picker and dialog read the latest list
        // through the same reference.
        mCaseList.clear();
        mCaseList.addAll(list);
    }
}
