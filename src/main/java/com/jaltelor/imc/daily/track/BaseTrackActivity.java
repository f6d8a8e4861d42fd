/*
 * Drives a week-based track screen on a Baidu map. A row of seven day cells is built around
 * mCurDate, the arrows move it by seven days, and picking a cell asks mPresenter for that day's
 * track. The presenter answers through the TrackView callbacks: getTrack redraws the route and
 * then requests the location list, and getLocationLost draws the company circle. getReportResponse
 * fills the per-day staff list and warning counts. Subclasses must assign mPresenter, mBaiduMap,
 * latLngPolygon and titleList before getWeekDay runs, and this class never assigns mData,
 * mStaffList, mAdapter or mNoticeTv.
 */
package com.jaltelor.imc.daily.track;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.adapter.TrackReportPresonAdapter;
import com.jaltelor.imc.daily.model.TrackReport;
import com.jaltelor.imc.daily.model.WeekDay;
import com.jaltelor.imc.daily.presenter.TrackPresenter;
import com.jaltelor.imc.daily.view.TrackView;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTrackActivity extends BaseActivity implements TrackView {

	protected TrackPresenter mPresenter;
	/**
	 * Compared with MyConfig.USER_ID in getTrack() to choose between the user's own track and a
	 * staff member's track.
	 */
	protected String user_id = "0";
	protected String organization_id = "0";

	protected List<WeekDay> mWeekList;
	protected LinearLayout mWeekLl;
	/**
	 * mItemLl and mItemTv are sized 7 in initData and indexed by a cell's position in the week,
	 * not by its weekday number.
	 */
	protected LinearLayout[] mItemLl;
	protected ImageView mPreIv, mNextIv;
	protected TextView[] mItemTv;
	protected TextView mTitleTv;
	protected TextView mNoticeTv;

	protected LinearLayout ll_return;
	protected TrackReportPresonAdapter mAdapter;
	protected List<TrackReport.Staff> mStaffList;
	protected List<TrackReport> mData;
	/**
	 * When false, initWeekLl leaves mItemTv unfilled and toWeek requests no report.
	 */
	protected boolean isVisibilityReports;

	protected Calendar mCalendar;
	/**
	 * The selected day: toWeek shifts it, a cell click sets it, and getTrack() formats it as the
	 * request date.
	 */
	protected Date mCurDate;
	protected BaiduMap mBaiduMap;
	protected MapView mMapView;
	protected LocationClient mLocationClient;
	protected BDLocationListener mListener;

	protected LinearLayout mMarkLl;

	protected List<Map<String, String>> mLocationList;
	protected LayoutInflater mInflater;
	protected SimpleDateFormat dateFormat;
	protected static final int REQUEST_CODE_MAP = 3;

	/**
	 * Given out by position from Calendar's first day of the week, so cell 0 always gets "日"
	 * whatever that day is.
	 */
	protected String[] weekText = new String[]{"日", "一", "二", "三", "四", "五", "六"};
	protected int currentDay;
	protected String[] labels = new String[]{"公司范围", "已记录数据", "当前位置", "未获取位置"};
	/**
	 * Parallel to labels: entry i is the legend icon for labels[i].
	 */
	protected int[] labelsIvRes = new int[]{R.drawable.circle_back, R.drawable.circle_track_top,R.drawable.circle_red, R.drawable.circle_text_666666};
	protected List<LatLng> latLngPolygon;
	protected List<Map<String, String>> titleList;
	/**
	 * Raw result of the last track response; drawLocation only recentres the map on a company
	 * point when this is null or empty.
	 */
	private String trackJson;

	@Override
	protected void initFindView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		mWeekLl = (LinearLayout) findViewById(R.id.ll_week);
		mPreIv = (ImageView) findViewById(R.id.iv_pre);
		mNextIv = (ImageView) findViewById(R.id.iv_next);
		mTitleTv = (TextView) findViewById(R.id.tv_title);

	}

	@Override
	public void initData() {
		mItemLl = new LinearLayout[7];
		mItemTv = new TextView[7];
		mCalendar = Calendar.getInstance();
		mLocationList = new ArrayList<>();
		mWeekList = new ArrayList<>();
		mInflater = LayoutInflater.from(this);
		dateFormat = MyDateFormat.getDateFormat();
		mCurDate = mCalendar.getTime();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPreIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seven days back keeps the weekday and lands in the previous week, e.g. Wednesday
				// the 15th becomes Wednesday the 8th.
				toWeek(-7);
			}
		});
		mNextIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toWeek(7);
			}
		});
	}

	@Override
	public void getTrack(String result, String error) {
		this.trackJson = result;
		refreshMap(result);
		if (this.trackJson == null) {
			MyConfig.makeToast(error);
		}
		mPresenter.getLocationList();
	}

	@Override
	public void getReportResponse(List<TrackReport> result, String error) {
		if (result != null) {
			mData.clear();
			mData.addAll(result);
			mNoticeTv.setVisibility(mData.get(currentDay).getWarningCount() > 0 ? View.VISIBLE : View.GONE);
			mNoticeTv.setText(mData.get(currentDay).getWarningCount() + getString(R.string.track_report_notice));
			mStaffList.clear();
			mStaffList.addAll(mData.get(currentDay).getStaff());
			mAdapter.notifyDataSetChanged();

			// An ArrayIndexOutOfBoundsException here stops the loop once mData has more entries
			// than the seven cells.
			try {
				for (int i = 0; i < mData.size(); i++) {
					int count = mData.get(i).getWarningCount();
					// INVISIBLE rather than GONE keeps the cell's height; the text reads e.g.
					// "(3人)" for a count of 3.
					mItemTv[i].setVisibility(isVisibilityReports && count > 0 ? View.VISIBLE : View.INVISIBLE);
					mItemTv[i].setText("(" + count + "人)");
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		} else {
			MyConfig.makeToast(error);
		}
	}

	/**
	 * Set by toWeek and read by cell clicks to decide whether a day beyond the loaded report gets
	 * the "date not reached" toast.
	 */
	private boolean isCurrentWeek = true;

	/**
	 * Moves mCurDate by offSet days and retitles with the year of the new date. It rebuilds the
	 * week row, which loads the track again, and then requests the report for the new week when
	 * reports are shown.
	 */
	private void toWeek(int offSet) {
		mCalendar.setTime(mCurDate);
		mCalendar.add(Calendar.DAY_OF_MONTH, offSet);
		mCurDate = mCalendar.getTime();
		mTitleTv.setText(ScheduleFlag.getWeekStr(mCurDate) + "(" + mCalendar.get(Calendar.YEAR) + ")");
		getWeekDay();
		if (isVisibilityReports) {
			// A week whose last day has already ended is a past week and gets the whole week's
			// report; otherwise the report only runs up to mCurDate.
			Calendar weekEnd = Calendar.getInstance();
			// The week's end is the last cell's date pushed to 23:59:59.999, so the whole last day
			// still counts as the current week.
			weekEnd.setTime(mWeekList.get(mWeekList.size() - 1).getDate());
			weekEnd.set(Calendar.HOUR_OF_DAY, 23);
			weekEnd.set(Calendar.MINUTE, 59);
			weekEnd.set(Calendar.SECOND, 59);
			weekEnd.set(Calendar.MILLISECOND, 999);
			if (System.currentTimeMillis() > weekEnd.getTimeInMillis()) {
				isCurrentWeek = false;
				mPresenter.getReport(mWeekList.get(0).getDate(), mWeekList.get(mWeekList.size() - 1).getDate());
			} else {
				isCurrentWeek = true;
				// For the running week the range stops at mCurDate, so mData may hold fewer than
				// seven entries; cell clicks check for that.
				mPresenter.getReport(mWeekList.get(0).getDate(), mCurDate);
			}
		}
	}

	protected void getWeekDay() {
		// mCalendar must already hold mCurDate (set in initData or toWeek). Setting DAY_OF_WEEK
		// moves it within that week, and it is left on the last cell's day.
		mWeekList.clear();
		int min = mCalendar.getFirstDayOfWeek();
		// The selected cell is found by day of month alone, e.g. mCurDate on the 15th matches the
		// cell whose date formats as "15". Seven consecutive days never repeat a day number.
		String currentStr = new SimpleDateFormat("d").format(mCurDate);
		for (int i = 0; i < 7; i++) {
			mCalendar.set(Calendar.DAY_OF_WEEK, min + i);
			WeekDay week = new WeekDay();
			week.setWeek(weekText[i]);
			week.setDate(mCalendar.getTime());
			String weekDay = new SimpleDateFormat("d").format(mCalendar.getTime());
			week.setDay(weekDay);
			week.setReports(i + 1);
			if (currentStr.equals(week.getDay())) {
				currentDay = i;
			}
			mWeekList.add(week);
		}
		initWeekLl();
	}

	private void initWeekLl() {
		// Clears and re-inflates one cell per WeekDay. Selecting the cell at currentDay calls
		// getTrack(), so every rebuild loads the track for mCurDate.
		mWeekLl.removeAllViews();
		for (int i = 0; i < mWeekList.size(); i++) {
			View view = mInflater.inflate(R.layout.item_track_top_week, mWeekLl, false);
			LinearLayout weekItemLl = (LinearLayout) view.findViewById(R.id.week_item_ll);
			TextView weekTv = (TextView) view.findViewById(R.id.week_tv);
			TextView dayTv = (TextView) view.findViewById(R.id.day_tv);
			TextView tvReports = (TextView) view.findViewById(R.id.tv_reports);

			mItemLl[i] = weekItemLl;
			if (isVisibilityReports) {
				mItemTv[i] = tvReports;
			}
			WeekDay weekDay = mWeekList.get(i);
			weekTv.setText(weekDay.getWeek());
			dayTv.setText(weekDay.getDay());

			if (currentDay == i) {
				mItemLl[i].setSelected(true);
				getTrack();
			}
			mWeekLl.addView(view);
		}
		// Listeners are attached in a second pass so that every mItemLl slot is filled before a
		// click can read mItemLl[currentDay].
		for (int i = 0; i < mItemLl.length; i++) {
			final int finalI = i;
			mItemLl[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deselects the previous cell before currentDay changes, so only one cell
					// stays selected.
					mItemLl[currentDay].setSelected(false);
					currentDay = finalI;
					mItemLl[currentDay].setSelected(true);
					mCurDate = mWeekList.get(finalI).getDate();
					getTrack();
					if (mAdapter != null) {
						// A cell past the loaded report, e.g. index 5 when mData holds entries 0
						// to 3, only gets the toast, and only during the current week.
						if (currentDay > mData.size() - 1) {
							if (isCurrentWeek) {
								MyConfig.makeToast("日期未达！");
							}
						} else {
							mNoticeTv.setVisibility(mData.get(currentDay).getWarningCount() > 0 ? View.VISIBLE : View.GONE);
							mNoticeTv.setText(mData.get(currentDay).getWarningCount() + getString(R.string.track_report_notice));
							mStaffList.clear();
							mStaffList.addAll(mData.get(currentDay).getStaff());
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}

	public void getTrack() {
		// Does nothing until the subclass sets mBaiduMap; the date goes out in MyDateFormat's
		// format.
		if (mBaiduMap != null) {
			if (user_id.equals(MyConfig.USER_ID)) {
				mPresenter.getTrack(MyDateFormat.getDateFormat().format(mCurDate));
			} else {
				mPresenter.getStaffTrack(user_id, MyDateFormat.getDateFormat().format(mCurDate));
			}
		}
	}


	@Override
	public void getLocationLost(List<Map<String, String>> result, String error) {
		if (result != null) {
			mLocationList.clear();
			mLocationList.addAll(result);
			drawLocation();
		} else {
			MyConfig.makeToast(error);
		}
	}


	private static final float ZOOM_TRACK = 18;

	/**
	 * Draws the company range for each location. From the second entry on, a point whose Latitude
	 * and Longitude strings equal the previous entry's is skipped. Each circle removes the one
	 * drawn before, so only the last drawn circle remains on the map. When there is no track, the
	 * map animates to each point at zoom ZOOM_TRACK and ends on the last one.
	 */
	public void drawLocation() {
		for (int i = 0; i < mLocationList.size(); i++) {
			Map<String, String> map = mLocationList.get(i);
			double mLatitude = Double.valueOf(map.get("Latitude"));
			double mLongitude = Double.valueOf(map.get("Longitude"));
			LatLng mLatLng = new LatLng(mLatitude, mLongitude);
			if (i > 0 && mLocationList.size() > 1 && i <= mLocationList.size() - 1) {
				Map<String, String> nextMap = mLocationList.get(i - 1);
				String nextLat = nextMap.get("Latitude");
				String lat = map.get("Latitude");
				String nextLong = nextMap.get("Longitude");
				String lon = map.get("Longitude");
				if (nextLat.equals(lat) && nextLong.equals(lon)) {
					continue;
				}
			}
			if (trackJson == null || trackJson.equals("")) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mLatLng, ZOOM_TRACK);
				mBaiduMap.animateMapStatus(u);
				LogUtils.e("\n###############################公司考勤点缩放级别17###############################");
			}
			//公司范围
			CircleOptions mCircleOptions = new CircleOptions().fillColor(Color.argb(50, 66, 186, 236))
					.center(mLatLng).stroke(new Stroke(3, Color.argb(80, 1, 150, 226)))
					.radius(200);
			if (circleOverlay != null) {
				circleOverlay.remove();
			}
			circleOverlay = mBaiduMap.addOverlay(mCircleOptions);
		}
	}

	private Overlay circleOverlay;



	/**
	 * Removes every overlay first, circle and label included. A null or empty result leaves the
	 * map blank, and a JSON parse failure is only logged.
	 */
	protected void refreshMap(String result) {
		mBaiduMap.clear();
		if (result == null || result.equals("")) {

		} else {
			try {
				JSONArray trackArray = new JSONArray(result);
				drawStart(trackArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected void initBaiduMap() {
		mBaiduMap.setMyLocationEnabled(true);
	}

	/**
	 * Builds latLngPolygon and titleList in step, so index i in one matches index i in the other;
	 * titleList holds isValid and the first five characters of TrackTime. The view centres on the
	 * midpoint of the first and last points, and their distance picks the zoom. An empty array
	 * throws at getJSONObject(0), which is caught, so nothing is drawn.
	 */
	public void drawStart(JSONArray result) {
		latLngPolygon.clear();
		titleList.clear();
		try {
			for (int i = 0; i < result.length(); i++) {
				JSONObject mObject = result.getJSONObject(i);
				String Longitude = mObject.getString("Longitude");
				String Latitude = mObject.getString("Latitude");
				String date = mObject.getString("TrackTime").substring(0, 5);
				String isValid = mObject.getString("isValid");
				Map<String, String> dateMap = new HashMap<>();
				dateMap.put("isValid", isValid);
				dateMap.put("date", date);
				double la = Double.valueOf(Latitude);
				double lo = Double.valueOf(Longitude);
				LatLng mLatLng = new LatLng(la, lo);
				latLngPolygon.add(mLatLng);
				titleList.add(dateMap);
			}
			double avgLategude;
			double avgLongitude;
			double minLategude;
			double maxLategude;
			double minLongitude;
			double maxLongitude;
			JSONObject mObject = result.getJSONObject(0);
			String Longitude = mObject.getString("Longitude");
			String Latitude = mObject.getString("Latitude");
			minLategude = Double.valueOf(Latitude);
			minLongitude = Double.valueOf(Longitude);
			mObject = result.getJSONObject(result.length() - 1);
			Longitude = mObject.getString("Longitude");
			Latitude = mObject.getString("Latitude");
			maxLategude = Double.valueOf(Latitude);
			maxLongitude = Double.valueOf(Longitude);
			avgLategude = (minLategude + maxLategude) / 2;
			avgLongitude = (minLongitude + maxLongitude) / 2;
			LatLng mAvgLatLng = new LatLng(avgLategude, avgLongitude);

			LatLng mMinlat = new LatLng(minLategude, minLongitude);
			LatLng mMaxlat = new LatLng(maxLategude, maxLongitude);
			int[] mZoomlevel = new int[]{
					2000000, 1000000, 500000, 200000,
					100000, 50000, 25000, 20000,
					10000, 5000, 2000, 1000,
					500, 100, 50, 20, 0,
			};
			// The zoom is the index of the first table entry below dis, plus 5. For a dis of 3000
			// the entry 2000 at index 10 gives zoom 15. For a dis of 0 no entry qualifies, the
			// loop ends at 17 and the zoom is 22.
			int dis = (int) DistanceUtil.getDistance(mMinlat, mMaxlat);
			int i = 0;
			for (i = 0; i < 17; i++) {
				if (mZoomlevel[i] < dis) {
					break;
				}
			}
			i += 5;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mAvgLatLng, i);
			mBaiduMap.animateMapStatus(u);
			try {
				drawMyRoute(latLngPolygon);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cuts the route at points whose isValid is "1". For five points with index 2 flagged, p0-p1
	 * is drawn blue, p1-p2 grey, and the run restarts at p2, so p2-p3-p4 is drawn blue at the end.
	 * Only indices below titleList.size() - 2 are checked, so the last two points are never
	 * treated as flagged.
	 */
	protected void drawMyRoute(List<LatLng> latLngPolygon) {
		List<LatLng> latLngs = new ArrayList<>();
		List<LatLng> validPollygon = new ArrayList<>();
		for (int i = 0; i < latLngPolygon.size(); i++) {
			LatLng latLng = latLngPolygon.get(i);
			//正常的轨迹点
			latLngs.add(latLng);
			if (titleList.size() > 1 && i < titleList.size() - 2) {
				String isValid = titleList.get(i).get("isValid");
				if (isValid.equals("1")) {//需要特殊处理的点
					latLngs.remove(latLng);
					if (latLngs.size() > 1) { //要处理的点的前面的点画蓝线
						drawLine(latLngs, R.color.blue_white);
					}
					if (latLngs.size() > 0) {
						validPollygon.add(latLngs.get(latLngs.size() - 1)); //取得这个点前面的点
						validPollygon.add(latLng);
						drawLine(validPollygon, R.color.text_999);//这两个点连线
						validPollygon.clear();
						latLngs.clear();
					}
					if (i != latLngPolygon.size() - 1) { //如果这个最后一个点就不添加了
						latLngs.add(latLng);  //把特殊点后面的点重新加到list中
					}
				}
			}
		}
		if (latLngs.size() != 0) { //如果还有点
			drawLine(latLngs, R.color.blue_white);
		}
		//添加坐标点
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pic_travk_point);
		// One marker per point, shifted 0.000015 degrees south, with zIndex in route order and the
		// titleList time as its title.
		for (int i = 0; i < latLngPolygon.size(); i++) {
			OverlayOptions option = new MarkerOptions();
			((MarkerOptions) option).icon(bitmap);
			LatLng lll = latLngPolygon.get(i);
			((MarkerOptions) option).position(new LatLng(lll.latitude - 0.000015, lll.longitude));
			((MarkerOptions) option).zIndex(i);

			((MarkerOptions) option).title(titleList.get(i).get("date"));
			((MarkerOptions) option).perspective(true);

			mBaiduMap.addOverlay(option);
		}
	}

	/**
	 * color is a resource id resolved via getResources(); the line is solid and 10 wide.
	 */
	private void drawLine(List<LatLng> latLngPolygon, int color) {
		OverlayOptions mOverlayOptions = new PolylineOptions().color(getResources().getColor(color)).width(10)
				.points(latLngPolygon).dottedLine(false);
		mBaiduMap.addOverlay(mOverlayOptions);
	}


	/**
	 * Keeps at most one company label on the map by removing the previous textOverlay before
	 * adding the new one.
	 */
	public void setComName(LatLng latLng) {
		if (textOverlay != null) {
			textOverlay.remove();
		}
		OverlayOptions textOption = new TextOptions().fontSize((int) getResources().getDimension(R.dimen.dp_14)).fontColor(getResources().getColor(R.color.blue_white))
				.text("公司范围").rotate(0).position(latLng);
		textOverlay = mBaiduMap.addOverlay(textOption);
	}

	protected Overlay textOverlay;

	/**
	 * color is a resource id; the call only runs on API 21 and above, and any exception is just
	 * logged.
	 */
	protected void setWindowStatusBarColor(int color) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				//获取window对象
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(color));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
