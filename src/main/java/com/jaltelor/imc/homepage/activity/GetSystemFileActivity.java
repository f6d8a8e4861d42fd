/*
 * Lets the user browse files starting at the IMC folder under external storage, and returns the
 * chosen file's absolute path to the caller as the "path" extra with RESULT_OK, closing right
 * after a pick; the return row closes it without a result.
 */
package com.jaltelor.imc.homepage.activity;

import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.hz.android.fileselector.FileSelectorView;

import java.io.File;

public class GetSystemFileActivity extends BaseActivity {
    private FileSelectorView mFileSelectorView;
    private LinearLayout mReturnLl;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_get_system_file);
    }

    @Override
    protected void initFindView() {
        mReturnLl = findViewById(R.id.ll_return);
        mFileSelectorView = findViewById(R.id.file_select_view);
    }

    @Override
    public void initData() {
        mFileSelectorView.setCurrentDirectory(new File(Environment.getExternalStorageDirectory(), "IMC"));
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
        mFileSelectorView.setOnFileSelectedListener(new FileSelectorView.OnFileSelectedListener() {
            @Override
            public void onSelected(File file) {
                LogUtil.e("选择系统文件：onSelected:" + file.getAbsolutePath());
                // The path is added to the intent that launched this activity, and that same
                // intent is handed back as the result, so any extras the caller sent come back
                // along with "path".
                getIntent().putExtra("path", file.getAbsolutePath());
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onFilePathChanged(File file) {
                // Moving into another folder is only logged; the activity stays open until a file
                // is picked or the return row is tapped.
                LogUtil.e("选择系统文件：onFilePathChanged:" + file.getAbsolutePath());
            }
        });

    }
}
