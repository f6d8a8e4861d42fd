/*
 * Concrete track screen. It loads the map layout, takes the user and organisation from the intent
 * and turns off per-day reports. It asks for the fine location permission and starts TrackService
 * once that is granted. It shows a marker's time in a popup on tap, shows the report entry only to
 * users authorised in shared preferences, and forwards lifecycle calls to the MapView.
 */
package com.jaltelor.imc.daily.track;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.presenter.TrackPresenterImp;
import com.jaltelor.imc.daily.service.TrackService;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.util.dialog.AlarmDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;

/**
 * 使用百度地图绘制轨迹
 */
public class TrackActivity extends BaseTrackActivity {


	/**
	 * Opens TrackReportActivity; isHasAuth() decides whether it is visible.
	 */
	private TextView mReportTv;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_sign_locus);
	}

	@Override
	protected void initFindView() {
		super.initFindView();
		mMapView = (MapView) findViewById(R.id.mapView);
		mMarkLl = (LinearLayout) findViewById(R.id.ll_mark);
		mReportTv = (TextView) findViewById(R.id.tv_track_report);

	}

	@Override
	public void initData() {
		super.initData();
		isVisibilityReports = false;
		latLngPolygon = new ArrayList<>();
		titleList = new ArrayList<>();
		mBaiduMap = mMapView.getMap();
		Intent intent = getIntent();
		user_id = intent.getStringExtra("user_id");
		organization_id = intent.getStringExtra("Organization_ID");
		mTitleTv.setText(intent.getStringExtra("user_name") + "轨迹(" + ScheduleFlag.getWeekStr(mCalendar.getTime()) + ")");
		// From API 23 the permission is asked for at run time; below that it is granted at
		// install, so the map is set up at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(TrackActivity.this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_MAP);
			} else {
				initBaiduMap();
			}
		} else {
			initBaiduMap();
		}

		mPresenter = new TrackPresenterImp(this);
		initLabelView();
		getWeekDay();
		// 有权限才显示日报入口
		mReportTv.setVisibility(isHasAuth() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds one legend row per labels entry, using the icon at the same index.
	 */
	private void initLabelView() {
		mMarkLl.removeAllViews();
		for (int i = 0; i < labels.length; i++) {
			View view = mInflater.inflate(R.layout.item_label_track, mMarkLl, false);
			ImageView iconIv = (ImageView) view.findViewById(R.id.type_iv);
			TextView textTv = (TextView) view.findViewById(R.id.tv_type);
			iconIv.setImageResource(labelsIvRes[i]);
			textTv.setText(labels[i]);
			mMarkLl.addView(view);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mReportTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					startActivity(new Intent(TrackActivity.this, TrackReportActivity.class));

			}
		});
		// Shows the tapped marker's title, the time set in drawMyRoute, in a popup 47 pixels above
		// its position; tapping the popup hides it.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				String date = marker.getTitle();
				TextView view = new TextView(getApplicationContext());
				view.setText(date);
				view.setTextColor(Color.BLACK);
				view.setGravity(Gravity.CENTER);
				view.setPadding(20, 15, 20, 15);
				view.setBackgroundResource(R.drawable.corner_dark_white_stroke_grey_4dp);
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				};
				LatLng ll = marker.getPosition();
				InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -47, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only REQUEST_CODE_MAP is handled; on denial the dialog's confirm button closes the
		// screen.
		if (requestCode == REQUEST_CODE_MAP) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initBaiduMap();
			} else {
				showDialog("提示", "没有定位权限，无法记录和显示轨迹");
			}
		}
	}

	@Override
	protected void initBaiduMap() {
		super.initBaiduMap();
		// The track is recorded once the location permission is there.
		startMessageService();
	}

	/**
	 * executePendingTransactions adds the fragment at once, before setCancelable and the confirm
	 * listener are applied to it.
	 */
	private void showDialog(String title, String content) {
		AlarmDialogFragment mDialog = new AlarmDialogFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("title", title);
		mBundle.putString("content", content);
		mDialog.setArguments(mBundle);
		mDialog.show(getFragmentManager(), "alarmDialog");
		getFragmentManager().executePendingTransactions();
		mDialog.setCancelable(true);
		mDialog.setOnSureClickListener(new AlarmDialogFragment.OnSureClickListener() {
			@Override
			public void onSureClickListener() {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		mMapView.onDestroy();
		mMapView = null;
	}

	//启动消息服务
	@SuppressLint("WrongConstant")
	private void startMessageService() {
		Intent intent = new Intent(TrackActivity.this, TrackService.class);
		intent.addFlags(Service.START_STICKY);
		startService(intent);
	}



	/**
	 * The MapView needs its onResume and onPause forwarded; the status bar is track_top while the
	 * screen is shown and blue_white once it pauses.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		setWindowStatusBarColor(R.color.track_top);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		setWindowStatusBarColor(R.color.blue_white);
	}



	/**
	 * 处理：当前用户是否有部门权限
	 */
	public boolean isHasAuth() {
		// HR users always have access. Otherwise organization_id must equal one entry of the
		// comma-separated MyDeptList, e.g. "12,34" allows "34" but not "3"; an empty list allows
		// none.
		SharedPreferences mSsharedPreferences = getSharedPreferences("track" + MyConfig.UNIT_ID, MODE_PRIVATE);
		boolean isHR = mSsharedPreferences.getBoolean("isHR" + MyConfig.UNIT_ID + MyConfig.USER_ID, false);
		if (!isHR) {
			boolean isAuth = false; //是否有权限查看
			String departments = mSsharedPreferences.getString("MyDeptList" + MyConfig.UNIT_ID + MyConfig.USER_ID, "");
			if (!departments.equals("")) {
				String[] dept = departments.split(",");
				for (String s : dept) {
					if (organization_id.equals(s)) {
						isAuth = true;
						break;
					}
				}
			}
			return isAuth;
		} else {
			return true;
		}
	}
}
