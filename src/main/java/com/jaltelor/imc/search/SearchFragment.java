/*
 * Search pane over units passed in the fragment arguments. It keeps the full list plus a filtered
 * list that the adapter shows, and rebuilds the filtered list on every text change by comparing
 * the pinyin of the query with the pinyin of each unit name. Tapping a row hands that unit from
 * the filtered list to the registered listener. Cancel hides the keyboard and removes the
 * fragment. initData and initEvent use the views found in initFindViewById, so those lookups must
 * come first.
 */
package com.jaltelor.imc.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.UnitBean;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.utils.Cn2Spell;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {

    /**
     * Full, unfiltered unit list; it is assigned only in initData.
     */
    private List<UnitBean> mList;

    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<UnitBean> mSearchList;

    private TextView mCancelTv;
    private EditText mEditText;
    private ListView mListView;
    private SearchAdapter mAdapter;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_search, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mEditText = (EditText) view.findViewById(R.id.edt);
        mListView = (ListView) view.findViewById(R.id.listView);
    }

    @Override
    public void initData() {

        mSearchList = new ArrayList<>();

        // Without a list argument, the pane starts empty and no query can match anything.
        if (getArguments() != null && getArguments().containsKey("list")) {
            mList = (List<UnitBean>) getArguments().getSerializable("list");
        } else {
            mList = new ArrayList<>();
        }
        // Every unit is shown before anything is typed.
        mSearchList.addAll(mList);
        mAdapter = new SearchAdapter(mSearchList, getContext());
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnSearchItemClickListener != null) {
                    // position indexes the filtered list, which is what the adapter displays.
                    mOnSearchItemClickListener.searchItemClick(mSearchList.get(position));
                }
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                // Cancel only removes this fragment; the listener gets nothing.
                getActivity().getSupportFragmentManager().beginTransaction().remove(SearchFragment.this).commit();
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every keystroke, then tells the adapter that the shared list
                // changed.
                getSearchList(s+"");
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Both the query and each name go through Cn2Spell.getPinYin before a contains check, so
     * matching works on converted spelling rather than raw characters. Matches keep their order
     * from mList.
     */
    private void getSearchList(String value) {
        mSearchList.clear();
        String spell = Cn2Spell.getPinYin(value);
        for (int i = 0; i < mList.size(); i++) {
            if (Cn2Spell.getPinYin(mList.get(i).getUnitName()).contains(spell)) {
                mSearchList.add(mList.get(i));
            }
        }
    }

    /**
     * Row tap callback; while null, taps are ignored.
     */
    public onSearchItemClickListener mOnSearchItemClickListener;

    public interface onSearchItemClickListener {
        void searchItemClick(UnitBean bean);
    }

    public void setOnSearchItemClickListener(onSearchItemClickListener onSearchItemClickListener) {
        this.mOnSearchItemClickListener = onSearchItemClickListener;
    }

}
