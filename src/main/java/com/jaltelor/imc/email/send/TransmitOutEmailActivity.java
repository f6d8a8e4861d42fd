/*
 * Builds the forward screen of an outer-mail composer. It reads a serialized email detail from the
 * launching intent, copies its id, outer mail id and inbox flag into mBean, prefills the subject
 * and shows quoted HTML in the web view. Each attachment of the original gets a row in mAttachLl.
 * Tapping a row opens a stored copy under the IMCfile folder of external storage, or downloads it,
 * and the cancel icon drops the attachment from both the layout and mAttachList. The presenter is
 * created with the same mBean object that these values are copied into.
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
import com.jaltelor.imc.email.presenter.TransmitOutPresenterImpl;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class TransmitOutEmailActivity extends BaseSendOuterEmailActivity {

    protected EmailHtmlHandleBean mHtmlHandleBean;

    @Override
    protected void getInfoFromArgument() {
        // Expects a bundle under "extra" holding an EmailDetailBean under "emailDetailBean";
        // without that bundle, the call on the next line throws.
        Bundle bundle = getIntent().getBundleExtra("extra");
        mHtmlHandleBean = new EmailHtmlHandleBean();
        EmailDetailBean detailBean = (EmailDetailBean) bundle.getSerializable("emailDetailBean");
        mBean.setId(detailBean.getId());
        mBean.setOutMailAddressId(detailBean.getOuterMailId());
        mBean.setIsInBox(detailBean.getIsInBox());
        // The original subject gets a fixed suffix appended.
        mTitleEdt.setText(detailBean.getSubject() + "(转)");

        final String html = mHtmlHandleBean.answerAndTransmitHtml(detailBean);
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
        // The list is kept as mAttachList and also handed to the row builder, so rows and field
        // share one list object.
        mAttachList = detailBean.getAttachList();
        getAttachViewTransmitAndTrash(mAttachList);
        mTitleTv.setText("转发");
    }

    @Override
    protected void getPresenter() {
        mPresenter = new TransmitOutPresenterImpl(this, mBean);
    }

    /**
     * Adds one inflated row per map, showing its "Name" value with an icon chosen from that name;
     * the map's "ID" value is sent as the attachment id when downloading.
     */
    protected void getAttachViewTransmitAndTrash(final List<Map<String, String>> list) {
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
                    // Removes this row's map from the shared list, so mAttachList shrinks as well.
                    list.remove(map);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Android 6 and later without write permission, the tap only requests it
                    // with request code 5 and does nothing else; the user has to tap again after
                    // granting.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(TransmitOutEmailActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(TransmitOutEmailActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 5);

                    } else {
                        final String nameStr = map.get("Name");
                        File baseDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMCfile/");
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMCfile/" + nameStr);
                        // Stops if the name is missing or its canonical path falls outside
                        // IMCfile. For example, a name of "../a.txt" resolves to the storage root
                        // and is ignored.
                        if (nameStr == null || !isInsideDir(baseDir, file)) {
                            return;
                        }

                        // A file already present with the same name is opened directly, with no
                        // download.
                        if (file.exists()) {
                            ReadFile.readFile(file.toString(), TransmitOutEmailActivity.this);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            Uri.Builder b = new Uri.Builder();
                            // The query carries the user, session, mail id, inbox flag and
                            // attachment id, and the last three come from values set in
                            // getInfoFromArgument.
                            b.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/File_Download");
                            b.appendQueryParameter("User_ID", MyConfig.USER_ID);
                            b.appendQueryParameter("Mail_ID", mBean.getId() + "");
                            b.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
                            b.appendQueryParameter("IsInBox", mBean.getIsInBox() + "");
                            b.appendQueryParameter("Attach_ID", map.get("ID"));
                            try {
                                ReadFileFromNetBase64.readFileFromNet(b.toString(), nameStr, TransmitOutEmailActivity.this, progressBar);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            mAttachLl.addView(view);
        }
    }

    /**
     * Compares canonical paths, so "." and ".." are resolved first. The trailing separator stops a
     * sibling such as "IMCfile2" from matching. Any IOException counts as outside.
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
