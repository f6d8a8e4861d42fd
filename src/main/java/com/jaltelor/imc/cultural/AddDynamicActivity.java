/*
 * Screen for posting a text message with up to nine pictures for one organization, whose id
 * arrives in the launching intent. pathList drives the three-column picture grid and always ends
 * with addImgPath, a placeholder image written to a file from a drawable; tapping that last tile
 * opens the picture picker. Each picked image is compressed to Base64 and appended to mBase64Data.
 * On confirm, the matching file names are joined, and content, isOpen, organization_id, names and
 * data go to the presenter. The presenter reports back through addDynamic, which closes the
 * progress dialog and the screen.
 */
package com.jaltelor.imc.cultural;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.adapter.AddMegAdapter;
import com.jaltelor.imc.cultural.presenter.AddMegPresenter;
import com.jaltelor.imc.cultural.presenter.AddMegPresenterImp;
import com.jaltelor.imc.cultural.view.AddDynamicView;
import com.jaltelor.imc.picture.CheckSignPicNoAddressActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.dialog.popwindow.SelectPicDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddDynamicActivity extends BaseActivity implements View.OnClickListener, AddDynamicView {

    private RelativeLayout relative_return;
    private RecyclerView mRecyclerView;
    private TextView mTv_confirm;
    private EditText mEt_dd_meg;
    private RadioButton first, second;
    private RadioGroup mIsOpen_group;
    private ProgressBarDialogFragment mProgressBarDialogFragment;

    private String content="";
    private String addImgPath = "";
    /**
     * Replaced in initData by the intent extra, which falls back to 0 when absent.
     */
    private int organization_id = -1;
    private List<String> pathList;
    private String mBase64Data;
    private AddMegPresenter mPresent;
    /**
     * Stays 0 (the int default) until the user checks one of the two radio buttons.
     */
    private int isOpen;//是否公开
    /**
     * Comma-joined file names built on confirm, in the same order as the Base64 chunks in
     * mBase64Data.
     */
    private String mFileNames;
    private SelectPicDialogFragment dialogFragment;
    private AddMegAdapter mAdapter;

    /**
     * Counts confirm taps with nothing to send, so the reminder toast appears only on the first
     * three.
     */
    private int confirmContent = 0;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_meg);
    }

    @Override
    protected void initFindView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        mRecyclerView = (RecyclerView) findViewById(R.id.ls_img);
        mTv_confirm = (TextView) findViewById(R.id.tv_confirm);
        mEt_dd_meg = (EditText) findViewById(R.id.et_dd_meg);
        mIsOpen_group = (RadioGroup) findViewById(R.id.isopen_group);
        first = (RadioButton) findViewById(R.id.first);
        second = (RadioButton) findViewById(R.id.second);

    }

    @Override
    public void initData() {
        organization_id = getIntent().getIntExtra("Organization_ID", 0);
        pathList = new ArrayList<>();
        mFileNames = "";
        mBase64Data = "";
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addphoto);
        // The placeholder is written to a file so it can sit in pathList like any picked picture;
        // the file is removed in onDestroy or marked for deletion on exit.
        addImgPath = BitmapHelper.getOutPhotoPath(bitmap);
        bitmap.recycle();
        pathList.add(addImgPath);
        mPresent = new AddMegPresenterImp(this);
        mAdapter = new AddMegAdapter(pathList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        File file = new File(addImgPath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void initEvent() {
        relative_return.setOnClickListener(this);
        mAdapter.setmOnRecyclerViewClickListener(new AddMegAdapter.OnRecyclerViewClickListener() {
            @Override
            public void RecyclerViewClick(int position) {
                // Ten entries means nine pictures plus the add tile, so the toast reports 9 and no
                // more can be added.
                if (pathList.size() == 10) {
                    MyConfig.makeToast("图片数"+(pathList.size() - 1)+"张已满");
                } else {
                    // The last position is always the add tile.
                    if (position == pathList.size() - 1) {
                        showSelectPic();
                    } else {
                        // Copies the list without the add tile so the viewer gets only real
                        // pictures, with the tapped position still valid.
                        List<String> itemList = new ArrayList<>();
                        itemList.addAll(pathList);
                        itemList.remove(itemList.size() - 1);
                        Intent intent = new Intent(AppContext.getInstance(), CheckSignPicNoAddressActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("list", (Serializable) itemList);
                        startActivity(intent);
                    }
                }
            }
        });
        mIsOpen_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (first.isChecked()) {
                    isOpen = 1;
                } else if (second.isChecked()) {
                    isOpen = 0;
                }
            }
        });
        mTv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the trailing add tile before names are built; with only the tile left
                // (size 1) nothing is removed.
                if (pathList.size() > 1) {
                    pathList.remove(pathList.size() - 1);
                }
                // Without a picked picture only the add tile is left, and its name is not sent.
                if (!mBase64Data.equals("")) getPicBase64Data(pathList);
                content = mEt_dd_meg.getText().toString();
                // Sends when either text or at least one picture is present; both operands are
                // evaluated because the single bar does not short-circuit.
                if (!content.equals("")|!mBase64Data.equals("")) {
                    mPresent.addMesg(content, isOpen, organization_id, mFileNames, mBase64Data);
                    showProgressDialog("正在发布...");
                }else{
                    confirmContent++;
                    if (confirmContent < 4){
                        MyConfig.makeToast("写点啥吧");
                    }
                }
            }
        });
    }

    //弹出选择相片的框框
    private void showSelectPic() {
        dialogFragment = new SelectPicDialogFragment();
        // Swaps the add tile for the picked path and then re-appends it, keeping the tile last;
        // e.g. [tile] becomes [p1, tile], and a second pick gives [p1, p2, tile] with mBase64Data
        // as "b1,b2".
        dialogFragment.setOnSelectPictureComplete(new SelectPicDialogFragment.OnSelectPictureComplete() {
            @Override
            public void onSelectPictureComplete(String path) {
                pathList.remove(pathList.size() - 1);
                pathList.add(path);
                mBase64Data = mBase64Data.equals("") ? BitmapHelper.compressImageToBase64Data(path) : mBase64Data + "," + BitmapHelper.compressImageToBase64Data(path);
                pathList.add(addImgPath);
                mAdapter.notifyDataSetChanged();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        getFragmentManager().executePendingTransactions();
        // Set after show, so the picker can be dismissed by tapping outside or by pressing back.
        dialogFragment.setCancelable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the placeholder file is only marked for deletion when the process exits, not
        // removed now.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            File file = new File(addImgPath);
            if (file.exists()) {
                file.deleteOnExit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                // Returns by finishing the screen and, like the back key, schedules the
                // placeholder file for removal at exit.
                finish();
                File file = new File(addImgPath);
                if (file.exists()) {
                    file.deleteOnExit();
                }
                break;
        }
    }

    /**
     * 得到一串文件名
     *
     * @param list 文件list
     */
    private void getPicBase64Data(List<String> list) {
        for (String path : list
                ) {
            if (mFileNames.equals("")) {
                mFileNames = MyConfig.getFileName(path);
            } else {
                mFileNames += "," + MyConfig.getFileName(path);
            }

        }
    }

    @Override
    public void addDynamic(boolean b) {
        // Called with the presenter's result after a post; it relies on showProgressDialog having
        // created the dialog when the post was sent.
        mProgressBarDialogFragment.dismiss();
        File file = new File(addImgPath);
        if (file.exists()) {
            file.deleteOnExit();
        }
        // Shows the success or failure toast, and the screen finishes in both cases.
        MyConfig.makeToast(b ? "发送成功！" : "发送失败！");
        AddDynamicActivity.this.finish();
    }

    //弹出转圈加载提示
    private void showProgressDialog(String content) {
        // The given text reaches the dialog through the "title" argument; the dialog is made
        // non-cancelable so it stays up until addDynamic dismisses it.
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", content);
        mProgressBarDialogFragment.setArguments(bundle);
        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        getFragmentManager().executePendingTransactions();
        mProgressBarDialogFragment.setCancelable(false);
    }


}
