/*
 * Lists organizations with their follow state, and lets the user follow, unfollow or set an
 * organization's head picture from each row. The presenter loads the list into mOrganizationList,
 * which the adapter shows. Row callbacks send follow changes or open a picture picker, and the
 * presenter reports back through changeFollow and changeHeadView. headImageView, followImg and
 * picPath carry the tapped row's views and the chosen file from the row callback to those later
 * replies.
 */
package com.jaltelor.imc.cultural;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.adapter.OrganizationAdapter;
import com.jaltelor.imc.cultural.model.OrganizationBean;
import com.jaltelor.imc.cultural.presenter.OrganizationPresenter;
import com.jaltelor.imc.cultural.presenter.OrganizationPresenterImp;
import com.jaltelor.imc.cultural.view.OrganizationView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.dialog.SelectHeadDialogFragment;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OrganizationActivity extends BaseActivity implements OrganizationView {
    private RelativeLayout relative_return;
    private OrganizationPresenter mPresenter;
    private List<OrganizationBean> mOrganizationList;
    private ListView mListView;
    private OrganizationAdapter mAdapter;
    private ImageView headImageView;
    private ImageView followImg;
    private String picPath;
    private ProgressBarDialogFragment mProgressBarDialogFragment;
    private String base64Data;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_organization);
    }

    @Override
    protected void initFindView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        mListView = (ListView) findViewById(R.id.mlistview_department);
    }

    @Override
    public void initData() {
        mOrganizationList = new ArrayList<>();
        // Placeholder views, so the fields are not null before any row has called back; the follow
        // listener swaps in the real row views.
        headImageView = new ImageView(this);
        followImg = new ImageView(this);
        mAdapter = new OrganizationAdapter(mOrganizationList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mPresenter = new OrganizationPresenterImp( this);
    }

    @Override
    protected void onResume() {
        // Reloads on every return to the foreground, so follow or head changes made on other
        // screens show up here.
        super.onResume();
        mPresenter.getOrganizationList();
    }

    @Override
    protected void initEvent() {
        mPresenter.getOrganizationList();
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setmOnChangeFollowListener(new OrganizationAdapter.OnChangeFollowListener() {
            @Override
            public void onChangeFollow(int Organization_ID, String Organization_Name, int isFollow, CircleImageView headImage, ImageView followImage) {
                // Keeps the tapped row's views so changeHeadView can put the new picture into that
                // row.
                headImageView = headImage;
                followImg = followImage;
                // States 0 and 1 both go to the presenter with the state unchanged; state 2 opens
                // the picture picker instead. Any other value does nothing.
                switch (isFollow) {
                    case 0://向服务后台发送请求单位
                        mPresenter.changeFollow(Organization_ID, Organization_Name, isFollow);
                        break;
                    case 1:
                        mPresenter.changeFollow(Organization_ID, Organization_Name, isFollow);
                        break;
                    case 2:
                        showSelectHeadDialog(Organization_ID, Organization_Name);
                        break;
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrganizationBean organizationBean = mOrganizationList.get(position);
                // Only followed organizations (isFollow above 0) open the dynamic page, which
                // receives the organization's id and name.
                if (organizationBean.getIsFollow() > 0) {
                    Intent mIntent = new Intent(AppContext.getInstance(), OrganizationDynamicActivity.class);
                    mIntent.putExtra("Organization_ID", organizationBean.getOrganization_ID());
                    mIntent.putExtra("Organization_Name", organizationBean.getOrganizationName());
                    startActivity(mIntent);
                }
            }
        });
    }
    @Override
    public void getOrganizationListView(List<OrganizationBean> list) {
        mOrganizationList.clear();
        mOrganizationList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void changeHeadView(boolean isSuccess) {
        // The progress dialog is dismissed on both success and failure, so the non-cancelable
        // dialog never stays on screen. Only success decodes picPath into the stored row image.
        if (isSuccess) {
            headImageView.setImageBitmap(BitmapFactory.decodeFile(picPath));
            if (mProgressBarDialogFragment != null) {
                mProgressBarDialogFragment.dismiss();
            }
        } else {
            if (mProgressBarDialogFragment != null) {
                mProgressBarDialogFragment.dismiss();
            }
        }
    }

    @Override
    public void changeFollow(boolean isSuccess, int Organization_ID) {
        // On success the whole list is fetched again, so every row's follow state comes from the
        // server rather than being changed locally.
        if (isSuccess) {
            mPresenter.getOrganizationList();
        }
    }

    private void showSelectHeadDialog(final int Organization_ID, final String Organization_Name) {
        SelectHeadDialogFragment mSelectHeadDialogFragment = new SelectHeadDialogFragment();
        mSelectHeadDialogFragment.setOnEditPictureComplete(new SelectHeadDialogFragment.OnEditPictureComplete() {
            @Override
            public void onEditPictureComplete(String picPath) {
                // Stored before the request is sent, because changeHeadView reads picPath when the
                // reply arrives.
                OrganizationActivity.this.picPath = picPath;
                showProgressDialog("正在设置头像...");
                // The picture is uploaded as compressed Base64 text, together with its local path.
                base64Data = BitmapHelper.compressImageToBase64Data(picPath);
                mPresenter.changeHeadPic(Organization_ID, Organization_Name, picPath, base64Data);
            }
        });
        mSelectHeadDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        getFragmentManager().executePendingTransactions();
        mSelectHeadDialogFragment.setCancelable(true);
    }

    private void showProgressDialog(String title) {
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        mProgressBarDialogFragment.setArguments(bundle);
        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        getFragmentManager().executePendingTransactions();
        // Non-cancelable, so only changeHeadView can close it once the upload result comes back.
        mProgressBarDialogFragment.setCancelable(false);
    }
}
