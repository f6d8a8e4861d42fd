/*
 * Shows rows of maps in a ListView and opens ProjectDetailActivity when a row is tapped. initData
 * builds the list, its ProjectAdapter and a GdProjectPresenterImpl wired back to this fragment.
 * initEvent uses that presenter, so it needs initData to have run first; it fires the request, and
 * the presenter answers through getResponse. A tapped row is handed over as its Case_ID, the whole
 * row map and kind "gd", all inside a Bundle stored under the "extra" extra, and no result is
 * awaited.
 */
package com.jaltelor.imc.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.project.activity.ProjectDetailActivity;
import com.jaltelor.imc.project.presenter.GdProjectPresenterImpl;
import com.jaltelor.imc.project.presenter.ProjectAdapter;
import com.jaltelor.imc.project.presenter.ProjectPresenter;
import com.jaltelor.imc.project.view.ProjectView;
import com.jaltelor.imc.util.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GdProjectFragment extends BaseFragment implements ProjectView{
    private ListView mListView;
    private List<Map<String,Object>> mList;
    private ProjectAdapter mAdapter;
    private ProjectPresenter mPresenter;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_project_my,null);
    }
    @Override
    protected void initFindViewById(View view){
        mListView = (ListView) view.findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new ProjectAdapter(mList);
        mListView.setAdapter(mAdapter);
        mPresenter = new GdProjectPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        mPresenter.sendRequest();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("Case_ID", (String) mList.get(position).get("Case_ID"));
                // The row map is cast to Serializable, so the presenter must supply maps of a
                // serializable type such as HashMap, or this throws ClassCastException.
                bundle.putSerializable("map", (Serializable) mList.get(position));
                bundle.putString("kind", "gd");
                Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
                intent.putExtra("extra",bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void getResponse(List<Map<String, Object>> list) {
        // Refills the same list object the adapter was given in initData rather than swapping in a
        // new one, then asks the adapter to redraw.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

}
