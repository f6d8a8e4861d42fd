/*
 * Screen for creating a meeting appointment, or editing one when started with an "id" extra, by
 * gathering subject, content, start time, duration, location, participants, an optional project,
 * pictures and attachments. Picker screens and dialogs return their choices through
 * onActivityResult or listener callbacks, which write into the string and list fields below. The
 * confirm button checks those fields in a fixed order, encodes local files to Base64 through
 * FileHandle, and then has the presenter add or edit the meeting depending on type. The presenter
 * answers through the AddMeetingView callbacks, which close the progress dialog and then either
 * move on or re-enable the button.
 */
package com.jaltelor.imc.plan.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.TakePicActivity;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.notice.presenter.adapter.PublishRecyclerViewAdapter;
import com.jaltelor.imc.picture.CheckPictureActivity;
import com.jaltelor.imc.plan.activity.detail.BaseMeetingDetailActivity;
import com.jaltelor.imc.plan.model.MeetBean;
import com.jaltelor.imc.plan.presenter.AddMeetingPresenter;
import com.jaltelor.imc.plan.presenter.AddMeetingPresenterImp;
import com.jaltelor.imc.plan.view.AddMeetingView;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.schedule.activity.SelectProjectActivity;
import com.jaltelor.imc.sign.out.model.TimeBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.dialog.SelectDateDialogFragment;
import com.jaltelor.imc.util.dialog.SelectMeetingHoursDialogFragment;
import com.jaltelor.imc.util.dialog.SwitchPicTypeFragment;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;
import com.jaltelor.imc.util.views.GifView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AddMeetingActivity extends BaseActivity implements AddMeetingView {
    /**
     * Formatter without seconds, used for both mStartTime and mEndTime, so the same-day check and
     * compare() see one layout.
     */
    private SimpleDateFormat mDateFormat;

    private TextView mBeganTv;
    private TextView mSelectProjectTv;
    private TextView mMyMeetingTv;
    private EditText mLocationEd;
    private EditText mThemeEdit;
    private EditText mContentEdit;
    private TextView mHourTv;

    /**
     * Request codes double as permission request codes in takePic, so TAKE_PIC_CODE and
     * TAKE_CAMERA are reused for both kinds of request.
     */
    private static final int TAKE_ALBUM = 4;

    private static final int TAKE_CAMERA = 5;
    private static final int TAKE_PIC_CODE = 6;
    private static final int SEL_ATTACH_CODE = 7;

    /**
     * mFileNames and mBase64Data are parallel comma-joined lists built by getFiles: the n-th name
     * belongs to the n-th Base64 block.
     */
    private String mPicPath = "";
    private String mFileNames = "";
    private String mBase64Data = "";
    private String mStartTime = "";
    private String mEndTime = "";
    /**
     * Parsed counterparts of mStartTime and mEndTime; mStartDate must be set before the duration
     * dialog can open, since its result is added to mStartDate.
     */
    private Date mStartDate;
    private Date mEndDate;
    /**
     * Project ID sent with the meeting: starts at "-1", becomes "0" when the project picker
     * returns no project, or takes the chosen or loaded Case_ID.
     */
    private String mCaseId = "-1";
    private String mCaseName = "";
    /**
     * Comma-joined participant IDs and names in matching order; an empty ID string blocks
     * submission.
     */
    private String mReceiveUserIds = "";
    private String mReceiveUserNames = "";


    private static final int SEL_PERSON_CODE = 1;

    private ProgressBarDialogFragment mProgressBarDialogFragment;
    private SwitchPicTypeFragment mSwitchPicTypeFragment;

    private LabelsView mLabelsView;
    private LinearLayout mReturnLl;
    private RelativeLayout mProjectLl;
    private TextView mSureTv;
    private RecyclerView mRecyclerView;
    private LinearLayout mAttachLl;
    private PublishRecyclerViewAdapter mPublishRecyclerViewAdapter;
    private AddMeetingPresenter mPresenter;
    /**
     * Mixed list: entries containing "/" are local file paths to upload, entries without it are
     * names of attachments already stored with the meeting being edited.
     */
    private List<String> mSelAttachList;
    private RelativeLayout mTakePartLl;
    private TextView mTakePartTv;
    private List<Map<String, Object>> mCaseList;
    /**
     * Picture paths shown in the grid, newest first, followed by the two placeholder entries from
     * setDefaultPic; real pictures are therefore subList(0, size - 2).
     */
    private List<String> mTakePicList;
    private List<Map<String, Object>> mReceiveUserList;
    /**
     * 0 means a new meeting and 4 means editing an existing one; sendRequest picks the presenter
     * call from this value.
     */
    private int type = 0;
    private String mMeetingAppoint_ID;
    private List<Map<String, String>> exAttachList;
    /**
     * Comma-joined Attach_IDs of the stored attachments still kept, sent with an edit; rebuilt by
     * getExAttachIDs whenever exAttachList changes.
     */
    private String exAttachIDs = "";
    private MeetBean mMeetBean;
    private GifView gifView;
    private RelativeLayout relativeLayout_loading;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, so every case below can read from data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PIC_CODE:
                    // Each new photo goes to index 0 so the camera and attachment placeholders
                    // stay at the last two positions the click handler relies on.
                    mPicPath = data.getStringExtra("fileName");
                    mTakePicList.add(0, mPicPath);
                    mPublishRecyclerViewAdapter.notifyDataSetChanged();
                    break;

                case SEL_PERSON_CODE:
                    // The returned list replaces the previous selection, so both joined strings
                    // are rebuilt from scratch; for example IDs 5 and 9 give "5,9".
                    mReceiveUserList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");

                    for (int i = 0; i < mReceiveUserList.size(); i++) {
                        if (i == 0) {
                            mReceiveUserIds = "" + mReceiveUserList.get(i).get("User_ID");
                            mReceiveUserNames = "" + mReceiveUserList.get(i).get("UserName");
                        } else {
                            mReceiveUserIds = mReceiveUserIds + "," + mReceiveUserList.get(i).get("User_ID");
                            mReceiveUserNames = mReceiveUserNames + "," + mReceiveUserList.get(i).get("UserName");
                        }
                    }

                    PushPlanActivity.setBaseLabelsView(mReceiveUserNames, mReceiveUserList, mLabelsView, this, 1, "一一一一", null);
                    break;
                case TAKE_ALBUM:

                    List<String> bPathList = (List<String>) data.getSerializableExtra("intent_selected_picture");

                    // Each chosen image is scaled down and written to a new file, and that new
                    // path is stored; inserting at 0 lists the selection in reverse order, ahead
                    // of older pictures.
                    for (String path : bPathList) {
                        Bitmap bitmap = BitmapHelper.getSmallBitmap(path);
                        String filePath = BitmapHelper.getOutPhotoPath(bitmap);

                        mTakePicList.add(0, filePath);
                    }


                    mPublishRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                case SEL_ATTACH_CODE:
                    mAttachLl.setVisibility(View.VISIBLE);
                    List<String> list = data.getStringArrayListExtra("url");
                    // New files are appended to whatever is already listed, then every attachment
                    // row is redrawn.
                    mSelAttachList.addAll(list);
                    attachView();
                    break;
                case 107:
                    // Result from the detail screen opened after a successful edit; passing
                    // RESULT_OK on and closing ends the edit flow.
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 0:
                    // Result of the project picker; a null bean means no project was chosen.
                    Map<String, Object> bean = (Map<String, Object>) data.getSerializableExtra("bean");
                    if (bean != null) {
                        mCaseId = (String) bean.get("Case_ID");
                        mCaseName = (String) bean.get("CaseName");
                        // Flags the chosen project in mCaseList with isSelect 1 and all others
                        // with 0, so the list handed to the picker next time marks the current
                        // choice.
                        for (int i = 0; i < mCaseList.size(); i++) {
                            Map<String, Object> mBean = mCaseList.get(i);
                            if (((String) mBean.get("Case_ID")).equals(mCaseId)) {
                                mBean.put("isSelect", 1);
                            } else {
                                mBean.put("isSelect", 0);
                            }
                        }
                        mSelectProjectTv.setTextColor(getResources().getColor(R.color.black));
                        mSelectProjectTv.setText((CharSequence) bean.get("CaseName"));
                    } else {
                        // Clearing the project sends "0" and restores the grey hint text.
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
        setContentView(R.layout.activity_add_metting);
    }

    @Override
    protected void initFindView() {
        // Loading overlay starts hidden and is shown only while an existing meeting is fetched for
        // editing.
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        relativeLayout_loading.setVisibility(View.GONE);
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);

        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mThemeEdit = (EditText) findViewById(R.id.edt_title);
        mContentEdit = (EditText) findViewById(R.id.edt_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mAttachLl = (LinearLayout) findViewById(R.id.ll_attach);

        mBeganTv = (TextView) findViewById(R.id.tv_began);
        mHourTv = (TextView) findViewById(R.id.tv_hour);

        mLocationEd = (EditText) findViewById(R.id.edt_address);

        mTakePartLl = (RelativeLayout) findViewById(R.id.rl_take_part);
        mTakePartTv = (TextView) findViewById(R.id.tv_take_part);
        mLabelsView = (LabelsView) findViewById(R.id.small_labels);
        mProjectLl = (RelativeLayout) findViewById(R.id.rl_project);
        mSelectProjectTv = (TextView) findViewById(R.id.tv_project);
        mMyMeetingTv = (TextView) findViewById(R.id.tv_my);
    }

    @Override
    public void initData() {
        exAttachList = new ArrayList<>();
        mSelAttachList = new ArrayList<>();
        mCaseList = new ArrayList<>();
        mTakePicList = new ArrayList<>();
        mReceiveUserList = new ArrayList<>();
        mDateFormat = MyDateFormat.getDateTimeFormatNoSecond();
        // Placeholders must be added before any picture so they sit at the end of the list.
        setDefaultPic();
        mPublishRecyclerViewAdapter = new PublishRecyclerViewAdapter(mTakePicList);
        mRecyclerView.setAdapter(mPublishRecyclerViewAdapter);
        // Five tiles per row in the picture grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mPresenter = new AddMeetingPresenterImp(this);
        // An "id" extra switches the screen to edit mode; the form is filled later in getDetail
        // once the presenter returns the meeting.
        if (getIntent().hasExtra("id")) {
            type = 4;
            relativeLayout_loading.setVisibility(View.VISIBLE);
            mMeetingAppoint_ID = getIntent().getStringExtra("id");
            mPresenter.getMeetingSingle(mMeetingAppoint_ID);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Loads the project list that the project picker receives; getCaseList stores the answer.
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
                // Checks run in this order and only the first failure is shown; a subject of only
                // whitespace counts as empty.
                if (theme.equals("") || theme.matches("\\s+")) {
                    MyConfig.makeToast("请填写主题");
                } else if (mStartTime.equals("")) {
                    MyConfig.makeToast("请选择开始时间");
                } else if (mEndTime.equals("")) {
                    MyConfig.makeToast("请选择结束时间");
                } else if (mStartTime.equals(mEndTime) || !compare()) {
                    MyConfig.makeToast("请选择正确的起始时间");
                } else if (!mStartTime.split(" ")[0].equals(mEndTime.split(" ")[0])) {
                    MyConfig.makeToast("起始时间必须是同一天");
                } else if (mLocationEd.getText().toString().equals("")) {
                    MyConfig.makeToast("请输入地址");
                } else if (mReceiveUserIds.equals("")) {
                    MyConfig.makeToast("请选择参与人");
                } else {

                    showProgressDialog("正在预约...");
                    // Cleared so that a second attempt does not append to the names and data of an
                    // earlier one.
                    mFileNames = "";
                    mBase64Data = "";

                    // More than two entries in mTakePicList means at least one real picture beyond
                    // the two placeholders; the single | evaluates both sides.
                    if (mSelAttachList.size() > 0 | mTakePicList.size() > 2) {
                        List<String> files = new ArrayList<>();
                        // Real pictures plus only the local attachments (those with "/"); stored
                        // attachments are referenced through exAttachIDs instead of being uploaded
                        // again.
                        files.addAll(mTakePicList.subList(0, mTakePicList.size() - 2));

                        List<String> suFiles = new ArrayList<>();

                        for (int i = 0; i < mSelAttachList.size(); i++) {
                            if (mSelAttachList.get(i).contains("/"))
                                suFiles.add(mSelAttachList.get(i));
                        }
                        files.addAll(suFiles);
                        if (files.size() > 0) {
                            // sendRequest is then called from the last FileHandle callback instead
                            // of here.
                            getFiles(files);
                        } else {
                            sendRequest();
                        }
                    } else {
                        sendRequest();
                    }
                }
            }
        });

        mBeganTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment();

            }
        });
        mHourTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The duration dialog needs a start time first, because its result is added to
                // mStartDate.
                if (mStartDate != null)
                    showHourDialogFragment();
            }
        });
        mPublishRecyclerViewAdapter.setOnItemClickListener(new PublishRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The last two grid positions are the placeholders: with two photos the list has
                // four entries, positions 0 and 1 open the viewer, 2 the camera/album choice and 3
                // the file picker.
                if (position == mTakePicList.size() - 2) {
                    showSwitchPicDialog();
                } else if (position == mTakePicList.size() - 1) {
                    Intent intent = new Intent(AddMeetingActivity.this, SelectFileActivity.class);
                    intent.putExtra("is_single_selection", true);
                    startActivityForResult(intent, SEL_ATTACH_CODE);
                } else {
                    List<String> files = new ArrayList<>();
                    files.addAll(mTakePicList.subList(0, mTakePicList.size() - 2));
                    Intent intent = new Intent(AddMeetingActivity.this, CheckPictureActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("kind", "fileName");
                    // The viewer gets only the real pictures, without the two placeholders, so
                    // position indexes the same entries.
                    intent.putExtra("list", (Serializable) files);
                    startActivity(intent);
                }
            }
        });
        //选择参与人
        mTakePartLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection so the picker can show it; the result returns with
                // SEL_PERSON_CODE.
                PushPlanActivity.selectPersonnel(mReceiveUserList, AddMeetingActivity.this, 1);
            }
        });
        mProjectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddMeetingActivity.this, SelectProjectActivity.class);
                // Results come back under request code 0, handled in onActivityResult.
                intent.putExtra("listCase", (Serializable) mCaseList);
                startActivityForResult(intent, 0);
            }
        });

        mMyMeetingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMy();
            }
        });
    }

    /**
     * Parses both strings with mDateFormat and returns true when the start is not after the end; a
     * parse failure returns false, which blocks submission.
     */
    private boolean compare() {
        try {
            mStartDate = mDateFormat.parse(mStartTime);
            mEndDate = mDateFormat.parse(mEndTime);
            if (mStartDate.getTime() <= mEndDate.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 去我的会议界面
     */
    private void toMy() {

        // Any NewPlanActivity returned by ActivityCollector is finished first, then a fresh one is
        // started and this screen closes.
        NewPlanActivity activity = ActivityCollector.getActivity(NewPlanActivity.class);
        if (activity != null) {
            activity.finish();
        }

        Intent intent = new Intent(this, NewPlanActivity.class);
        intent.putExtra("action", "FROM_MEETING");
        startActivity(intent);
        finish();
    }


    private void sendRequest() {
        // The button stays disabled until isAddSucceed or isEditSuccess reports back, so a double
        // tap cannot send twice.
        mSureTv.setEnabled(false);
        mSureTv.setText("发送中...");
        switch (type) {
            case 0:
                mPresenter.sendRequest(getAddMeetingBean());
                break;
            case 4:
                mPresenter.editMeeting(getAddMeetingBean(), exAttachIDs);
                break;
        }

    }


    @Override
    public void getCaseList(List<Map<String, Object>> list) {
        // Replaces the contents rather than the list object, keeping the same list that the
        // project picker receives and marks.
        mCaseList.clear();
        mCaseList.addAll(list);
    }

    @Override
    public void isAddSucceed(boolean isSucceed, String msg) {
        // Null when no submission was started from this screen, since only showProgressDialog
        // creates it.
        if (null != mProgressBarDialogFragment) {
            mProgressBarDialogFragment.dismiss();
        }

        if (isSucceed) {
            toMy();
        } else {
            MyConfig.makeToast(msg);

            mSureTv.setEnabled(true);
            mSureTv.setText("发送");
        }

    }

    @Override
    public void getDetail(MeetBean meetBean, String msg) {
        // A null bean means loading failed: the message is shown and the edit screen closes; the
        // loading overlay is hidden in both cases.
        if (meetBean != null) {
            mMeetBean = meetBean;
            setView();
        } else {
            MyConfig.makeToast(msg);
            finish();
        }
        relativeLayout_loading.setVisibility(View.GONE);
    }

    @Override
    public void isEditSuccess(boolean isSuccess, String msg) {
        if (null != mProgressBarDialogFragment) {
            mProgressBarDialogFragment.dismiss();
        }

        if (isSuccess) {
            // Opens the meeting detail; its RESULT_OK comes back as request code 107 and closes
            // this screen too.
            Intent intent = new Intent(this, BaseMeetingDetailActivity.class);
            intent.putExtra("id", mMeetingAppoint_ID);
            intent.putExtra("isEdit", true);
            startActivityForResult(intent, 107);
        }

        // Runs on success and failure alike, so the button is usable again if the detail screen is
        // left without a result.
        mSureTv.setText("发送");
        mSureTv.setEnabled(true);
        MyConfig.makeToast(msg);
    }


    /**
     * Fills the form from the loaded meeting; called only from getDetail with mMeetBean set.
     */
    private void setView() {
        mThemeEdit.setText(mMeetBean.getMeetingSubject());
        mContentEdit.setText(mMeetBean.getMeetingContent());
        // Times from the server are parsed with the full date-time format and reformatted with
        // mDateFormat, so later checks compare strings in one layout.
        SimpleDateFormat dateTimeFormat = MyDateFormat.getDateTimeFormat();
        try {
            mStartDate = dateTimeFormat.parse(mMeetBean.getStartTime());
            mStartTime = mDateFormat.format(mStartDate);
            mBeganTv.setText(mStartTime);
            mEndDate = dateTimeFormat.parse(mMeetBean.getEndTime());
            mEndTime = mDateFormat.format(mEndDate);

            // Duration in hours to one decimal: a start of 09:00 and an end of 10:30 differ by
            // 5,400,000 ms, divided by 3,600,000 gives 1.5, shown as "1.5".
            float time = (mEndDate.getTime() - mStartDate.getTime()) / ((float) HOURS_SECOND);
            DecimalFormat df = new DecimalFormat("0.0");
            String str = df.format(time);
            LogUtils.e("会议预约------------------time / (HOURS_SECOND)=" + time + "           str=" + time);

            mHourTv.setText("" + str);
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.e("会议预约-----------转换出错");
        }
        // An empty or null case ID from the server leaves mCaseId at its current value.
        if (mMeetBean.getCaseId() != null && !mMeetBean.getCaseId().equals(""))
            mCaseId = mMeetBean.getCaseId();
        mCaseName = mMeetBean.getCaseName();
        mSelectProjectTv.setText(mCaseName);
        mLocationEd.setText(mMeetBean.getLocation());

        exAttachList = mMeetBean.getAttachList();

        // Also puts the stored attachment names into mSelAttachList, which attachView then draws.
        getExAttachIDs();

        mAttachLl.setVisibility(exAttachList.size() > 0 ? View.VISIBLE : View.GONE);
        attachView();
        mReceiveUserNames = mMeetBean.getUserNames();
        mReceiveUserIds = mMeetBean.getUserIDs();

        // Participant names and IDs come from the loaded meeting while mReceiveUserList is passed
        // as it currently is.
        PushPlanActivity.setBaseLabelsView(mReceiveUserNames, mReceiveUserList, mLabelsView, this, 1, "一一一一", null);

    }

    /**
     * Rebuilds exAttachIDs from exAttachList as a comma-joined list, and appends each AttachName
     * to mSelAttachList; for IDs 3 and 8 the result is "3,8".
     */
    private void getExAttachIDs() {

        exAttachIDs = "";
        for (int i = 0; i < exAttachList.size(); i++) {
            String str = exAttachList.get(i).get("AttachName");
            String id = exAttachList.get(i).get("Attach_ID");

            if (i == 0) {
                exAttachIDs = exAttachIDs + id;
            } else {
                exAttachIDs = exAttachIDs + "," + id;
            }
            mSelAttachList.add(str);
        }
    }

    private MeetBean getAddMeetingBean() {
        MeetBean mAddMeetingBean = new MeetBean();
        handleAddPlanBean(mAddMeetingBean);
        return mAddMeetingBean;
    }


    /**
     * Copies the current form state into the bean; mFileNames and mBase64Data must already be
     * filled by getFiles when uploads are involved.
     */
    protected void handleAddPlanBean(MeetBean bean) {
        bean.setMeetingSubject(mThemeEdit.getText().toString());
        bean.setMeetingContent(mContentEdit.getText().toString());
        bean.setStartTime(mStartTime);
        bean.setEndTime(mEndTime);
        bean.setCaseId(mCaseId);
        bean.setCaseName(mCaseName);
        bean.setLocation(mLocationEd.getText().toString());
        bean.setUserIDs(mReceiveUserIds);
        bean.setUserNames(mReceiveUserNames);
        bean.setFileNames(mFileNames);
        bean.setBase64Datas(mBase64Data);

        // The meeting ID is set only when an existing meeting was loaded, that is in edit mode.
        if (mMeetBean != null) bean.setMeetingAppoint_ID(mMeetBean.getMeetingAppoint_ID());
    }

    private void showDialogFragment() {
        final SelectDateDialogFragment mSelectDateDialogFragment = new SelectDateDialogFragment();

        //mStartTime格式为yyyy-MM-dd HH:mm分
        Bundle bundle = new Bundle();
        // The current start time, in the format noted above, is handed to the dialog; an empty
        // string when none was picked yet.
        bundle.putString("time", mStartTime);
        mSelectDateDialogFragment.setArguments(bundle);

        mSelectDateDialogFragment.show(getSupportFragmentManager(), "loginDialog");
        // Runs the pending show at once so the dialog exists before the gravity, cancelable flag
        // and listener are set.
        getSupportFragmentManager().executePendingTransactions();
        mSelectDateDialogFragment.setDialogGrivaty(Gravity.BOTTOM);
        mSelectDateDialogFragment.setCancelable(true);

        mSelectDateDialogFragment.setOnSureListener(new SelectDateDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(TimeBean bean, String time) {
                mSelectDateDialogFragment.dismiss();
                Date date = bean.getDate();

                String dateStr = mDateFormat.format(date);
                String[] stringArr = dateStr.split(" ");

                // Keeps the date part of the chosen day and appends the time string the dialog
                // returns; mEndTime is not recomputed here and is set by the duration dialog.
                mStartTime = stringArr[0] + " " + time;
                mBeganTv.setText(mStartTime);
                try {
                    // A parse failure leaves mStartDate at its previous value while the text
                    // already shows the new start.
                    mStartDate = mDateFormat.parse(mStartTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Milliseconds in one hour: 1 * 60 * 60 * 1000 = 3,600,000.
     */
    public final long HOURS_SECOND = 1 * 60 * 60 * 1000;

    private void showHourDialogFragment() {
        final SelectMeetingHoursDialogFragment mDialogFragment = new SelectMeetingHoursDialogFragment();

        //mStartTime格式为yyyy-MM-dd HH:mm分
        Bundle bundle = new Bundle();
        bundle.putString("time", mStartTime);
        mDialogFragment.setArguments(bundle);

        mDialogFragment.show(getSupportFragmentManager(), "loginDialog");
        // As in showDialogFragment, the show is executed immediately so the setters below act on a
        // dialog that already exists.
        getSupportFragmentManager().executePendingTransactions();
        mDialogFragment.setDialogGrivaty(Gravity.BOTTOM);
        mDialogFragment.setCancelable(true);

        mDialogFragment.setOnSureListener(new SelectMeetingHoursDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(String time, double hour) {

                mHourTv.setText("" + hour);
                // End is start plus the chosen hours: 1.5 hours adds 5,400,000 ms, so a 09:00
                // start ends at 10:30; the cast drops any fraction of a millisecond.
                mEndDate = new Date(mStartDate.getTime() + (long) (hour * HOURS_SECOND));

                mEndTime = mDateFormat.format(mEndDate);
            }
        });
    }

    /**
     * Encodes each path containing "/" asynchronously; each callback appends a name and its Base64
     * data to the parallel comma-joined strings.
     */
    private void getFiles(final List<String> files) {


        for (int i = 0; i < files.size(); i++) {
            String file = files.get(i);
            if (file.contains("/")) {
                final FileHandle fileHandle = new FileHandle(file);
                fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                    @Override
                    public void onAnalyzeComplete(String bResult) {
                        if (mFileNames.equals("")) {
                            mFileNames = fileHandle.getFileName();
                            mBase64Data = bResult;
                        } else {
                            mFileNames = mFileNames + "," + fileHandle.getFileName();
                            mBase64Data = mBase64Data + "," + bResult;
                        }

                        // Counts collected names; once the count equals files.size() every file
                        // has reported and the request is sent, so with three files the third
                        // callback sends it.
                        String[] f = mFileNames.split(",");
                        if (f.length == files.size())
                            sendRequest();
                    }
                });
            }
        }
    }

    /**
     * Redraws one row per entry of mSelAttachList; the displayed name is the text after the last
     * "/", or the whole entry for stored attachments without a path.
     */
    private void attachView() {
        mAttachLl.removeAllViews();

        for (int i = 0; i < mSelAttachList.size(); i++) {

            final String path = mSelAttachList.get(i);
            String[] str = path.split("/");
            String name = str[str.length - 1];
            final View view = LayoutInflater.from(this).inflate(R.layout.notice_attach, mAttachLl, false);
            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
            ImageView cancelImg = (ImageView) view.findViewById(R.id.iv_cancel);
            ImageView attachImg = (ImageView) view.findViewById(R.id.iv_attach);

            GetFilePicture getFilePicture = new GetFilePicture(name);
            attachImg.setImageResource(getFilePicture.getFilePictureByName());
            titleTv.setText(name);

            cancelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by value, so the first matching entry goes along with this row, and
                    // the container is hidden once nothing is left.
                    mSelAttachList.remove(path);
                    mAttachLl.removeView(view);
                    if (mSelAttachList.size() == 0) {
                        mAttachLl.setVisibility(View.GONE);
                    }

                    // In edit mode a removed stored attachment is also dropped from exAttachList
                    // and exAttachIDs is rebuilt, so the edit no longer keeps it.
                    if (type != 0) {
                        if (exAttachList != null) {
                            for (int i = 0; i < exAttachList.size(); i++) {
                                String str = exAttachList.get(i).get("AttachName");
                                if (path.equals(str)) {
                                    exAttachList.remove(i);
                                }
                            }

                            getExAttachIDs();
                        }
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No "/" marks a stored attachment: its Attach_ID is looked up by name,
                    // falling back to "0", and the presenter opens it with this row's progress
                    // bar; local files are opened directly.
                    if (!path.contains("/")) {
                        String id = "0";
                        for (int j = 0; j < exAttachList.size(); j++) {
                            String name = exAttachList.get(j).get("AttachName");
                            if (path.equals(name)) {
                                id = exAttachList.get(j).get("Attach_ID");
                                break;
                            }
                        }
                        mPresenter.checkAttach(id, path, progressbar, mMeetingAppoint_ID);
                    } else {
                        ReadFile.readFile(path, AddMeetingActivity.this);
                    }
                }
            });
            mAttachLl.addView(view);
        }
    }

    private void showSwitchPicDialog() {
        mSwitchPicTypeFragment = new SwitchPicTypeFragment();
        mSwitchPicTypeFragment.show(getSupportFragmentManager(), "bottm");
        mSwitchPicTypeFragment.setCancelable(true);
        mSwitchPicTypeFragment.setOnSwitchClickListener(new SwitchPicTypeFragment.OnSwitchClickListener() {
            @Override
            public void switchClick(int position) {
                takePic(position);
            }
        });
    }

    private void takePic(int position) {

        // Position 0 is the camera and any other position the album.
        switch (position) {
            case 0://拍照
                // Asks for storage first and then camera access; this call only requests the
                // missing permission and does not open the camera, which starts only when both are
                // already granted.
                if (!MyConfig.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    //申请 READ_EXTERNAL_STORAGE 权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, TAKE_PIC_CODE);
                } else if (!MyConfig.checkPermission(Manifest.permission.CAMERA)) {
                    //申请 CAMERA 权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, TAKE_CAMERA);
                } else {
                    startActivityForResult(new Intent(AddMeetingActivity.this, TakePicActivity.class), TAKE_PIC_CODE);
                }
                break;
            default://相册
                startActivityForResult(new Intent(AddMeetingActivity.this, SelectPictureActivity.class), TAKE_ALBUM);
                break;
        }
    }

    private void showProgressDialog(String msg) {

        // Kept in a field so isAddSucceed and isEditSuccess can dismiss it; it cannot be cancelled
        // by the user while the request runs.
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", msg);
        mProgressBarDialogFragment.setArguments(bundle);

        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        getFragmentManager().executePendingTransactions();
        mProgressBarDialogFragment.setCancelable(false);
    }

    /**
     * Two placeholder entries that the adapter shows as the camera and attachment tiles; they must
     * remain the last two items of mTakePicList.
     */
    private void setDefaultPic() {
        mTakePicList.add("camera_相机");
        mTakePicList.add("attach_附件");
    }

}
