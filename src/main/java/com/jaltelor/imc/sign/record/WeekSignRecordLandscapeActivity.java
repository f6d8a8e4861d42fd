/*
 * Shows a week list in landscape that the portrait fragment has already loaded, and makes no
 * request of its own. initData takes the list and the week from the intent, wraps the list in
 * WeekSignRecordLandscapeAdapter and builds a seven-day header from a copy of the calendar.
 * initEvent closes the screen on the close icon, and opens StaffSignDetailActivity for a tapped
 * record with the same extras the fragment uses.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.DepartWeekBean;
import com.jaltelor.imc.sign.record.presenter.WeekSignRecordLandscapeAdapter;
import com.jaltelor.imc.util.base.BaseLandscapeActivity;
import com.jaltelor.imc.util.utils.DataTransform;

import java.util.Calendar;
import java.util.List;

/**
 * 本单位本周要出外人员统计横屏界面
 */

public class WeekSignRecordLandscapeActivity extends BaseLandscapeActivity {

    private ImageView mCloseIv;
    private ListView mListView;
    private View mHeaderView;
    private Calendar mCalendar;
    private TextView[] mWeekTextViews;
    /**
     * Chinese labels for Monday to Sunday, in the same order as the header cells.
     */
    private String[] mWeekTexts = {"一", "二", "三", "四", "五", "六", "日"};
    private TextView[] mDateTextViews;
    private List<DepartWeekBean> mWeekBeanList;
    private WeekSignRecordLandscapeAdapter mAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_record_week_landscape);
    }

    @Override
    protected void initFindView() {
        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mListView = (ListView) findViewById(R.id.listView);
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_week_sign_record_landscape, mListView, false);
    }

    @Override
    public void initData() {
        // This is an unchecked cast of the list the fragment put under "list". The adapter wraps
        // this same instance, with no copy.
        mWeekBeanList = (List<DepartWeekBean>) getIntent().getSerializableExtra("list");
        mAdapter = new WeekSignRecordLandscapeAdapter(mWeekBeanList);
        mListView.setAdapter(mAdapter);

        // Both arrays are filled by initHeaderView, which runs only after mCalendar below has been
        // set.
        mWeekTextViews = new TextView[7];
        mDateTextViews = new TextView[7];
        // Header dates are built from the week the list was loaded for, which WeekSignRecordFragment
        // puts under "calendar"; a copy, so the fragment's calendar is not moved.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(((Calendar) getIntent().getSerializableExtra("calendar")).getTime());
        // Monday-first, as in WeekSignRecordFragment, so that on a Sunday Monday to Sunday still fall in this week.
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        // The header is attached here, and initHeaderView then fills its day row.
        mListView.addHeaderView(mHeaderView);
        initHeaderView();
    }

    @Override
    protected void initEvent() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new WeekSignRecordLandscapeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DepartWeekBean.SignBean item, int userId) {
                // The extras match the portrait item click: the record id, the user id and the
                // submit date passed through DataTransform.
                Intent intent = new Intent(BMapManager.getContext(), StaffSignDetailActivity.class);
                intent.putExtra("id", item.getOutUser_ID());    //签到记录id
                intent.putExtra("userId", userId);    //id
                intent.putExtra("chooseDate", DataTransform.transform(item.getSubmitDate()));
                startActivity(intent);
            }
        });
    }

    private void initHeaderView() {
        LinearLayout linearLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_week);
        LayoutInflater layoutInflater = LayoutInflater.from(BMapManager.getContext());
        // Seven cells, each followed by a column divider; their TextViews are kept so
        // getWeekAndDate can fill them.
        for (int i = 0; i < 7; i++) {
            View view = layoutInflater.inflate(R.layout.item_week_sgin_record_header, linearLayout, false);
            linearLayout.addView(view);
            View line = layoutInflater.inflate(R.layout.view_line_column, linearLayout, false);
            linearLayout.addView(line);
            mWeekTextViews[i] = ((TextView) view.findViewById(R.id.tv_week));
            mDateTextViews[i] = ((TextView) view.findViewById(R.id.tv_date));
        }
        getWeekAndDate();
    }

    private void getWeekAndDate() {
        for (int i = 0; i < mWeekTextViews.length; i++) {
            mWeekTextViews[i].setText(mWeekTexts[i]);
            // 2 to 7 are Monday to Saturday and 8 rolls to the Sunday that ends this Monday-first week.
            mCalendar.set(Calendar.DAY_OF_WEEK, i + 2);
            // The month is made 1-based and joined to the day with a dot, so zero-based month 2,
            // day 5 shows as "3.5".
            mDateTextViews[i].setText((mCalendar.get(Calendar.MONTH) + 1) + "." + mCalendar.get(Calendar.DATE));
        }
        mCalendar.add(Calendar.MONTH, -1);
    }
}
