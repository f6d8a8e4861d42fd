/*
 * Lists downloadable files and manages their downloads through the shared OkDownload instance.
 * Files go into an IMC/file folder on external storage. initData builds a fixed list of seven
 * StuffFileBean entries. For each entry it creates a download task that is saved and given a
 * listener but not started. Starting happens only through startAll. Each listener is bound to its
 * entry's index: it copies progress into that bean and refreshes the adapter. Listeners are kept
 * in a map so onDestroy can unregister them from the tasks, which belong to the shared OkDownload
 * instance.
 */
package com.jaltelor.imc.email.stuff;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.StuffFileBean;
import com.jaltelor.imc.email.stuff.adapter.StuffDownLoadListAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简述：工作台—文件管理—下载管理
 */
public class StuffDownLoadActivity extends BaseActivity implements XExecutor.OnAllTaskEndListener {


    protected LinearLayout mReturnLl;
    private ListView mListView;

    private OkDownload okDownload;
    private List<StuffFileBean> beanList;
    private StuffDownLoadListAdapter mAdapter;
    /**
     * Pairs each task with the listener registered on it, so onDestroy can unregister exactly
     * those listeners.
     */
    private final Map<DownloadTask, DownloadListener> registeredListeners = new HashMap<>();

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_down_load);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    public void initData() {
        okDownload = OkDownload.getInstance();

        // 取得sd卡文件路径
        String path = Environment.getExternalStorageDirectory().getPath() + "/IMC/file/";
        File targetFile = new File(path);
        // mkdirs also creates missing parent folders, so the whole IMC/file path exists before the
        // folder is handed to OkDownload.
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        okDownload.setFolder(path);
        // Three core threads, so up to three downloads run at once and the rest wait in the pool.
        okDownload.getThreadPool().setCorePoolSize(3);
        okDownload.addOnAllTaskEndListener(this);

        beanList = new ArrayList<>();
        beanList.add(new StuffFileBean("微信", "https://dldir1.qq.com/weixin/android/weixin673android1360.apk"));
        beanList.add(new StuffFileBean("QQ音乐", "http://gdown.baidu.com/data/wisegame/a1fdcb45054a25ec/QQyinle_890.apk"));
        beanList.add(new StuffFileBean("财信宝", "http://downloads.example/UpLoad/MMC/20181008105401_2_86305.apk"));
        beanList.add(new StuffFileBean("新浪微博", "http://gdown.baidu.com/data/wisegame/e0a915d97a86bf78/weibo_3759.apk"));
        beanList.add(new StuffFileBean("我叫MT4", "https://dlied5.myapp.com/myapp/1106152694/mt4/2017_com.tencent.tmgp.mt4_h100_2.0.1.0_efc190.apk"));
        beanList.add(new StuffFileBean("抖音短视频", "http://s4.pstatp.com/package/apk/aweme/aweme_aweGW_v2.9.0_678e739.apk?v=1539243234"));
        beanList.add(new StuffFileBean("网易云音乐", "https://music.163.com/api/android/download/latest2"));

        mAdapter = new StuffDownLoadListAdapter(beanList, this);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);

        //只初始化任务并保存到数据库,不在此处开始下载
        for (int i = 0; i < beanList.size(); i++) {
            StuffFileBean fileBean = beanList.get(i);
            // The bean's URL is already the full address.
            GetRequest<File> request = OkGo.<File>get(fileBean.getDocFileUrl());
            // The index ties the listener to beanList.get(i), so its updates depend on beanList
            // keeping the order built above.
            MyDownloadListener listener = new MyDownloadListener(i);
            // The file name serves as the task tag. Each file is saved as that name plus ".apk",
            // and extra1 stores the URL followed by the name.
            DownloadTask task = OkDownload.request(fileBean.getDocFileName(), request)
                    .priority(1)
                    .fileName(fileBean.getDocFileName() + ".apk")
                    .extra1(fileBean.getDocFileUrl() + fileBean.getDocFileName())
                    .save()
                    .register(listener);
            registeredListeners.put(task, listener);

            fileBean.setTask(task);
        }
    }

    @Override
    public void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * These take a View, matching the signature of a click handler, and act on every task known to
     * OkDownload.
     */
    public void startAll(View view) {
        okDownload.startAll();
    }

    public void pauseAll(View view) {
        okDownload.pauseAll();
    }

    public void delAll(View view) {
        // Passing true to removeAll also deletes the downloaded files. The list is then emptied so
        // no rows remain.
        okDownload.removeAll(true);
        beanList.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void resettingAll(View view) {
        okDownload.removeAll(true);
        // Removes every task, then repeats the full setup: folder, pool, listener registration,
        // bean list, adapter and fresh saved tasks.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity and every per-task listener, so callbacks from the shared
        // downloader no longer reach views of a destroyed activity.
        okDownload.removeOnAllTaskEndListener(this);
        for (Map.Entry<DownloadTask, DownloadListener> entry : registeredListeners.entrySet()) {
            entry.getKey().unRegister(entry.getValue());
        }
        registeredListeners.clear();
    }

    @Override
    public void onAllTaskEnd() {

    }

    @SuppressLint("LongLogTag")
    public class MyDownloadListener extends DownloadListener {
        /**
         * Index into beanList of the entry this listener updates.
         */
        int position;
        public MyDownloadListener(int position) {
            // The position is also passed to DownloadListener as its tag.
            super(position);
            this.position = position;
        }
        @Override
        public void onStart(Progress progress) {
            LogUtils.e("onStart"+progress.fileName+"开始下载");
            //任务开始
        }
        @Override public void onProgress(Progress progress) {
            //下载的进度
            beanList.get(position).setProgress(progress);
            mAdapter.notifyDataSetChanged();
        }
        @Override public void onError(Progress progress) {
            //下载失败
            LogUtils.e("onError"+progress.fileName+"下载出错");
        }
        @Override public void onFinish(File file, Progress progress) {
            //下载完成,file 为下载的文件对象
            LogUtils.e("onFinish"+progress.fileName+"下载完成,路径："+file.getAbsolutePath());
        }
        @Override public void onRemove(Progress progress) {
            //任务被移除
            LogUtils.e("onRemove"+progress.fileName+"已经移除下载队列");
        }
    }
}
