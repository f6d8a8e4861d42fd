/*
 * Shows one person's sign-outs for the current month as a Monday-first calendar grid and lists the
 * chosen day's sign-outs split into morning and afternoon. initData reads the person's id and
 * name, and getdata fills mAuditDateList with padded grid cells while setting today's index and
 * the first and last date strings. initEvent asks for per-day counts over that range.
 * getSignOutDay marks the cells, totals this month's outings and, if no day has been loaded yet,
 * asks for today's details. getSignBean then sorts each sign-out into the morning or afternoon
 * list by its start hour.
 */
package com.jaltelor.imc.sign.audit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.AuditDateBean;
import com.jaltelor.imc.sign.audit.model.SignOverViewBean;
import com.jaltelor.imc.sign.audit.presenter.SignOutOverViewPresenter;
import com.jaltelor.imc.sign.audit.presenter.SignOutOverViewPresenterImp;
import com.jaltelor.imc.sign.audit.presenter.SignOverViewListAdapter;
import com.jaltelor.imc.sign.audit.presenter.SignOverViewRecyclerViewAdapter;
import com.jaltelor.imc.sign.audit.view.SignOutOverView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.ListViewForScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 签出审核》首页》“某某”今日签出全貌》签出全貌日历
 * 必须传的参数 id ：被审批人
 * 
 *
 */
