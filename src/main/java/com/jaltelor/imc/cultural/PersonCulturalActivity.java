/*
 * Shows the posts of one user, the one named by the "id" and "userName" extras or the signed-in
 * user when no name is passed, under a header with avatar, name and background picture. A
 * PersonCulturalPresenterImp made in initData loads the list in initEvent and again on each
 * resume, and answers through getPersonCulturalList, which also supplies the background picture
 * name and page size. Tapping a row opens CulturalDetailActivity, and the adapter's add button
 * opens AddDynamicActivity with no organization. The list field is shared with the adapter and
 * refilled in place.
 */
package com.jaltelor.imc.cultural;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.adapter.PersonCulturalAdapter;
import com.jaltelor.imc.cultural.model.PersonCulturalBean;
import com.jaltelor.imc.cultural.presenter.PersonCulturalPresenter;
import com.jaltelor.imc.cultural.presenter.PersonCulturalPresenterImp;
import com.jaltelor.imc.cultural.view.PersonCulturalView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc:个人文化圈
 */
public class PersonCulturalActivity extends BaseActivity implements PersonCulturalView {
    private TextView tv_un_read, mTitle;
    private int mUserId;
    private String mUserName, mPicUrl;
    private TextView mUsername;
    private ImageView mUserIv;
    private ImageView step_count;
    private ImageView mBacIv;
    private View mHeaderView;
    private ListView mListView;
    private PersonCulturalAdapter mAdapter;
    private List<PersonCulturalBean> mCulturalBeanList;
    private PersonCulturalPresenter mPresenter;
    private HeadPicUtil mHeadPicUtil;
    /**
     * Starts at 10 and is overwritten by the value each response returns, which is then sent with
     * the next request.
     */
    private int pageSize = 10;
    private RelativeLayout   relative_return;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_my_home);
    }

    @Override
    protected void initFindView() {
        // mListView is still null here because it is looked up below, so the header is inflated
        // without a parent layout.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_cultural, mListView, false);
        mBacIv = (ImageView) mHeaderView.findViewById(R.id.img_main_mtopimg);
        mUserIv = (CircleImageView) mHeaderView.findViewById(R.id.siv_img);
        mUsername = (TextView) mHeaderView.findViewById(R.id.tv_username);
        tv_un_read = (TextView) mHeaderView.findViewById(R.id.tv_un_read);
        step_count = (ImageView) mHeaderView.findViewById(R.id.step_count);
        step_count.setVisibility(View.GONE);
        tv_un_read.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.tv_cultural);
        relative_return   =   (RelativeLayout)findViewById(R.id.relative_return);
        mListView = (ListView) findViewById(R.id.recl_my_home);
        // The header takes list position 0, which shifts every post row down by one in the click
        // handler.
        mListView.addHeaderView(mHeaderView);
        // Disabled so the avatar ignores taps on this page.
        mUserIv.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the reload while initData has not yet created the presenter.
        if (mPresenter != null) {
            mPresenter.getPersonCulturalList(mUserId, pageSize);
        }
    }

    @Override
    public void initData() {
        mHeadPicUtil = HeadPicUtil.getInstance();
        mUserId = getIntent().getIntExtra("id", 0);
        mUserName = getIntent().getStringExtra("userName");
        // With no name extra the page falls back to the signed-in user and also replaces any id
        // extra with MyConfig.USER_ID, which must parse as an integer.
        if (mUserName == null) {
            mUserName = MyConfig.USER_NAME;
            mUserId = Integer.parseInt(MyConfig.USER_ID);
        }
        mCulturalBeanList = new ArrayList<>();
        mAdapter = new PersonCulturalAdapter(mCulturalBeanList, mUserId);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mPresenter = new PersonCulturalPresenterImp(this);
    }

    @Override
    protected void initEvent() {
        // mPicUrl is only set by the list callback, so until a response brings a picture name the
        // default background is shown.
        if (mPicUrl != null && !mPicUrl.equals("")) {
            loadBacPic(mPicUrl);
        } else {
            mBacIv.setImageResource(R.drawable.pic_footprint_bac);
        }
        // Compared by name: the signed-in user's own page gets the fixed title, any other user
        // gets their name followed by the same suffix.
        String title = mUserName.equals(MyConfig.USER_NAME) ? "我的主页" : mUserName + "主页";
        mTitle.setText(title);
        mUsername.setText("" + mUserName);
        mHeadPicUtil.sendRequest(mUserId, mUserIv);
        mPresenter.getPersonCulturalList(mUserId, pageSize);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; for a post row, position 3 maps to index 2 of
                // mCulturalBeanList.
                if (position != 0) {
                    int index = 0;
                    if (position > 0) {
                        index = position - 1;
                    }
                    Intent intent = new Intent(PersonCulturalActivity.this, CulturalDetailActivity.class);
                    intent.putExtra("Dynamics_ID", mCulturalBeanList.get(index).getDynamics_ID());
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnAddDynamicsClickListener(new PersonCulturalAdapter.OnAddDynamicsClickListener() {
            @Override
            public void onAddDynamicsClick() {
                Intent intent=new Intent(AppContext.getInstance(),AddDynamicActivity.class);
                // -1 is passed as the organization id for a post started from this page.
                intent.putExtra("Organization_ID",-1);
                startActivity(intent);
            }
        });
        /**
         * 返回点击事件
         */
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadBacPic(String mPicUrl) {
        File file = new File(MyConfig.FOLDER_PATH + "/picture/" + mPicUrl);
        if (file.exists()) {
            ImageLoader.getInstance().displayImage("file://" + MyConfig.FOLDER_PATH + "/picture/" + mPicUrl, mBacIv);
        } else {
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGCulturalRing/" + mPicUrl, mBacIv);
        }
    }

    @Override
    public void getPersonCulturalList(List<PersonCulturalBean> mCulturalList, int pageSize, String mPicUrl) {
        this.mPicUrl = mPicUrl;
        this.pageSize = pageSize;
        // An empty name keeps whatever background is already shown.
        if (!this.mPicUrl.equals("")) {
            loadBacPic(this.mPicUrl);
        }
        if (!mCulturalList.isEmpty()) {
            // Groups posts by the first 9 characters of their submit date, tracked in the shared
            // MyConfig.FIREST_DATE: a later post whose prefix matches the current group has its
            // date blanked, and a differing prefix starts a new group. For prefixes A, A, B, B the
            // 2nd and 4th posts lose their dates. The beans passed in are changed directly.
            MyConfig.FIREST_DATE = mCulturalList.get(0).getSubmitDate().substring(0, 9);
            for (int i = 0; i < mCulturalList.size(); i++) {
                String date = mCulturalList.get(i).getSubmitDate().substring(0, 9);
                if (i > 0 && i < mCulturalList.size()) {
                    if (date.equals(MyConfig.FIREST_DATE)) {
                        mCulturalList.get(i).setSubmitDate("");
                    } else {
                        MyConfig.FIREST_DATE = date;
                    }
                }
            }
        }
        // Refills the adapter's list in place, so each response replaces the page instead of
        // adding to it.
        mCulturalBeanList.clear();
        mCulturalBeanList.addAll(mCulturalList);
        mAdapter.notifyDataSetChanged();
    }
}
