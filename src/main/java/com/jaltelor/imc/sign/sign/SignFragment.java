/*
 * Runs a weekly field sign-in screen with a seven-day strip, recent outside units, sign reasons,
 * photos, memos and recorded sign addresses, and hands every server call to a SignPresenterImpl
 * that reports back through the SignView methods overridden here. initData builds the lists,
 * adapters and presenter, and initEvent then wires clicks onto them, so initData has to run first.
 * getWeekView finds today and asks for the week's finish flags and recent units; getRecentUnit
 * picks a unit and requests its sign info, and getSignInfoBean fills addresses, memos, photos and
 * the reason grid. The chosen day, today's index, the chosen unit and the first-photo flag are
 * static fields, and equality of the chosen day with today gates every editing action. Signing
 * goes through a confirmation dialog and a progress dialog, and addSuccess reloads the units when
 * it finishes.
 */
package com.jaltelor.imc.sign.sign;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.TakePicActivity;
import com.jaltelor.imc.cultural.stepUtil.utils.TimeUtil;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.OnNetWorkDisConn;
import com.jaltelor.imc.picture.CheckSignPictureActivity;
import com.jaltelor.imc.sign.BaseSignFragment;
import com.jaltelor.imc.sign.SignActivity;
import com.jaltelor.imc.sign.footprint.FootPrintFragment;
import com.jaltelor.imc.sign.record.SignRecordActivity;
import com.jaltelor.imc.sign.sign.model.AddSignRecordBean;
import com.jaltelor.imc.sign.sign.model.AddUnitBean;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.sign.sign.model.WeekInfo;
import com.jaltelor.imc.sign.sign.presenter.PicRecyclerViewAdapter;
import com.jaltelor.imc.sign.sign.presenter.SignNewlyUnitReclAdapter;
import com.jaltelor.imc.sign.sign.presenter.SignPresenter;
import com.jaltelor.imc.sign.sign.presenter.SignPresenterImpl;
import com.jaltelor.imc.sign.sign.presenter.SignSelReasonItemAdapter;
import com.jaltelor.imc.sign.sign.presenter.SignWeekAdapter;
import com.jaltelor.imc.sign.sign.view.SignView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.GetWeek;
import com.jaltelor.imc.util.utils.ImageFactory;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;
import com.jaltelor.imc.util.views.CustomRecycleView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements SignView so the presenter can call back into the callbacks below. Those callbacks
 * write into the same lists that the adapters were built with, so the lists are refilled in place
 * rather than replaced.
 */
public class SignFragment extends BaseSignFragment implements SignView {
    private LinearLayout mReturnLl,mSignLl,mNewlLl,mAddMemoLl,mAddressLl;
    private TextView mSign_record,mSubmitMemoTv,mNoSignTv,mTimeTv,mOffLineSignTv;
    private ImageView mTakePhotoImg;
    private RelativeLayout mSelUnitRl,mUpLoadOffLineSignRl;
    private RecyclerView mUnitRecl,mPicRecyclerView;
    private TextView mSignTv,mLocationTv,mUnitTv,mUnLoadCountTv;
    private CustomRecycleView mWeekRecl;
    private MessageNetWork mMessageNetWork;
    /**
     * Day labels indexed Monday first, 0 to 6. This matches the index that getWeekView derives for
     * currentDay and the index used by getSignIsFinish to label each day.
     */
    public static String []mWeeks = {"周一","周二","周三","周四","周五","周六","周日"};
    /**
     * Today's index in mWeeks, with Monday as 0 and Sunday as 6. getWeekView sets it, and the
     * date-change receiver calls getWeekView again.
     */
    public static int currentDay;
    /**
     * Index of the day picked in the strip. Photo, memo-date, sign and reason actions are allowed
     * only while it equals currentDay.
     */
    public static int mOldWeekPosition;      //旧位置从0开始
    /**
     * Text after the last comma of the location message in initMap. It is sent as the district of
     * a sign record and is stamped on every photo except the sign photo.
     */
    private String districtEndAddress;
    private SimpleDateFormat mDateFormat;
    private List<Long> mWeekList;
    /**
     * Group index into mReasonBeanList for the selected reason. It is -1 until some reason has
     * been selected.
     */
    private int mBaseReasonPosition = -1;
    /**
     * Index of the selected reason inside its group's reason list, or -1 for none. It is always
     * read together with mBaseReasonPosition, and the old pair is deselected before either is
     * overwritten.
     */
    private int mReasonPosition = -1;
    private SignWeekAdapter mWeekAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Index into unitBeanList of the highlighted recent unit. A day change resets it to 0, and
     * outSignContanct sets it to -1 while it searches; getRecentUnit falls back to 0 when the
     * stored index does not fit the new list.
     */
    public static int selectNewlyUnitPosition =0;
    private LinearLayout mContentLl,mSignUnitLl,mReasonLl;
    private SignNewlyUnitReclAdapter mNewlyAdapter;
    private List<WeekInfo> mWeekInfoList;
    private List<UnitBean> unitBeanList;
    private List<SignInfoBean.JaltelorBean.MemoBean>memoList;
    private UnitBean mCurrentUnitBean;
    public MapView mMapView;
    private String mPicPath;
    /**
     * isSign marks that a unit (and reason) is ready, so the sign button turns blue and can be
     * pressed. isSuccess is set once sign info has loaded for the current contact, and photo and
     * memo actions require it.
     */
    private boolean isSign = false,isSuccess = false;
    /**
     * Taken from the type of the first recorded sign entry in getAddress, and passed to
     * addSignRecord. A value of 2 makes the confirmation ask about leaving; 0 and 1 ask about
     * signing.
     */
    private int signType = 0;
    private BaiduMap mBaiduMap;
    private AddUnitBean mAddUnitBean;
    private LayoutInflater mInflater;
    private AppContext mContext;
    private String completeAddress;
    private View mMemoLine;
    private EditText mMemoEdt;
    private SignPresenter mPresenter;
    /**
     * Used to pick the outside unit. onActivityResult checks it.
     */
    private static final int REQUEST_CODE_VIDEO = 3;
    /**
     * Request code for the location permission; onRequestPermissionsResult answers it by calling
     * initMap.
     */
    private static final int REQUEST_CODE_MAP = 4;
    private SignActivity mActivity;
    /**
     * Parsed from the selected unit's OutUser_ID. A value of 0 means no contact has been chosen,
     * which blocks reason clicks.
     */
    private int mOutUserId;
    private ProgressBarDialogFragment mProgressBarDialogFragment;
    /**
     * The msg.what value that the handler built in initMap accepts as a location result.
     */
    public static final int CODE_ADDRESS = 101;          //定位成功
    private List<SignReasonNewBean> mReasonBeanList;
    private PicRecyclerViewAdapter mPicRecyclerViewAdapter;
    private List<SignInfoBean.JaltelorBean.PicBean> mPicBeanList;
    private String mcurrentWeek;
    /**
     * True when the empty slot at photo position 0 was tapped. It makes addPic upload through
     * addSignFirstPic, and it makes handlerPic stamp the full address instead of the district.
     */
    public static boolean isFirstPic = false;   //判断是否是签到时候拍的照
    private SignInfoBean mSignInfoBean;
    private BroadcastReceiver mInfoReceiver;
    /**
     * Created in initMap and handed to the presenter's initBaiduMap. It stays null until initMap
     * runs, including when the network callback or the GPS result reuses it.
     */
    private Handler mHandler;
    private View mOnlineRl;



