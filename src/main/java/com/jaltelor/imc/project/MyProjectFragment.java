/*
 * Follows the same list-and-detail flow as GdProjectFragment, except that the detail screen is
 * started for a result and a RESULT_OK return reloads the list. initData builds the list, a
 * ProjectAdapter and a MyProjectPresenterImpl. initEvent sends the first request, and getResponse
 * replaces the rows. A tapped row goes to ProjectDetailActivity as its Case_ID, the row map and
 * kind "my" in the "extra" bundle. The public sendRequest lets other code force a reload through
 * the same presenter.
 */
package com.jaltelor.imc.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.project.activity.ProjectDetailActivity;
import com.jaltelor.imc.project.presenter.MyProjectPresenterImpl;
import com.jaltelor.imc.project.presenter.ProjectAdapter;
import com.jaltelor.imc.project.presenter.ProjectPresenter;
import com.jaltelor.imc.project.view.ProjectView;
import com.jaltelor.imc.util.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyProjectFragment extends BaseFragment implements ProjectView{
    /**
     * Request code matched in onActivityResult to tell a return from the detail screen apart from
     * other results.
     */
    private static final int DETAIL_CODE = 1;
    private ListView mListView;
    private List<Map<String,Object>> mList;
    private ProjectAdapter mAdapter;
    private ProjectPresenter mPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other returns leave the list as it is.
        if(requestCode == DETAIL_CODE && resultCode == Activity.RESULT_OK){
            mPresenter.sendRequest();
        }
    }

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
        mPresenter = new MyProjectPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        mPresenter.sendRequest();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("Case_ID", (String) mList.get(position).get("Case_ID"));
                bundle.putSerializable("map", (Serializable) mList.get(position));
                bundle.putString("kind", "my");
                Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
                intent.putExtra("extra",bundle);
                // Started for a result so that onActivityResult can refetch after the detail
                // screen reports RESULT_OK.
                startActivityForResult(intent, DETAIL_CODE);
            }
        });
    }

    @Override
    public void getResponse(List<Map<String, Object>> list) {
        // Refills the list object the adapter holds instead of replacing it, then notifies the
        // adapter.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Needs initData to have run first, since mPresenter is only created there.
     */
    public void sendRequest(){
        mPresenter.sendRequest();
    }
}
