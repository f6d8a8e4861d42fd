/*
 * Hosts LocationFileFragment and keeps the running selection under the key from
 * BasePublicFileFragment.selectKey(), which is read back through MyConfig.readSelectFileList.
 * initData clears that key in the "pufile" preferences before adding the fragment, and sure turns
 * the stored list into the caller's result or into the upload screen. showCount is public, which
 * lets other code refresh the count label after the selection changes.
 */
package com.jaltelor.imc.publicfile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.perfragment.LocationFileFragment;
import com.jaltelor.imc.publicfile.pubfragment.BasePublicFileFragment;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件: picks files of the phone (the 文件/图片/视频/其他 pages of LocationFileFragment).
 * With "is_single_selection" the caller gets RESULT_OK with the absolute paths as the
 * ArrayList<String> "url". Without it the picked files go on to be uploaded: to the shared area
 * when the file screens last showed shared files (MyConfig.isPubFile), else to a personal folder,
 * as the List<FileBean> "list".
 */
public class SelectFileActivity extends BaseActivity {
    private LinearLayout mReturnLl;
    private TextView mCountTv;
    private TextView mSureTv;
    private boolean mForResult;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_select_file);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mCountTv = (TextView) findViewById(R.id.tv_count);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    public void initData() {
        // A missing extra reads as false, which sends the picked files to an upload screen instead
        // of back to the caller.
        mForResult = getIntent().getBooleanExtra("is_single_selection", false);
        // Each pick starts with nothing selected.
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("pufile", Context.MODE_PRIVATE);
        // commit writes synchronously, so the removal is done before showCount runs on the next
        // line.
        preferences.edit().remove(BasePublicFileFragment.selectKey()).commit();
        showCount();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_select_file, new LocationFileFragment())
                .commit();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });
    }

    private List<FileBean> getSelected() {
        List<FileBean> list = MyConfig.readSelectFileList(BasePublicFileFragment.selectKey());
        // A null stored list becomes an empty one, so showCount and sure can take its size without
        // a null check.
        return list == null ? new ArrayList<FileBean>() : list;
    }

    public void showCount() {
        mCountTv.setText("已选择" + getSelected().size() + "个文件");
    }

    private void sure() {
        List<FileBean> list = getSelected();
        // With nothing selected, the screen stays open after the toast.
        if (list.size() == 0) {
            MyConfig.makeToast("请选择文件");
            return;
        }
        if (mForResult) {
            ArrayList<String> urls = new ArrayList<>();
            for (FileBean bean : list) {
                urls.add(bean.getFileAppPath());
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("url", urls);
            setResult(RESULT_OK, intent);
        } else {
            // MyConfig.isPubFile is read when the button is tapped, so its value at that moment
            // picks the upload screen.
            Intent intent = new Intent(this, MyConfig.isPubFile ? UpLoadPublicFileActivity.class : UpLoadPersonFileActivity.class);
            // The cast needs the list from readSelectFileList to be a Serializable implementation;
            // the empty fallback never reaches this line, because the size is checked above.
            intent.putExtra("list", (Serializable) list);
            startActivity(intent);
        }
        // Both branches close the screen. Leaving through the return button sets no result, so a
        // caller waiting for one gets RESULT_CANCELED.
        finish();
    }
}
