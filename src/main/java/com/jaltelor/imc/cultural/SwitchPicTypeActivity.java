package com.jaltelor.imc.cultural;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.cultural.presenter.SwitchPicPresenter;
import com.jaltelor.imc.cultural.presenter.SwitchPicPresenterImp;
import com.jaltelor.imc.cultural.view.SwitchPicView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import java.util.ArrayList;

/**
 * 更换文化圈封面: 从相册选一张图片, 上传后作为封面.
 */
public class SwitchPicTypeActivity extends BaseActivity implements SwitchPicView {
    private static final int REQUEST_PICTURE = 1;
    private RelativeLayout relative_return;
    private TextView mAlbumTv;
    private SwitchPicPresenter mPresenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_switch_pic_type);
    }

    @Override
    protected void initFindView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        mAlbumTv = (TextView) findViewById(R.id.tv_pic_album);
    }

    @Override
    public void initData() {
        mPresenter = new SwitchPicPresenterImp(this);
    }

    @Override
    protected void initEvent() {
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAlbumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchPicTypeActivity.this, SelectPictureActivity.class);
                intent.putExtra("MAX_NUM", 1);
                startActivityForResult(intent, REQUEST_PICTURE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE);
            if (paths != null && !paths.isEmpty()) {
                String path = paths.get(0);
                mPresenter.sentRequest(path, BitmapHelper.compressImageToBase64Data(path));
            }
        }
    }

    @Override
    public void coverPhoto_Save(boolean isSuccess, String message) {
        MyConfig.makeToast(message);
        if (isSuccess) {
            finish();
        }
    }
}
