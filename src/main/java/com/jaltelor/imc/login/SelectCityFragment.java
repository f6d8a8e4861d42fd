/*
 * Shows the cities of one province and leads on to the county level. The cities come already
 * nested in the "list" argument, as built by SelectServerActivity. Tapping a city stacks a
 * SelectCountyFragment holding that city's child areas. The return button removes only this
 * fragment, so the screen beneath shows again.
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
 * 市级
 */
public class SelectCityFragment extends BaseFragment {

    private ListView mListView;
    private RelativeLayout mRelative_no_content;
    private SelAreaAdapter mAdapter;
    private List<AreaBean> mList;
    private LinearLayout mReturnLl;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_select_server, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        mRelative_no_content = (RelativeLayout) view.findViewById(R.id.relative_no_content_imag);
        mReturnLl = (LinearLayout)view.findViewById(R.id.ll_return);
    }

    @Override
    public void initData() {
        // The argument must be set before the fragment is shown. An empty list shows the
        // no-content image instead of rows.
        mList = (List<AreaBean>) getArguments().getSerializable("list");
        if (mList.size()==0){
            mRelative_no_content.setVisibility(View.VISIBLE);
        }else {
            mRelative_no_content.setVisibility(View.GONE);
        }
        mAdapter = new SelAreaAdapter(mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing only this fragment uncovers the screen it was added over, because
                // screens here are added to fl_all rather than replaced.
                getActivity().getSupportFragmentManager().beginTransaction().remove(SelectCityFragment.this).commit();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectCountyFragment selectCountyFragment = new SelectCountyFragment();
                Bundle bundle = new Bundle();
                // Each city's getAreaBeanList holds its counties, filled when SelectServerActivity
                // parsed the nested "Area" entries. That list becomes the county screen's "list"
                // argument.
                List<AreaBean> areaBeanList = mList.get(position).getAreaBeanList();
                bundle.putSerializable("list",(Serializable)areaBeanList);
                selectCountyFragment.setArguments(bundle);
                // add keeps this fragment underneath, so returning from the county screen lands
                // back here with the same list.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_all,selectCountyFragment,"County").commit();
            }
        });
    }
}
