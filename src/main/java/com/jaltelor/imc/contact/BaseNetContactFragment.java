/*
 * Shows a two-pane contact browser: the left list holds top-level groups, and the right list shows
 * the people under whichever group is selected. initData builds the adapters over shared lists,
 * and initEvent asks the presenter supplied by the subclass's getPresenter to load data. Results
 * come back through getList, the NetContactView callback. mOldPosition is the single selection
 * index and is kept across reloads, and getShowList flattens that group's nested children into the
 * right pane.
 */
package com.jaltelor.imc.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.model.NetContactBean;
import com.jaltelor.imc.contact.presenter.NetContactLeftAdapter;
import com.jaltelor.imc.contact.presenter.NetContactPresenter;
import com.jaltelor.imc.contact.presenter.NetContactRightAdapter;
import com.jaltelor.imc.contact.view.NetContactView;
import com.jaltelor.imc.util.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNetContactFragment extends BaseFragment implements NetContactView {
    protected ListView mLeftListView;
    private ListView mRightListView;
    protected NetContactLeftAdapter mAdapter;
    protected List<NetContactBean> mStartList;
    protected List<NetContactBean> mDataList;
    private NetContactRightAdapter mRightAdapter;
    private List<NetContactBean> mShowList;
    /**
     * Index of the selected left item; it persists across getList calls, so a reload keeps the
     * same group selected when that group still exists.
     */
    private int mOldPosition = 0;
    protected NetContactPresenter mPresenter;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_phone_department, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mLeftListView = (ListView) view.findViewById(R.id.listView_left);
        mRightListView = (ListView) view.findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        // Must come first: initEvent calls mPresenter.sendRequest, so the subclass has to have set
        // mPresenter here.
        getPresenter();
        mDataList = new ArrayList<>();
        mStartList = new ArrayList<>();
        mShowList = new ArrayList<>();
        // The adapters hold these same list objects, so later code edits the lists in place and
        // calls notifyDataSetChanged rather than replacing them.
        mAdapter = new NetContactLeftAdapter(mDataList);
        mRightAdapter = new NetContactRightAdapter(mShowList,getActivity());
        mLeftListView.setAdapter(mAdapter);
        mRightListView.setAdapter(mRightAdapter);

    }

    @Override
    protected void initEvent() {
        mPresenter.sendRequest();
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the group that is already selected does nothing; otherwise the highlight
                // moves and the right pane is rebuilt.
                if (position != mOldPosition) {
                    mDataList.get(position).setSelected(true);
                    mDataList.get(mOldPosition).setSelected(false);
                    mOldPosition = position;
                    getShowList();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getList(List<NetContactBean> dataList) {
        mDataList.clear();
        mStartList.clear();
        mDataList.addAll(dataList);
        // A list shorter than the kept selection selects the first item; an empty list empties
        // both panes.
        if (mOldPosition >= mDataList.size()) {
            mOldPosition = 0;
        }
        try {
            mDataList.get(mOldPosition).setSelected(true);
        }catch (IndexOutOfBoundsException e){
            mShowList.clear();
            mRightAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
            return;
        }
        getShowList();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens the two levels below the selected group: each child's own entries are added in
     * order and tagged with that child's name. Example: children A with two entries and B with one
     * give three rows whose parent names read A, A, B.
     */
    private void getShowList(){
        mShowList.clear();
        List<NetContactBean> childList = mDataList.get(mOldPosition).getList();
        int size = childList.size();
        for (int i = 0;i<size;i++){
            String name = childList.get(i).getName();
            List<NetContactBean> list = childList.get(i).getList();
            int size1 = list.size();
            for (int j=0;j<size1;j++){
                NetContactBean nextBean = list.get(j);
                nextBean.setParentName(name);
                mShowList.add(nextBean);
            }
        }
        mRightAdapter.notifyDataSetChanged();
    }

    protected abstract void getPresenter();
}
