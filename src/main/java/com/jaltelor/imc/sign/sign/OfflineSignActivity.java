/*
 * Records offline check-ins: the screen collects a latitude,longitude string and photos, then
 * stores each record locally until a list screen uploads it. A position comes first from the
 * platform LocationManager and, when none is cached, from the Baidu location client, whose
 * callbacks reach onEvent through EventBus; either way the text of mAddressTv is the shared
 * location state. Photos come back from TakePicActivity, are compressed and placed in
 * mPicBeanList, which backs the two-column grid adapter. Pressing sign copies the photo list and
 * location into an OfflineSign, saves the whole list through MyConfig and opens
 * OfflineSignListActivity with request code 6.
 */
package com.jaltelor.imc.sign.sign;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.TakePicActivity;
import com.jaltelor.imc.picture.CheckSignPictureActivity;
import com.jaltelor.imc.sign.sign.model.OfflineSign;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.sign.sign.presenter.PicRecyclerViewAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.LocationNetNoticeFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.ImageFactory;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineSignActivity extends BaseActivity{

    /**
     * Tags the Message objects this screen posts to EventBus from the Baidu listener so onEvent
     * can pick them out.
     */
    private static final int OFFLINE_CODE_LOC = 103;
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_CODE_LOCATION = 2;
    /**
     * Request code for the system location settings screen; onActivityResult handles it whatever
     * the result code, since leaving settings never returns RESULT_OK.
     */
    private static final int GPS_REQUEST_CODE = 17;

    private LocationManager mLocationManager;
    private MakeSureDialogFragment mDeletePicDialogFragment;
    //获取位置
    private Location mlocation;
    // -------------数据-------------
    private String mPicPath;
    /**
     * Slot 0 is the first photo (an empty-url placeholder until taken) and the last entry is an
     * empty-url add slot; entries with a nonempty url are real photos.
     */
    private List<SignInfoBean.JaltelorBean.PicBean> mPicBeanList; // 照片存放的容器
    private LocationClient mLocationClient;
    private SimpleDateFormat mDateFormat;
    /**
     * Set by the item click handler from the tapped position and read by addPic to choose between
     * replacing slot 0 and appending.
     */
    private boolean isFirstPic;  // 是否是第一张
    // -------------控件-------------
    private RecyclerView mPicRecyclerView;
    private PicRecyclerViewAdapter mPicRecyclerViewAdapter;
    private TextView mAddressTv;
    private LinearLayout ll_return;
    private TextView mRecordTv;
    private List<OfflineSign> offlineList;
    private OfflineSign bean;
    private TextView mSignTv;
    private TextView mTitle;
    private BDLocationListener mListener;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_offline_sign);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 == RESULT_OK    0 == RESULT_CANCEL
        if (resultCode == RESULT_OK || requestCode == GPS_REQUEST_CODE) {
            switch (requestCode) {
                case GPS_REQUEST_CODE:
                    setLocation();
                    break;
                // Here the code is the TakePicActivity result, not the permission request that
                // shares the same number. The raw file named by the "fileName" extra is scaled,
                // re-encoded at quality 60 into a new file, then deleted, and both bitmaps are
                // recycled only after the compressed copy exists.
                case REQUEST_CODE_LOCATION:
                    String String_Date = mDateFormat.format(new Date());
                    mPicPath = data.getStringExtra("fileName");
                    Bitmap bitmap = ImageFactory.getBitmap(mPicPath);
                    Bitmap resizeBitmap = ImageFactory.compressScale(bitmap);
                    String filePath = BitmapHelper.compressAndGenImage(resizeBitmap, 60);
                    File file = new File(mPicPath);
                    file.delete();
                    bitmap.recycle();
                    resizeBitmap.recycle();
                    addPic(filePath, String_Date);
                    break;
                // Result of OfflineSignListActivity. A "finish" result closes this screen too; any
                // other OK result resets the photo grid to its two placeholders, starts a fresh
                // OfflineSign for the next record and reloads the stored count.
                case 6:
                    if (data!=null) {
                        String result = data.getStringExtra("result");
                        if (result!=null && result.equals("finish")) {
                            OfflineSignActivity.this.setResult(RESULT_OK, OfflineSignActivity.this.getIntent());
                            OfflineSignActivity.this.finish();
                        }else {
                            mPicBeanList.clear();
                            picListAddDefault();
                            bean = new OfflineSign();
                            mPicRecyclerViewAdapter.notifyDataSetChanged();
                            initList();
                        }
                    }else {
                        mPicBeanList.clear();
                        picListAddDefault();
                        bean = new OfflineSign();
                        mPicRecyclerViewAdapter.notifyDataSetChanged();
                        initList();
                    }

                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when MyConfig.isAllPermit reports 0 for the returned grants; otherwise
        // nothing happens and the location or camera step is dropped.
        if (MyConfig.isAllPermit(permissions, grantResults)==0) {
            switch (requestCode) {
                case REQUEST_CODE_LOCATION:// 位置
                    setLocation();
                    break;
                // Code 11 comes from prepareTakePic's request for storage, camera and audio.
                case 11:// 照片权限
                    starVideo();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mRecordTv = (TextView) findViewById(R.id.tv_count);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mSignTv = (TextView) findViewById(R.id.tv_sign);
        mPicRecyclerView = (RecyclerView) findViewById(R.id.pic_recyclerView);
    }

    @Override
    public void initData() {
        mDateFormat = MyDateFormat.getDateTimeFormat();
        // The adapter keeps this same list object, so later edits here show up after
        // notifyDataSetChanged.
        mPicBeanList = new ArrayList<SignInfoBean.JaltelorBean.PicBean>();
        bean = new OfflineSign();
        // 添加默认显示照片的图片
        picListAddDefault();
        // 配置RecyclerView
        mPicRecyclerView.setLayoutManager(new GridLayoutManager(OfflineSignActivity.this,
                2));
        mPicRecyclerViewAdapter = new PicRecyclerViewAdapter(mPicBeanList);
        mPicRecyclerView.setAdapter(mPicRecyclerViewAdapter);
        initList();
    }

    /**
     * Reloads the saved records from MyConfig, treating a null read as an empty list, and shows
     * their count, e.g. three saved records give "待上传记录(3)".
     */
    private void initList(){
        offlineList = MyConfig.readSignList();
        if (null == offlineList)
            offlineList = new ArrayList<>();
        mRecordTv.setText("待上传记录(" + offlineList.size() +")");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //判断GPS是否开启
        if (!MyConfig.isOPenGPS(OfflineSignActivity.this)){
            showOpenGPSDialogFragement("请打开GPS位置开关");
        }else{
            setLocation();
        }
        ll_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OfflineSignActivity.this.setResult(RESULT_OK, OfflineSignActivity.this.getIntent());
                OfflineSignActivity.this.finish();
            }
        });
        //点击照片的回调
        mPicRecyclerViewAdapter.setOnPicItemClickListener(new PicRecyclerViewAdapter.OnPicItemClickListener() {

            @Override
            public void click(SignInfoBean.JaltelorBean.PicBean bean,final int position) {
                // 有图片则弹出大图界面，否则拍摄照片
                if (bean.getPic_ID() != 0) {
                    Intent intent = new Intent(OfflineSignActivity.this,CheckSignPictureActivity.class);
                    intent.putExtra("list", (Serializable)mPicBeanList);
                    intent.putExtra("position",position);
                    startActivity(intent);
                } else {
                    if (position == 0) {
                        isFirstPic = true;
                    } else {
                        isFirstPic = false;
                    }
                    prepareTakePic();
                }
            }
        });
        // 删除照片的回调
        mPicRecyclerViewAdapter.setOnDeleteClickListener(new PicRecyclerViewAdapter.OnDeletePicClickListener() {
            @Override
            public void onDeletePic(int position) {
                showDeletePicDialogFragment(position);
            }
        });

        //签到
        mSignTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address text is the only location source here; an empty string means no fix
                // yet, so the tap does nothing. A text like "31.2,121.4" splits into two parts for
                // the record and for each photo.
                String location = mAddressTv.getText().toString();
                if (!location.equals("")) {
                    List<OfflineSign.PicBean> picBeens = new ArrayList<>();
                    for (int i = 0; i < mPicBeanList.size(); i++) {
                        SignInfoBean.JaltelorBean.PicBean picBean = mPicBeanList.get(i);
                        // Only photos with a url are copied; the empty placeholder slots are
                        // skipped.
                        if (!picBean.getPicUrl().equals("")) {
                            picBeens.add(new OfflineSign.PicBean(picBean.getPicUrl(), picBean.getDate()
                                    , location.split(","), picBean.isFirst()));
                        }
                    }
                    bean.setLoc(location.split(","));
                    bean.setPicBeanList(picBeens);
                    bean.setChooseDate(mDateFormat.format(new Date()));
                    // The in-memory list is saved whole, so the new record is persisted together
                    // with all earlier unsent ones.
                    offlineList.add(bean);
                    MyConfig.saveSignList(offlineList);
                    initList();
                    MyConfig.makeToast("离线签到记录已添加到本地，请在网络恢复后及时上传。");
                    Intent intent = new Intent(OfflineSignActivity.this, OfflineSignListActivity.class);
                    startActivityForResult(intent, 6);
                }
            }
        });

        mRecordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the record list only when at least one saved record exists; otherwise a
                // toast is shown.
                if (offlineList.size() > 0) {
                    Intent intent = new Intent(OfflineSignActivity.this, OfflineSignListActivity.class);
                    startActivityForResult(intent, 6);
                }else{
                    MyConfig.makeToast("请添加离线记录后查看");
                }

            }
        });
    }

    /**
     * Prefers a cached platform location; when that is null (no fix yet, or permission just
     * requested), it falls back to the Baidu client, whose results arrive later through onEvent.
     */
    private void setLocation() {
        final Location mLocation = getLocation();
        if (mLocation != null) {
            mAddressTv.setText(mLocation.getLatitude() + ","
                    + mLocation.getLongitude());
        }else{
            initBaiduLocation();
        }
    }

    // LocationClientOption类，用来设置定位SDK的定位方式
    private void initBaiduLocation() {
        //声明LocationClient类
        mLocationClient = new LocationClient(this);
        // LocationClientOption类，用来设置定位SDK的定位方式
        LocationClientOption option = new LocationClientOption();

        // Asks the Baidu client for the bd09ll coordinate type, battery-saving mode and a 1000 ms
        // scan span, so it keeps reporting about once a second and each report overwrites the
        // address text.
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系

        int span=1000;
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setScanSpan(span);//设置发起定位请求的间隔，单位ms
        option.setNeedDeviceDirect(true);//设置是否需要设备方向结果
        mLocationClient.setLocOption(option);
        //注册位置监听器
        mListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The callback hands the location to EventBus instead of touching views, and
                // onEvent runs on the main thread where setText is allowed.
                Message msg = new Message();
                msg.what = OFFLINE_CODE_LOC;
                msg.obj = location;
                EventBus.getDefault().post(msg);
            }
        };
        mLocationClient.registerLocationListener(mListener);
        mLocationClient.start();
    }

    //成功后返回位置
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        // Any other Message posted on the default bus is ignored here.
        switch (msg.what) {
            case OFFLINE_CODE_LOC:
                BDLocation location = (BDLocation) msg.obj;
                mAddressTv.setText(location.getLatitude() + ","+ location.getLongitude());
                break;
        }
    }


    /**
     * Returns the last known GPS fix, else the last network fix. On API 23 and up without fine
     * location permission it only requests it with REQUEST_CODE_LOCATION and returns whatever
     * mlocation already held, so onRequestPermissionsResult calls setLocation again once granted.
     */
    public Location getLocation(){
        // 获取位置管理服务
        mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_CODE_LOCATION);
            }else{
                mlocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (mlocation == null) {
                    mlocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // 监视地理位置变化
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, mLocationListener);
            }
        }else{
            mlocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (mlocation == null) {
                mlocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // 监视地理位置变化
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, mLocationListener);
        }

        return mlocation;
    }

    /**
     * Only onLocationChanged does work: it writes "latitude,longitude" into the address text,
     * skipping null.
     */
    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        }
        @Override
        public void onProviderEnabled(String arg0) {
        }
        @Override
        public void onProviderDisabled(String arg0) {
        }
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onLocationChanged(Location location) {
            if (location == null){
                return;
            }
            mAddressTv.setText(location.getLatitude() + ","
                    + location.getLongitude());
        }
    };

    //---------------------------------  拍照 ---------------------------------
    private void prepareTakePic() {
        //判断内存是否可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            MyConfig.makeToast("内存不可用");
            return;
        }
        // 检测照片和内存是否有权限，缺少任一权限则请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED)) {
            //请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO}, 11);
        }else{
            // Reached on pre-23 devices or when all three permissions are already granted.
            starVideo();
        }
    }

    /**
     * 打开拍照界面
     */
    public void starVideo() {
        Intent intent = new Intent(this, TakePicActivity.class);
        // Reuses REQUEST_CODE_LOCATION as the activity request code, so the photo result is
        // handled in that case of onActivityResult.
        this.startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    /**
     * 添加图片
     */
    private void addPic(String path, String date){
        // First photo: the slot 0 placeholder is replaced in place and the record's own
        // first-photo entry is set, with a null location when no address is known yet. The id is a
        // negative random value, e.g. Math.random() 0.374 gives -37.
        if (isFirstPic) {
            mPicBeanList.remove(0);
            String location = mAddressTv.getText().toString();
            bean.setPicBean(new OfflineSign.PicBean(path,date
                    , location.equals("") ? null : location.split(",") , true));
            mPicBeanList.add(0, new SignInfoBean.JaltelorBean.PicBean(path, date, "", (int) -(Math.random()*100), isFirstPic));
        } else {
            // Other photos: the first empty slot after index 0 is removed, the photo is appended
            // and a new empty add slot goes at the end. From [first, empty] this gives [first,
            // photo, empty]; with no empty slot the photo and a placeholder are still appended.
            for (int i = 1; i < mPicBeanList.size(); i++) {
                if (mPicBeanList.get(i).getPicUrl().equals("")) {
                    mPicBeanList.remove(i);
                    mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean(path, date, "", (int) -(Math.random()*100)));
                    mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean("", "", "", 0));
                    mPicRecyclerViewAdapter.notifyDataSetChanged();
                    return;
                }
            }
            mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean(path, date, "", (int) -(Math.random()*100)));
            mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean("", "", "", 0));
        }
        mPicRecyclerViewAdapter.notifyDataSetChanged();
    }



    /**
     * Shows a confirm dialog that cannot be dismissed by tapping outside; only its buttons close
     * it.
     */
    private void showDeletePicDialogFragment(final int position) {
        mDeletePicDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "删除图片");
        bundle.putString("content", "确定删除图片？");
        mDeletePicDialogFragment.setArguments(bundle);
        mDeletePicDialogFragment.show(this.getSupportFragmentManager(),
                "dialogFragment");
        mDeletePicDialogFragment.setCancelable(false);
        mDeletePicDialogFragment
                .setClickSureListener(new ClickSure() {
                    @Override
                    public void clickSure() {
                        // Deleting the first photo puts a placeholder back at index 0 so slot 0
                        // always stays the first-photo slot; other positions simply shrink the
                        // list.
                        mPicBeanList.remove(position);
                        if (position < 1) {
                            mPicBeanList.add(position, new SignInfoBean.JaltelorBean.PicBean("","","",0));
                        }
                        mPicRecyclerViewAdapter
                                .notifyDataSetChanged();
                        mDeletePicDialogFragment.dismiss();
                    }
                });
        mDeletePicDialogFragment
                .setOnCancelListener(new BaseDialogFragment.OnCancelListener() {

                    @Override
                    public void cancel() {
                        mDeletePicDialogFragment.dismiss();
                    }
                });
    }

    private void showOpenGPSDialogFragement(String s) {
        final LocationNetNoticeFragment mpenGPSDialogFragment = new LocationNetNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", s);
        mpenGPSDialogFragment.setArguments(bundle);
        mpenGPSDialogFragment.show(OfflineSignActivity.this.getSupportFragmentManager(), "dialogFragment");
        mpenGPSDialogFragment.setCancelable(false);
        final String finalS = s;
        mpenGPSDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                // The settings screen opens only when the message mentions location, which holds
                // for the single GPS prompt from initEvent.
                if (finalS.contains("位置")) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // When this returns, onActivityResult calls setLocation again.
                    OfflineSignActivity.this.startActivityForResult(intent, GPS_REQUEST_CODE);
                }

                mpenGPSDialogFragment.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the return button: it reports RESULT_OK with the starting intent and
        // finishes, so the caller sees the same result either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OfflineSignActivity.this.setResult(RESULT_OK, OfflineSignActivity.this.getIntent());
            OfflineSignActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化默认照片列表
     */
    private void picListAddDefault() {
        // Two placeholders: index 0 for the first photo and index 1 as the add slot.
        mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean("", "", "", 0));
        mPicBeanList.add(new SignInfoBean.JaltelorBean.PicBean("", "", "", 0));
    }

    @Override
    protected void onDestroy() {
        // Releases everything this screen started: the EventBus registration, the platform GPS
        // updates and the Baidu client, each only if it was created.
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
