/*
 * Shows a list of FileBean records as file rows. Files the user created (isCreate 1) get a
 * swipeable row layout and all other files get a plain one. getView fills in the title, uploader,
 * reformatted date and size, plus a downloaded or not-downloaded label based on whether the file
 * exists in the IMC/file folder on external storage. Row clicks go to four optional listeners that
 * the host sets through setters, and each is null-checked before use. The global
 * MyConfig.isPubFile flag picks the remove icon and decides which ID the delete listener receives.
 */
package com.jaltelor.imc.publicfile.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 功能:所有文件列表的适配器，包括我的文件团队文件
 */
public class PublicFileListAdapter extends BaseAdapter {
    private List<FileBean> mData;
    private LayoutInflater mLayoutInflater;
    /**
     * Parses the raw upload date string; formatTo then formats the result for display. Both are
     * used only by getDate.
     */
    private SimpleDateFormat formatFrom;
    private SimpleDateFormat formatTo;
    /**
     * Holds the last date parsed by getDate and is overwritten on every bind.
     */
    private Date date;
    private OnFileClickListener mOnFileClickListener;//文件单击
    private OnFileDeleteListener mOnFileDeleteListener;//文件删除
    private OnEditPubFileClickListener mOnEditPubFileClickListener;//编辑文件
    private OnPubCopyToUserClickListener mOnPubCopyToUserClickListener;//复制文件
    public PublicFileListAdapter(List<FileBean> data){
        mData=data;
        this.mLayoutInflater= LayoutInflater.from(AppContext.getInstance());
        formatFrom= MyDateFormat.getDateTimeFormat2();
        formatTo= MyDateFormat.getDateFormat();
    }
    @Override
    public int getViewTypeCount() {
        // The two view types match the two row layouts. Because getItemViewType returns isCreate
        // directly, that value must be 0 or 1, since BaseAdapter requires types from 0 to
        // getViewTypeCount()-1.
        return 2;
    }

    //如果你拥有的Item类型大于1才有效。比如你只有一种Item的话这个方法一般没什么卵用
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getIsCreate();
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports ID 0, so callers identify rows by position rather than by ID.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type=getItemViewType(position);
        final FileBean fileBean=mData.get(position);
        View view=null;
        ViewHolder viewHolder=new ViewHolder();
        //自己创建的文件使用可侧滑的布局
        if(type==1){
            view=mLayoutInflater.inflate(R.layout.item_file_list,parent,false);
        }else{
            view=mLayoutInflater.inflate(R.layout.item_file_list_no_swipe,parent,false);
        }
            // findViewById returns null when the inflated layout lacks an ID, which is why the
            // edit and delete containers are null-checked before listeners are attached below.
            viewHolder.mEditLl= (LinearLayout) view.findViewById(R.id.ll_edit);
            viewHolder.mDeleteLl= (LinearLayout) view.findViewById(R.id.ll_delete);
            viewHolder.mTitleImg= (ImageView) view.findViewById(R.id.img_file);
            viewHolder.mFileNameTv= (TextView) view.findViewById(R.id.tv_file_name);
            viewHolder.mUpNameTv= (TextView) view.findViewById(R.id.tv_up_name);
            viewHolder.mSizeTv= (TextView) view.findViewById(R.id.tv_file_size);
            viewHolder.mDateTv= (TextView) view.findViewById(R.id.tv_file_date);
            viewHolder.mDownLoadedTv= (TextView) view.findViewById(R.id.tv_has_download);
            viewHolder.mReMoveImg= (ImageView) view.findViewById(R.id.img_remove);
            viewHolder.mRelativeFile= (LinearLayout) view.findViewById(R.id.file_ll);
            view.setTag(viewHolder);
        // In the public-file view the remove icon offers copying to my files; otherwise it shows
        // the public variant.
        if(MyConfig.isPubFile){
            viewHolder.mReMoveImg.setImageResource(R.drawable.pic_file_remove_my);
        }else{
            viewHolder.mReMoveImg.setImageResource(R.drawable.pic_file_remove_public);
        }
        String fileName=fileBean.getFileName();
        viewHolder.mTitleImg.setImageResource(MessageFlag.getFilePictureByName(fileName));
        viewHolder.mFileNameTv.setText(fileBean.getTitle());
        String upName=fileBean.getUploadUserName();
        // Any uploader name containing the administrator label is collapsed to just that label, so
        // decorated admin account names all display the same way.
        if(upName.contains("管理员")){
            upName="管理员";
        }
        viewHolder.mUpNameTv.setText("上传人: "+upName);
        // getDate returns an empty string when the upload date cannot be parsed, leaving the date
        // field blank.
        String date=getDate(fileBean.getUploadDate());
        viewHolder.mDateTv.setText(date);
        try{
            // A numeric byte count is turned into a readable size by MyConfig.getSize. A null or
            // non-numeric value makes parseLong throw NumberFormatException, and the raw string is
            // shown unchanged instead.
            String size= MyConfig.getSize(Long.parseLong(fileBean.getFileSize()));
            viewHolder.mSizeTv.setText(size);
        }catch (NumberFormatException e){
            viewHolder.mSizeTv.setText(fileBean.getFileSize());
        }
        //判断文件是否已下载
        File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/IMC/file/"+fileBean.getFileName());
        // The download state is captured when the row is bound, so the click listener reports the
        // state as it was then, even if the file appears or disappears later.
        final boolean b=file.exists();
        if(b){
            viewHolder.mDownLoadedTv.setText("已下载");
        }else{
            viewHolder.mDownLoadedTv.setText("未下载");
        }

