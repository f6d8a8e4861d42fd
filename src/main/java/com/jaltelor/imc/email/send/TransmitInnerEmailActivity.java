/*
 * Screen for forwarding an internal mail, filling the inherited mBean, title, web view and
 * attachment area of BaseSendInnerEmailActivity. getInfoFromArgument copies the original mail's id
 * and inbox flag into mBean, appends a marker to the subject, loads the quoted body and lays out
 * the original attachments. getPresenter hands that same mBean to TransmitInnerPresenterImpl. The
 * attachment rows keep mBean's comma-separated list of original attachment IDs in step with the
 * rows left on screen. Each row opens its file from external storage, downloading it there first
 * when absent.
 */
package com.jaltelor.imc.email.send;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.EmailHtmlHandleBean;
import com.jaltelor.imc.email.model.EmailDetailBean;
import com.jaltelor.imc.email.presenter.TransmitInnerPresenterImpl;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 内部邮箱转发邮件: prefilled from the EmailDetailBean passed in the "extra" bundle.
 */
public class TransmitInnerEmailActivity extends BaseSendInnerEmailActivity {

    /**
     * Produces the quoted HTML of the original mail; a new one is made on every
     * getInfoFromArgument call.
     */
    protected EmailHtmlHandleBean mHtmlHandleBean;

    @Override
    protected void getInfoFromArgument() {
        // Requires the "extra" bundle holding a serializable "emailDetailBean"; if either is
        // missing, the calls below throw a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("extra");
        mHtmlHandleBean = new EmailHtmlHandleBean();
        EmailDetailBean detailBean = (EmailDetailBean) bundle.getSerializable("emailDetailBean");
        // The download URL of each attachment row reads these back from mBean as Mail_ID and
        // IsInBox.
        mBean.setId(detailBean.getId());
        mBean.setIsInBox(detailBean.getIsInBox());
        // The subject gets the forward marker appended.
        mTitleEdt.setText(detailBean.getSubject() + "(转)");

        String html = mHtmlHandleBean.answerAndTransmitHtml(detailBean);
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
        // When the original has no attachment list, mAttachList keeps its earlier value. If that
        // value is null, the method below returns without setting OriginAttaches.
        if (detailBean.getAttachList() != null) {
            mAttachList = detailBean.getAttachList();
        }
        getAttachViewTransmitAndTrash(mAttachList);
        mTitleTv.setText("转发");
    }

    @Override
    protected void getPresenter() {
        mPresenter = new TransmitInnerPresenterImpl(this, mBean);
    }

    /**
     * One row per original attachment: tapping opens it (downloaded into IMCfile first when not
     * there yet), the cancel icon drops it from the list.
     */
    protected void getAttachViewTransmitAndTrash(final List<Map<String, String>> list) {
        // A null list adds no rows and leaves mBean's OriginAttaches untouched.
        if (list == null) {
            return;
        }
        // Each row captures its own map and view, so its cancel listener removes exactly that row
        // even after other rows are gone. list.remove(map) drops the first equal map, so of two
        // identical entries only one goes.
        for (int i = 0; i < list.size(); i++) {
            final Map<String, String> map = list.get(i);
            final View view = LayoutInflater.from(this).inflate(R.layout.notice_attach, null);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            ImageView deleteIv = (ImageView) view.findViewById(R.id.iv_cancel);
            ImageView attachIv = (ImageView) view.findViewById(R.id.iv_attach);
            attachIv.setImageResource(new GetFilePicture(map.get("Name")).getFilePictureByName());
            titleView.setText(map.get("Name"));
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAttachLl.removeView(view);
                    // The ID string is rebuilt after every removal, so mBean follows the rows
                    // still shown.
                    list.remove(map);
                    setOriginAttaches(list);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Android 6 and later, a tap without the storage permission only asks for
                    // it with READ_FILE_CODE and opens nothing.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(TransmitInnerEmailActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(TransmitInnerEmailActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, READ_FILE_CODE);
                    } else {
                        String nameStr = map.get("Name");
                        // The server-given name is resolved under IMCfile and must stay inside it.
                        // For example, "../x" or an empty name fails isInsideDir and the tap does
                        // nothing.
                        File baseDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMCfile/");
                        File file = new File(baseDir, nameStr == null ? "" : nameStr);
                        if (nameStr == null || !isInsideDir(baseDir, file)) {
                            return;
                        }
                        // A file already present under that name opens without a download,
                        // whichever mail it came from.
                        if (file.exists()) {
                            ReadFile.readFile(file.toString(), TransmitInnerEmailActivity.this);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            // The progress bar is made visible here and handed to readFileFromNet
                            // together with the URL, the file name and this screen.
                            Uri.Builder b = new Uri.Builder();
                            b.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/File_Download");
                            b.appendQueryParameter("User_ID", MyConfig.USER_ID);
                            b.appendQueryParameter("Mail_ID", mBean.getId() + "");
                            b.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
                            b.appendQueryParameter("IsInBox", mBean.getIsInBox() + "");
                            b.appendQueryParameter("Attach_ID", map.get("ID"));
                            try {
                                ReadFileFromNetBase64.readFileFromNet(b.toString(), nameStr, TransmitInnerEmailActivity.this, progressBar);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mAttachLl.addView(view);
        }
        // Set once after all rows exist, so a forward in which the user removes nothing still
        // carries every original attachment ID.
        setOriginAttaches(list);
    }

    /**
     * The original attachments still listed go along with the mail by their IDs.
     */
    private void setOriginAttaches(List<Map<String, String>> list) {
        // Joins the IDs with commas: IDs 5, 8 and 9 give "5,8,9", and an empty list gives "".
        String ids = "";
        for (Map<String, String> map : list) {
            ids = ids.equals("") ? map.get("ID") : ids + "," + map.get("ID");
        }
        mBean.setOriginAttaches(ids);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A separator is appended to
     * the folder so that a sibling such as IMCfile2 does not pass, and the folder itself fails
     * too. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
