/*
 * Lists StuffFileBean downloads, each carrying an OkGo Progress snapshot and a download task that
 * the row's buttons control. getView draws percent, status text and sizes from the snapshot.
 * Start, pause, delete and re-download act on bean.getTask(), and each does nothing while the task
 * is null. A long press opens the file once its status is FINISH. The start button's label is the
 * only state the adapter changes itself: pause sets it to "继续" and the next start sets it back to
 * "开始".
 */
package com.jaltelor.imc.email.stuff.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.StuffFileBean;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.lzy.okgo.model.Progress;

import java.util.List;

/**
 * 资料收交下载文件列表适配器
 */

public class StuffDownLoadListAdapter extends BaseAdapter {
    private List<StuffFileBean> mData;
    /**
     * The Activity passed in is used both to inflate rows and as the context for opening finished
     * files.
     */
    private Activity mContext;

    public StuffDownLoadListAdapter(List<StuffFileBean> mData, Activity mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when a row is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stuff_download, parent, false);
            viewHolder.mProgressTv = (TextView) convertView.findViewById(R.id.tv_progress);
            viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.progress1);
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.mStartBt = (Button) convertView.findViewById(R.id.start_but);
            viewHolder.mPauseBt = (Button) convertView.findViewById(R.id.pause_but);
            viewHolder.mDelBt = (Button) convertView.findViewById(R.id.del_but);
            viewHolder.mReDownLoadBt = (Button) convertView.findViewById(R.id.re_download_but);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final StuffFileBean bean = mData.get(position);

        // The snapshot may be null, and every use below checks for that.
        final Progress progressBean = bean.getProgress();

        // The fraction from 0 to 1 is scaled to a percent and truncated by the cast; 0.456 gives
        // 45, and a missing snapshot gives 0.
        int currentProgress = progressBean != null ? (int) (progressBean.fraction * 100) : 0;

        viewHolder.mProgress.setProgress(currentProgress);
        // A missing snapshot is treated as status 0 and passed to getStatus, whose label is
        // appended to the name in brackets.
        final int status = progressBean != null ? progressBean.status : 0;
        String statusStr = getStatus(status);
        viewHolder.mNameTv.setText(bean.getDocFileName() + "     (" + statusStr + ")");
        if (progressBean != null) {
            // MyConfig.FormetFileSize formats both byte counts, and the pair is shown as
            // current/total.
            String currentSize = MyConfig.FormetFileSize(progressBean.currentSize);
            String totalSize = MyConfig.FormetFileSize(progressBean.totalSize);
            viewHolder.mProgressTv.setText(currentSize + "/" + totalSize);
        }

        // All listeners are reassigned on each bind, so a recycled row acts on its current bean's
        // task.
        viewHolder.mStartBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getTask() != null) {
                    bean.getTask().start();
                    // Resuming after a pause puts back the label that the pause button changed.
                    if (viewHolder.mStartBt.getText().toString().equals("继续")) {
                        viewHolder.mStartBt.setText("开始");
                    }

                }
            }
        });

        viewHolder.mPauseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getTask() != null) {
                    bean.getTask().pause();
                    viewHolder.mStartBt.setText("继续");
                }
            }
        });
        viewHolder.mDelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getTask() != null) {
                    // Passing true asks OkGo to remove the task and delete the downloaded file
                    // too; the bean then leaves the shared list, and the notify call redraws
                    // without that row.
                    bean.getTask().remove(true);
                    mData.remove(bean);
                    notifyDataSetChanged();
                }
            }
        });
        viewHolder.mReDownLoadBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getTask() != null) {
                    // Restart runs the download again from the beginning through the task.
                    bean.getTask().restart();
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a finished download is opened, from the file path kept in the snapshot
                // taken at bind time.
                if (progressBean != null && progressBean.status == Progress.FINISH) {
                    //打开
                    ReadFile.readFile(progressBean.filePath, mContext);
                }
                // Returning false leaves the long press unconsumed, so other handlers still see
                // it.
                return false;
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView mNameTv, mProgressTv;
        Button mStartBt, mPauseBt, mDelBt,mReDownLoadBt;
        ProgressBar mProgress;
    }

    /**
     * Maps OkGo Progress status constants to display labels; a value matching no case keeps the
     * default "无状态".
     */
    public String getStatus(int s) {
        String status = "无状态";
        switch (s) {
            case Progress.NONE:
                status = "无状态";
                break;
            case Progress.PAUSE:
                status = "暂停";
                break;
            case Progress.ERROR:
                status = "出错";
                break;
            case Progress.WAITING:
                status = "等待";
                break;
            case Progress.FINISH:
                status = "完成，长按进行安装";
                break;
            case Progress.LOADING:
                status = "下载中";
                break;
        }
        return status;
    }

}
