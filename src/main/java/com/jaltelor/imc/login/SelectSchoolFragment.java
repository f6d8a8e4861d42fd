/*
 * Lists the units of one area, fetched from the server, and ends the picker when one is chosen.
 * initData reads the "areaBean" argument and starts sendRequest. Cached and live replies both go
 * to handleResponse, which rebuilds mList in place for the adapter and only then wires the search
 * box. A unit picked from the list or from SearchFragment is saved as the home unit or returned to
 * the caller, depending on SelectServerActivity.LAUNCH_MODEL. It is also stored under "UNITNAME"
 * for the province screen's recent grid.
 */
package com.jaltelor.imc.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.AreaBean;
import com.jaltelor.imc.login.model.UnitBean;
import com.jaltelor.imc.login.presenter.SelUnitAdapter;
import com.jaltelor.imc.search.SearchFragment;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Select school fragment
 */
public class SelectSchoolFragment extends BaseFragment {

    private ListView mListView;
    private RelativeLayout mSearchView,relative_no_content;
    private SelUnitAdapter mAdapter;
    private List<UnitBean> mList;
    private AreaBean mAreaBean;
    private LinearLayout mReturnLl;
    private HttpMethods mHttpMethods;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_select_school, null);
    }

    @Override
    protected void initFindViewById(View view) {
        relative_no_content = (RelativeLayout) view.findViewById(R.id.relative_no_content_imag);
        // Kept hidden until a reply or an error decides whether there are any units.
        relative_no_content.setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.listView);
        mReturnLl = (LinearLayout) view.findViewById(R.id.ll_return);
        mSearchView = (RelativeLayout) view.findViewById(R.id.search_view);
    }

    @Override
    public void initData() {
        // Set by the county screen or by a hot-area tap on the province screen. Its ID and Name
        // drive the request.
        mAreaBean = (AreaBean) getArguments().getSerializable("areaBean");
        // The adapter keeps this list instance, and handleResponse clears and refills it rather
        // than replacing it.
        mList = new ArrayList<>();
        mAdapter = new SelUnitAdapter(mList,getActivity());
        mListView.setAdapter(mAdapter);
        mHttpMethods = HttpMethods.getInstance();
        sendRequest();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(SelectSchoolFragment.this).commit();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UnitBean unitBean = mList.get(position);
                // In HOME mode the unit is saved and the screen stays open. Otherwise the unit is
                // returned as the "unit_bean" extra and the activity finishes.
                if (SelectServerActivity.LAUNCH_MODEL.equals("HOME")){
                    MyConfig.saveUnitInfo(getActivity(),unitBean);
                }else {
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("unit_bean",unitBean);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
                // Runs in both modes, after the branch above, so the chosen unit appears in the
                // province screen's recent grid next time.
                MyConfig.saveUnitInfo(unitBean,"UNITNAME");
                }
        });
    }

    private void sendRequest(){
        Uri.Builder builder = new Uri.Builder();
        // The built address is given to CacheSubscriber, while the request itself goes through
        // getSchool with the area's ID.
        builder.encodedPath("http://www.edu-platform.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Unit_GetList");
        builder.appendQueryParameter("Area_ID",""+mAreaBean.getID());
        builder.appendQueryParameter("KeyWord",""+mAreaBean.getName());
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("网络出错！");
                // A failed request shows the no-content image. The list and the search box are
                // left as they were.
                relative_no_content.setVisibility(View.VISIBLE);
            }

            @Override
            protected void getCache(String response) {
                // Cached data and the live reply share one handler, so the later one overwrites
                // the earlier.
                handleResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> school = mHttpMethods.getHomePageService().getSchool(mAreaBean.getID(), "");
        mHttpMethods.doSubscribe(school,cacheSubscriber);
    }
    private void handleResponse(String response){
        // Clearing first stops duplicates when both cache and network reply. For example, 5 cached
        // units followed by 6 fresh ones leave 6 rows, not 11.
        mList.clear();
        final Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // Gson turns each object that JudgeIsJsonArray hands back from the "R" entry into a
            // UnitBean.
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    UnitBean unitBean = gson.fromJson(jsonObject.toString(),UnitBean.class);
                    mList.add(unitBean);
                }
            });
            mAdapter.notifyDataSetChanged();
            relative_no_content.setVisibility(mList.size()==0?View.VISIBLE:View.GONE);
            // The search box is wired only after a reply parses, so it is not active before any
            // reply has parsed.
            initSearchView();
        } catch (JSONException e) {
            // A malformed reply leaves the list empty, since it was cleared above, and shows the
            // no-content image.
            mAdapter.notifyDataSetChanged();
            relative_no_content.setVisibility(View.VISIBLE);
        }
    }

    private void initSearchView() {
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment searchFragment = new SearchFragment();
                searchFragment.setOnSearchItemClickListener(new SearchFragment.onSearchItemClickListener() {
                    @Override
                    public void searchItemClick(UnitBean unitBean) {
                        if (SelectServerActivity.LAUNCH_MODEL.equals("HOME")){
                            MyConfig.saveUnitInfo(getActivity(),unitBean);
                        }else {
                            Intent intent = getActivity().getIntent();
                            intent.putExtra("unit_bean",unitBean);
                            getActivity().setResult(Activity.RESULT_OK,intent);
                            getActivity().finish();
                        }
                        MyConfig.saveUnitInfo(unitBean,"UNITNAME");
                    }
                });
                Bundle bundle = new Bundle();
                // SearchFragment receives the units loaded here as its "list" argument and reports
                // a pick through the listener set above.
                bundle.putSerializable("list",(Serializable)mList);
                searchFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_all,searchFragment).commit();
            }
        });
    }
}
