/*
 * Shows the upload queue. Rows are recycled through a ViewHolder stored in the view's tag. Each
 * bind shows the file name, a status text, the size in KB or MB, and either a video thumbnail or a
 * type icon. The status string drives the row: empty means waiting, a percent sign means in
 * progress, the success text switches to the success label, and anything else is treated as a
 * failure. The cancel icon sends the row position to the delete listener.
 */
package com.jaltelor.imc.publicfile.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltelor.imc.R;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.util.application.AppContext;

import java.io.File;
import java.util.List;

public class UpLoadFileListAdapter extends BaseAdapter {

    private List<FileBean> mData;
    private LayoutInflater mInflater;
    private AppContext context;
    private OnItemClickListener mOnItemClickListener;
    private OnItemDeleteClickListener mOnItemDeleteClickListener;

    public UpLoadFileListAdapter(List<FileBean> data) {
        mData = data;
        context = AppContext.getInstance();
        mInflater = LayoutInflater.from(context);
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are cached only when no recycled view is supplied;
        // otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_upload_file, parent, false);
            holder = new ViewHolder();
            holder.mFileNameTv = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.mFileSizeTv = (TextView) convertView.findViewById(R.id.tv_file_size);
            holder.mIv = (ImageView) convertView.findViewById(R.id.img_file);
            holder.mStatusTv = (TextView) convertView.findViewById(R.id.upload_status_tv);
            holder.mSuccessTv = (TextView) convertView.findViewById(R.id.upload_success);
            holder.mCancel = (ImageView) convertView.findViewById(R.id.img_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileBean bean = mData.get(position);
        holder.mFileNameTv.setText(bean.getFileName());
        String status = bean.getStatus();
        // A null or empty status is shown as the waiting label.
        if (status == null || status.equals("")) {
            status = "等待中";
        } else {
            // Progress text such as "45%" gets the in-progress colour; the success string goes to
            // the separate success view; any other text counts as failure and gets the failure
            // colour.
            if (status.contains("%")) {
                holder.mStatusTv.setTextColor(context.getResources().getColor(R.color.month_first));
            } else {
                if (status.equals("上传成功")) {
                    holder.mSuccessTv.setText(status);
                } else {
                    holder.mStatusTv.setTextColor(context.getResources().getColor(R.color.upload_fail));
                }
            }
        }
        holder.mStatusTv.setText(status);
        // These three toggles are set on every bind so a recycled row never keeps the cancel
        // button or status text from an earlier upload that has now succeeded.
        holder.mCancel.setVisibility(status.equals("上传成功") ? View.GONE : View.VISIBLE);
        holder.mStatusTv.setVisibility(status.equals("上传成功") ? View.GONE : View.VISIBLE);
        holder.mSuccessTv.setVisibility(status.equals("上传成功") ? View.VISIBLE : View.GONE);
        //单位是KB
        long size = Long.parseLong(bean.getFileSize()) / 1024;
        long M = size / 1024;
        if (M < 1) {
            holder.mFileSizeTv.setText(size + "KB");
        } else {
            holder.mFileSizeTv.setText(M + "MB");
        }
        String fileName = bean.getFileName();
        // The extension keeps its dot, e.g. ".mp4". A name with no dot yields "", which matches no
        // video type and falls back to the icon.
        int dot = fileName.lastIndexOf(".");
        String end = dot >= 0 ? fileName.substring(dot) : "";
        //视频文件显示缩略图
        if(end.equalsIgnoreCase(".mp4")||end.equalsIgnoreCase(".wmv")||end.equalsIgnoreCase(".rmvb")||end.equalsIgnoreCase(".avi")||end.equalsIgnoreCase(".mkv")||end.equalsIgnoreCase(".flv")){
            // Video files load a thumbnail from their local path through Glide; all other files
            // use the icon resource stored on the bean.
            Glide.with(context).load(Uri.fromFile(new File(bean.getFileAppPath()))).into(holder.mIv);
        }else{
            holder.mIv.setImageResource(bean.getIcon());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                }
            }
        });
        holder.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemDeleteClickListener != null) {
                    // The position captured at bind time identifies which queued upload to remove.
                    mOnItemDeleteClickListener.deleteFile(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mFileNameTv, mFileSizeTv, mStatusTv, mSuccessTv;
        ImageView mIv, mCancel;

    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener l) {
        this.mOnItemDeleteClickListener = l;
    }

    public interface OnItemClickListener {
        void itemClick(int position, final ImageView iv);
    }

    public interface OnItemDeleteClickListener {
        void deleteFile(int position);
    }



}
