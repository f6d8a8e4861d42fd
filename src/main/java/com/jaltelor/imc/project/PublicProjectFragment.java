/*
 * Lists rows of maps through a PublicProjectAdapter and opens ProjectDetailActivity on a tap
 * without waiting for a result. initData must precede initEvent, because initEvent calls the
 * PublicProjectImpl presenter that initData creates. That presenter's reply arrives in
 * getResponse. The tapped row's Case_ID, its map and kind "public" travel in a Bundle under
 * "extra".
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
import com.jaltelor.imc.project.presenter.ProjectPresenter;
import com.jaltelor.imc.project.presenter.PublicProjectAdapter;
import com.jaltelor.imc.project.presenter.PublicProjectImpl;
import com.jaltelor.imc.project.view.ProjectView;
import com.jaltelor.imc.util.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublicProjectFragment extends BaseFragment implements ProjectView {
    private ListView mListView;
    private List<Map<String, Object>> mList;
    private PublicProjectAdapter mAdapter;
    private ProjectPresenter mPresenter;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_project_my, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);

    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new PublicProjectAdapter(mList);
        mListView.setAdapter(mAdapter);
        // The presenter is given this fragment as its ProjectView, the interface whose getResponse
        // receives the rows.
        mPresenter = new PublicProjectImpl(this);
    }

    @Override
    protected void initEvent() {
        mPresenter.sendRequest();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putString("Case_ID", (String)mList.get(i).get("Case_ID"));
                // Fails with ClassCastException unless the row map is of a serializable type.
                bundle.putSerializable("map", (Serializable) mList.get(i));
                bundle.putString("kind", "public");
                Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
                intent.putExtra("extra",bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void getResponse(List<Map<String, Object>> list) {
        // Rows are replaced in place in the list handed to the adapter, then the adapter is told
        // to redraw.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

}