        viewHolder.mDownLoadedTv.setTextColor(AppContext.getInstance().getResources().getColor(b? R.color.blue_white:R.color.goodme));
        viewHolder.mRelativeFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnFileClickListener!=null){
                    mOnFileClickListener.clickFile(position,b);
                }
            }
        });

        if(viewHolder.mEditLl!=null){
            viewHolder.mEditLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit action re-checks creator ownership at click time and shows a
                    // no-permission toast for files the user did not create.
                    if(fileBean.getIsCreate()==1) {
                        if (mOnEditPubFileClickListener != null) {
                            mOnEditPubFileClickListener.editClick(position);
                        }
                    }else{
                        MyConfig.makeToast("您无此权限");
                    }
                }
            });
        }

        if(viewHolder.mDeleteLl!=null){
            viewHolder.mDeleteLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(fileBean.getIsCreate()==1) {
                        if (mOnFileDeleteListener != null) {
                            // Public files are deleted by their public file ID and personal files
                            // by their user file ID, depending on which list is showing.
                            if (MyConfig.isPubFile) {
                                mOnFileDeleteListener.deleteFile(fileBean.getPublicFile_ID());
                            } else {
                                mOnFileDeleteListener.deleteFile(fileBean.getUserFile_ID());
                            }
                        }
                    }else{
                        MyConfig.makeToast("您无此权限");
                    }
                 }
            });
        }

        viewHolder.mReMoveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnPubCopyToUserClickListener!=null){
                    mOnPubCopyToUserClickListener.pubCopyToUser(position);
                }
            }
        });
        return view;
    }

    /**
     * Parses the string with formatFrom and re-renders it with formatTo, e.g. a full date-time
     * becomes just its date part; any ParseException yields "".
     */
    private String getDate(String date){
        try {
            this.date=formatFrom.parse(date);

        } catch (ParseException e) {
            return "";
        }
        return formatTo.format(this.date);

    }
    class ViewHolder{
        private TextView mFileNameTv,mUpNameTv,mSizeTv,mDownLoadedTv,mDateTv;
        private ImageView mTitleImg,mReMoveImg;
        private LinearLayout mDeleteLl,mEditLl,mRelativeFile;

    }
    public void setOnFileClickListener(OnFileClickListener l){
        this.mOnFileClickListener=l;
    }
    public void setOnFileDeleteListener(OnFileDeleteListener l){
        this.mOnFileDeleteListener=l;
    }
    public interface OnFileClickListener{
        void clickFile(int postion, boolean isDownLoad);
    }
    public interface OnFileDeleteListener{
        void deleteFile(int id);
    }
    public void setOnEditPubFileClickListener(OnEditPubFileClickListener l){
        this.mOnEditPubFileClickListener=l;
    }
    public interface OnEditPubFileClickListener{
        void editClick(int position);
    }
    public void setOnPubCopyToUserClickListener(OnPubCopyToUserClickListener l){
        this.mOnPubCopyToUserClickListener=l;
    }
    public interface OnPubCopyToUserClickListener{
        void pubCopyToUser(int position);
    }
}
