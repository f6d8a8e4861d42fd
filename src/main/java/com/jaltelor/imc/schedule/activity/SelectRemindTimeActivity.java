/*
 * Lets the user choose reminder times from a list of preset options, a no-reminder header row, and
 * a custom date-time row filled from a picker dialog. The three are kept exclusive through the
 * selected state of mSelectNotingTv and mCustomTv, and choosing one clears the others. The caller
 * supplies the endTime flag, an optional title and the current selections under list. The confirm
 * button returns either the adapter's selections or the single custom time under list with
 * RESULT_OK.
 */
package com.jaltelor.imc.schedule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.remind.BaseAddRemindActivity;
import com.jaltelor.imc.remind.presenter.SelectRemindTimeAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.SelectRemindTimeDialogFragment;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectRemindTimeActivity extends BaseActivity {

    private LinearLayout mReturnLl;
    private LinearLayout mHeaderLl;
    private LinearLayout mCustomLl;
    private ImageView mCustomIv;
    private TextView mCustomTv;
    private ImageView mSelectNotingIv;
    private TextView mSelectNotingTv;
    private TextView mSureTv;
    private ListView mListView;

    /**
     * Options used when the endTime extra is false; in that mode the no-reminder and custom rows
     * are hidden.
     */
    private String[] mNoEndTimeArray = {"1周后", "2周后", "1个月后", "2个月后", "4个月后"};

    private String[] mTimeArray;
    private SelectRemindTimeAdapter mAdapter;
    /**
     * Option labels copied from mTimeArray; item positions index this list directly because no
     * header view is added to this ListView.
     */
    private List<String> mRemindList;
    /**
     * Caller's current selections, handed to the adapter as its starting selection; emptied when a
     * custom time is found, so then no preset starts selected.
     */
    private List<String> mHasSelList;
    /**
     * Holds at most one custom date-time string, returned only while the custom row is selected.
     */
    private List<String> mCustomList;
    private TextView mTitleTv;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_select_remind);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mHeaderLl = (LinearLayout) findViewById(R.id.header_ll);
        mCustomLl = (LinearLayout) findViewById(R.id.custom_ll);
        mCustomIv = (ImageView) findViewById(R.id.custom_iv);
        mCustomTv = (TextView) findViewById(R.id.custom_tv);
        mSelectNotingIv = (ImageView) findViewById(R.id.select_noting_iv);
        mSelectNotingTv = (TextView) findViewById(R.id.select_noting_tv);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mListView = (ListView) findViewById(R.id.listView);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        mRemindList = new ArrayList<>();
        mCustomList = new ArrayList<>();
        Intent intent = getIntent();
        // A missing endTime extra defaults to true, giving the REMIND_ONE_TIME options with both
        // extra rows visible.
        if (intent.getBooleanExtra("endTime", true)) {
            mTimeArray = BaseAddRemindActivity.REMIND_ONE_TIME;
            mHeaderLl.setVisibility(View.VISIBLE);
            mCustomLl.setVisibility(View.VISIBLE);
        }else {
            mHeaderLl.setVisibility(View.GONE);
            mCustomLl.setVisibility(View.GONE);
            mTimeArray = mNoEndTimeArray;
        }

        for (int i = 0, length = mTimeArray.length; i < length; i++) {
            mRemindList.add(mTimeArray[i]);
        }

        if (intent.getStringExtra("time") != null) {
            mTitleTv.setText(intent.getStringExtra("time"));
        }


        // The list extra must be present; a null here fails at the size call in the loop below.
        mHasSelList = (List<String>) intent.getSerializableExtra("list");

        // a selected value containing "-" is a custom date-time
        for (int i = 0; i < mHasSelList.size(); i++) {
            String time = mHasSelList.get(i);
            if (time.contains("-")) {
                mCustomList.add(time);
                mCustomTv.setSelected(true);
                mCustomIv.setVisibility(View.VISIBLE);
                mCustomTv.setText(time);
                // Only the first custom value is used, and clearing drops every other incoming
                // selection: a preset plus a date-time opens with just the custom row selected.
                mHasSelList.clear();
                break;
            }
        }



        mAdapter = new SelectRemindTimeAdapter(mRemindList, mHasSelList, this);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No-reminder is tested first; its click handler already emptied the adapter
                // selections and any item tap unselects it, so this branch returns an empty list.
                if (mSelectNotingTv.isSelected()) {
                    thisFinish(mAdapter.getSelectList());
                } else if (mCustomTv.isSelected()) {
                    thisFinish(mCustomList);
                } else {
                    thisFinish(mAdapter.getSelectList());
                }

            }
        });
        //选择无需提醒
        mHeaderLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.getSelectList().clear();
                mAdapter.notifyDataSetChanged();
                if (mCustomTv.isSelected()) {
                    mCustomTv.setText("指定时间提醒");
                    mCustomTv.setSelected(false);
                    mCustomIv.setVisibility(View.GONE);
                }
                mSelectNotingTv.setSelected(true);
                mSelectNotingIv.setVisibility(View.VISIBLE);
            }
        });
        //选择指定时间提醒
        mCustomLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionTimeDialogFragment();
            }
        });
        //选择时间
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //把无需提醒去掉
                if (mSelectNotingTv.isSelected()) {
                    mSelectNotingTv.setSelected(false);
                    mSelectNotingIv.setVisibility(View.GONE);
                }
                String customTime = mCustomTv.getText().toString();


                // The default custom label has no "-", so this detects a picked custom time and
                // drops that selection before the preset is toggled. mCustomList keeps its entry
                // but is not returned, because mCustomTv is no longer selected.
                if (customTime.contains("-")) {
                    mRemindList.remove(customTime);
                    mCustomTv.setText("指定时间提醒");
                    mCustomTv.setSelected(false);
                    mCustomIv.setVisibility(View.GONE);

                }
                // Positions map straight to mRemindList indexes; the adapter records the tapped
                // position.
                mAdapter.setSelect(position);
                mAdapter.notifyDataSetChanged();

            }
        });

    }

    //选择时间完毕 返回
    public void thisFinish(List<String> list) {
        Intent intent = new Intent();
        intent.putExtra("list", (Serializable) list);
        setResult(RESULT_OK, intent);
        finish();
    }

    //弹出时间选择框
    private void showSelectionTimeDialogFragment() {
        final SelectRemindTimeDialogFragment dalogFragment = new SelectRemindTimeDialogFragment();
        dalogFragment.show(getSupportFragmentManager(), "selectTime");
        // Runs the show transaction now so the fragment is added before it is made cancelable and
        // given its listener.
        getSupportFragmentManager().executePendingTransactions();
        dalogFragment.setCancelable(true);
        dalogFragment.setOnSureListener(new SelectRemindTimeDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(String date) {
                try {
                    // Both lists are cleared before parsing. A date that fails to parse therefore
                    // leaves no custom time stored, while the row labels keep their previous
                    // state; the dialog is dismissed either way.
                    mCustomList.clear();
                    mAdapter.getSelectList().clear();
                    // The picker's string is parsed with one format and stored in another; the
                    // stored form is what initData and item taps test for "-" to recognise a
                    // custom time.
                    Date pickedDate = MyDateFormat.getDateTimeFormatCW().parse(date);
                    String date1 = MyDateFormat.getDateTimeFormat().format(pickedDate);
                    mCustomList.add(date1);
                    mCustomTv.setText(date1);
                    mCustomTv.setSelected(true);
                    mCustomIv.setVisibility(View.VISIBLE);
                    mAdapter.getSelectList().clear();
                    mAdapter.notifyDataSetChanged();

                    mSelectNotingTv.setSelected(false);
                    mSelectNotingIv.setVisibility(View.GONE);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dalogFragment.dismiss();
            }
        });
    }


}