@SuppressLint("SimpleDateFormat")
public class SignOutOverViewActivity extends BaseActivity implements
		SignOutOverView {

	private LinearLayout mReturnLl;
	private TextView mTitleTv;
	private TextView mCenterTv;
	private TextView mSumTv;
	private RecyclerView mReclCalendar;
	private List<AuditDateBean> mAuditDateList;								// 日历
	/**
	 * Holds the last non-empty day that was loaded; while it is empty, getSignOutDay also requests
	 * today's details.
	 */
	private List<SignOverViewBean> mSignList;
	private SignOutOverViewPresenter mPresenter;

	private List<SignOverViewBean> mForeSignList ;							// 上午签出列表
	private List<SignOverViewBean> mAfterSignList ;							// 下午签出列表
	private SignOverViewListAdapter mForeAdapter;
	private SignOverViewListAdapter mAfterAdapter;
	private LinearLayout mForenoonLl;
	private LinearLayout mAfternoonLl;
	private ListViewForScrollView mForeListview;
	private ListViewForScrollView mAfterListView;


	private ScrollView mScrollView;
	private SignOverViewRecyclerViewAdapter mAdapter;
	private SimpleDateFormat mDateFormat;
	private Date initialDate ;													//系统当前时间
	/**
	 * Index of today's cell in mAuditDateList, set by getdata; it stays at its previous value if
	 * no cell matches.
	 */
	public static int currentPosition;											//系统当前时间在集合里面的位置
	private String currentTime ;
	private String endtime;														//结束时间
	private String beginTime ;													//开始时间
	/**
	 * Comma-split counts that run parallel to the day array of getSignOutDay, so count[j] belongs
	 * to day[j].
	 */
	private String[] count;


	private int mObjectUserId;													//被审核人的id
	private String mObjectName;													//被审核人的username

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_sign_out_over_view);
	}

	@Override
	protected void initFindView() {
		mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mCenterTv = (TextView) findViewById(R.id.tv_center_date);
		mSumTv = (TextView) findViewById(R.id.tv_count);
		mReclCalendar = (RecyclerView) findViewById(R.id.recl_calendar);
		mScrollView = (ScrollView) findViewById(R.id.scroll_all);
		mForenoonLl = (LinearLayout)findViewById(R.id.forenoon_ll);
		mAfternoonLl = (LinearLayout)findViewById(R.id.afternoon_ll);

		mForeListview = (ListViewForScrollView) findViewById(R.id.forenoon_listview);
		mAfterListView = (ListViewForScrollView) findViewById(R.id.afternoon_listview);
	}

	@Override
	public void initData() {
		mAuditDateList = new ArrayList<AuditDateBean>();
		mSignList = new ArrayList<SignOverViewBean>();
		mForeSignList = new ArrayList<SignOverViewBean>();
		mAfterSignList = new ArrayList<SignOverViewBean>();

		mScrollView.smoothScrollBy(0, 0);
		Intent intent = getIntent();
		// The "id" extra must be a decimal string; Integer.parseInt throws otherwise, and
		// AuditHistoryActivity sends it as id + "".
		mObjectUserId = Integer.parseInt(intent.getStringExtra("id"));
		mObjectName = intent.getStringExtra("userName");
		mTitleTv.setText(mObjectName +this.getString(R.string.overview));

		mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		initialDate = new Date(System.currentTimeMillis());

		// getdata has to run before the adapter is built and before initEvent, because it fills
		// mAuditDateList and sets beginTime and endtime for the first request.
		getdata();
		mAdapter = new SignOverViewRecyclerViewAdapter(mAuditDateList, this);
		// Seven columns match the Monday-to-Sunday padding that getdata adds before and after the
		// month.
		mReclCalendar.setLayoutManager(new GridLayoutManager(this, 7));
		mReclCalendar.setAdapter(mAdapter);

		mForeAdapter = new SignOverViewListAdapter(mForeSignList, mObjectUserId);
		mForeListview.setAdapter(mForeAdapter);
		mForeListview.setDivider(null);

		mAfterAdapter = new SignOverViewListAdapter(mAfterSignList, mObjectUserId);
		mAfterListView.setAdapter(mAfterAdapter);
		mAfterListView.setDivider(null);

		mPresenter = new SignOutOverViewPresenterImp(this);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Asks for the counts from the first grid cell to the last, so the padding days of the
		// next and previous months are included.
		mPresenter.getSignOutDay(mObjectUserId, beginTime, endtime);


		// 返回
		mReturnLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 查看当天详情
		mAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {

				@Override
				public void onItemClick(int position) {
					// Title text is built from the cell's month and day strings, which keep the
					// zero padding of yyyy-MM-dd.
					mCenterTv.setText(mAuditDateList.get(position).getMonth()
							+ "月"
							+ mAuditDateList.get(position).getDay()
							+ "日" + getString(R.string.overview));

                     mPresenter.getSignByDay(mAuditDateList.get(position), mObjectUserId);
				}
		});

	}


	@Override
	public void getSignOutDay(String[] day, String sum, String unitCount, String res) {
		//获取每天出外次数
		 count = res.split(",");
		  int countL = 0;
		  for (int i = 0; i < mAuditDateList.size(); i++) {
			AuditDateBean na = mAuditDateList.get(i);
			String monthDay = na.getMonth() + "-" + na.getDay();
			if (day != null) {

				for (int j = 0; j < day.length; j++) {
					// Keeps the text after the first dash, so a yyyy-MM-dd entry becomes MM-dd and
					// matches the cell's month-day. The year is ignored.
					String signDate = day[j].substring(day[j].indexOf("-") + 1, day[j].length());
					if (signDate.equals(monthDay)) {
						na.setSign(true);
						na.setCount(Integer.parseInt(count[j]));
						// Only type-2 cells, those of the displayed month, add to the total, so
						// counts on padding days are marked but not summed.
						if(na.getType() == 2){
							countL += Integer.parseInt(count[j]);
						}
					}
				}
			}
		}
		mSumTv.setText("截止今天为止共外出" +countL+"次，" + unitCount + "家单位");
		mAdapter.notifyDataSetChanged();

		//更新当天的详情
		if(mSignList.size() == 0){
			// The try block guards the index: if currentPosition is outside the list, the method
			// returns before requesting any day details.
			try {
				mCenterTv.setText(mAuditDateList.get(currentPosition).getMonth()
					+ "月"
					+ mAuditDateList.get(currentPosition).getDay()
					+ "日" + this.getString(R.string.overview));
			} catch (IndexOutOfBoundsException e) {
				return;
			}

			mPresenter.getSignByDay(mAuditDateList.get(currentPosition), mObjectUserId);
		}
	}

	@Override
	public void getSignBean(List<SignOverViewBean> bean) {
		// The scroll area is hidden first and becomes visible again only for a non-empty result,
		// so an empty day shows nothing.
		mScrollView.setVisibility(View.GONE);
		if (bean != null && bean.size() > 0) {
			mSignList.clear();													//清空列表
			mForeSignList.clear();
			mAfterSignList.clear();
			mSignList.addAll(bean);
			for (int i = 0; i < mSignList.size(); i++) {
				String BeginDate = mSignList.get(i).getBeginDate();
				Date BeginDateD;
				try {
					// A string in the shared date-time format gives its hour from the parsed Date
					// below; any other string falls into the catch.
					BeginDateD = MyDateFormat.getDateTimeFormat().parse(BeginDate);
				} catch (ParseException e) {
					// The fallback reads the two characters before the final six, which is the
					// hour of a trailing HH:mm:ss; for example "…13:05:00" gives 13, which is
					// afternoon.
					int a = Integer.parseInt(BeginDate.substring(BeginDate.length() - 8, BeginDate.length() - 6));
					if (a <= 12) { // 上午
						mForeSignList.add(mSignList.get(i));
					} else { // 下午
						mAfterSignList.add(mSignList.get(i));
					}
					continue;
				}
				// The hour is in 24-hour form and 12 counts as morning, so a 12:40 start goes to
				// the forenoon list and 13:00 goes to the afternoon list.
				int a = Integer.parseInt(new SimpleDateFormat("HH").format(BeginDateD));
				if (a <= 12) { // 上午
					mForeSignList.add(mSignList.get(i));
				} else { // 下午
					mAfterSignList.add(mSignList.get(i));
				}
			}
			mForeAdapter.notifyDataSetChanged();
			mAfterAdapter.notifyDataSetChanged();

			mScrollView.setVisibility(bean.size() > 0 ? View.VISIBLE: View.GONE);
		} 
		// Each section header follows its own list, so a day with only morning sign-outs hides the
		// afternoon block.
		mForenoonLl.setVisibility(mForeSignList.size() > 0 ? View.VISIBLE : View.GONE);
		mAfternoonLl.setVisibility(mAfterSignList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取对应年月日
	 * 
	 * @param a 日期字符串 yyyy-MM-dd
	 * @param na 要填入年月日的日历项
	 */
	private void getTime(String a, AuditDateBean na) {
		// Splits at the first and last dash, so "yyyy-MM-dd" gives year, month and day strings
		// with their zero padding kept.
		na.setYear(a.substring(0, a.indexOf("-")));
		na.setMonth(a.substring(a.indexOf("-") + 1, a.lastIndexOf("-")));
		na.setDay(a.substring(a.lastIndexOf("-") + 1, a.length()));
	}


	protected void getdata() {

		mAuditDateList.clear();

		Calendar cd_selected = Calendar.getInstance(Locale.CHINA);
		cd_selected.setTime(initialDate);//这一步是显示指定的日期 - 初始化日历
		// 获取当月的天数
		int day_num = cd_selected.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 创建一个 Calendar 的实例
		Calendar cd_first = (Calendar) cd_selected.clone();
		Calendar cd_last = (Calendar) cd_selected.clone();

		cd_first.set(Calendar.DAY_OF_MONTH, 1);

		int day_one = cd_first.get(Calendar.DAY_OF_WEEK);
		cd_last.set(Calendar.DAY_OF_MONTH, day_num);
		int day_last = cd_last.get(Calendar.DAY_OF_WEEK);

		//上个月的日期
		int before_day = 0;
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and the grid starts on Monday. A month
		// starting on Wednesday (4) needs 4 - 2 = 2 leading days, and one starting on Sunday needs
		// 6.
		if(day_one == Calendar.SUNDAY){
			//周日 填周一到周六
			before_day = 6;
		}else{
			before_day = day_one - 2;
		}


		//上个月的数据
		Calendar cd_before = (Calendar) cd_selected.clone();
		cd_before.set(Calendar.DAY_OF_MONTH, 1);
		// Steps back from the 1st by before_day days, so the loop adds the days just before the
		// month in ascending order.
		cd_before.add(Calendar.DATE,-before_day);
		for (int i = 0; i <before_day; i++) {
			AuditDateBean before = new AuditDateBean();
			before.setType(1);//上个月
			before.setDate(cd_before.getTime());
			mAuditDateList.add(before);
			cd_before.add(Calendar.DATE,1);
		}

		//本月数据
		cd_selected.set(Calendar.DAY_OF_MONTH, 1);
		// Each of the day_num cells of the month gets type 2, and cd_selected ends on the 1st of
		// the next month.
		for (int i = 0; i < day_num; i++) {
			AuditDateBean month = new AuditDateBean();
			month.setDate(cd_selected.getTime());
			month.setType(2);//本月
			mAuditDateList.add(month);
			cd_selected.add(Calendar.DATE,1);
		}

		//下个月的数据，月末为周日时不补
		int after_day = day_last == Calendar.SUNDAY ? 0 : 8 - day_last;
		// after_day fills the last row up to Sunday. For example, a 30-day month starting on
		// Wednesday ends on Thursday (5), giving 8 - 5 = 3 trailing days and 2 + 30 + 3 = 35
		// cells, which is five rows.
		Calendar cd_after = (Calendar) cd_selected.clone();
		for (int i = 0; i <after_day; i++) {
			AuditDateBean after = new AuditDateBean();
			after.setDate(cd_after.getTime());
			after.setType(3);//下个月
			mAuditDateList.add(after);
			cd_after.add(Calendar.DATE,1);
		}

		// Today and each cell are compared as yyyy-MM-dd strings, so the time of day does not
		// affect the match.
		currentTime = mDateFormat.format(initialDate);
		for (int i = 0; i < mAuditDateList.size(); i++) {
			AuditDateBean aBean = mAuditDateList.get(i);
			Date a = aBean.getDate();
			String format1 = mDateFormat.format(a);
			if (currentTime.equals(format1)) {
				currentPosition = i;
			}
			getTime(format1, aBean);

			// The first cell gives beginTime and the last gives endtime, which bound the range
			// that initEvent requests.
			if (i == 0) {
				beginTime = format1;
			} else if (i == mAuditDateList.size() - 1) {
				endtime = format1;
			}
		}
	}


}
