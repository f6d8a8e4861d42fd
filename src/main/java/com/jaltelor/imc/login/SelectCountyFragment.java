/*
 * Shows the areas one level below a city and leads on to the unit list. The areas come from the
 * "list" argument. Tapping an area stacks a SelectSchoolFragment over fl_all. The return button
 * removes only this fragment, so the previous level shows again.
 */
package com.jaltelor.imc.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.AreaBean;
import com.jaltelor.imc.login.presenter.SelAreaAdapter;
import com.jaltelor.imc.util.base.BaseFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 区县级
 */
public class SelectCountyFragment extends BaseFragment {
    private ListView mListView;
    private SelAreaAdapter mAdapter;
    private List<AreaBean> mList;
    private LinearLayout mReturnLl;
    private RelativeLayout relative_no_content;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_select_server, null);
    }

    @Override
    protected void initFindViewById(View view) {
        relative_no_content = (RelativeLayout)view.findViewById(R.id.relative_no_content_imag);
        // Hidden at first; initData shows it again when the list turns out empty.
        relative_no_content.setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.listView);
        mReturnLl = (LinearLayout)view.findViewById(R.id.ll_return);

    }

    @Override
    public void initData() {
        // The list comes from the city screen. It can also come straight from the province screen,
        // when a province's only child has the province's own name. It must not be null.
        mList = (List<AreaBean>) getArguments().getSerializable("list");
        mAdapter = new SelAreaAdapter(mList);
        if (mList.size()==0){
            relative_no_content.setVisibility(View.VISIBLE);
        }else {
            relative_no_content.setVisibility(View.GONE);
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(SelectCountyFragment.this).commit();

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectSchoolFragment selectSchoolFragment = new SelectSchoolFragment();
                Bundle bundle = new Bundle();
                // The whole AreaBean is passed, not its children, because SelectSchoolFragment
                // reads its ID and Name to query the units of that area.
                bundle.putSerializable("areaBean",(Serializable)mList.get(position));
                selectSchoolFragment.setArguments(bundle);
                // Tagged "School" and added, not replaced, so this list stays beneath it.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_all,selectSchoolFragment,"School").commit();
            }
        });
    }
}
