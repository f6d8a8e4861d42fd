/*
 * Presenter that downloads the file described by a FileBean, shows progress in a given TextView
 * and saves the result under the app folder. downLoad wires a progress Handler into a DownloadTask
 * subclass. When the task finishes, hanldeFileResponse decodes the Base64 payload from the JSON
 * reply, writes it to a file named after the bean, passes the path to ReadFile.readFile and tells
 * the view the outcome.
 */
package com.jaltelor.imc.publicfile.prsenter;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.TextView;

import com.jaltelor.imc.publicfile.DownloadTask;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;
import com.jaltelor.imc.publicfile.view.DownLoadView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadPresentImp implements DownLoadPresenter {

    private HttpMethods mHttpMethods;
    private DownLoadView mView;
    /**
     * Message code the progress Handler reacts to; messages with any other what value are ignored.
     */
    private static final int DOWN_UPDATE = 0;

    public DownLoadPresentImp(DownLoadView view) {
        this.mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }


    @Override
    public void downLoad(final FileBean fileBean, final TextView mDownLoadTv) {
        // Built with the no-argument constructor, so it binds to the Looper of the calling thread;
        // downLoad must be called on a thread that has one, and the TextView updates run there.
        Handler myhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == DOWN_UPDATE) {
                    // Expects msg.obj to be a boxed Integer; any other type fails this cast.
                    int result = (int) msg.obj;
                    // Below 100 shows a percentage, e.g. 42 becomes "42%"; 100 or more shows a
                    // status text and enables the view.
                    if (result < 100) {
                        mDownLoadTv.setText(result + "%");
                    } else {
                        mDownLoadTv.setText("正在打开");
                        mDownLoadTv.setEnabled(true);
                    }
                }
            }
        };
        DownloadTask downloadTask = new DownloadTask(fileBean, myhandler) {
            @Override
            protected void onCancelled(String msg) {
                super.onCancelled(msg);
                // A cancelled download reaches the view only as downLoad(false); the TextView
                // keeps its last text.
                mView.downLoad(false);

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                hanldeFileResponse(s, fileBean, mDownLoadTv);
            }
        };
        downloadTask.execute();
    }

    /**
     * Writes the decoded bytes to MyConfig.FOLDER_PATH/file/<fileName>, replacing any file of that
     * name. On JSON or I/O failure only a stack trace is printed, so the view gets no callback.
     */
    private void hanldeFileResponse(String s, FileBean fileBean, TextView downLoadTv) {
        File directory = new File(MyConfig.FOLDER_PATH + "/file");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(MyConfig.FOLDER_PATH + "/file/" + fileBean.getFileName());
        FileOutputStream fileOutputStream = null;
        try {
            // Canonical paths resolve ".." and links, so a name like ../x.txt that lands outside
            // the folder is rejected before writing; the trailing separator stops a sibling such
            // as file2 from matching.
            if (!file.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileBean.getFileName());
            }
            // Expected shape is {"Jaltelor":{"Base64Data":"..."}}; a missing key throws
            // JSONException.
            JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
            byte[] data = Base64.decode(jsonObject.getString("Base64Data"), Base64.DEFAULT);
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            // The TextView and view are updated only if writing and this call both finish without
            // throwing.
            ReadFile.readFile(file.getAbsolutePath(), AppContext.getInstance());
            downLoadTv.setText("打开");
            mView.downLoad(true);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a download URL string; encodedPath keeps the base URL as given while the session,
     * user and file IDs are added as encoded query parameters.
     */
    private String getparams(int fileID) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/PUFile_Download");
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("FileInfo_ID", fileID + "");
        return builder.toString();
    }

    private void hanldeResponse(String s) {
        try {

            JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
            if (jsonObject.getString("EID").equals("0")) {
                final Gson gson = new Gson();
                final List<PublicFileClassify> classifies = new ArrayList<>();
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonobject) throws JSONException {
                        PublicFileClassify classify = gson.fromJson(jsonobject.toString(), PublicFileClassify.class);
                        classifies.add(classify);
                    }
                });

            }
        } catch (JSONException e) {
        }
    }
}