    /**
     * Inflates with a null parent, so the root layout's layout_ attributes are not resolved
     * against a parent here.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_sign, null);
    }

    /**
     * Every cast must match the view type declared in fragment_sign. The online strip is kept as a
     * plain View because only its visibility is changed.
     */
    @Override
    protected void initFindViewById(View view) {
        mReturnLl = (LinearLayout) view.findViewById(R.id.ll_return);
        mOnlineRl = view.findViewById(R.id.rl_online);
        mUpLoadOffLineSignRl = (RelativeLayout) view.findViewById(R.id.upload_offline_sign_rl);
        mUnLoadCountTv = (TextView)view.findViewById(R.id.tv_un_read);
        mTakePhotoImg = (ImageView) view.findViewById(R.id.img_take_photo);
        mSignTv = (TextView) view.findViewById(R.id.sign_tv);
        mSign_record = (TextView) view.findViewById(R.id.tv_sign_record);
        mWeekRecl = (CustomRecycleView) view.findViewById(R.id.ll_week);
        mUnitRecl = (RecyclerView) view.findViewById(R.id.recycler_unit);
        mReasonLl = (LinearLayout) view.findViewById(R.id.reason_ll);
        mSignUnitLl = (LinearLayout) view.findViewById(R.id.sign_unit_ll);
        mNewlLl = (LinearLayout) view.findViewById(R.id.ll_newly_unit);
        mSignLl = (LinearLayout) view.findViewById(R.id.ll_sign);
        mMapView = (MapView) view.findViewById(R.id.mapView);
        mLocationTv = (TextView) view.findViewById(R.id.tv_location);
        mSelUnitRl = (RelativeLayout) view.findViewById(R.id.rl_sel_unit);
        mContentLl = (LinearLayout) view.findViewById(R.id.ll_content);
        mPicRecyclerView = (RecyclerView) view.findViewById(R.id.picRecyclerView);
        mUnitTv = (TextView) view.findViewById(R.id.tv_unit);
        mSubmitMemoTv = (TextView)view.findViewById(R.id.tv_submit_memo);
        mMemoEdt = (EditText)view.findViewById(R.id.edt_memo);
        mAddressLl = (LinearLayout) view.findViewById(R.id.ll_address);
        mMemoLine = view.findViewById(R.id.memo_line);
        mAddMemoLl = (LinearLayout) view.findViewById(R.id.ll_add_memo);
        mNoSignTv = (TextView)view.findViewById(R.id.tv_no_sign);
        mTimeTv = (TextView) view.findViewById(R.id.tv_time);
        mOffLineSignTv = (TextView) view.findViewById(R.id.tv_off_line);
        // setFlags replaces the whole flag set with underline only, so anti-aliasing has to be
        // switched back on in the next line.
        mOffLineSignTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        mOffLineSignTv.getPaint().setAntiAlias(true);//抗锯齿
        // The submit button's selected state marks whether there is memo text to send. It starts
        // unselected, and the TextWatcher in initEvent keeps it in step.
        mSubmitMemoTv.setSelected(false);
    }

