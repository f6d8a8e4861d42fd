/*
 * Shared binding for file message rows: handleView caches the row's child views in a
 * FileMessageViewHolder and handleData fills them from a MessageBean. handleData shows a
 * read-status label on outgoing rows, the file name with its size when the URL points to an
 * existing local file, and an icon chosen from the name. Tapping the row checks the storage
 * permission, then opens the local file or downloads it from a URL built by getFileUrl; a long
 * press opens the forward popup from BaseMessageUtil. Subclasses pass in the Activity used for the
 * permission request, resources and the popup.
 */
package com.jaltelor.imc.message.adapter.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;

import java.io.File;
import java.io.IOException;

/**
 * 文件类消息的公共基类
 */

public abstract class BaseFileMsgUtil extends BaseMessageUtil {


    /**
     * Request code handed to requestPermissions; the Activity receives it back in its permission
     * result callback.
     */
    private static final int REQUEST_CODE_READ_FILE = 5;
    protected Activity mActivity;


    public BaseFileMsgUtil(MessageBean messageBean, View convertView, LayoutInflater inflater, ViewGroup container, boolean isDiscuss, boolean showDateTv, Activity activity) {
        super(messageBean, convertView, inflater, container, isDiscuss, showDateTv);
        this.mActivity = activity;
    }

    //复用findViewById
    protected void handleView(FileMessageViewHolder viewHolder, View view) {
        viewHolder.mDateAndTimeTv = (TextView) view.findViewById(R.id.tv_dateAndTime);
        viewHolder.mNameTv = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.mUserIv = (ImageView) view.findViewById(R.id.iv_user);
        viewHolder.mFileIv = (ImageView) view.findViewById(R.id.iv_file);
        viewHolder.mFileTv = (TextView) view.findViewById(R.id.tv_file);
        viewHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        viewHolder.mLl = (LinearLayout) view.findViewById(R.id.ll);
    }

    //复用显示数据
    protected void handleData(final FileMessageViewHolder viewHolder, MessageBean messageBean) {

        // The status label shows only when otherId and getIsSend() are both positive and a
        // subclass has assigned mStatsTv, which handleView does not look up; in every other case
        // it is hidden.
        if (messageBean.getOtherId() > 0 && viewHolder.mStatsTv != null
                && messageBean.getIsSend() > 0) {
            if (viewHolder.mStatsTv.getVisibility() == View.GONE) {
                viewHolder.mStatsTv.setVisibility(View.VISIBLE);
            }

            // Only the listed flags touch the label; -2 hides it, and any other isRead value
            // leaves its text and colour unchanged.
            switch (messageBean.getIsRead()) {
                case MessageFlag.UNREAD:
                    viewHolder.mStatsTv.setText("未读");
                    viewHolder.mStatsTv.setTextColor(mAppContext.getResources().getColor(R.color.blue_white));
                    break;
                case MessageFlag.ARRIVED:
                    viewHolder.mStatsTv.setText("已送达");
                    viewHolder.mStatsTv.setTextColor(mAppContext.getResources().getColor(R.color.blue_white));
                    break;
                case MessageFlag.IS_READ:
                    viewHolder.mStatsTv.setText("已读");
                    viewHolder.mStatsTv.setTextColor(mAppContext.getResources().getColor(R.color.text_999));
                    break;
                case -2://多人 隐藏状态显示
                    viewHolder.mStatsTv.setVisibility(View.GONE);
                    break;
            }

        } else {//收
            if (viewHolder.mStatsTv != null)
                viewHolder.mStatsTv.setVisibility(View.GONE);
        }

        String url = messageBean.getUrl();
        String filename = MyConfig.getFileName(url);

        if (url.contains("file://")) {//如果本地存在 则获取文件大小 若该文件不存在显示网络获取
            String path = url.replace("file://", "");

            File file = new File(path);
            if (file.exists()) {
                String size = MyConfig.getSize(file.length());
                //设置字体大小
                String temp = "(" + size + ")";
                // Two spaces separate name and size; if getSize returned "12KB", name "a.pdf"
                // gives "a.pdf  (12KB)", and the span covers characters 7 to 13 so only the
                // bracketed size is smaller.
                viewHolder.mFileTv.setText(htmlFormat(filename + "  ", temp));
            } else {
                viewHolder.mFileTv.setText(filename);
            }
        } else {
            viewHolder.mFileTv.setText(filename);
        }

        //判断文件视图
        viewHolder.mFileIv.setImageResource(MessageFlag.getFilePictureByName(filename));

        //打开文件
        viewHolder.mLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                //安卓6.0新加的判断权限操作 编译器版本必须为23以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断权限是否打开
                    int check = ContextCompat.checkSelfPermission(MyConfig.CONTEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    //弹出提示框 让用户选择
                    if (check != PackageManager.PERMISSION_GRANTED) {
                        // Without the permission the tap only requests it and returns, so the user
                        // must tap again after granting it.
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_READ_FILE);
                        return;
                    }
                }


                // The listener reads the field mMessageBean, not the messageBean argument, so it
                // acts on the bean this util was constructed with.
                if (mMessageBean.getUrl().contains("file://")) {//存在 直接打开

                    String path = mMessageBean.getUrl().replace("file://", "");
                    File file = new File(path);
                    if (file.exists()) {
                        ReadFile.readFile(path, MyConfig.CONTEXT);
                    } else {
                        readFromNetUrl();
                    }
                } else {//从网络加载
                    readFromNetUrl();
                }
            }


            /**
             * 从网络加载
             */
            private void readFromNetUrl() {
                // The progress bar is shown here and handed to the download call; an IOException
                // is only printed.
                viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                try {

                    // The local name is everything after the last slash of the stored URL, while
                    // the download itself uses the server URL built for this message id.
                    ReadFileFromNetBase64.readFileFromNet(getFileUrl(mMessageBean.getMessageId()), mMessageBean.getUrl().substring(mMessageBean.getUrl().lastIndexOf("/") + 1), MyConfig.CONTEXT, viewHolder.mProgressBar);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        viewHolder.mLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The popup is anchored on the file icon and uses the same Activity as the
                // permission request.
                popWindow(viewHolder.mFileIv, mActivity, mMessageBean, mOnMessageDeleteListener);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * 获取拼接url
     *
     * @return
     */
    private String getFileUrl(int messageId) {

        // encodedPath takes the base URL and path as they are, while appendQueryParameter encodes
        // each value; message id 42 yields
        // ...MessageFile_Download?User_ID=...&Message_ID=42&SessionID=....
        Uri.Builder builder = new Uri.Builder();

        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/MessageFile_Download");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Message_ID", messageId + "");
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        return builder.toString();
    }


    /**
     * //前面文字大一些
     * 后面括号文字小一些
     *
     * @return
     */
    public SpannableString htmlFormat(String name, String size) {
        // The span runs from the end of name to the end of the combined text and sets an absolute
        // pixel size from the text_size_12 dimension, leaving name at the view's own text size.
        String temp = name + size;
        SpannableString spanString = new SpannableString(temp);

        AbsoluteSizeSpan span;
        span = new AbsoluteSizeSpan((int) mActivity.getResources().getDimension(R.dimen.text_size_12));
        spanString.setSpan(span, name.length(), temp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * Adds the file-specific views to the shared holder; the constructor passes the row's view
     * type up to BaseViewHolder.
     */
    protected static class FileMessageViewHolder extends BaseViewHolder {

        public ImageView mFileIv;
        public TextView mFileTv;
        public ProgressBar mProgressBar;
        public LinearLayout mLl;

        public FileMessageViewHolder(int viewType) {
            super(viewType);
        }
    }

}
