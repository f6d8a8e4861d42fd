/*
 * Shows a batch of offline sign records handed in through the intent, lets the user pick an
 * outside unit and a reason, and uploads all the records with their photos in one request.
 * initData reads the records and may refresh their addresses. initEvent asks the presenter for
 * reasons and draws one row per record. Submit goes through the presenter's addSignOutUser, or
 * straight to addSignOutUserSuccess, which packs the records into joined strings and calls upLoad.
 * addSuccess then drops the uploaded records from stored offline data and closes. The fields
 * address, isMorning and the file strings are built by getOfflineView and getFileInfo and read
 * only at upload time.
 */
package com.jaltelor.imc.sign.sign;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.AddUnitBean;
import com.jaltelor.imc.sign.sign.model.OfflineSign;
import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;
import com.jaltelor.imc.sign.sign.presenter.SignSelReasonItemAdapter;
import com.jaltelor.imc.sign.sign.presenter.UploadOfflinePresenter;
import com.jaltelor.imc.sign.sign.presenter.UploadOfflinePresenterImp;
import com.jaltelor.imc.sign.sign.view.UploadOfflineView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadOfflineActivity extends BaseActivity implements UploadOfflineView {

    private LinearLayout ll_return;

    private RelativeLayout mSelUnitRl;

    private TextView mUnitTv, mCountTv, mSubmitTv;

    private ImageView mSwitchIv;

    private LinearLayout mRecordLl;

    private LinearLayout mReasonLl;

    private EditText mMemoEdit;

    /**
     * Records to upload, taken from the "extras" bundle; every submit path, the address refresh
     * and the packing loop walk this list in order.
     */
    private List<OfflineSign> list;

    private UploadOfflinePresenter mPresenter;

    private String address;

    private LayoutInflater mInflater;

    /**
     * Id of the chosen reason; zero means none chosen yet, which blocks submit.
     */
    private int reason_id;

    private List<SignReasonNewBean> mReasonBeanList;

    /**
     * Index of the role group holding the selected reason, or -1 when nothing is selected; paired
     * with mReasonPosition to clear the old selection.
     */
    private int mBaseReasonPosition = -1;

    /**
     * Index of the selected reason inside its group; only meaningful while mBaseReasonPosition is
     * not -1.
     */
    private int mReasonPosition = -1;
    private AddUnitBean mAddUnitBean;

    /**
     * Weekday slot of the first uploaded record, Monday 0 to Sunday 6, set in addSuccess; -1 when
     * the date could not be parsed. Public and static, so it outlives this activity.
     */
    public static int OFFLINE_SIGN_DAY_POSITION = -1;

    /**
     * 1 when the first record's date equals today's date, else 0; recomputed on each upload
     * attempt.
     */
    public static int IS_TODAY = 1;

    /**
     * Comma list of each record's morning flag, newest-prepended by getOfflineView and sent as is.
     */
    private String isMorning;


    /**
     * The following fields are rebuilt from scratch by getFileInfo right before each upload call
     * and passed straight to upLoad.
     */
    private String submitDate;

    private String fileDate;

    private String fileName;

    private String base64Data;

    private String fileNameMin;

    private String base64DataMin;

    private String fileAddress;

    private ProgressBarDialogFragment mProgressBarDialogFragment;

    /**
     * dateFormat parses the stored choose dates; dateTimeFormatCW formats them for display.
     */
    private SimpleDateFormat dateFormat, dateTimeFormatCW;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_upload_offline);
        // Registered here and unregistered in onDestroy, so message 13 from updateAddress reaches
        // onEvent for the activity's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mSelUnitRl = (RelativeLayout) findViewById(R.id.rl_sel_unit);
        mUnitTv = (TextView) findViewById(R.id.tv_unit);
        mCountTv = (TextView) findViewById(R.id.tv_record_count);
        mSwitchIv = (ImageView) findViewById(R.id.pic_switch);
        mRecordLl = (LinearLayout) findViewById(R.id.record_ll);
        mReasonLl = (LinearLayout) findViewById(R.id.reason_ll);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mMemoEdit = (EditText) findViewById(R.id.edt_memo);
    }

    @Override
    public void initData() {
        list = new ArrayList<OfflineSign>();
        mReasonBeanList = new ArrayList<SignReasonNewBean>();
        mInflater = LayoutInflater.from(this);
        dateFormat = MyDateFormat.getDateTimeFormatNoSecond();
        dateTimeFormatCW = MyDateFormat.getDateTimeFormatCW();
        Bundle bundle = getIntent().getBundleExtra("extras");
        // This replaces the empty list made above; the count label and the address refresh run
        // only when the bundle actually carried a list.
        list = (List<OfflineSign>) bundle.getSerializable("list");
        if (list != null) {
            mCountTv.setText("共上传" + list.size() + "条记录");
            updateAddress();
        }
        // initEvent calls mPresenter.getReason and reads list, so both must be set up here first.
        mPresenter = new UploadOfflinePresenterImp(this);
    }

    /**
     * 获取数据后，重新查找地理位置
     */
    private void updateAddress() {
        // Runs only with a network, since address lookup needs one; records and photos whose
        // address is null or empty are looked up again.
        if (MyConfig.getNetType() > 0) {
            for (int i = 0; i < list.size(); i++) {
                OfflineSign sign = list.get(i);
                if (sign.getAddress() == null || sign.getAddress().equals(""))
                    OfflineSignListActivity.getAddress(sign, this);
                for (int j = 0; j < sign.getPicBeanList().size(); j++) {
                    OfflineSign.PicBean bean = sign.getPicBeanList().get(j);
                    if (bean.getAddress() == null || bean.getAddress().equals(""))
                        OfflineSignListActivity.getPicAddress(bean, this);
                }
            }
            // Posting message 13 makes onEvent redraw the record rows on the main thread with
            // whatever addresses are now set.
            Message message = new Message();
            message.what = 13;
            EventBus.getDefault().post(message);
        }
    }

    private static final int UPDATE_ADDRESS = 11;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        // Only what 13 is handled; any other Message posted on the bus is ignored here.
        switch (message.what) {
            case 13:
                getOfflineView();
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Reasons arrive later through getReasonList; the record rows are drawn at once from the
        // current list.
        mPresenter.getReason();
        getOfflineView();

        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same intent back so the caller sees RESULT_OK without a "result"
                // extra, unlike a successful upload.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        mSelUnitRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    MyConfig.makeToast("无可上传内容");
                    return;
                }
                Intent intent = new Intent(UploadOfflineActivity.this, SignSelUnitActivity.class);
                // Request code 3 is matched in onActivityResult to read the chosen unit.
                startActivityForResult(intent, 3);
            }
        });

        mSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    MyConfig.makeToast("无可上传内容");
                    return;
                }
                // Toggles the record list between shown and hidden, swapping the arrow icon to
                // match.
                if (mRecordLl.getVisibility() == View.GONE) {
                    mRecordLl.setVisibility(View.VISIBLE);
                    mSwitchIv.setImageResource(R.drawable.pic_offline_record_up);
                } else {
                    mRecordLl.setVisibility(View.GONE);
                    mSwitchIv.setImageResource(R.drawable.pic_offline_record_down);
                }
            }
        });

        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    MyConfig.makeToast("无可上传内容");
                    return;
                }
                // Checks run in order: records present, unit chosen, reason chosen; the first
                // failure shows its message and stops.
                if (mAddUnitBean == null) {
                    MyConfig.makeToast("请选择外出单位");
                    return;
                }
                if (reason_id == 0) {
                    MyConfig.makeToast("请选择外出事由");
                    return;
                }
                //需要先走外部人员的提交接口
                mSubmitTv.setEnabled(false);
                // The button stays disabled and the dialog up until addSignOutUserSuccess fails or
                // addSuccess runs, which blocks a second submit in between.
                showProgressDialogFragment("上传中...");
                // The upload itself runs only from addSignOutUserSuccess. It uses the result
                // string this call returns, plus the first record's date. OutUnitId 0 is a unit
                // added in the picker, whose contact record came with it (as on the sign tab).
                if (mAddUnitBean.getOutUnitId() == 0) {
                    addSignOutUserSuccess(true, mAddUnitBean.getOutUserID(), "");
                } else {
                    mPresenter.addSignOutUser(mAddUnitBean, list.get(0).getChooseDate());
                }
            }
        });

    }

    /**
     * Rebuilds the record rows and, in the same pass, the address and isMorning strings that
     * upload sends. Each new value is prepended, so records 0, 1, 2 give "v2,v1,v0".
     */
    private void getOfflineView() {
        address = "";
        isMorning = "";
        mRecordLl.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Rows are inflated with mReasonLl as layout parent for params only, then added to
            // mRecordLl.
            View view = mInflater.inflate(R.layout.item_upload_offline, mReasonLl, false);
            mRecordLl.addView(view);
            OfflineSign sign = list.get(i);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
            TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
            String chooseDate = getChooseDate(sign);
            // Example: morning flags 1 then 0 yield "0,1".
            isMorning = isMorning.equals("") ? sign.getIsMorning() + "" : sign.getIsMorning() + "," + isMorning;
            tvDate.setText(chooseDate);
            String addressString = sign.getAddress();
            if (addressString != null) {
                tvAddress.setText(addressString);
                // An empty address string is still taken, so it can leave an empty entry between
                // commas.
                if (!address.equals("")) addressString += "," + address;
                address = addressString;
            } else {
                // Records without an address show their raw first two location values instead and
                // add nothing to the address string.
                String[] locs = sign.getLoc();
                tvAddress.setText(locs[0] + "," + locs[1]);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a previous unit choice stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:// 外出单位
                    // The unit bean returned by the picker is kept for submit and for the
                    // reason-click check.
                    mAddUnitBean = data.getParcelableExtra("bean");
                    mUnitTv.setText(mAddUnitBean.getUnitName());
                    mUnitTv.setTextColor(Color.parseColor("#00a8f0"));
                    break;
            }
        }
    }

    @Override
    public void getReasonList(List<SignReasonNewBean> list) {
        // A null list is treated as a network failure; a non-null list replaces the old reasons
        // and redraws them.
        if (list != null) {
            mReasonBeanList.clear();
            mReasonBeanList.addAll(list);
            getReasonView();
        } else {
            MyConfig.makeToast(getString(R.string.no_net));
        }
    }

    @Override
    public void addSignOutUserSuccess(boolean isSuccess, String result, String info) {
        // On success, packs the memo, per-record indexes and photo data, then uploads; result
        // becomes the first upLoad argument.
        if (isSuccess) {
            String memo = mMemoEdit.getText().toString();
            String Isfirst = "";
            // Isfirst gets one entry per record in order: i for the first three, i minus 3 after,
            // so five records give "0,1,2,0,1".
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {// 通过查看第一个时间，判断是否是今天
                    String[] time = list.get(0).getChooseDate().split(" ");
                    // Compares the date part before the first space of the first record with today
                    // formatted by the date-only format.
                    IS_TODAY = MyDateFormat.getDateFormat().format(new Date()).equals(time[0]) ? 1 : 0;
                }
                int index;
                if (i < 3) {
                    index = i;
                } else {
                    index = i - 3;
                }
                Isfirst = Isfirst.equals("") ? index + "" : Isfirst + "," + index;
            }
            // Must run before upLoad because it fills the file fields that the call reads.
            getFileInfo();
            mPresenter.upLoad("" + result, reason_id, address, fileName, base64Data, fileAddress, isMorning, Isfirst,
                    memo, fileNameMin, base64DataMin, submitDate, fileDate);
        } else {
            // Failure undoes the submit lock and shows the server's info text.
            mProgressBarDialogFragment.dismiss();
            mSubmitTv.setEnabled(true);
            MyConfig.makeToast(info);
        }
    }

    @Override
    public void addSuccess(boolean success, String result) {
        // Dialog and button are released for both outcomes before the result is checked.
        mProgressBarDialogFragment.dismiss();
        mSubmitTv.setEnabled(true);
        if (success) {
            // Reads the full stored offline list so that only the records uploaded here can be
            // removed from it.
            List<OfflineSign> lists = MyConfig.readSignList();
            Calendar cale = Calendar.getInstance();
            try {
                String dates = list.get(0).getChooseDate();
                // Example: a Wednesday has DAY_OF_WEEK 4, which becomes slot 2; a Sunday has 1 and
                // goes to slot 6.
                cale.setTime(MyDateFormat.getDateTimeFormatNoSecond().parse(dates));
                int week = cale.get(Calendar.DAY_OF_WEEK);
                if (week != Calendar.SUNDAY) {
                    // 如果不是周日就减二，周一对应位置0
                    week = week - 2;
                } else {// 如果是周日，列表位置为6
                    week = 6;
                }
                OFFLINE_SIGN_DAY_POSITION = week;
            } catch (ParseException e) {
                e.printStackTrace();
                OFFLINE_SIGN_DAY_POSITION = -1;
            }
            // Records are matched by their full choose-date string, so a stored record with the
            // same date and time as an uploaded one is removed.
            for (int i = 0; i < list.size(); i++) {
                String dates = list.get(i).getChooseDate();
                for (int j = 0; j < lists.size(); j++) {
                    if (dates.equals(lists.get(j).getChooseDate())) {
                        lists.remove(j);
                    }
                }
            }
            // Stored data is cleared and rewritten only when records remain, so a full upload
            // leaves nothing stored.
            MyConfig.clearOfflineSignList();
            if (lists.size() > 0)
                MyConfig.saveSignList(lists);
            // The "back_list" extra lets the caller tell a finished upload apart from a plain
            // return.
            getIntent().putExtra("result", "back_list");
            setResult(RESULT_OK, getIntent());
            UploadOfflineActivity.this.finish();
        } else {
            MyConfig.makeToast(result);
        }
    }

    /**
     * Packs the photos of all records into parallel strings for upload. Within one record the
     * first photo marked first leads, with address flag "0". Other photos follow with flag "1".
     * Records are joined with "," when on the same day as the previous record and with "|"
     * otherwise. Example: records r0 and r1 on day A and r2 on day B give names "n0,n1|n2".
     */
    private void getFileInfo() {
        fileName = "";
        fileNameMin = "";
        int index = 0;
        fileDate = "";
        submitDate = "";
        base64Data = "";
        base64DataMin = "";
        fileAddress = "";
        try {
            for (int i = 0; i < list.size(); i++) {
                index = i;
                OfflineSign sign = list.get(i);
                // Choose dates are prepended, so the last record's date comes first in submitDate.
                submitDate = submitDate.equals("") ? sign.getChooseDate() : sign.getChooseDate() + "," + submitDate;
                // Date part of the choose date; used as the date entry for each photo and to
                // compare days between neighbours.
                String names = getSubStringDate(sign.getChooseDate());
                List<OfflineSign.PicBean> picBeanList = sign.getPicBeanList();
                // 首张图片的信息
                String date = "";
                String base64 = "";
                String name = "";
                String base64Min = "";
                String nameMin = "";
                String addresss = "";
                // 其余图片的信息
                String otherDates = "";
                String otherNames = "";
                String otherBase64 = "";
                String otherNameMins = "";
                String otherBase64Mins = "";
                String otherAddresss = "";
                // Other photos are prepended like the records, so their order in each list is the
                // reverse of picBeanList.
                for (int j = 0; j < picBeanList.size(); j++) {
                    OfflineSign.PicBean bean = picBeanList.get(j);
                    // Only one first photo per record is taken; a later photo also marked first
                    // adds nothing, since it fails both tests.
                    if (name.equals("") && bean.isFirst()) {
                        name = MyConfig.getFileName(bean.getPicUrl());
                        base64 = BitmapHelper.compressImageToBase64Data(bean.getPicUrl());
                        nameMin = MyConfig.getFileName(bean.getThumbnailPath());
                        base64Min = BitmapHelper.compressImageToBase64Data(bean.getThumbnailPath());
                        addresss = "0";
                        date = names;
                    }
                    // An entry is added to a list only when its file name or data is not empty;
                    // the address flag is added for every non-first photo.
                    if (!bean.isFirst()) {
                        if (!MyConfig.getFileName(bean.getPicUrl()).equals(""))
                            otherDates = otherDates.equals("") ? names : names + "," + otherDates;
                        if (!MyConfig.getFileName(bean.getPicUrl()).equals(""))
                            otherNames = otherNames.equals("") ? MyConfig.getFileName(bean.getPicUrl()) : MyConfig.getFileName(bean.getPicUrl()) + "," + otherNames;
                        if (!BitmapHelper.compressImageToBase64Data(bean.getPicUrl()).equals(""))
                            otherBase64 = otherBase64.equals("") ? BitmapHelper.compressImageToBase64Data(bean.getPicUrl()) : BitmapHelper.compressImageToBase64Data(bean.getPicUrl()) + "," + otherBase64;
                        if (!MyConfig.getFileName(bean.getPicUrl()).equals(""))
                            otherNameMins = otherNameMins.equals("") ? MyConfig.getFileName(bean.getThumbnailPath()) : MyConfig.getFileName(bean.getThumbnailPath()) + "," + otherNameMins;
                        if (!BitmapHelper.compressImageToBase64Data(bean.getPicUrl()).equals(""))
                            otherBase64Mins = otherBase64Mins.equals("") ? BitmapHelper.compressImageToBase64Data(bean.getThumbnailPath()) : BitmapHelper.compressImageToBase64Data(bean.getThumbnailPath()) + "," + otherBase64Mins;
                        otherAddresss = otherAddresss.equals("") ? "1" : "1," + otherAddresss;
                    }
                }
                // Every record after the first is appended to the running strings; the else branch
                // starts them from record 0.
                if (index > 0 && index < list.size()) {
                    OfflineSign signDaYi = list.get(i - 1);
                    // 同一天的记录用","分隔，不同天用"|"分隔
                    boolean isTheSameDay = names.equals(getSubStringDate(signDaYi.getChooseDate()));
                    // Each nested ternary joins the first-photo value and the other-photo values
                    // with a comma, using whichever one is non-empty when the other is empty.
                    date = date.equals("") && otherDates.equals("") ? "" : !otherDates.equals("") ? date.equals("") ? otherDates : date + "," + otherDates : date;
                    name = name.equals("") && otherNames.equals("") ? "" : !otherNames.equals("") ? name.equals("") ? otherNames : name + "," + otherNames : name;
                    base64 = base64.equals("") && otherBase64.equals("") ? "" : !otherBase64.equals("") ? base64.equals("") ? otherBase64 : base64 + "," + otherBase64 : base64;
                    nameMin = nameMin.equals("") && otherNameMins.equals("") ? "" : !otherNameMins.equals("") ? nameMin.equals("") ? otherNameMins : nameMin + "," + otherNameMins : nameMin;
                    otherBase64Mins = base64Min.equals("") && otherBase64Mins.equals("") ? "" : otherBase64Mins.equals("") ? base64Min : !base64Min.equals("") ? base64Min + "," + otherBase64Mins : otherBase64Mins;
                    addresss = addresss.equals("") && otherAddresss.equals("") ? "" : !otherAddresss.equals("") ? addresss.equals("") ? otherAddresss : addresss + "," + otherAddresss : addresss;

                    // A record with no entry for a field leaves that field unchanged, so no empty
                    // segment or separator is added.
                    fileDate = date.equals("") ? fileDate : fileDate + (isTheSameDay ? "," : "|") + date;
                    fileName = name.equals("") ? fileName : fileName + (isTheSameDay ? "," : "|") + name;
                    base64Data = base64.equals("") ? base64Data : base64Data + (isTheSameDay ? "," : "|") + base64;
                    fileNameMin = nameMin.equals("") ? fileNameMin : fileNameMin + (isTheSameDay ? "," : "|") + nameMin;
                    base64DataMin = otherBase64Mins.equals("") ? base64DataMin : base64DataMin + (isTheSameDay ? "," : "|") + otherBase64Mins;
                    fileAddress = addresss.equals("") ? fileAddress : fileAddress + (isTheSameDay ? "," : "|") + addresss;
                } else {
                    // Record 0 sets each field outright instead of appending, so old values from
                    // the previous call are replaced.
                    otherDates = date.equals("") && otherDates.equals("") ? "" : !date.equals("") ? otherDates.equals("") ? date : date + "," + otherDates : otherDates;
                    fileDate = otherDates;
                    fileName = name.equals("") && otherNames.equals("") ? "" : name.equals("") ? otherNames : otherNames.equals("") ? name : name + "," + otherNames;
                    base64Data = base64.equals("") && otherBase64.equals("") ? "" : base64.equals("") ? otherBase64 : otherBase64.equals("") ? base64 : base64 + "," + otherBase64;
                    fileNameMin = nameMin.equals("") && otherNameMins.equals("") ? "" : nameMin.equals("") ? otherNameMins : otherNameMins.equals("") ? nameMin : nameMin + "," + otherNameMins;
                    base64DataMin = base64Min.equals("") && otherBase64Mins.equals("") ? "" : base64Min.equals("") ? otherBase64Mins : otherBase64Mins.equals("") ? base64Min : base64Min + "," + otherBase64Mins;
                    fileAddress = addresss.equals("") && otherAddresss.equals("") ? "" : addresss.equals("") ? otherAddresss : otherAddresss.equals("") ? addresss : addresss + "," + otherAddresss;
                }
            }
        } catch (NullPointerException e) {
            // 数据不完整时保留已拼接的内容
        }
    }

    /**
     * Returns the text before the first space; input is expected to hold a date and a time
     * separated by a space.
     */
    private String getSubStringDate(String time) {
        int index1 = time.indexOf(" ");
        return time.substring(0, index1);
    }

    /**
     * Rebuilds every reason group from mReasonBeanList, one row per group, with each group's
     * reasons in a four-column grid; selection state lives in the beans, so redrawing shows it.
     */
    private void getReasonView() {
        mReasonLl.removeAllViews();
        int size = mReasonBeanList.size();
        if (size > 0) {
            // Only the first group's reason list is null-checked; each group is drawn only when
            // the name of its first reason is set.
            if (mReasonBeanList.get(0).getReason() != null) {
                for (int i = 0; i < size; i++) {
                    final SignReasonNewBean bean = mReasonBeanList.get(i);
                    if (bean.getReason().get(0).getReasonName() != null) {
                        View view = mInflater.inflate(R.layout.item_base_reason, mReasonLl, false);
                        mReasonLl.addView(view);
                        TextView role_name = (TextView) view.findViewById(R.id.role_name);
                        ImageView lineIv = (ImageView) view.findViewById(R.id.pic_line);
                        // The role name and its divider are shown only when there is more than one
                        // group.
                        role_name.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
                        lineIv.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
                        role_name.setText(bean.getRoleName() + ": ");
                        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.item_role_recyclerView);
                        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                        final SignSelReasonItemAdapter adapter = new SignSelReasonItemAdapter(bean.getReason());
                        recyclerView.setAdapter(adapter);
                        final int baseReasonPos = i;
                        adapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                // A reason can be picked only after an outside unit is chosen.
                                if (mAddUnitBean == null) {
                                    MyConfig.makeToast("请选择外出单位联系人！");
                                    return;
                                }

                                // Clears the previous selection in whichever group held it, so
                                // only one reason across all groups is selected.
                                if (mBaseReasonPosition != -1)
                                    mReasonBeanList.get(mBaseReasonPosition)
                                            .getReason().get(mReasonPosition).setSelected(false);
                                mBaseReasonPosition = baseReasonPos;
                                mReasonPosition = itemPosition;
                                mReasonBeanList.get(mBaseReasonPosition)
                                        .getReason().get(mReasonPosition).setSelected(true);
                                reason_id = (mReasonBeanList.get(mBaseReasonPosition)
                                        .getReason().get(mReasonPosition).getReason_ID());
                                // Redraws all groups so the adapters show the selection that just
                                // changed.
                                getReasonView();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Formats a record's choose date for display with the weekday name after the date; returns ""
     * when the date cannot be parsed.
     */
    public String getChooseDate(OfflineSign offlineSign) {
        String chooseOther = "";
        try {
            Calendar cale = Calendar.getInstance();
            Date date = dateFormat.parse(offlineSign.getChooseDate());
            cale.setTime(date);
            // Maps Monday to 0 through Sunday to 6, the order of SignFragment.mWeeks.
            int weeks = (cale.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            // Example: a Monday has DAY_OF_WEEK 2, and (2 + 5) % 7 gives 0.
            String name = SignFragment.mWeeks[weeks];
            // The first space between date and time becomes two spaces followed by the weekday
            // name.
            chooseOther = dateTimeFormatCW.format(date).replace(" ", "  " + name);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return chooseOther;
    }

    /**
     * 弹出等待框
     */
    private void showProgressDialogFragment(String message) {
        // A new dialog is made on each call and kept in the field that the upload callbacks
        // dismiss.
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", message);
        mProgressBarDialogFragment.setArguments(args);
        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        getFragmentManager().executePendingTransactions();
        // Set after showing so that back presses and outside taps cannot close the dialog during
        // upload.
        mProgressBarDialogFragment.setCancelable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sets RESULT_OK with no data intent, unlike the return button, and returns false
            // without calling the super method.
            setResult(RESULT_OK);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initContentView.
        EventBus.getDefault().unregister(this);
    }
}