    /**
     * Lists and adapters are built before the presenter, and the presenter before getWeekView,
     * because getWeekView calls the presenter straight away.
     */
    @Override
    public void initData() {
        mMessageNetWork = MessageNetWork.getInstance();
        mWeekList = new ArrayList<>();
        mWeekInfoList = new ArrayList<>();
        unitBeanList = new ArrayList<>();
        memoList = new ArrayList<>();
        mActivity = (SignActivity) getActivity();
        mContext = AppContext.getInstance();
        mDateFormat = MyDateFormat.getDateTimeFormat();
        mInflater= LayoutInflater.from(getContext());
        // Each adapter is constructed with the list field that the callbacks later clear and
        // refill, so notifyDataSetChanged is enough to redraw it.
        mWeekAdapter = new SignWeekAdapter(mWeekInfoList);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mWeekRecl.setItemAnimator(new DefaultItemAnimator());
        mWeekRecl.setLayoutManager(layoutManager);
        mWeekRecl.setAdapter(mWeekAdapter);
        mNewlyAdapter = new SignNewlyUnitReclAdapter(unitBeanList);
        mUnitRecl.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        mUnitRecl.setAdapter(mNewlyAdapter);
        mReasonBeanList = new ArrayList<>();
        mPicBeanList = new ArrayList<>();
        mPicRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));//两列
        mPicRecyclerViewAdapter = new PicRecyclerViewAdapter(mPicBeanList);
        mPicRecyclerView.setAdapter(mPicRecyclerViewAdapter);
        // The presenter calls back into this fragment through SignView, so it must exist before
        // getWeekView and netWorkDisConnChangeView run.
        mPresenter = new SignPresenterImpl(this);
        getWeekView();
        netWorkDisConnChangeView();
        // The else-if chain shows at most one prompt. It shows a combined dialog when both
        // location and network are off, a location dialog when only location is off, and the
        // offline sign offer when only the network is missing.
        if (!MyConfig.isOPenGPS(getActivity()) && MyConfig.getNetType() < 0) {         //没开定位且没网络
            showOpenGPSDialogFragement("请打开位置和网络连接");
        } else if (!MyConfig.isOPenGPS(getActivity())) {         //没开定位
            showOpenGPSDialogFragement("请打开位置开关");
        } else if (MyConfig.getNetType() < 0) {    //没开网络
            showSignToOfflineFragment(1, "去设置");
        }
        // Registered on the activity and unregistered in onDestroy.
        initBroadcastReceiver();
    }

    /**
     * Relies on the presenter and adapters from initData. The map or permission request starts
     * first, then the reason list is fetched, and its result arrives in getSignReasonList.
     */
    @Override
    protected void initEvent() {
        checkTakeMapPermission();
        mPresenter.getOutReasonList();
        getOfflineView();
        mReturnLl.setOnClickListener(new OnReturnClickListener());
        mSign_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getContext(), SignRecordActivity.class);
                startActivity(intent);
            }
        });
        mSelUnitRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SignSelUnitActivity.class);
                // The picked unit comes back in onActivityResult under REQUEST_CODE_VIDEO as a
                // parcelable extra named bean.
                startActivityForResult(intent, REQUEST_CODE_VIDEO);  //请求
            }
        });
        mTakePhotoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photos can be added only while today is selected; past days allow memos instead.
                if (mOldWeekPosition == currentDay) {
                    isFirstPic = false;
                    prepareTakePic();
                } else {
                    MyConfig.makeToast("日期已过，照片不可添加，您可以添加备忘哦");
                }
            }
        });

        mWeekAdapter.setOnWeekClickListener(new SignWeekAdapter.OnWeekClickListener() {
            @Override
            public void onWeekClick(int position) {
                // Tapping the day that is already selected does nothing.
                if (mOldWeekPosition == position) {
                    return;
                }
                // A future day is refused before it is stored, so the selection stays where it was.
                if (position > currentDay) {
                    MyConfig.makeToast("日期未达");
                    return;
                }
                mOldWeekPosition = position;
                // A different day has a different unit list, so the highlight goes back to the
                // first unit. checkIsToday reads mOldWeekPosition, which is why the position is
                // stored before it is called.
                selectNewlyUnitPosition = 0;
                checkIsToday(position);
                // The result arrives in getRecentUnit, which then requests sign info for the
                // chosen date.
                mPresenter.getRecentUnit(position);
                mWeekRecl.smoothToCenter(position);
                mWeekAdapter.notifyDataSetChanged();
            }
        });
        // The adapter hands over the week and date labels of the selected cell, and they are
        // marked selected for styling.
        mWeekAdapter.setmOnItemSelectListener(new SignWeekAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(TextView mWeekTv, TextView mDateTv) {
                mWeekTv.setSelected(true);
                mDateTv.setSelected(true);
            }
        });
        // When the strip gains focus it scrolls to the first day and moves focus onto that child,
        // if any children are laid out.
        mWeekRecl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                Log.i("abc", "hasfocus:" + hasfocus);
                if (hasfocus && mWeekRecl.getChildCount() > 0) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                    mWeekRecl.getChildAt(0).requestFocus();
                }

            }
        });

        // Selects a recent unit and loads its sign info for the selected day. A unit with a null
        // OutUser_ID is highlighted but no request is sent and mOutUserId is left unchanged.
        mNewlyAdapter.setOnNewlyUnitClickListener(new SignNewlyUnitReclAdapter.OnNewlyUnitClickListener() {
            @Override
            public void onNewlyUnitClick(int position) {
                selectNewlyUnitPosition = position;
                mCurrentUnitBean = unitBeanList.get(position);
                if(mCurrentUnitBean.getOutUser_ID()!=null){
                    mPresenter.getSignInfo(Integer.parseInt(mCurrentUnitBean.getOutUser_ID()),
                            mPresenter.getChooseDate(mOldWeekPosition));
                    mOutUserId = Integer.parseInt(mCurrentUnitBean.getOutUser_ID());
                }
                mNewlyAdapter.notifyDataSetChanged();
            }
        });
        // Sign button checks run in this order: the day must be today, a unit must be ready,
        // location and network must be on, and the location text must be usable. Only then does it
        // compare the current location with the first recorded sign address.
        mSignLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOldWeekPosition == currentDay) {
                    if (isSign) {
                        if (!MyConfig.isOPenGPS(getActivity())) {
                            showOpenGPSDialogFragement("请打开位置开关");
                            return;
                        }
                        if (MyConfig.getNetType() < 0) {                //没有网络
                            showSignToOfflineFragment(1, "去设置");
                            return;
                        }
                        String address = mLocationTv.getText().toString();
                        // Rejects empty location text, the failure text the location callback
                        // shows, and an empty district.
                        if (address.equals("") || address.equals("请打开手机定位开关或检查网络！") || districtEndAddress.equals("")) {
                            MyConfig.makeToast("请检查定位！");
                            return;
                        }
                        // Any exception while reading the first recorded address, such as missing
                        // sign info or an empty list, falls through to a plain sign confirmation.
                        try {
                            String signAddress = mSignInfoBean.getJaltelor().getSign().get(0).getAddress();
                            // The check is exact string equality. A location text that differs in
                            // any character from the first recorded address opens the location
                            // dialog instead of signing.
                            if (!signAddress.equals(address)) {                //定位容差
                                showLocaltionDialogFragment();
                                return;
                            }
                            // A signType of 2 means the first recorded entry was an arrival (see
                            // getAddress), so the confirmation asks about leaving.
                            if (signType == 2) {
                                showSignDialogFragment("签到", "确定离开？", 2);
                            } else {
                                showSignDialogFragment("签到", "确定签到？", 1);
                            }
                        } catch (Exception e) {
                            showSignDialogFragment("签到", "确定签到？", 1);
                        }
                    } else {
                        // When no unit is ready, the toast depends on whether a unit name has
                        // already replaced the placeholder text: it asks only for the reason, or
                        // for both unit and reason.
                        if (!mUnitTv.getText().equals("请选择")) {
                            MyConfig.makeToast("请选择外出事由");
                        } else {
                            MyConfig.makeToast("请选择外出单位及外出事由");
                        }
                    }
                } else {
                    MyConfig.makeToast("日期已过，不可签到哦");
                }
            }
        });


        mMemoEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean change = mMemoEdt.getText().toString().length() > 0;
                mSubmitMemoTv.setSelected(change);
            }
        });

        mSubmitMemoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Memos need loaded sign info for the current contact. Empty text is ignored
                // without a message.
                if (!isSuccess) {
                    MyConfig.makeToast("签到后可操作");
                    return;
                }
                String memo = mMemoEdt.getText().toString();
                if (memo.equals("")) {
                    return;
                }
                // A local timestamp lets the memo show immediately. addSignMemoSuccess then
                // reloads sign info, which replaces this local list with the server's memos.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = simpleDateFormat.format(curDate);
                // The last argument is 1 when today is selected and 0 for a past day.
                mPresenter.addSignMemo(memo, mOutUserId, mOldWeekPosition == currentDay ? 1 : 0);
                memoList.add(new SignInfoBean.JaltelorBean.MemoBean(memo, str));
                getMemo(memoList);
                mMemoEdt.setText("");
            }
        });

        //图片点击回调
        mPicRecyclerViewAdapter.setOnPicItemClickListener(new PicRecyclerViewAdapter.OnPicItemClickListener() {
            @Override
            public void click(SignInfoBean.JaltelorBean.PicBean picBean, int position) {
                // A nonzero Pic_ID opens the viewer with the whole list and the tapped position.
                // Server photos and local previews from addPic count here; placeholders made with
                // ID 0 do not.
                if (picBean.getPic_ID() != 0) {                    //有图
                    Intent intent = new Intent(getContext(), CheckSignPictureActivity.class);
                    intent.putExtra("list", (Serializable) mPicBeanList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else {                   //无图
                    if (mOldWeekPosition == currentDay) {
                        // Slot 0 is the sign photo slot, so an empty first slot starts a sign
                        // photo and any other empty slot starts an ordinary photo.
                        if (position == 0) {
                            isFirstPic = true;
                        } else {
                            isFirstPic = false;
                        }
                        prepareTakePic();
                    } else {
                        MyConfig.makeToast("日期已过，照片不可添加，您可以添加备忘哦");
                    }
                }
            }
        });
        mPicRecyclerViewAdapter.setOnDeleteClickListener(new PicRecyclerViewAdapter.OnDeletePicClickListener() {
            @Override
            public void onDeletePic(int position) {
                // The confirmation hands the presenter the chosen PicBean; the result arrives in
                // deletePicSuccess.
                showDeletePicDialogFragment(mPicBeanList.get(position), mPresenter);
            }
        });

        mOffLineSignTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both offline screens use request code 107, so returning OK from either refreshes
                // the offline banner in onActivityResult.
                startActivityForResult(new Intent(getActivity(), OfflineSignActivity.class),107);
            }
        });
        mUpLoadOffLineSignRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), OfflineSignListActivity.class),107);
            }
        });
    }

    /**
     * Only RESULT_OK is acted on. The request code then chooses between the offline screens (107),
     * a photo (2), a picked unit and a GPS settings return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Refreshes the pending-offline count. If an upload screen left a day position,
                // the strip jumps to that day and reloads its units; the shared value is set back
                // to -1 so it is used only once.
                if(requestCode == 107){
                   getOfflineView();
                   int position = UploadOfflineActivity.OFFLINE_SIGN_DAY_POSITION;
                   if(position!=-1) {
                       UploadOfflineActivity.OFFLINE_SIGN_DAY_POSITION = -1;
                       mOldWeekPosition = position;
                       // The day view is looked up by adapter position and may not be attached.
                       mWeekRecl.smoothToCenter(mOldWeekPosition);
                       View dayView = layoutManager.findViewByPosition(mOldWeekPosition);
                       if (dayView != null) {
                           dayView.requestFocus();
                       }
                       mWeekAdapter.notifyDataSetChanged();
                       mPresenter.getRecentUnit(mOldWeekPosition);
                   }
                    // This break leaves the switch, so the GPS check below is skipped for request
                    // 107.
                    break;
                }else if (requestCode == 2) {            //照片返回
                    // TakePicActivity returns the captured file path under fileName, and
                    // handlerPic stamps and uploads it.
                    mPicPath = data.getStringExtra("fileName");
                    handlerPic();
                }else if (requestCode == REQUEST_CODE_VIDEO) {             //选择外出单位
                    // Picking a unit clears isSign until a reason update succeeds. A bean with
                    // OutUnitId 0 selects its contact directly; any other is first registered
                    // through addSignRecordContact, whose callback then calls outSignContanct.
                    isSign = false;
                    signSetBackground(isSign);
                    mAddUnitBean = data.getParcelableExtra("bean");
                    if (mAddUnitBean.getOutUnitId() == 0) {            //说明不是两客一危单位
                        outSignContanct(Integer.parseInt(mAddUnitBean.getOutUserID()));
                    } else {
                        mPresenter.addSignRecordContact(mAddUnitBean);
                    }
                    String currentUnitName = mUnitTv.getText().toString();
                    // Photo slots reset to two placeholders when a different unit replaces a
                    // non-empty name. The placeholder text also counts as non-empty, so the first
                    // real pick resets them as well.
                    if (!currentUnitName.equals("") && !currentUnitName.equals(mAddUnitBean.getUnitName())) {           //说明更换了外出单位
                        picListAddDefault();
                        mPicRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    mUnitTv.setText(mAddUnitBean.getUnitName());
                    mUnitTv.setTextColor(Color.parseColor("#00a8f0"));
                    // Rebuilds the reason grid and puts the button back to sign with signType 0
                    // until sign info says otherwise.
                    getReasonView();
                    mSignTv.setText("签到");
                    signType = 0;
                }
                // GPS_REQUEST_CODE comes from the base class; returning from location settings
                // restarts positioning with the existing handler.
                if (requestCode == GPS_REQUEST_CODE) {
                    mPresenter.initBaiduMap(mBaiduMap,mHandler);
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    /**
     * Does nothing unless MyConfig.isAllPermit returns 0 for the results. Code 11 comes from
     * prepareTakePic and opens the camera; REQUEST_CODE_MAP comes from checkTakeMapPermission and
     * starts the map.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (MyConfig.isAllPermit(permissions, grantResults) != 0) {
            return;
        }
        switch (requestCode) {
            case 11:                //跳转到视频拍摄
                starVideo();
                break;
            case REQUEST_CODE_MAP:         //跳转到地图界面
                initMap();
                break;
        }
    }

    /**
     * Shows the upload banner with the number of offline sign records MyConfig holds, for example
     * three records give a count of 3. A null or empty list hides it.
     */
    private void getOfflineView() {
        List backList = MyConfig.readSignList();
        if (backList != null&&backList.size()>0) {
            mUpLoadOffLineSignRl.setVisibility(View.VISIBLE);
            mUnLoadCountTv.setText(backList.size()+"条离线记录需要上传");
        } else {
            mUpLoadOffLineSignRl.setVisibility(View.GONE);
        }
    }

    /**
     * When the network state changes, being online restarts positioning and hides the offline
     * strip, and being offline shows it. An IllegalStateException, which getString can throw once
     * the fragment is detached, ends the callback quietly.
     */
    private void netWorkDisConnChangeView(){
        mMessageNetWork.setOnNetWorkDisConn(new OnNetWorkDisConn() {
            @Override
            public void netWorkDisConn() {
                try{
                    if(MyConfig.IS_ONLINE){
                        mPresenter.initBaiduMap(mBaiduMap, mHandler);
                        mOnlineRl.setVisibility(View.GONE);
                    }else{
                        mOnlineRl.setVisibility(View.VISIBLE);
                        LogUtils.e("签到提示网络出小差~~~~---------"+getString(R.string.no_net));
                    }
                }catch (IllegalStateException e){
                    return;
                }
            }
        });
    }

    /**
     * 添加考勤原因
     */
    private void getReasonView() {
        // Rebuilds the reason area from scratch: one inflated row per group, with a four-column
        // grid of that group's reasons. The whole area is hidden when there are no groups or the
        // first group has no reason list. Groups whose first reason has a null name get no row.
        mReasonLl.removeAllViews();
        int reasonBeanSize = mReasonBeanList.size();
        if (mReasonBeanList.size()>0&&mReasonBeanList.get(0).getReason() != null) {
            mReasonLl.setVisibility(View.VISIBLE);
            for (int i = 0; i < reasonBeanSize; i++) {
                final int finalI = i;
                SignReasonNewBean base = mReasonBeanList.get(i);
                if(base.getReason().get(0).getReasonName()!=null) {
                    View view = mInflater.inflate(R.layout.item_base_reason, mReasonLl, false);
                    TextView mRoleNameTv = (TextView) view.findViewById(R.id.role_name);
                    ImageView mPicLine = (ImageView) view.findViewById(R.id.pic_line);
                    // The role name and divider appear only when there is more than one group, so
                    // a single group shows just its grid.
                    mRoleNameTv.setVisibility(reasonBeanSize > 1 ? View.VISIBLE : View.GONE);
                    mPicLine.setVisibility(reasonBeanSize > 1 ? View.VISIBLE : View.GONE);
                    mRoleNameTv.setText(base.getRoleName() + ": ");
                    RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.item_role_recyclerView);
                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                    SignSelReasonItemAdapter adapter = new SignSelReasonItemAdapter(base.getReason());
                    mRecyclerView.setAdapter(adapter);
                    // Click handling is attached only while today is selected, so a past day's
                    // reasons are display-only.
                    if (mOldWeekPosition == currentDay) {
                        adapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Tapping a reason needs a network connection and a chosen
                                // contact. It then moves the selection and sends the update with
                                // the reason ID and the group index.
                                if (MyConfig.getNetType() < 0) {
                                    showSignToOfflineFragment(1, "去设置");
                                    return;
                                }
                                if (mOutUserId == 0) {
                                    MyConfig.makeToast("请选择外出单位联系人！");
                                } else {
                                    // Clears the old mark first. For example, with group 0 reason
                                    // 2 selected, tapping group 1 reason 0 unmarks (0,2) and marks
                                    // (1,0).
                                    if (mBaseReasonPosition != -1) {
                                        mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(false);
                                    }
                                    mBaseReasonPosition = finalI;
                                    mReasonPosition = position;
                                    mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(true);
                                    int reasonID = mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).getReason_ID();
                                    // The outcome arrives in updateSignReasonSuccess, which
                                    // rebuilds the grid and sets isSign.
                                    mPresenter.updateSignReason(mOutUserId, reasonID, finalI);
                                }
                            }
                        });
                    }
                    mReasonLl.addView(view);
                }
            }
        } else {
            mReasonLl.setVisibility(View.GONE);
        }
    }

    /**
     * 添加两个默认照片
     */
    private void picListAddDefault(){
        // Fills the photo list with two placeholders whose ID of 0 makes the click handler treat
        // them as empty slots; slot 0 stands for the sign photo.
        mPicBeanList.clear();
        mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean("","","",0));
        mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean("","","",0));
    }

    /**
     * 获取系统当前时间
     */
    private void getTime(){
        // Formats the current moment with the shared date-time format and shows only the time part
        // that DataTransform extracts.
        Calendar calendar = Calendar.getInstance();//获取系统日历
        Date mDate = calendar.getTime();//获取日期对象
        String datetime = mDateFormat.format(mDate);
        datetime =DataTransform.getTimeFromDateTime(datetime);
        mTimeTv.setText(datetime);
    }


    /**
     * 准备拍照
     */
    private void prepareTakePic(){
        // Needs loaded sign info, mounted external storage, and camera and storage permission.
        // When checkPermission returns false, nothing more happens here; request code 11 is the
        // one onRequestPermissionsResult answers by calling starVideo.
        if (!isSuccess) {
            MyConfig.makeToast("签到后可操作");
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            MyConfig.makeToast("内存不可用");
            return;
        }                //判断摄像权限
        if (!MyConfig.checkPermission(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 11)) {
            return;
        }
        starVideo();
    }

    /**
     * 初始化地图定位
     */
    private void initMap() {
        // The handler is created here, so its messages run on the thread that calls initMap.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == CODE_ADDRESS){
                    if (null != msg.obj) {
                        String address = msg.obj.toString();
                        // The location string must hold at least one comma, because it is split at
                        // the last one. For example, "Street 5, Block A,North District" gives
                        // "Street 5, Block A" as the shown address and "North District" as the
                        // district.
                        completeAddress = address.substring(0,address.lastIndexOf(","));
                        districtEndAddress = address.substring(address.lastIndexOf(",")+1);
                        mLocationTv.setText(completeAddress);
                    }
                }
            }
        };
        // The presenter receives the map and the handler and reports location results as
        // CODE_ADDRESS messages.
        mBaiduMap = mMapView.getMap();
        mPresenter.initBaiduMap(mBaiduMap,mHandler);
    }

    /**
     * Calendar counts Sunday as 1 through Saturday as 7; Sunday maps to 6 and every other day to
     * value minus 2. For example, Wednesday 4 becomes 2. The selected day is reset to today before
     * both requests.
     */
    private void getWeekView() {
        currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        currentDay = currentDay==Calendar.SUNDAY?6:currentDay-2;
        mOldWeekPosition = currentDay;
        mPresenter.getSignIsFinish(mOldWeekPosition);
        mPresenter.getRecentUnit(currentDay);     //更新最近外出单位
    }

    /**
     * Inside this method, unitBeanList means the parameter; the field is reached through this. A
     * null list leaves unitSize at 0, so it is handled like a day with no units.
     */
    @Override
    public void getRecentUnit(List<UnitBean> unitBeanList, String applyOutUnitName , String applyOutUnitId,
                              String applyOutUserId ,String content) {
        int unitSize = 0;
        if(unitBeanList!=null){
            unitSize = unitBeanList.size();
            mSignUnitLl.setVisibility(unitSize == 0 ? View.GONE : View.VISIBLE);
            this.unitBeanList.clear();
            this.unitBeanList.addAll(unitBeanList);
            // content must not be null whenever a unit list arrives. Comma-separated notices are
            // shown one per line, so "a,b" becomes "a\nb".
            if(!content.equals("")){
                String msg = "";
                // Splits the notice on commas and joins the parts with line breaks for the dialog.
                String []msgList = content.split(",");
                for(String inStr:msgList){
                    msg = msg.equals("")?inStr:msg+"\n"+inStr;
                }
                showSignNoticeDialogFragment(msg);
            }
        }
        // With units present, the button becomes active, the stored unit index is used, and sign
        // info is requested for that contact on the selected date.
        if (unitSize > 0) {                //说明是有外出单位的
            isSign = true;
            signSetBackground(isSign);
            mNewlLl.setVisibility(View.VISIBLE);
            mContentLl.setVisibility(View.VISIBLE);
            mNoSignTv.setVisibility(View.GONE);
            UnitBean mCurUnitBean;
            // The stored index may be stale or -1 after outSignContanct found no match. An
            // out-of-range get falls back to index 0 and stores it. The subclass catch has to come
            // before IndexOutOfBoundsException, or the code would not compile.
            try{
                mCurUnitBean = unitBeanList.get(selectNewlyUnitPosition);
            }catch (ArrayIndexOutOfBoundsException e){
                mCurUnitBean = unitBeanList.get(selectNewlyUnitPosition = 0);
            }catch (IndexOutOfBoundsException e){
                mCurUnitBean =  unitBeanList.get(selectNewlyUnitPosition = 0);
            }
            mCurrentUnitBean = mCurUnitBean;
            mUnitTv.setText(mCurrentUnitBean.getOutUnitName());
            mUnitTv.setTextColor(Color.parseColor("#00a8f0"));
            mNewlyAdapter.notifyDataSetChanged();
            mOutUserId = Integer.parseInt(mCurUnitBean.getOutUser_ID());
            mPresenter.getSignInfo(Integer.parseInt(mCurUnitBean.getOutUser_ID()),
                    mPresenter.getChooseDate(mOldWeekPosition));                //获取单位信息
        } else {
            mNewlLl.setVisibility(View.GONE);
            if (mOldWeekPosition == currentDay) {
                mSignUnitLl.setVisibility(View.VISIBLE);
                mContentLl.setVisibility(View.VISIBLE);
                mNoSignTv.setVisibility(View.GONE);
                isSign = false;                                //近期未外出
                signSetBackground(isSign);
                mUnitTv.setText("请选择");
                mUnitTv.setTextColor(Color.parseColor("#a9a9a9"));
                picListAddDefault();                                                         //默认照片
                mPicRecyclerViewAdapter.notifyDataSetChanged();
                if (mReasonPosition != -1) {
                    mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(false);
                    getReasonView();
                }
            } else {
                mSignUnitLl.setVisibility(View.GONE);
                mContentLl.setVisibility(View.INVISIBLE);
                mNoSignTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The parameter shadows the field. The button turns blue and the camera icon active only when
     * signing is possible and today is selected; otherwise both are grey.
     */
    public void signSetBackground(boolean isSign) {
        if (isSign&&mOldWeekPosition==currentDay) {
            mTakePhotoImg.setImageResource(R.drawable.pic_sign_take_on);
            // setBackground exists only from API 16, so older versions use the deprecated
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                mSignLl.setBackground(mContext.getResources().getDrawable(R.drawable.circle_blue));
            } else {
                mSignLl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_blue));
            }
        } else {
            mTakePhotoImg.setImageResource(R.drawable.pic_sign_take);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                mSignLl.setBackground(mContext.getResources().getDrawable(R.drawable.circle_grey));
            } else {
                mSignLl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_grey));
            }
        }
    }

    /**
     *  启动拍照
     */
    public void starVideo() {
        //启动TakePicActivity
        Intent intent = new Intent(mContext, TakePicActivity.class);
        // Request code 2 brings the photo path back to onActivityResult.
        startActivityForResult(intent, 2);
    }


    /**
     * A null list is the failure case and shows the no-network message. On success, sign info that
     * has already loaded has its reason ID matched again. getSignInfoBean does the same, so
     * whichever response arrives later applies the selection.
     */
    @Override
    public void getSignReasonList(List<SignReasonNewBean> SignReasonList) {
        if(SignReasonList!=null){
            mReasonBeanList.clear();
            mReasonBeanList.addAll(SignReasonList);
            if(mSignInfoBean!=null){
                String reasonID = mSignInfoBean.getJaltelor().getReason();
                mReasonPosition = getSignReason(reasonID);
            }
            getReasonView();
        }else{
            LogUtils.e("签到提示网络出小差~~~~----"+getString(R.string.no_net));
            MyConfig.makeToast(getString(R.string.no_net));
        }
    }

    /**
     * After a contact is registered for a unit, the same selection path as a direct pick is used;
     * on failure the server message is shown.
     */
    @Override
    public void addSignRecordContactSuccess(boolean success, int userID, String error) {
        if(success){
            outSignContanct(userID);
        }else {
            MyConfig.makeToast(error);
        }
    }

    /**
     * Clears loaded state and the address and memo views, then looks for the contact among the
     * recent units. A match selects it, requests its sign info and returns early. With no match
     * the index stays -1, the reason selection is cleared and the grid is rebuilt, while
     * mOutUserId still takes the new contact.
     */
    public void outSignContanct(int userID) {
        isSuccess = false;
        selectNewlyUnitPosition = -1;
        mAddressLl.removeAllViews();
        mAddMemoLl.removeAllViews();
        for(int i=0;i<unitBeanList.size();i++){
            // Every unit's OutUser_ID is parsed as an int for this comparison.
            int mUserID = Integer.parseInt(unitBeanList.get(i).getOutUser_ID());
            if(mUserID == userID){                             //选中用户
                selectNewlyUnitPosition = i;
                mCurrentUnitBean = unitBeanList.get(i);
                mOutUserId = Integer.parseInt(mCurrentUnitBean.getOutUser_ID());
                mPresenter.getSignInfo(Integer.parseInt(mCurrentUnitBean.getOutUser_ID()),mPresenter.getChooseDate(mOldWeekPosition));
                mNewlyAdapter.notifyDataSetChanged();
                mOutUserId = userID;
                return;
            }
        }
        mNewlyAdapter.notifyDataSetChanged();
        mOutUserId = userID;
        if (mReasonPosition != -1) {
            mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(false);
        }
        getReasonView();
    }

    /**
     * Dismisses the progress dialog opened by the sign confirmation. On success it shows the
     * server message, refreshes the activity and reloads the day's units, which leads on to fresh
     * sign info. On failure it offers the offline sign dialog.
     */
    @Override
    public void addSuccess(boolean success, String error) {
        mProgressBarDialogFragment.dismiss();
        if (success) {
            MyConfig.makeToast(error);
            mActivity.refreshSign();
            mPresenter.getRecentUnit(mOldWeekPosition);
        } else {
            showSignOffFragment(1, "取消",getString(R.string.sign_off));
        }
    }

    /**
     * Success re-marks the selected reason, rebuilds the grid and enables signing. Failure
     * disables signing and tries to unmark the reason before showing the error. Either way, the
     * button colour follows isSign.
     */
    @Override
    public void updateSignReasonSuccess(boolean success,int reasonID ,String error) {
        if (success) {
            if (mReasonPosition != -1) {
                mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(true);
            }
            getReasonView();
            isSign = true;
        } else {
            isSign = false;
            //这里做可能会越界为空
            try{
                mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(false);
            }catch (ArrayIndexOutOfBoundsException e){
                MyConfig.makeToast(error);
            }
            MyConfig.makeToast(error);
        }
        signSetBackground(isSign);
    }

    /**
     * getAddress runs before the button colour is set, because it sets signType and the button
     * text. The memo list is adopted only when its first entry has content; otherwise it stays as
     * the cleared local list.
     */
    @Override
    public void getSignInfoBean(boolean success, SignInfoBean signInfoBean, String error) {
        if (success) {
            isSuccess = true;
            memoList.clear();
            mSignInfoBean = signInfoBean;
            getAddress(signInfoBean.getJaltelor().getSign());
            if(signInfoBean.getJaltelor().getMemo().get(0).getContent()!=null){
                memoList = signInfoBean.getJaltelor().getMemo();
            }
            getMemo(signInfoBean.getJaltelor().getMemo());
            getPic(signInfoBean);
            mReasonPosition = getSignReason(signInfoBean.getJaltelor().getReason());
            signSetBackground(isSign);
            getReasonView();
            mUnitTv.setText(signInfoBean.getJaltelor().getOutUnitName());
            mUnitTv.setTextColor(Color.parseColor("#00a8f0"));

        } else {
            MyConfig.makeToast("" + error);
        }
    }

    /**
     * Puts the server's photos in reverse order, moves the first one whose address is "0" to the
     * front as the sign photo, and appends the rest. With no photos, or a null first URL, it falls
     * back to two placeholders.
     */
    private void getPic(SignInfoBean signInfoBean) {
        mPicBeanList.clear();
        List<SignInfoBean.JaltelorBean.PicBean> picList = signInfoBean.getJaltelor().getPic();
        if (picList == null||picList.get(0).getPicUrl()==null) {        //没有照片
            picListAddDefault();
        } else {
            //1.先处理签到照片的显示
            Collections.reverse(picList);
            for (int i=0;i<picList.size();i++) {
                // Removing the sign photo from picList keeps it from being added twice; the break
                // stops at the first match.
                if (picList.get(i).getAddress().equals("0")) {  //签到照片
                    mPicBeanList.add(picList.get(i));
                    picList.remove(i);
                    break;
                }
            }

            //2.两种情况处理add
            if(mPicBeanList.size()>0){
                mPicBeanList.addAll(picList);
            }else{
                // Today without a sign photo gets a placeholder at slot 0 while the list is still
                // empty, keeping position 0 as the sign photo slot. For example, server photos A
                // then B become a placeholder, B, A.
                if(mOldWeekPosition==currentDay&&mPicBeanList.size()<3) {
                    mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean("", "", "", 0));
                }
                mPicBeanList.addAll(picList);
            }
            // When today ends up with fewer than two entries, a placeholder is appended so there
            // is always an empty slot to tap.
            if(mOldWeekPosition==currentDay&&mPicBeanList.size()<2){
                mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean("","","",0));
            }
        }
        mPicRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field. The memo area is shown only when the first memo has
     * content; each memo gets a row and a divider goes between rows, so three memos add five
     * views.
     */
    private void getMemo(List<SignInfoBean.JaltelorBean.MemoBean> memoList) {
        mAddMemoLl.removeAllViews();
        boolean isHaveMemo = memoList.get(0).getContent() != null;
        mAddMemoLl.setVisibility(isHaveMemo ? View.VISIBLE : View.GONE);
        mMemoLine.setVisibility(isHaveMemo ? View.VISIBLE : View.GONE);
        if (isHaveMemo) {
            for(int i=0;i<memoList.size();i++){
               SignInfoBean.JaltelorBean.MemoBean memoBean = memoList.get(i);
               View view = mInflater.inflate(R.layout.item_sign_memo, mAddMemoLl, false);
               mAddMemoLl.addView(view);
               TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
               TextView dateTv = (TextView) view.findViewById(R.id.tv_date);
               contentTv.setText(memoBean.getContent());
               dateTv.setText(DataTransform.getTimeFromDateTime(memoBean.getDate()));
               if(i<memoList.size()-1){
                   view = mInflater.inflate(R.layout.view_line_row, mAddMemoLl, false);
                   mAddMemoLl.addView(view);
               }
            }
        }
    }

    /**
     * The first entry's type sets the button: 0 shows sign with signType 1, 1 shows leave with
     * signType 2, 2 shows sign with signType 0, and other types leave both unchanged. Each entry
     * then gets a row with its address, time and a type icon. A null list or a null first address
     * hides the area.
     */
    private void getAddress(List<SignInfoBean.JaltelorBean.SignBean> addressList) {
        if (addressList == null || addressList.get(0).getAddress() == null) {
            mAddressLl.setVisibility(View.GONE);
            return;
        }
        mAddressLl.removeAllViews();
        mAddressLl.setOrientation(LinearLayout.VERTICAL);                               //纵向布局
        switch (addressList.get(0).getType()) {
            case 0:
                mSignTv.setText("签到");
                signType = 1;
                break;
            case 1:
                mSignTv.setText("离开");
                signType = 2;
                break;
            case 2:
                mSignTv.setText("签到");
                signType = 0;
                break;
        }
        for (SignInfoBean.JaltelorBean.SignBean signBean : addressList) {
            View view = mInflater.inflate(R.layout.item_sign_address, mAddressLl, false);
            TextView locationTv = (TextView) view.findViewById(R.id.tv_location);
            ImageView locationIv = (ImageView) view.findViewById(R.id.iv_location);
            locationTv.setText(signBean.getAddress()+"  "+DataTransform.getTimeFromDateTime(signBean.getDate()));
            switch (signBean.getType()) {
                case 0:
                    locationIv.setImageResource(R.drawable.pic_sign_arrive);
                    break;
                case 1:
                    locationIv.setImageResource(R.drawable.pic_location);
                    break;
                case 2:
                    locationIv.setImageResource(R.drawable.pic_sign_leave);
                    break;
            }
            mAddressLl.addView(view);
        }
        mAddressLl.setVisibility(View.VISIBLE);
    }


    /**
     * Unmarks the old selection, then scans every group for a reason whose ID, as a string, equals
     * reasonID. For example, a match at group 1 index 3 sets the group to 1, marks it and returns
     * 3. With no match it returns the old index, which has just been unmarked.
     */
    private int getSignReason(String reasonID){
        if(mReasonPosition!=-1){
            mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(false);
        }
        for(int i=0;i<mReasonBeanList.size();i++){
            SignReasonNewBean item = mReasonBeanList.get(i);
            for(int j=0;j<item.getReason().size();j++){
                SignReasonNewBean.Reason reason = item.getReason().get(j);
                if((""+reason.getReason_ID()).equals(reasonID)){
                    mBaseReasonPosition = i;
                    mReasonPosition = j;
                    reason.setSelected(true);
                    return j;
                }
            }
        }
        return mReasonPosition;
    }

    /**
     * Success unselects the submit button, refreshes the activity and reloads sign info, so the
     * server's memos replace the local entry. Failure keeps the button selected and shows the
     * error.
     */
    @Override
    public void addSignMemoSuccess(boolean success, String error) {
        if(success){
            mSubmitMemoTv.setSelected(false);
            mActivity.refreshSign();
            mPresenter.getSignInfo(Integer.parseInt(mCurrentUnitBean.getOutUser_ID()),mPresenter.getChooseDate(mOldWeekPosition));
        }else{
            mSubmitMemoTv.setSelected(true);
            MyConfig.makeToast(error);
        }
    }

    /**
     * Only success is handled. The reload replaces the local preview entries that addPic inserted
     * with the server's photos.
     */
    @Override
    public void addPicSuccess(boolean success, String error) {
        if(success){
            mActivity.refreshSign();
            mPresenter.getSignInfo(Integer.parseInt(mCurrentUnitBean.getOutUser_ID()),
                                    mPresenter.getChooseDate(mOldWeekPosition));
        }
    }

    /**
     * A successful delete reloads sign info so the grid matches the server; a failed delete shows
     * the error.
     */
    @Override
    public void deletePicSuccess(boolean success, String error) {
        if(success){
            mActivity.refreshSign();
            mPresenter.getSignInfo(Integer.parseInt(mCurrentUnitBean.getOutUser_ID()),
                                    mPresenter.getChooseDate(mOldWeekPosition));
        }else{
            MyConfig.makeToast(error);
        }
    }


    /**
     * Labels each date from GetWeek with mWeeks by index, so the date list must hold no more than
     * seven entries. After commas are removed, character i of response is day i's finish flag up
     * to today, and later days get 2. For example, "1,0,1" with today at 2 flags Monday 1, Tuesday
     * 0, Wednesday 1 and the rest 2.
     */
    @Override
    public void getSignIsFinish(String response) {
        mWeekInfoList.clear();
        mWeekList = GetWeek.getWeekDayList(TimeUtil.getCurrentDate2(), "yyyy-MM-dd");
        for (int i = 0; i < mWeekList.size(); i++) {
            WeekInfo info = new WeekInfo();
            String formatDate = GetWeek.formatDate(mWeekList.get(i), "M.d");
            info.setWeek(mWeeks[i]);
            info.setDay(formatDate);
            mWeekInfoList.add(info);
            if (i == currentDay) {
                mcurrentWeek = mWeeks[i];
            }
        }
        // An empty response leaves every day without a flag and only redraws the labels.
        if (response.equals("")) {
            mWeekAdapter.notifyDataSetChanged();
            return;
        }
        response = response.replace(",", "");
        for (int i = 0; i < mWeekInfoList.size(); i++) {
            if (i<currentDay+1) {             //今天及之前
                String result = response.substring(i + 0, i + 1);
                mWeekInfoList.get(i).setIsFinish(Integer.parseInt(result));
                mWeekInfoList.get(i).setPosition(i);
            } else {
                mWeekInfoList.get(i).setIsFinish(2);
                mWeekInfoList.get(i).setPosition(i);
            }
        }
        mWeekAdapter.notifyDataSetChanged();
    }

    /**
     * The listeners are set after show. Confirming builds the record from the location text (the
     * failure text becomes empty), the district, the contact and a half-day flag, then sends it
     * with the current signType and shows a progress dialog. Cancelling only dismisses.
     */
    @Override
    protected void showSignDialogFragment(String title, String content, final int type) {
        final MakeSureDialogFragment dialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "dialogFragment");
        dialogFragment.setCancelable(true);
        dialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                AddSignRecordBean recordBean = new AddSignRecordBean();
                String address = mLocationTv.getText().toString();
                recordBean.setAddress(address.equals("请打开手机定位开关或检查网络！") ? "" : address);
                recordBean.setDistrict(districtEndAddress);
                recordBean.setOutUserId(mOutUserId);
                // The flag is 1 only when the hour is above 12, so 12:30 gives 0 and 13:05 gives
                // 1.
                recordBean.setIsMorning(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 12 ? 1 : 0);
                mPresenter.addSignRecord(recordBean, signType);
                showProgressDialogFragment("正在签到...");
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * Enables unit picking only on today and rebuilds the reason grid, which reads
     * mOldWeekPosition to decide on click handling. The photo list is emptied until
     * getSignInfoBean refills it.
     */
    private void checkIsToday(int position) {
        boolean isCurrent = position == currentDay;
        mSelUnitRl.setEnabled(isCurrent);
        getReasonView();
        mReasonLl.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        mPicBeanList.clear();
        mPicRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 添加数据进照片列表
     */
    private void addPic(String path) {
        // The file is sent as Base64. A sign photo goes through addSignFirstPic and replaces slot
        // 0; any other photo goes through addSignPic with the location text, placeholders after
        // slot 0 are dropped and the photo is appended. Local previews get a negative random ID so
        // they open the viewer until a reload replaces them.
        String base64 = BitmapHelper.compressImageToBase64Data(path);
        if (isFirstPic) {
            mPresenter.addSignFirstPic(path, base64,mOutUserId);  //参数为此刻图片的路径
            mPicBeanList.remove(0);                             //删除最前面一个
            mPicBeanList.add(0,new SignInfoBean.JaltelorBean.PicBean(path, -(int) (Math.random() * 100)));
        } else {
            mPresenter.addSignPic(path, base64,mOutUserId,mLocationTv.getText().toString());
            for(int i=1;i<mPicBeanList.size();i++){
                SignInfoBean.JaltelorBean.PicBean mItem = mPicBeanList.get(i);
                if(mItem.getPicUrl().equals("")){
                    mPicBeanList.remove(mItem);
                }
            }
            mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean(path, -(int) (Math.random() * 100)));
        }
        mPicRecyclerViewAdapter.notifyDataSetChanged();
    }


    /**
     * executePendingTransactions commits the show at once. The dialog cannot be cancelled by the
     * user and waits for addSuccess to dismiss this instance.
     */
    private void showProgressDialogFragment(String content) {
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", content);
        mProgressBarDialogFragment.setArguments(bundle);
        mProgressBarDialogFragment.show(getFragmentManager(), "progressbar");
        getFragmentManager().executePendingTransactions();
        mProgressBarDialogFragment.setCancelable(false);
    }

    /**
     * Runtime permission requests exist from Android 6.0 (API 23); below that the map starts at
     * once. A missing permission is requested, and initMap then runs from
     * onRequestPermissionsResult.
     */
    private void checkTakeMapPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!MyConfig.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {          //判断定位权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_MAP);
            } else {
                initMap();
            }
        } else {
            initMap();
        }
    }


    /**
     * Runs only when getNetType is above 0. It scales the photo down and stamps time, date,
     * weekday, user name and an address on it (the full address for a sign photo, the district
     * otherwise). It saves the result at quality 60, deletes the original file, recycles both
     * bitmaps and uploads the new file.
     */
    private void handlerPic() {
        Calendar calendar = Calendar.getInstance();//获取系统日历
        SimpleDateFormat mDateFormatDay = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate = calendar.getTime();//获取日期对象
        String datetime = mDateFormat.format(mDate);

        datetime = DataTransform.getTimeFromDateTime(datetime);
        String date = mDateFormatDay.format(mDate);

        if (MyConfig.getNetType() > 0) {     //有网络
            Bitmap mBitmap = ImageFactory.getBitmap(mPicPath);
            Bitmap mBitmap2 = ImageFactory.compressScale(mBitmap);          //对原图片进行缩小
            Bitmap bitmap = BitmapHelper.drawTextToBitmap(mBitmap2, datetime, date, mcurrentWeek,
                    MyConfig.USER_NAME, isFirstPic?completeAddress:districtEndAddress, isFirstPic);
            String newPhotoPath = BitmapHelper.compressAndGenImage(bitmap, 60);
            File file = new File(mPicPath);
            file.delete();
            mBitmap.recycle();
            mBitmap2.recycle();
            addPic(newPhotoPath);
        }
    }

    /**
     * 广播
     */
    private void initBroadcastReceiver(){
        // On a date change, getWeekView recomputes today and reloads the strip and units.
        // Null-pointer and index errors during that refresh are logged instead of thrown.
        IntentFilter filter_music = new IntentFilter();
        filter_music.addAction(Intent.ACTION_DATE_CHANGED);  //日期修改
        mInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action){
                    case Intent.ACTION_DATE_CHANGED :
                        try{
                            getWeekView();//设置新周次
                            LogUtils.e("监测到日期变化，新周次为:"+mWeeks[currentDay]);
                        }catch (NullPointerException e){
                            e.printStackTrace();
                            LogUtils.e("接收广播后出错:"+e.getMessage());
                        }catch (ArrayIndexOutOfBoundsException e){
                            e.printStackTrace();
                            LogUtils.e("接收广播后出错:"+e.getMessage());
                        }
                        break;
                }
            }
        };
        getActivity().registerReceiver(mInfoReceiver,filter_music);
    }


    /**
     * Sets the status bar colour through FootPrintFragment and resumes the map view along with the
     * fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        FootPrintFragment.setStateColor(true, getActivity(), R.color.black);
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Location updates and the location layer are stopped before super.onDestroy. The map view is
     * then destroyed and nulled, and the receiver from initBroadcastReceiver is unregistered from
     * the same activity.
     */
    @Override
    public void onDestroy() {
        //退出时销毁定位
       if(mPresenter!=null&&mPresenter.getLocationClient()!=null){
           mPresenter.getLocationClient().stop();
       }
        //关闭定位图层
        if(mBaiduMap!=null){
            mBaiduMap.setMyLocationEnabled(false);
        }

        super.onDestroy();
        if(mMapView!=null){
            mMapView.onDestroy();
            mMapView = null;
        }
        getActivity().unregisterReceiver(mInfoReceiver);
    }
}
