/*
 * Composes a plan entry and sends it, either as a new plan or as a resend, forward or edit of an
 * existing one. initData builds the lists and the presenter, and fills the form from a passed
 * MyPlanDetailBean when there is one; initEvent then wires the views and asks the presenter for
 * the project list. Picker screens return through onActivityResult, which updates the shared id
 * and name strings and the picture and attachment lists. On send, local files are first turned
 * into base64 by FileHandle callbacks, then sendRequest builds an AddPlanBean for the presenter,
 * which answers through getCaseList and isAddSucceed.
 */
package com.jaltelor.imc.plan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.donkingliang.labels.LabelsView;
import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.activity.TakePicActivity;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.notice.presenter.adapter.PublishRecyclerViewAdapter;
import com.jaltelor.imc.picture.CheckPictureActivity;
import com.jaltelor.imc.plan.activity.detail.BasePlanDetailNewActivity;
import com.jaltelor.imc.plan.model.AddPlanBean;
import com.jaltelor.imc.plan.model.MyPlanDetailBean;
import com.jaltelor.imc.plan.presenter.PushPlanPresenter;
import com.jaltelor.imc.plan.presenter.PushPlanPresenterImp;
import com.jaltelor.imc.plan.view.PushPlanView;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.schedule.ScheduleFragment;
import com.jaltelor.imc.schedule.activity.SelectProjectActivity;
import com.jaltelor.imc.sign.out.model.TimeBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.dialog.SelectDateDialogFragment;
import com.jaltelor.imc.util.dialog.SwitchPicTypeFragment;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.IntentUtil;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PushPlanActivity extends BaseActivity implements PushPlanView {

    /**
     * Request codes used both for startActivityForResult and for permission requests;
     * onActivityResult tells the returning screen apart by these values, so each must stay
     * distinct from the others and from 0, which the project picker uses.
     */
    private static final int TAKE_PIC_CODE = 6;
    private static final int SEL_PERSON_CODE = 1;
    private static final int TAKE_ALBUM = 4;
    private static final int TAKE_CAMERA = 5;
    private static final int SEL_CONFIRM_PERSON_CODE = 2;
    private RecyclerView mRecyclerView;
    private EditText mThemeEdit;
    private LinearLayout mNeedConfirmLl;
    private LinearLayout mConfirmLl;
    private EditText mContentEdit;
    private LinearLayout mAttachLl;
    private LinearLayout mBeganLl;
    private EditText mLocationEd;
    private LinearLayout mEndLl;
    private TextView mBeganTv;
    private TextView mEndTv;
    private TextView mSelectProjectTv;
    private RelativeLayout mProjectLl;
    private TextView mMyPlanTv;
    private LabelsView mConfirmLabelsView;
    private RelativeLayout mTakePartLl;

    /**
     * Path of the last camera picture, as returned in the "fileName" extra.
     */
    private String mPicPath = "";
    private String mFileNames = "";
    private String mBase64Data = "";
    private ToggleButton mIsNeedComfirmEdit;
    private LabelsView mLabelsView;
    private String mStartTime = "";
    private String mEndTime = "";
    private SimpleDateFormat mDateFormat;
    /**
     * Project id sent with the plan: "-1" until a project is loaded or picked, and "0" when the
     * project picker returns no bean.
     */
    private String mCaseId = "-1";
    private String mCaseName = "";
    private String mSource = "1";
    /**
     * Comma-joined participant ids; an empty string blocks sending.
     */
    private String mReceiveUserIds = "";
    private String mReceiveUserNames = "";
    /**
     * Comma-joined confirmer ids; cleared when the confirm toggle is switched off.
     */
    private String mAuditUserIds = "";
    private String mAuditUserNames = "";
    /**
     * Receiver registered in setView only, so onDestroy unregisters it only when it is non-null.
     */
    private ScheduleFragment.PlanBroadcastReceiver bcr;
    private PushPlanPresenter mPresenter;
    private ProgressBarDialogFragment mProgressBarDialogFragment;
    /**
     * Mode read from the "kind" extra; 0 means a new plan, and isAddSucceed broadcasts a refresh
     * only for values above 0.
     */
    private int type = 0;
    /**
     * Attachments already stored on the plan, each a map with "AttachName" and "Attach_ID".
     */
    private List<Map<String, String>> exAttachList;
    /**
     * Comma-joined Attach_ID values of exAttachList, rebuilt by getExAttachIDs whenever that list
     * changes.
     */
    private String exAttachIDs = "";
    /**
     * Attachment list shown by attachView: entries with a "/" are local files still to upload,
     * entries without one are names of stored attachments.
     */
    private List<String> mSelAttachList;
    /**
     * Project maps from the presenter; each gets an "isSelect" flag of 1 or 0 after a pick so the
     * picker can show the current choice.
     */
    private List<Map<String, Object>> mCaseList;
    private TextView mTakePartHintTv;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker leaves every field as it was.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PIC_CODE:
                    // New pictures go to index 0 so the camera and attachment tiles stay as the
                    // last two entries of mTakePicList.
                    mPicPath = data.getStringExtra("fileName");
                    mTakePicList.add(0, mPicPath);
                    mPublishRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                case TAKE_ALBUM:
                    // Each album picture is shrunk and saved again, and the saved path is stored,
                    // not the original. Because each one goes to index 0, the order flips: picks a
                    // then b end up as b, a, then the two tiles.
                    ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    for (String path : paths) {
                        //压缩图片
                        Bitmap bitmap = BitmapHelper.getSmallBitmap(path);
                        path = BitmapHelper.getOutPhotoPath(bitmap);

                        mTakePicList.add(0, path);
                    }
                    mPublishRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                case SEL_PERSON_CODE:
                    // The returned list replaces the old one, and the ids and names are rebuilt
                    // from it; for users 3 and 7 the ids become "3,7".
                    mReceiveUserList = (List<Map<String, Object>>)data.getSerializableExtra("listSend");
                    for (int i = 0; i < mReceiveUserList.size(); i++) {
                        if(i == 0){
                            mReceiveUserIds = mReceiveUserList.get(i).get("User_ID")+"";
                            mReceiveUserNames = mReceiveUserList.get(i).get("UserName")+"";
                        }else{
                            mReceiveUserIds = mReceiveUserIds + "," +mReceiveUserList.get(i).get("User_ID");
                            mReceiveUserNames = mReceiveUserNames +","+mReceiveUserList.get(i).get("UserName");
                        }
                    }
                    // The label row is redrawn from the joined names, and the hint text is hidden.
                    setBaseLabelsView(mReceiveUserNames,mReceiveUserList,mLabelsView,this,SEL_PERSON_CODE,"一111",mTakePartHintTv);
                    break;
                case SEL_CONFIRM_PERSON_CODE:
                    // Same rebuild as for participants, but into the confirmer strings; no hint
                    // view is passed, so none is hidden.
                    mConfirmUserList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                    for (int i = 0; i < mConfirmUserList.size(); i++) {
                        if(i == 0){
                            mAuditUserIds = mConfirmUserList.get(i).get("User_ID")+"";
                            mAuditUserNames = mConfirmUserList.get(i).get("UserName")+"";
                        }else{
                            mAuditUserIds = mAuditUserIds +","+mConfirmUserList.get(i).get("User_ID");
                            mAuditUserNames = mAuditUserNames +","+mConfirmUserList.get(i).get("UserName");
                        }
                    }
                    setBaseLabelsView(mAuditUserNames,mConfirmUserList,mConfirmLabelsView,this,SEL_CONFIRM_PERSON_CODE,"一111",null);
                    break;
                case SEL_ATTACH_CODE:
                    // Picked file paths are appended to any stored or earlier picked attachments,
                    // and the whole row list is redrawn.
                    mAttachLl.setVisibility(View.VISIBLE);
                    ArrayList<String> selAttach = data.getStringArrayListExtra("url");
                    mSelAttachList.addAll(selAttach);
                    attachView();
                    break;
                case 0:
                    // Request code 0 is the project picker. A returned bean becomes the selected
                    // project and is flagged in mCaseList; no bean resets to id "0" and restores
                    // the grey placeholder text.
                    Map<String, Object> mProject = (Map<String, Object>) data.getSerializableExtra("bean");
                    if (mProject != null) {
                        mCaseId = (String) mProject.get("Case_ID");
                        mCaseName = (String) mProject.get("CaseName");
                        for (int i = 0; i < mCaseList.size(); i++) {
                            Map<String, Object> bean = mCaseList.get(i);
                            // Exactly the entry whose Case_ID matches gets isSelect 1; every other
                            // entry is reset to 0 so no earlier pick stays flagged.
                            if (((String) bean.get("Case_ID")).equals(mCaseId)) {
                                bean.put("isSelect", 1);
                            } else {
                                bean.put("isSelect", 0);
                            }
                        }
                        mSelectProjectTv.setTextColor(getResources().getColor(R.color.black));
                        mSelectProjectTv.setText((CharSequence) mProject.get("CaseName"));
                    } else {
                        mCaseId = "0";
                        mCaseName = "无";
                        mSelectProjectTv.setTextColor(getResources().getColor(R.color.text_999));
                        mSelectProjectTv.setText("所属项目");
                    }
                    break;
            }
        }
    }

    @Override
    protected void initContentView() {
        // Layout must be set before initFindView looks up the views.
        setContentView(R.layout.activity_push_plan);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mThemeEdit = (EditText) findViewById(R.id.edt_title);
        mIsNeedComfirmEdit = (ToggleButton) findViewById(R.id.tb_reply);
        mNeedConfirmLl = (LinearLayout) findViewById(R.id.ll_confirm);
        mConfirmLl = (LinearLayout) findViewById(R.id.rl_confirmor);
        mContentEdit = (EditText) findViewById(R.id.edt_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAttachLl = (LinearLayout) findViewById(R.id.ll_attach);
        mBeganLl = (LinearLayout) findViewById(R.id.ll_began);
        mBeganTv = (TextView) findViewById(R.id.tv_began);
        mLocationEd = (EditText) findViewById(R.id.edt_address);
        mEndLl = (LinearLayout) findViewById(R.id.ll_end);
        mEndTv = (TextView) findViewById(R.id.tv_end);
        mConfirmLabelsView = (LabelsView) findViewById(R.id.confirm_labels);
        mLabelsView = (LabelsView) findViewById(R.id.small_labels);
        mTakePartLl = (RelativeLayout) findViewById(R.id.rl_take_part);
        mTakePartHintTv = (TextView) findViewById(R.id.tv_take_part_hint);
        mProjectLl = (RelativeLayout) findViewById(R.id.rl_project);
        mSelectProjectTv = (TextView) findViewById(R.id.tv_project);
        mMyPlanTv = (TextView) findViewById(R.id.tv_my);
    }


    private List<Map<String, Object>> mReceiveUserList;
    private static final int SEL_ATTACH_CODE = 7;
    private static final int PERMISSION_CODE_READ_CALENDAR = 8;
    private TextView mTitleTv;
    private TextView mSureTv;
    private LinearLayout mReturnLl;
    private List<Map<String, Object>> mConfirmUserList;
    private List<String> mTakePicList;
    private PublishRecyclerViewAdapter mPublishRecyclerViewAdapter;
    private SwitchPicTypeFragment mSwitchPicTypeFragment;
    private SelectDateDialogFragment mSelectDateDialogFragment;
    private Date beginDate;

    @Override
    public void initData() {
        // The lists are created before setView and attachView run, since both add to them.
        mSelAttachList = new ArrayList<>();
        mCaseList = new ArrayList<>();
        mTakePicList = new ArrayList<>();
        mReceiveUserList = new ArrayList<>();
        mConfirmUserList = new ArrayList<>();
        //获取时间格式
        mDateFormat = MyDateFormat.getDateTimeFormatNoSecond();

        //初始化图片列表
        setDefaultPic();
        // The adapter holds mTakePicList itself, so later changes to the list only need
        // notifyDataSetChanged; the grid shows five tiles per row.
        mPublishRecyclerViewAdapter = new PublishRecyclerViewAdapter(mTakePicList);
        mRecyclerView.setAdapter(mPublishRecyclerViewAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        mRecyclerView.setLayoutManager(layoutManager);

        // An "extra" bundle means an existing plan is being reworked: it carries the bean, the
        // mode in "kind", the plan id and a title prefix.
        if (getIntent().hasExtra("extra")) {
            Bundle bundle = getIntent().getBundleExtra("extra");
            MyPlanDetailBean planDetailBean = (MyPlanDetailBean) bundle.getSerializable("bean");
            type = bundle.getInt("kind");
            mPlanID = bundle.getInt("id");
            String title = bundle.getString("title");
            mTitleTv.setText(title+"事务");
            setView(planDetailBean);
        }

        // The presenter is created last, after the form is filled; initEvent calls it, so initData
        // has to run first.
        mPresenter = new PushPlanPresenterImp(this);
    }

    /**
     * type selects the mode: PLAN_TYPE_FORWARD forwards, with "(转)" put before the title and the
     * confirm option shown; PLAN_TYPE_SEND hides both confirm rows; any other value loads the
     * existing confirmers.
     */
    private void setView(MyPlanDetailBean bean) {
        // The theme is set first and then replaced with the prefixed text in forward mode.
        mThemeEdit.setText(bean.getWork());
        if(type == BasePlanDetailNewActivity.PLAN_TYPE_FORWARD){//转发
            mNeedConfirmLl.setVisibility(View.VISIBLE);
            mThemeEdit.setText("(转)" + bean.getWork());
        }else if(type == BasePlanDetailNewActivity.PLAN_TYPE_SEND){
            mNeedConfirmLl.setVisibility(View.GONE);
            mConfirmLl.setVisibility(View.GONE);
        }else {
            // The confirmer strings are rebuilt from the plan's audit list, and the labels are
            // redrawn on each pass, so the last pass shows every name.
            for (int i = 0; i < bean.getAuditList().size(); i++) {
                int user_id = bean.getAuditList().get(i).getUser_ID();
                String user_name = bean.getAuditList().get(i).getUserName();
                if(i == 0){
                    mAuditUserIds = user_id +"";
                    mAuditUserNames = user_name+"";
                }else{
                    mAuditUserIds = mAuditUserIds +","+user_id;
                    mAuditUserNames = mAuditUserNames +","+user_name;
                }
                    setBaseLabelsView(mAuditUserNames,mConfirmUserList,mConfirmLabelsView,this,SEL_CONFIRM_PERSON_CODE,"一111",null);

            }
        }
        mContentEdit.setText(bean.getContent());
        // Start and end times keep the bean's strings; an empty one is shown as the "not set" text
        // but is sent as empty.
        mStartTime = bean.getStartTime();
        mEndTime = bean.getEndDate();
        mBeganTv.setText(mStartTime.equals("") ? "未设置" : mStartTime);
        mEndTv.setText(mEndTime.equals("") ? "未设置" : mEndTime);
        mSelectProjectTv.setText(bean.getCaseName());
        // A null or empty Case_ID keeps the default id instead of overwriting it.
        if (bean.getCase_ID() != null && !bean.getCase_ID().equals("")) {
            mCaseId = bean.getCase_ID();
        }
        mCaseName = bean.getCaseName();
        mLocationEd.setText(bean.getLocation());
        // Stored attachments feed both the id string sent with a resend and the visible attachment
        // rows; getExAttachIDs must run before attachView so the names are in mSelAttachList.
        exAttachList = bean.getAttachList();
        getExAttachIDs();
        mAttachLl.setVisibility(exAttachList.size() > 0 ? View.VISIBLE : View.GONE);
        attachView();

        // Forwarding skips the old participants, so new ones have to be chosen before the send
        // check passes; other modes take the names as given and rebuild the ids from the receiver
        // list.
        if(type != BasePlanDetailNewActivity.PLAN_TYPE_FORWARD) {
            mReceiveUserNames = bean.getReceiveUserNames();
            for (int i = 0; i < bean.getReceiverList().size(); i++) {
                MyPlanDetailBean.Receiver receiver = bean.getReceiverList().get(i);
                int user_id = receiver.getUser_ID();
                if(i == 0){
                    mReceiveUserIds = user_id+"";
                }else{
                    mReceiveUserIds = mReceiveUserIds + "," +user_id;
                }
            }
            setBaseLabelsView(mReceiveUserNames, mReceiveUserList, mLabelsView, this, SEL_PERSON_CODE,"一111",mTakePartHintTv);
        }

        //动态注册广播接收器
        bcr =new ScheduleFragment.PlanBroadcastReceiver();
        // Listens for the same "myAction" broadcast that isAddSucceed sends after a successful
        // non-new send.
        IntentFilter filter=new IntentFilter();
        filter.addAction("myAction");
        registerReceiver(bcr,filter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bcr!= null) {
            unregisterReceiver(bcr);//注销bcr
        }
    }

    /**
     * Shows the names as labels led by the fixed stringLabel, so "Ann,Bob" gives three labels. An
     * empty names string still gives two, because splitting "" yields one empty entry. A tap on
     * any label opens the person picker with the given list and request code, and the result comes
     * back to that activity's onActivityResult.
     */
    public static void setBaseLabelsView(String names,List<Map<String,Object>> confirmUser,LabelsView mLabelsView,Activity activity,int code, String stringLabel , TextView mTakePartHintTv) {
        if(mTakePartHintTv != null){
            if(mTakePartHintTv.getVisibility() == View.VISIBLE){
                mTakePartHintTv.setVisibility(View.GONE);
            }
        }
        String[] strLabels = names.split(",");
        List<String> label = new ArrayList<>();

        label.add(stringLabel);
        for (int i = 0; i < strLabels.length; i++) {
            label.add(strLabels[i]);
        }
        LogUtils.e("设置人员标签-----会议预约出席人员---------------label.size=" + label.size());
        mLabelsView.setLabels(label);

        mLabelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int i) {
                LogUtils.e("设置人员标签-------点击事件---------i=" + i);
                selectPersonnel(confirmUser,activity,code);
            }
        });
    }

    /**
     * The current selection goes to the picker under "listSend", and a null list is sent as an
     * empty one; the picker's result returns with the same request code.
     */
    public static void selectPersonnel(List<Map<String, Object>> confirmUserList,Activity activity,int code) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("listSend", (Serializable) (confirmUserList == null ? new ArrayList<>() : confirmUserList));
        mBundle.putString("Kind", "添加");
        Intent mIntent = new Intent(activity, SelectMultiPersonActivity.class);
        mIntent.putExtra("extra", mBundle);
        activity.startActivityForResult(mIntent, code);
    }

    /**
     * Rebuilds exAttachIDs from exAttachList, e.g. ids 12 and 15 give "12,15", and adds each
     * stored name to mSelAttachList unless it is already there, so repeated calls add no duplicate
     * rows.
     */
    private void getExAttachIDs() {
        exAttachIDs = "";
        for (int i = 0; i < exAttachList.size(); i++) {
            String filename = exAttachList.get(i).get("AttachName");
            String id = exAttachList.get(i).get("Attach_ID");
            if (i == 0) {
                exAttachIDs = id + "";
            } else {
                exAttachIDs = exAttachIDs + "," + id;
            }
            if (!mSelAttachList.contains(filename)) {
                mSelAttachList.add(filename);
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The project list is fetched up front so the project picker has data to show; the answer
        // arrives in getCaseList.
        mPresenter.sendProjectRequest();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String theme = mThemeEdit.getText().toString();
                // A theme made only of whitespace counts as empty.
                if (theme.equals("") || theme.matches("\\s+")) {
                    MyConfig.makeToast("请填写主题");
                    return;
                }

                // Confirmers are required only while the confirm row is visible, that is, while
                // the toggle is on.
                if (mConfirmLl.getVisibility() == View.VISIBLE && mAuditUserIds.equals("")) {
                    MyConfig.makeToast("请选择确认人");
                    return;
                }

                if (mReceiveUserIds.equals("")) {
                    MyConfig.makeToast("请选择参与人");
                    return;
                }
                // Both accumulators are reset, because getFiles appends to them and a second tap
                // would otherwise resend earlier files.
                mFileNames = "";
                mBase64Data = "";
                //判断有没有文件
                boolean isBoo = mSelAttachList.size()>0 || mTakePicList.size()>2;
                // mTakePicList always holds the two tile entries, so more than two entries means
                // at least one real picture.
                if (isBoo) {
                    List<String> paths = new ArrayList<>();
                    // Only local files are uploaded: the real pictures, plus picked attachments
                    // that carry a "/" path. Stored attachments are sent by id through exAttachIDs
                    // instead.
                    paths.addAll(mTakePicList.subList(0,mTakePicList.size()-2));

                    List<String> paths2 = new ArrayList<>();
                    for (int i = 0; i < mSelAttachList.size(); i++) {
                        if(mSelAttachList.get(i).contains("/")){
                            paths2.add(mSelAttachList.get(i));
                        }
                    }
                    paths.addAll(paths2);
                    // With nothing local to encode, the request goes out at once; otherwise
                    // getFiles calls sendRequest after the last file is encoded.
                    if(paths.size()>0){
                        //将文件转成base64字符串
                        getFiles(paths);
                    }else{
                        sendRequest();
                    }

                } else {
                    sendRequest();
                }
            }
        });
        mBeganLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment(mBeganTv,true);
            }
        });
        mEndLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment(mEndTv,false);
            }
        });

        mIsNeedComfirmEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mConfirmLl.setVisibility(isChecked?View.VISIBLE:View.GONE);
                // Switching confirmation off clears the confirmer ids and names so none are sent.
                if(!isChecked){
                    mAuditUserIds = "";
                    mAuditUserNames = "";
                }
            }
        });
        mConfirmLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPersonnel(mConfirmUserList,PushPlanActivity.this,SEL_CONFIRM_PERSON_CODE);
            }
        });
        mPublishRecyclerViewAdapter.setOnItemClickListener(new PublishRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The last two grid positions are the tiles; every earlier position is a real
                // picture with the same index in the list passed to the preview.
                int queenListPos = mTakePicList.size()-2;
                int attachListPos = mTakePicList.size()-1;
                if (position == queenListPos) {
                    showSwitchPicDialog();
                } else if (position == attachListPos) {
                    Intent intentQueryFile = new Intent(PushPlanActivity.this, SelectFileActivity.class);
                    intentQueryFile.putExtra("is_single_selection", true);
                    startActivityForResult(intentQueryFile,SEL_ATTACH_CODE);
                } else {
                    List<String> paths = new ArrayList<>();
                    paths.addAll(mTakePicList.subList(0, mTakePicList.size() - 2));
                    Intent intent = new Intent(PushPlanActivity.this, CheckPictureActivity.class);
                    intent.putExtra("position",position);
                    intent.putExtra("kind","fileName");
                    intent.putExtra("list",(Serializable) paths);
                    startActivity(intent);
                }
            }
        });
        mTakePartLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPersonnel(mReceiveUserList,PushPlanActivity.this,SEL_PERSON_CODE);
            }
        });
        mProjectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PushPlanActivity.this, SelectProjectActivity.class);
                intent.putExtra("listCase", (Serializable) mCaseList);
                startActivityForResult(intent, 0);
            }
        });
        mMyPlanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open NewPlanActivity is finished before a new one starts, so only one stays
                // on the back stack; this screen then closes.
                NewPlanActivity activity = ActivityCollector.getActivity(NewPlanActivity.class);
                if(activity!= null){
                    activity.finish();
                }
                Intent intent = new Intent(PushPlanActivity.this,NewPlanActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Id of the plan being reworked, from the "id" extra; it stays 0 for a new plan.
     */
    private int mPlanID;

    private void sendRequest() {
        // The send button stays disabled until isAddSucceed enables it again, which blocks double
        // sends while a request is running.
        mSureTv.setEnabled(false);
        mSureTv.setText("发送中...");
        // A new plan uses sendRequest; each rework mode passes the stored attachment ids, the plan
        // id and its own mode to reSendRequest.
        switch (type){
            case 0://新建
                mPresenter.sendRequest(getAddPlanBean());
                break;
            case BasePlanDetailNewActivity.PLAN_TYPE_SEND:
                mPresenter.reSendRequest(getAddPlanBean(),exAttachIDs,mPlanID,BasePlanDetailNewActivity.PLAN_TYPE_SEND);
                break;
            case BasePlanDetailNewActivity.PLAN_TYPE_FORWARD://转发
                mPresenter.reSendRequest(getAddPlanBean(),exAttachIDs,mPlanID,BasePlanDetailNewActivity.PLAN_TYPE_FORWARD);
                break;
            case BasePlanDetailNewActivity.PLAN_TYPE_RESEND:
                mPresenter.reSendRequest(getAddPlanBean(),exAttachIDs,mPlanID,BasePlanDetailNewActivity.PLAN_TYPE_RESEND);
                break;
            case BasePlanDetailNewActivity.PLAN_TYPE_EDIT:
                mPresenter.reSendRequest(getAddPlanBean(),exAttachIDs,mPlanID,BasePlanDetailNewActivity.PLAN_TYPE_EDIT);
                break;
        }
        showProgressDialog("正在发送...");
    }

    @Override
    public void getCaseList(List<Map<String, Object>> caseList) {
        // The list is filled in place, keeping the same object that the project picker receives.
        mCaseList.clear();
        mCaseList.addAll(caseList);
    }

    @Override
    public void isAddSucceed(boolean isSucceed, String message) {
        // Closes the dialog opened by showProgressDialog, if one was shown.
        if(mProgressBarDialogFragment != null){
            mProgressBarDialogFragment.dismiss();
        }
        if(isSucceed){
            // Reworked plans broadcast "myAction" so registered PlanBroadcastReceiver instances
            // can react; on success the plan list screen opens and this one closes.
            if(type > 0){
                Intent intent=new Intent();
                intent.setAction("myAction");
                sendBroadcast(intent);//发送广播
            }
            Intent intent = new Intent(this,NewPlanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            startActivity(intent);
            finish();
        }else{
            MyConfig.makeToast(message);
        }
        // The button is restored on both paths, so a failed send can be retried.
        mSureTv.setEnabled(true);
        mSureTv.setText("发送");
    }

    private AddPlanBean getAddPlanBean() {
        AddPlanBean bean = new AddPlanBean();
        handleAddPlanBean(bean);
        return bean;
    }

    /**
     * Copies the form and the selection strings into the bean; mFileNames and mBase64Data hold
     * whatever getFiles gathered, or empty strings when nothing was uploaded. Public and
     * auto-finish are always false.
     */
    protected void handleAddPlanBean(AddPlanBean bean) {
        bean.setWork(mThemeEdit.getText().toString());
        bean.setContent(mContentEdit.getText().toString());
        bean.setStartTime(mStartTime);
        bean.setEndDate(mEndTime);
        bean.setPublic(false);
        bean.setAutoFinish(false);
        bean.setCase_ID(mCaseId);
        bean.setCaseName(mCaseName);
        bean.setLocation(mLocationEd.getText().toString());
        bean.setSource(mSource);
        bean.setAuditUserIDs(mAuditUserIds);
        bean.setReceiveUserIds(mReceiveUserIds);
        bean.setReceiveUserNames(mReceiveUserNames);
        bean.setFileNames(mFileNames);
        bean.setBase64Data(mBase64Data);
    }

    private void showDialogFragment(final TextView tv, final boolean isBegin) {
        mSelectDateDialogFragment = new SelectDateDialogFragment();
        Bundle bundle = new Bundle();
        // The dialog starts from the time already chosen for that field; the end dialog also gets
        // beginDate, which is null until a start time is picked or parsed here.
        bundle.putString("time",isBegin ? mStartTime : mEndTime);
        if(!isBegin){
            bundle.putSerializable("beginDate", beginDate);
        }
        mSelectDateDialogFragment.setArguments(bundle);
        mSelectDateDialogFragment.show(getSupportFragmentManager(), "loginDialog");
        // 立即执行挂起的事务，确保对话框已创建
        getSupportFragmentManager().executePendingTransactions();
        mSelectDateDialogFragment.setDialogGrivaty(Gravity.BOTTOM);
        mSelectDateDialogFragment.setCancelable(true);
        mSelectDateDialogFragment.setOnSureListener(new SelectDateDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(TimeBean bean, String endTimeText) {
                // The date part comes from the picked Date and the time part from the dialog's
                // text. Date part D and text T give "D T", stored for the request and shown in the
                // tapped view.
                mSelectDateDialogFragment.dismiss();
                Date date = bean.getDate();
                String[] timeStr = mDateFormat.format(date).split(" ");
                if(isBegin){
                    mStartTime = timeStr[0] + " " + endTimeText;
                    try {
                        // The new start time is parsed back into beginDate for the next end-time
                        // dialog; if parsing fails, beginDate keeps its earlier value.
                        beginDate = MyDateFormat.getDateTimeFormatNoSecond().parse(mStartTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        LogUtils.e("选择时间-------------开始时间转换出错:" + e.getMessage());
                    }
                }else{
                    mEndTime = timeStr[0] + " " + endTimeText;
                }
                tv.setText(timeStr[0] + " " + endTimeText);
            }
        });
    }

    /**
     * Encoding runs per file and finishes through callbacks. Each result adds its name and base64
     * text in the same step, so the two strings stay paired even if files finish out of order.
     * Once the number of comma-separated names equals paths.size, sendRequest runs; with three
     * paths that happens on the third callback.
     */
    private void getFiles(final List<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if(path.contains("/")){
                final FileHandle fileHandle = new FileHandle(path);
                fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                    @Override
                    public void onAnalyzeComplete(String base64) {
                        if(mFileNames.equals("")){
                            mFileNames = fileHandle.getFileName();
                            mBase64Data = base64;
                        }else {
                            mFileNames = mFileNames + "," + fileHandle.getFileName();
                            mBase64Data = mBase64Data + "," + base64;
                        }
                        int length = mFileNames.split(",").length;
                        if (length == paths.size()) {
                            sendRequest();
                        }
                    }
                });
            }
        }
    }

    private void attachView() {
        // The rows are rebuilt from scratch, so calling this again after the list changes never
        // leaves stale rows.
        mAttachLl.removeAllViews();
        for (int i = 0; i < mSelAttachList.size(); i++) {
            final String file = mSelAttachList.get(i);
            String[] split1 = file.split("/");
            // The text after the last "/" is the shown name; a stored attachment's name has no "/"
            // and is shown whole.
            String name = split1[split1.length - 1];
            final View view = LayoutInflater.from(this).inflate(R.layout.notice_attach, mAttachLl, false);
            final TextView textView = (TextView) view.findViewById(R.id.tv_title);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            ImageView cancel = (ImageView) view.findViewById(R.id.iv_cancel);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_attach);
            GetFilePicture getFilePicture = new GetFilePicture(name);
            int resId = getFilePicture.getFilePictureByName();
            imageView.setImageResource(resId);
            textView.setText(name);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a row drops it from both the list and the layout; an empty list
                    // hides the whole attachment area.
                    mSelAttachList.remove(file);
                    mAttachLl.removeView(view);
                    if (mSelAttachList.size() == 0) {
                        mAttachLl.setVisibility(View.GONE);
                    }
                    //非新建时，同步移除原有附件
                    if(type != 0){
                        // Removing the matching stored entry and then rebuilding exAttachIDs keeps
                        // the deleted attachment out of the ids sent with a resend.
                        if (exAttachList != null) {
                            for (int i = 0; i < exAttachList.size(); i++) {
                                String fileName = exAttachList.get(i).get("AttachName");
                                if(file.equals(fileName)){
                                    exAttachList.remove(i);
                                }
                            }
                            getExAttachIDs();
                        }
                    }
                }
            });
            //不含路径的是已有附件，找不到时id为0
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!file.contains("/")) {
                        String fileID = "0";
                        for (int j = 0; j < exAttachList.size(); j++) {
                            String fileName = exAttachList.get(j).get("AttachName");
                            if (file.equals(fileName)) {
                                fileID = exAttachList.get(j).get("Attach_ID");
                                break;
                            }
                        }
                        // The progress bar of this row is passed so the presenter can show the
                        // attachment's progress in place.
                        mPresenter.checkAttach(fileID, file, progressBar, mPlanID);
                    }else {
                        // A local file is opened straight from its path.
                        ReadFile.readFile(file,PushPlanActivity.this);
                    }
                }
            });
            mAttachLl.addView(view);
        }
    }

    private void showSwitchPicDialog() {
        mSwitchPicTypeFragment = new SwitchPicTypeFragment();
        // The dialog's choice id goes to takePic, where 0 means camera and any other value means
        // album.
        mSwitchPicTypeFragment.show(getSupportFragmentManager(), "bottm");
        // 设置是否可以取消
        mSwitchPicTypeFragment.setCancelable(true);
        /**
         * 相机和相册点击事件
         */
        mSwitchPicTypeFragment.setOnSwitchClickListener(new SwitchPicTypeFragment.OnSwitchClickListener() {

            @Override
            public void switchClick(int id) {

                takePic(id);
            }
        });
    }

    private void takePic(int choose) {
        if (choose == 0) {//相机
            // Only the first missing permission is requested, storage before camera; the camera
            // screen opens only when both are already granted.
            if (!MyConfig.checkPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, TAKE_PIC_CODE);
            } else if (!MyConfig.checkPermission("android.permission.CAMERA")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, TAKE_CAMERA);
            } else {
                Intent CameraIntent = new Intent(PushPlanActivity.this, TakePicActivity.class);
                startActivityForResult(CameraIntent, TAKE_PIC_CODE);
            }
        } else {//相册
            // The album screen returns its picks under TAKE_ALBUM, where each one is compressed
            // before being listed.
            Intent albumIntent = new Intent(PushPlanActivity.this, SelectPictureActivity.class);
            startActivityForResult(albumIntent, TAKE_ALBUM);
        }
    }

    private void getPicture() {
        //判断SD卡是否存在
        String storageState = Environment.getExternalStorageState();
        // Without mounted external storage there is nowhere to write the picture, so no camera is
        // started.
        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
            MyConfig.makeToast("内存不可用");
            return;
        }
        // The target file is named first and handed to the camera as a Uri, with the result coming
        // back under TAKE_PIC_CODE.
        mPicPath = IntentUtil.getPicName();
        LogUtils.e("uriFromFile修改3");
        File f = new File(mPicPath);
        Uri u = MyConfig.uriFromFile(f, this);
        Intent intent = IntentUtil.takePicIntent(u);
        startActivityForResult(intent, TAKE_PIC_CODE);
    }

    private void showProgressDialog(String title) {
        // Kept in a field so isAddSucceed can dismiss it when the presenter answers.
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        mProgressBarDialogFragment.setArguments(bundle);
        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        // 立即执行挂起的事务
        getFragmentManager().executePendingTransactions();
        // A cancellable dialog can be dismissed by the user while the request still runs; the send
        // button stays disabled until isAddSucceed.
        mProgressBarDialogFragment.setCancelable(true);

    }

    private void setDefaultPic() {
        // These two entries must stay last: the grid click handler and the send handler treat the
        // final two positions as the camera and attachment tiles and never as pictures.
        mTakePicList.add("camera_相机");
        mTakePicList.add("attach_附件");
    }
}
