/*
 * Shows one project's detail: initData reads Case_ID, kind and the project map from the "extra"
 * bundle, and initEvent asks ProjectDetailPresenterImpl for that case's details. The presenter
 * answers through getResponse with a title, a person and grouped history, which refill the list
 * shown by ProjectDetailAdapter. For kind "my" an edit button opens EditProjectActivity with the
 * map; a successful edit reloads the details and passes an OK result back to this screen's own
 * caller.
 */
package com.jaltelor.imc.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.project.presenter.ProjectDetailAdapter;
import com.jaltelor.imc.project.presenter.ProjectDetailPresenter;
import com.jaltelor.imc.project.presenter.ProjectDetailPresenterImpl;
import com.jaltelor.imc.project.view.ProjectDetailView;
import com.jaltelor.imc.util.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectDetailActivity extends BaseActivity implements ProjectDetailView {
    private static final int EDIT_CODE = 1;
    private ListView mListView;
    private LinearLayout mReturnLl;
    private TextView mTitleTv;
    private TextView mPersonTv;
    private TextView mEditTv;
    private ProjectDetailPresenter mPresenter;
    private List<Map<String, Object>> mList;
    private ProjectDetailAdapter mAdapter;
    private String mCaseId;
    private String mKind;
    public Map<String, Object> mMap;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK = -1; RESULT_CANCELED = 0;
        if (requestCode == EDIT_CODE && resultCode == RESULT_OK) {
            // Reports RESULT_OK with the launching intent, so the caller learns the project
            // changed even though this screen stays open.
            setResult(RESULT_OK, getIntent());
            mPresenter.sendRequest(mCaseId);
            // Keeps the edited map so a second edit starts from the new values; data must carry
            // "map" on success.
            mMap = (Map<String, Object>) data.getSerializableExtra("map");
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_project_detail);
    }

    @Override
    protected void initFindView() {
        mListView = (ListView) findViewById(R.id.listView);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mPersonTv = (TextView) findViewById(R.id.tv_person);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mEditTv = (TextView) findViewById(R.id.tv_edit);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("extra");
        mList = new ArrayList<>();
        mAdapter = new ProjectDetailAdapter(mList);
        mListView.setAdapter(mAdapter);
        mCaseId = bundle.getString("Case_ID");
        mKind = bundle.getString("kind");
        // Only kind "my" keeps the edit button; kind must not be null, since equals is called on
        // it.
        if (!mKind.equals("my")) {
            mEditTv.setVisibility(View.GONE);
        }
        mMap = (Map<String, Object>) bundle.getSerializable("map");
        mPresenter = new ProjectDetailPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        mPresenter.sendRequest(mCaseId);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", (Serializable) mMap);
                // Names are joined by "、" and IDs by ","; "A、B" with "3,4" opens the editor, while
                // "A、B" with "3" returns without opening it.
                String[] names = ((String) mMap.get("InvolveName")).split("、");
                String[] ids = ((String) mMap.get("InvolveIDs")).split(",");
                if (names.length != ids.length) {
                    return;
                }
                Intent intent = new Intent(ProjectDetailActivity.this, EditProjectActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, EDIT_CODE);
            }
        });
    }

    @Override
    public void getResponse(String title, String person, List<Map<String, Object>> list) {
        mTitleTv.setText(title);
        mPersonTv.setText(person);
        // Refills the same list object the adapter was built with, so notifyDataSetChanged shows
        // the new rows.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
