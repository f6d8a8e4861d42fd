/*
 * Shows the stored offline sign-in records as a list and lets the user select, delete, view
 * pictures of and upload them, filling in missing place names once the device is online. Records
 * are read from MyConfig into offlineList. The view rebuild, the background threads and the click
 * handlers all read and write that one list, and it is written back through MyConfig after
 * deletions, uploads and picture stamping. Geocoding runs in two background passes chained by
 * EventBus Message events: code 14 triggers a rebuild and the picture pass, and code 15 triggers a
 * redraw and save. selectCount mirrors the records' select flags and drives the upload button
 * label and the select-all icon.
 */
package com.jaltelor.imc.sign.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaltelor.imc.R;
import com.jaltelor.imc.picture.CheckPictureActivity;
import com.jaltelor.imc.sign.sign.model.OfflineSign;
import com.jaltelor.imc.sign.sign.presenter.OfflineSignListPicAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.ImageFactory;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list and stored records are rebuilt from scratch on every change, so each inflated row holds
 * listeners bound to one record and its index at the time of the rebuild.
 */
public class OfflineSignListActivity extends BaseActivity{
    private LinearLayout ll_return;
    private ImageView mSelectTb;
    private TextView mTitleTv, mUploadTv;
    private LinearLayout mContainerLl;
    private NetWorkBroadcastReceiver mBroadcastReceiver;
    private MakeSureDialogFragment mDeleteOffLineBeanDialogFragment;
    /**
     * Used as Message.what tags for the EventBus events between the geocoding threads and onEvent,
     * not as request codes in this class.
     */
    private static final int LOCATION_CODE_LIST = 14, REQUEST_CODE_SEL_PIC_LIST = 15;
    private LayoutInflater mInflater;
    private List<OfflineSign> offlineList;
    private SimpleDateFormat dateFormat, dateTimeFormatCW;
    /**
     * Count of records whose select flag is set. The checkbox listener, select-all, delete, upload
     * and reload keep it in step, and setCountText renders it.
     */
    private int selectCount = 0;
    /**
     * Index 0 holds Monday's label and index 6 Sunday's, matching the DAY_OF_WEEK shift used in
     * getChooseDate and getWeek.
     */
    public static String[] mWeeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_offline_sign_list);
        // Needed before any event is posted so onEvent receives them. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 107 is the request code used when starting UploadOfflineActivity.
        if (resultCode == RESULT_OK && requestCode == 107) {
            if (data != null) {
                String result = data.getStringExtra("result");
                // The upload screen can ask this list to close too: "finish" is passed back to
                // this activity's own caller.
                if (result != null && result.equals("back_list")) {
                    Intent intent = getIntent();
                    intent.putExtra("result", "finish");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The upload screen may have changed the stored records, so the list is reread
                    // and every selection is dropped.
                    selectCount = 0;
                    getOfflineList();
                    mSelectTb.setSelected(false);
                }
            } else {
                selectCount = 0;
                getOfflineList();
                mSelectTb.setSelected(false);
            }
            mUploadTv.setSelected(true);
        }
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mUploadTv = (TextView) findViewById(R.id.tv_upload);
        mContainerLl = (LinearLayout) findViewById(R.id.ll_container);
        mSelectTb = (ImageView) findViewById(R.id.check_select_record);
    }

    @Override
    public void initData() {
        mInflater = LayoutInflater.from(this);
        dateFormat = MyDateFormat.getDateTimeFormat();
        dateTimeFormatCW = MyDateFormat.getDateTimeFormatCW();
        // The receiver is registered only while the network type reads negative at start, so it
        // can start geocoding once a connection appears. mBroadcastReceiver stays null otherwise,
        // which onDestroy checks.
        if (MyConfig.getNetType() < 0) {
            mBroadcastReceiver = new NetWorkBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
        getOfflineList();
    }

    private void getOfflineList() {
        // A null from storage becomes an empty list, so later code can rely on offlineList being
        // non-null.
        offlineList= MyConfig.readSignList();
        if (offlineList == null) {
            offlineList = new ArrayList<>();
        }
        setTitleText();
        loadRecordView();
    }

    private void setTitleText() {
        mTitleTv.setText("离线签到记录(" + offlineList.size() + ")");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        mSelectTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no records, the select-all icon does nothing and stays as it is.
                if (offlineList.size() == 0) return;
                boolean b = mSelectTb.isSelected();
                for (int i = 0; i < offlineList.size(); i++) {
                    offlineList.get(i).setSelect(!b);
                }
                // Selecting all of 5 records sets the count to 5; clearing sets it to 0, with no
                // per-item counting.
                selectCount = !b ? offlineList.size() : 0;
                // Rebuilding the rows makes each checkbox show the new flags. setChecked there
                // runs before its listener is attached, so the count is not changed twice.
                loadRecordView();
                setCountText();
                mSelectTb.setSelected(!b);
            }
        });

        mUploadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploading is refused while the network type reads negative.
                if (MyConfig.getNetType() < 0) {
                    MyConfig.makeToast("请在网络恢复后上传!");
                    return;
                }
                Intent intent = new Intent(new Intent(OfflineSignListActivity.this,UploadOfflineActivity.class));
                Bundle bundle = new Bundle();

                List<OfflineSign> selectOfflineList = new ArrayList<>();
                for (int i=0;i<offlineList.size();i++) {
                    OfflineSign offline = offlineList.get(i);
                    if (offline.isSelect()) {
                        selectOfflineList.add(offline);
                    }
                }

                if (selectOfflineList.size() == 0) {
                    MyConfig.makeToast("离线签到记录选择出错，请重选！");
                    return;
                }
                // Only the selected records go to the upload screen, under key "list" inside the
                // "extras" bundle. The result returns to onActivityResult with code 107.
                bundle.putSerializable("list", (Serializable) selectOfflineList);
                intent.putExtra("extras", bundle);
                startActivityForResult(intent, 107);

                // The whole in-memory list, selection flags included, replaces the stored list.
                MyConfig.clearOfflineSignList();
                MyConfig.saveSignList(offlineList);
                mUploadTv.setSelected(false);
                // The button label goes back to its plain text while the records stay marked
                // selected until onActivityResult reloads them.
                selectCount = 0;
                setCountText();
            }
        });
        getAddressInThread();
    }


    private void getAddressInThread() {
        // Only a positive network type starts the first geocoding pass.
        if (MyConfig.getNetType() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set when at least one record lacked an address and a lookup was tried, even
                    // if that lookup failed, so the main-thread redraw follows any attempt.
                    boolean b = false;
                    for (int i = 0; i < offlineList.size(); i++) {
                        OfflineSign offlineBean = offlineList.get(i);
                        if (offlineBean.getAddress() == null) {
                            // Runs the blocking Geocoder call on this background thread and writes
                            // the result straight into the shared record.
                            getAddress(offlineBean, OfflineSignListActivity.this);
                            b = true;
                        }
                    }
                    if (b) {
                        Message msg = new Message();
                        msg.what = LOCATION_CODE_LIST;
                        EventBus.getDefault().post(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * Runs on the main thread, so view changes here are allowed even though the events come from
     * worker threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        switch (msg.what) {
            case LOCATION_CODE_LIST:
                // Code 14: record addresses were just resolved, so the rows are redrawn before the
                // picture pass starts.
                loadRecordView();
                // Second pass: each picture not yet placed is geocoded, then time, date, weekday,
                // user name and address are drawn onto the image. The stamped image and a thumbnail
                // are written to new files, and the bean's paths are pointed at them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < offlineList.size(); i++) {
                            OfflineSign offline = offlineList.get(i);
                            for (int j = 0; j < offline.getPicBeanList().size(); j++) {
                                OfflineSign.PicBean picBean = offline.getPicBeanList().get(j);
                                // A picture that has its address went through an earlier pass.
                                if (picBean.getAddress() != null)
                                    continue;
                                getPicAddress(picBean, OfflineSignListActivity.this);
                                File file = new File(picBean.getPicUrl());
                                // Pictures whose file is missing or whose lookup failed are
                                // skipped and keep a null address, so a later pass tries them
                                // again.
                                if (!file.exists())
                                    continue;
                                if (picBean.getAddress() == null)
                                    continue;

                                // getDate is expected to hold a date part, a space, then a time
                                // part. Cutting at the last colon turns "08:30:15" into "08:30".
                                String data[] = picBean.getDate().split(" ");
                                String time = data[1].substring(0, data[1].lastIndexOf(":"));
                                String week = getWeek(picBean.getDate());
                                Bitmap bitmap = BitmapFactory.decodeFile(picBean.getPicUrl());
                                if (bitmap == null)
                                    continue;
                                // The stamped copy carries time, date, weekday, the current user
                                // name and the place. isFirst is passed on, and it also decides
                                // the address form in getPicAddress.
                                Bitmap bitmap1 = BitmapHelper.drawTextToBitmap(bitmap, time, data[0], week, MyConfig.USER_NAME, picBean.getAddress(), picBean.isFirst());

                                // The stamped image is written with argument 60 and the thumbnail
                                // with 10, and picUrl and thumbnailPath are repointed to the
                                // returned paths.
                                String picturePath=BitmapHelper.compressAndGenImage(bitmap1, 60);
                                picBean.setPicUrl(picturePath);
                                Bitmap thumbnailBitmap=ImageFactory.getBitmap(picturePath);
                                picBean.setThumbnailPath(BitmapHelper.compressAndGenImage(thumbnailBitmap,10));
                                bitmap.recycle();
                                bitmap1.recycle();
                            }
                        }
                        // Posted even when no picture changed, so code 15 always redraws and
                        // resaves the list after this pass.
                        Message message = new Message();
                        message.what = REQUEST_CODE_SEL_PIC_LIST;
                        EventBus.getDefault().post(message);
                    }
                }).start();
                break;
            case REQUEST_CODE_SEL_PIC_LIST:
                reLoadList();
                break;

        }
    }

    /**
     * Redraws the rows and overwrites the stored list with the in-memory one, flags and new
     * addresses included.
     */
    private void reLoadList() {
        loadRecordView();
        MyConfig.clearOfflineSignList();
        MyConfig.saveSignList(offlineList);
    }

    private void loadRecordView() {
        // All rows are dropped and reinflated, one per record, in list order.
        mContainerLl.removeAllViews();
        for (int i = 0; i < offlineList.size(); i++) {
            final int position = i;
            View view = mInflater.inflate(R.layout.item_offline_list, mContainerLl, false);
            mContainerLl.addView(view);

            final ToggleButton mCheckTb = (ToggleButton) view.findViewById(R.id.check_select_record);
            TextView mDateTv = (TextView) view.findViewById(R.id.tv_date);
            TextView mAddressTv = (TextView) view.findViewById(R.id.tv_address);
            RecyclerView mPicRecycler = (RecyclerView) view.findViewById(R.id.recycler_pic);

            final OfflineSign offlineBean = offlineList.get(i);

            mCheckTb.setChecked(offlineBean.isSelect());
            mDateTv.setText(getChooseDate(offlineBean));

            String address = offlineBean.getAddress();
            if (address != null) {
                mAddressTv.setText(address);
            } else {
                // Without a resolved address the row shows the raw latitude and longitude as
                // "lat,lng".
                String loc[] = offlineBean.getLoc();
                mAddressTv.setText(loc[0] + "," + loc[1]);
            }

            // Each row gets its own horizontal picture strip fed from that record's picture list.
            OfflineSignListPicAdapter adapter = new OfflineSignListPicAdapter(offlineBean.getPicBeanList());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mPicRecycler.setItemAnimator(new DefaultItemAnimator());
            mPicRecycler.setLayoutManager(linearLayoutManager);
            mPicRecycler.setAdapter(adapter);
            adapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // The viewer gets every picture path of this record, with the tapped index as
                    // the starting position.
                    List<String> list = new ArrayList<>();
                    for (int i=0;i<offlineBean.getPicBeanList().size();i++) {
                        OfflineSign.PicBean picBean = offlineBean.getPicBeanList().get(i);
                        list.add(picBean.getPicUrl());
                    }
                    //查看图片
                    Intent intent = new Intent(OfflineSignListActivity.this,CheckPictureActivity.class);
                    intent.putExtra("position",position);
                    intent.putExtra("kind","fileName");
                    intent.putExtra("list", (Serializable) list);
                    startActivity(intent);
                }
            });

            mCheckTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The flag is written to the record first, so uploads and saved data see the
                    // change. The count then moves by one in the same direction.
                    offlineBean.setSelect(b);
                    mCheckTb.setChecked(b);
                    if (b) {
                        selectCount++;
                    } else {
                        selectCount--;
                    }
                    setCountText();
                    // The select-all icon shows as selected only when every record is checked, for
                    // example 3 of 3.
                    mSelectTb.setSelected(selectCount == offlineList.size());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The row's current checkbox state is passed so a deletion can lower the
                    // selection count when the row was selected.
                    showDeleteBeanDialogFragment(position, mCheckTb.isChecked());
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }
    }


    /**
     * 设置上传条数
     */
    private void setCountText() {
        // With 2 selected the label reads the upload string followed by "(2)". At 0 it is the
        // plain string and the button is disabled.
        mUploadTv.setText(selectCount > 0 ? getResources().getString(R.string.upload) + "(" + selectCount + ")" : getResources().getString(R.string.upload));
        mUploadTv.setEnabled(selectCount > 0);
    }

    /**
     * Parses the record's chosen date with the date-time format, then returns it reformatted with
     * the weekday label inserted. Returns "" when parsing fails.
     */
    public String getChooseDate(OfflineSign offlineBean) {
        try {
            Calendar instance = Calendar.getInstance();

            Date date = dateFormat.parse(offlineBean.getChooseDate());
            instance.setTime(date);
            int am_pm = instance.get(Calendar.HOUR_OF_DAY);
            // Hours 13 through 23 store 1 in isMorning; hours 0 through 12 store 0.
            offlineBean.setIsMorning(am_pm > 12 ? 1 : 0);
            int w = instance.get(Calendar.DAY_OF_WEEK);
            String weekDayStr = "";
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting 2 gives Monday 0 and
            // Saturday 5, and Sunday's -1 wraps to 6.
            w = w - 2;
            if (w < 0)
                w = 7 + w;
            weekDayStr = mWeeks[w];
            // Every space in the formatted text becomes two spaces followed by the weekday label,
            // so the label sits just before the time part.
            return dateTimeFormatCW.format(date).replace(" ", "  " +weekDayStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Runs the Geocoder on the record's loc pair, which must parse as decimal numbers. It stores
     * only the first address line of the first match.
     */
    public static void getAddress(OfflineSign offlineBean, Context context) {
        Geocoder coder = new Geocoder(context, Locale.getDefault());
        String loc[] = offlineBean.getLoc();
        double latitude = Double.parseDouble(loc[0]);
        double longitude = Double.parseDouble(loc[1]);
        try {
            List<Address> addressList = coder.getFromLocation(latitude, longitude, 1);
            // An empty result list throws here; it is caught below, and the address stays null so
            // the record is tried again later.
            Address address = addressList.get(0);
            offlineBean.setAddress(address.getAddressLine(0));
        } catch (IOException e) {
            e.printStackTrace();
            MyConfig.makeToast("地址解析出错");
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            MyConfig.makeToast("地址解析出错");
        }
    }

    /**
     * Uses the picture's own BTS coordinate pair rather than the record's location, so each
     * picture is geocoded separately.
     */
    public static void getPicAddress(OfflineSign.PicBean picBean, Context context) {
        String BTS[] = picBean.getBTS();
        double latitude = Double.parseDouble(BTS[0]);
        double longitude = Double.parseDouble(BTS[1]);
        Geocoder coder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addressList = coder.getFromLocation(latitude, longitude, 1);
            Address address = addressList.get(0);
            if (picBean.isFirst()) {
                picBean.setAddress(address.getAddressLine(0));
            } else {
                // Pictures other than the first get a shorter place name built from locality,
                // sub-locality and street joined with no separator.
                picBean.setAddress(address.getLocality() + address.getSubLocality() + address.getThoroughfare());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the weekday label for a date-time string in the shared format, using the same index
     * shift as getChooseDate, or "" when parsing fails.
     */
    private static String getWeek(String timeStr) {
        Calendar calendar = Calendar.getInstance();
        //周日为第一天，周一为第二天
        SimpleDateFormat dateTimeFormat = MyDateFormat.getDateTimeFormat();
        try {
            calendar.setTime(dateTimeFormat.parse(timeStr));
            int w = calendar.get(Calendar.DAY_OF_WEEK);
            String weekDayStr = "";
            w = w - 2;
            if (w < 0)
                w = 7 + w;
            weekDayStr = mWeeks[w];
            return weekDayStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 显示删除记录对话框
     */
    private void showDeleteBeanDialogFragment(final int position, final boolean b) {
        mDeleteOffLineBeanDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "删除本条记录");
        bundle.putString("content", "删除本条离线签到记录？");
        mDeleteOffLineBeanDialogFragment.setArguments(bundle);
        mDeleteOffLineBeanDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mDeleteOffLineBeanDialogFragment.setCancelable(false);
        mDeleteOffLineBeanDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                // position is the index captured when the row was inflated. The rows are rebuilt
                // immediately after, so each row's index matches the list again.
                offlineList.remove(position);
                reLoadList();
                setTitleText();
                // The count drops only if the removed row was checked when the long press began.
                if (b) {
                    selectCount--;
                    setCountText();
                }
                // When nothing remains selected, the select-all icon is cleared as well.
                if (selectCount == 0)
                    mSelectTb.setSelected(false);
                MyConfig.makeToast("成功删除！");
                mDeleteOffLineBeanDialogFragment.dismiss();
            }
        });
        mDeleteOffLineBeanDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mDeleteOffLineBeanDialogFragment.dismiss();
            }
        });
    }

    /**
     * 网络状态变化的广播接收者
     */
    class NetWorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Classifies the connection into three cases: mobile only, none, or Wi-Fi. It updates
            // MyConfig.IS_ONLINE, and when any connection is present it starts the record
            // geocoding pass again.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobileState = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();
            // Wi-Fi is down but mobile data is connected.
            if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState) {
                //手机网络连接
                MyConfig.IS_ONLINE = true;
                getAddressInThread();
            } else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState) {
                //手机没有任何的网络
                MyConfig.IS_ONLINE = false;
            } else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
                //无线网络连接
                getAddressInThread();
                MyConfig.IS_ONLINE = true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back behaves like the return button: it reports RESULT_OK with the unchanged
            // starting intent.
            case KeyEvent.KEYCODE_BACK://返回键
                setResult(RESULT_OK, getIntent());
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this destroyed activity. The receiver is unregistered only if
        // initData registered it.
        EventBus.getDefault().unregister(this);
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
    }
}
