/*
 * Shows a list of reminder time options passed in by the caller and returns the ones the user
 * picks. The caller supplies a Bundle under the Intent extra "extra" that holds a String array
 * "remind" of choices and a List "select" of entries already chosen, and both go to
 * SelectRemindTimeAdapter, which keeps the selection state. The confirm view sends the adapter's
 * selection back under SELECT_LIST with RESULT_OK, while the return view just closes the screen.
 */
package com.jaltelor.imc.remind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.remind.presenter.SelectRemindTimeAdapter;
import com.jaltelor.imc.util.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectRemindTimeActivity extends BaseActivity {
    /**
     * Result extra key under which the chosen strings are returned; the caller reads it from the
     * result Intent.
     */
    public static final String SELECT_LIST = "selectList";
    private LinearLayout mReturnLl;
    private TextView mSureTv;
    private SelectRemindTimeAdapter mAdapter;
    private ListView mListView;
    private List<String> mList;
    private List<String> mHasSelectList;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_select_remind_time);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        // The cast is unchecked, so whatever List the caller serialized under "select" is handed
        // to the adapter as the preselected entries.
        mHasSelectList = (List<String>) bundle.getSerializable("select");
        mList = getData();
        mAdapter = new SelectRemindTimeAdapter(mList,mHasSelectList,this);
        // Needs mListView from initFindView; called before it, this line would fail on a null
        // view.
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity only forwards the tapped position; the adapter decides what a tap
                // does and later reports the result through getSelectList.
                mAdapter.setSelect(position);
            }
        });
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
                // With an empty selection no result is set, so the caller gets the default
                // canceled result.
                if(mAdapter.getSelectList().size()>0){
                    // The incoming Intent is reused as the result, so its original extras travel
                    // back alongside SELECT_LIST.
                    Intent intent = getIntent();
                    intent.putExtra(SELECT_LIST,(Serializable)mAdapter.getSelectList());
                    setResult(Activity.RESULT_OK,intent);
                }
                finish();
            }
        });
    }

    /**
     * Copies the "remind" array from the caller's bundle into a new list in the same order; if the
     * bundle or the array is absent, this throws a NullPointerException.
     */
    private List<String> getData() {
        List<String> list = new ArrayList<>();
        Bundle bundle = getIntent().getBundleExtra("extra");
        String[] array = (String[]) bundle.getSerializable("remind");
        for(int i = 0;i<array.length;i++){
            list.add(array[i]);
        }
        return list;
    }
}
