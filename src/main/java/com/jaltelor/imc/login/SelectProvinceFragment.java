/*
 * Top level of the area picker, showing a list of provinces, a grid of hot areas and a grid of
 * recently chosen units. Provinces arrive in the "list" argument from SelectServerActivity. Hot
 * areas are requested from SelectProvincePresentImp and land in getHotAreaBean, and recent units
 * are read from the "UNITNAME" store. Picking a province stacks a city or county screen, and
 * picking a hot area stacks a unit screen. Picking a recent unit or a search result ends the
 * choice according to SelectServerActivity.LAUNCH_MODEL.
 */
package com.jaltelor.imc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.AreaBean;
import com.jaltelor.imc.login.model.UnitBean;
import com.jaltelor.imc.login.presenter.SelAreaAdapter;
import com.jaltelor.imc.login.presenter.SelHotAreanRecyclerViewAdapter;
import com.jaltelor.imc.login.presenter.SelUnitRecyclerViewAdapter;
import com.jaltelor.imc.login.presenter.SelectProvincePresent;
import com.jaltelor.imc.login.presenter.SelectProvincePresentImp;
import com.jaltelor.imc.login.view.SelectProvinceView;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * select server SelectProvinceFragment
 */
public class SelectProvinceFragment extends BaseFragment  implements SelectProvinceView{
    private ScrollView mScrollView;
    private RelativeLayout mSearchView;
    private ListViewForScrollView mListView;
    private SelAreaAdapter mAdapter;
    private SelectProvincePresent mPresent;
    private List<AreaBean> mAreaBeanList;
    private SelHotAreanRecyclerViewAdapter mCountryAdapter;
    private SelUnitRecyclerViewAdapter mSchoolAdapter;
    private List<AreaBean> mList;
    private LinearLayout mReturnLl;
    private RecyclerView mCountry;
    private RecyclerView mSchool;
    private List<UnitBean> mSchoolList;
    private LinearLayout mSchool_ll;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 107 is the one the search box uses to start SearchUnitActivity. A unit it
        // returns with RESULT_OK is handed unchanged to this activity's caller, which is then
        // closed.
        if (resultCode == Activity.RESULT_OK && requestCode==107){
        getActivity().setResult(Activity.RESULT_OK,data);
        getActivity().finish();
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_select_province, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mSearchView = (RelativeLayout)view.findViewById(R.id.search_view);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_all);
        mListView = (ListViewForScrollView) view.findViewById(R.id.listView);
        mCountry = (RecyclerView) view.findViewById(R.id.recycler_country);
        mSchool = (RecyclerView) view.findViewById(R.id.recycler_school);
        mReturnLl = (LinearLayout)view.findViewById(R.id.ll_return);
        mSchool_ll = (LinearLayout)view.findViewById(R.id.school_ll);
    }

    @Override
    public void initData() {
        mScrollView.smoothScrollBy(0,0);
        // The hot-area adapter is bound to this list while it is empty. getHotAreaBean later
        // refills the same instance, so the field must not be reassigned.
        mAreaBeanList = new ArrayList<>();
        // Units picked on the unit screen or from search are stored under "UNITNAME". When nothing
        // is stored, the recent section is hidden and mSchoolAdapter stays null, which initEvent
        // checks before adding its listener.
        mSchoolList = MyConfig.readUnitInfoList("UNITNAME");
        if (mSchoolList!=null){
            mSchoolAdapter = new SelUnitRecyclerViewAdapter(mSchoolList);
            mSchool.setLayoutManager(new GridLayoutManager(getContext(),2));
            mSchool.setAdapter(mSchoolAdapter);
        }else {
            mSchool_ll.setVisibility(View.GONE);
        }

        mPresent = new SelectProvincePresentImp(this);
        mCountry.setLayoutManager(new GridLayoutManager(getContext(),3));
        mCountryAdapter = new SelHotAreanRecyclerViewAdapter(mAreaBeanList);
        mCountry.setAdapter(mCountryAdapter);
        // This is the nested area tree from SelectServerActivity, in which each province holds its
        // cities and each city its counties.
        mList = (List<AreaBean>) getArguments().getSerializable("list");
        mAdapter = new SelAreaAdapter(mList);
        mListView.setAdapter(mAdapter);
        // Issued last, after the grid it fills is bound. mPresent was given this fragment as its
        // view, and getHotAreaBean below refills the grid's list.
        mPresent.getHotAreaList();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning from the top level closes the whole activity rather than removing a
                // fragment.
                getActivity().finish();
            }
        });
        mCountryAdapter.setmOnSelectAreaListener(new SelHotAreanRecyclerViewAdapter.OnSelectAreaListener() {
            @Override
            public void selectArea(AreaBean areaBean) {
                // SelectSchoolFragment queries by getID(), so the hot area's Area_ID is copied
                // into ID before it is passed on.
                areaBean.setID(areaBean.getArea_ID());
                SelectSchoolFragment selectSchoolFragment = new SelectSchoolFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("areaBean",areaBean);
                selectSchoolFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_all,selectSchoolFragment).commit();
            }
        });
        if (mSchoolAdapter!=null){
            mSchoolAdapter.setmOnSelectSchoolListener(new SelUnitRecyclerViewAdapter.OnSelectSchoolListener() {
                @Override
                public void selectSchool(UnitBean bean) {
                    // In HOME mode the unit is saved and the screen stays open. Otherwise it goes
                    // back to the caller as the "unit_bean" extra with RESULT_OK, and the activity
                    // finishes.
                    if (SelectServerActivity.LAUNCH_MODEL.equals("HOME")){
                        MyConfig.saveUnitInfo(getActivity(),bean);
                    }else {
                        Intent intent = getActivity().getIntent();
                        intent.putExtra("unit_bean",bean);
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        getActivity().finish();
                    }
                }
            });
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectCityFragment selectCityFragment = new SelectCityFragment();
                // Both screens are built up front, but only the one chosen below is shown.
                SelectCountyFragment selectCountyFragment = new SelectCountyFragment();
                Bundle bundle = new Bundle();
                List<AreaBean> areaBeanList = mList.get(position).getAreaBeanList();
                // A province whose only child has its own name skips the city level. For province
                // "A" with children ["A"], the county screen gets the children of that single "A".
                // For children ["B","C"], the city screen gets ["B","C"].
                if (areaBeanList.size()==1 && mList.get(position).getName().equals(areaBeanList.get(0).getName())){
                    bundle.putSerializable("list",(Serializable)areaBeanList.get(0).getAreaBeanList());
                    selectCountyFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_all,selectCountyFragment).commit();
                }else {
                    bundle.putSerializable("list",(Serializable)areaBeanList);
                    selectCityFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_all,selectCityFragment).commit();
                }
            }
        });
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SearchUnitActivity.class);
                // The result comes back in onActivityResult under the same code 107.
                startActivityForResult(intent,107);
            }
        });

    }

    @Override
    public void getHotAreaBean(List<AreaBean> list) {
        // Clearing and refilling the list the adapter already holds keeps the grid bound to it. A
        // second delivery replaces the first instead of adding to it.
        mAreaBeanList.clear();
        mAreaBeanList.addAll(list);
        mCountryAdapter.notifyDataSetChanged();
    }

    @Override
    public void ResponseFailed(String msg) {
         // A failure only shows the message; the hot-area grid keeps whatever it held.
         MyConfig.makeToast(msg);
    }

}
