/*
 * Lets the user pick one case from a list handed in by the caller, with a search box in a list
 * header. The full list arrives as the listCase extra. A search tap builds a filtered list, and
 * the clear icon restores the full one. setAdapter keeps mShowList pointing at whichever list the
 * adapter shows, so a row tap can map back to its map, which is returned as the bean extra with
 * RESULT_OK.
 */
package com.jaltelor.imc.schedule.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.presenter.SelectProjectNewAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.views.IconCenterEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectProjectActivity extends BaseActivity {


    private LinearLayout mReturnLl;
    private ListView mListView;
    /**
     * Full list from the caller; each entry must hold a String under CaseName, because the search
     * casts it and calls contains on it.
     */
    private List<Map<String, Object>> mCaseList;
    // list currently shown by the adapter (all cases or search results)
    private List<Map<String, Object>> mShowList;
    private SelectProjectNewAdapter mAdapter;
    private IconCenterEditText mSearch;
    private View mHeaderView;
    private ImageView mDeleteIv;
    /**
     * Reused for every search: cleared and refilled in place, so while results are shown,
     * mShowList and the adapter hold this same object.
     */
    private List<Map<String, Object>> mSearchList;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_select_project);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListView) findViewById(R.id.listView);
        // Inflated against the ListView for its layout params but not attached; initData adds it
        // as a list header.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.heard_search_sc, mListView, false);
        mSearch = (IconCenterEditText) mHeaderView.findViewById(R.id.edt_search);
        mSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        mDeleteIv = (ImageView) mHeaderView.findViewById(R.id.search_delete_iv);
    }

    @Override
    public void initData() {

        mSearch.setBackgroundResource(R.drawable.corner_grey_4dp);
        mSearchList = new ArrayList<Map<String, Object>>();
        Intent intent = getIntent();
        mCaseList = (List<Map<String, Object>>) intent.getSerializableExtra("listCase");
        // Added before the first setAdapter call; the header stays in place when later calls swap
        // the adapter.
        mListView.addHeaderView(mHeaderView);
        setAdapter(mCaseList);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows take the first positions, so taps on them are ignored rather than
                // used to index mShowList.
                if (position < mListView.getHeaderViewsCount()) {
                    return;
                }
                // With one header, position 3 maps to mShowList.get(2); this only picks the tapped
                // case while mShowList is the list the current adapter shows.
                Intent intent = new Intent();
                // position 0 is the search header
                intent.putExtra("bean", (Serializable) mShowList.get(position - 1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconCenterEditText.isLeft = true;
                mSearch.setFocusable(true);
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyStr = mSearch.getText().toString();
                // Typing only toggles the clear icon; the list is filtered only when the search
                // action fires.
                mDeleteIv.setVisibility(keyStr.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearch.setText("");
                // Clearing the text also brings back the full list, because the displayed list is
                // not refiltered on text changes.
                setAdapter(mCaseList);
            }
        });

        mSearch.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {

                mSearchList.clear();
                String strMess = mSearch.getText().toString();
                // Case-sensitive substring match on CaseName in original order: query ab matches
                // xaby but not xABy, and an empty query matches every case.
                for (int i = 0; i < mCaseList.size(); i++) {
                    Map<String, Object> caseMap = mCaseList.get(i);
                    String name = (String) caseMap.get("CaseName");
                    boolean bool = name.contains(strMess);
                    bool |= (name.equals(strMess));

                    if (bool) {
                        mSearchList.add(caseMap);
                    }
                }
                setAdapter(mSearchList);

            }
        });

    }
    /**
     * Builds a new adapter for each list instead of updating the old one, and records the list
     * first so click positions resolve against what is shown.
     */
    private void setAdapter(List<Map<String, Object>> list){
        mShowList = list;
        mAdapter = new SelectProjectNewAdapter(list, this);
        mListView.setAdapter(mAdapter);
    }

}
