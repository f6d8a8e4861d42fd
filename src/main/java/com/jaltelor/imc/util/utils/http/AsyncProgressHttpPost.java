/*
 * Sends a string as the body of an HTTP request on a background thread through AsyncTask, reports
 * upload progress as a percentage, and turns the server's JSON reply into a success or failure
 * callback. doInBackground writes the UTF-8 bytes of mParams in chunks and calls publishProgress
 * after each chunk. It then returns the response text, or null after storing the error in mError.
 * onProgressUpdate and onPostExecute run afterwards on the UI thread and pass results to
 * listeners. Those listeners must be set before execute() is called. The static ISCONTINUE flag is
 * read inside the write loops and can cut an upload short.
 */
package com.jaltelor.imc.util.utils.http;

import android.os.AsyncTask;

import com.jaltelor.imc.util.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步进度提示（非主线程） 含POST功能 以及发送后的回调接口 发送进度回调接口 发送失败接口
 */
public class AsyncProgressHttpPost extends AsyncTask {
    private String mUrl;
    private String mParams;

    private OnPostFinish mOnPostFinish;
    private OnSendProgressUpdate mOnSendProgressUpdate;
    private OnSendFailListener mOnSendFailListener;
    private String mError;

    /**
     * Static, so one flag is shared by every instance; setting it to false stops the write loop of
     * any running upload after its current chunk, and the flag stays false until it is set back to
     * true.
     */
    public static boolean ISCONTINUE = true;

    /**
     * Params is sent as the raw request body, encoded as UTF-8, and is not form-encoded here.
     */
    public AsyncProgressHttpPost(String strUrl, String Params) {
        mUrl = strUrl;
        mParams = Params;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Writes the whole body, reads the full response, and returns it as a StringBuilder; any
     * IOException leads to a null return, and onPostExecute relies on that null.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        try {

            URL url = new URL(mUrl); //新建URL对象
            URLConnection conn = url.openConnection(); //获取URLConnection 对象
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // Once doOutput is enabled, calling getOutputStream on an HTTP connection makes the
            // request a POST.
            conn.setDoOutput(true); //设置输出流
            conn.setDoInput(true);  //设置输入流

            OutputStream out = conn.getOutputStream();
            // With an empty mParams the length is 0, but the stream returns -1 on its first read,
            // so the division by length below is never reached.
            final int length = mParams.getBytes("utf-8").length; //返回字节长度用于计算进度
            byte[] content = mParams.getBytes("utf-8");
            InputStream is = new ByteArrayInputStream(content);

            int read = 0; //当前读取数据长度
            int hasRead = 0; //已读取的总长度，用于计算进度
            byte[] compress = new byte[2048]; //读取缓冲区
            while (true) {
                read = is.read(compress);
                if (read == -1) break;
                if (!ISCONTINUE) break;
                out.write(compress, 0, read);
                hasRead += read; //提取已经读取的长度 提供给进度条
                // For example, with a 5000-byte body the first 2048-byte chunk gives 2048*100/5000
                // = 40 and the last one gives 5000*100/5000 = 100.
                final int FinalProgressUpdate = hasRead * 100 / length; //必须用乘法写在最前，获取PROGRESS
                this.publishProgress(Math.abs(FinalProgressUpdate));
            }
            out.flush();
            // Opening the input stream completes the request and blocks until the server replies;
            // readLine drops the line breaks, so a multi-line reply is joined into one string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8")); //设置编码名称 避免乱码
            StringBuilder data = new StringBuilder();
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                data.append(temp);
            }
            out.close();
            is.close();
            reader.close();
            return data;

        } catch (MalformedURLException e) {
            // Kept so that onPostExecute can report the real cause when the result is null.
            mError = e.toString();
            LogUtils.e("传输失败" + e.toString());
        } catch (IOException e) {
            mError = e.toString();
            LogUtils.e("传输失败" + e.toString());
        }
        return null;
    }

    /**
     * Runs on the UI thread once for each publishProgress call; values above 100 are dropped, and
     * nothing happens when no progress listener is set.
     */
    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        if (mOnSendProgressUpdate != null) {
            if ((Integer) values[0] > 100) return;
            mOnSendProgressUpdate.onSendProgressUpdate((Integer) values[0]);
        }

    }

    /**
     * Expects a reply like {"Jaltelor":{"EID":...}}. A null result, a malformed body or a missing
     * key throws, and the catch below handles it.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        boolean answered = false; // a callback was called: an exception from it is not reported again
        try {
            JSONObject object = new JSONObject(result.toString());
            JSONObject answerObj = object.getJSONObject("Jaltelor");
            String eid = answerObj.getString("EID");
            answered = true;
            // Only EID "0" counts as success. Any other value passes the raw reply to the fail
            // listener instead.
            if (eid.equals("0")) {
                mOnPostFinish.onPostFinish(result.toString());
                return;
            }
            if (mOnSendFailListener != null) {
                mOnSendFailListener.onSendFail(result.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A null result means doInBackground failed, so mError is reported; otherwise the text
            // of the parsing exception is reported.
            if (mOnSendFailListener != null && !answered) {
                mOnSendFailListener.onSendFail(result == null && mError != null ? mError : e.toString());
            }
        }
    }

    public void setOnPostFinish(OnPostFinish onPostFinish) {
        mOnPostFinish = onPostFinish;
    }

    public interface OnPostFinish {
        void onPostFinish(String result) throws JSONException;
    }

    public void setOnSendProgressUpDate(OnSendProgressUpdate onSendProgressUpdate) {
        mOnSendProgressUpdate = onSendProgressUpdate;

    }

    public interface OnSendProgressUpdate {
        void onSendProgressUpdate(int progressUpdate);
    }

    public void setOnSendFailListener(OnSendFailListener onSendFailListener) {
        mOnSendFailListener = onSendFailListener;
    }

    public interface OnSendFailListener {
        void onSendFail(String error);
    }

    /**
     * Sends mParams as the body of a single multipart/form-data part, with the same chunked
     * progress reporting as doInBackground.
     */
    private void uploadFile() {
        try {
            URL url = new URL(mUrl); //新建URL对象
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection(); //获取URLConnection 对象
            // Chunked streaming sends the body in 50 KB chunks without knowing its total length
            // first, so the whole body is not buffered before sending.
            urlConn.setChunkedStreamingMode(50 * 1024);//每次传输50K
            urlConn.setDoInput(true);  //设置输入流
            urlConn.setDoOutput(true); //设置输出流
            urlConn.setUseCaches(false); //不用缓存
            urlConn.setRequestMethod("POST");  //设置请求方法
            urlConn.setRequestProperty("Connection", "Keep-Alive");  //设置请求属性 keep-alive用于像服务器持久连接 防止多次读取的重复连接
            urlConn.setRequestProperty("Charset", "UTF-8"); // 设置编码字符
            // 设置边界
            String BOUNDARY = "*****"; //重复设置的边界字符串，避免重复警告
            urlConn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY); //设置表单数据 固定属性
            //获取对象
            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream()); //获取OutputStream 对象
            //封装边界
            dos.writeBytes("--" + BOUNDARY + "\r\n"); //每个CRLF是回车换行符
            // This empty line ends the part's header block, so the bytes written next form the
            // part's content.
            dos.writeBytes("\r\n");

            final int length = mParams.getBytes("utf-8").length; //返回字节长度用于计算进度

            byte[] content = mParams.getBytes("utf-8");
            InputStream is = new ByteArrayInputStream(content);

            int read = 0; //当前读取数据长度
            int hasRead = 0; //已读取的总长度，用于计算进度
            byte[] compress = new byte[1024]; //读取缓冲区
            while (true) {
                read = is.read(compress);
                if (read == -1) break;
                if (!ISCONTINUE) break;
                LogUtils.e("本次读取length=" + read);
                dos.write(compress, 0, read);
                hasRead += read; //提取已经读取的长度 提供给进度条
                LogUtils.e("已结读取=" + hasRead);
                final int FinalProgressUpdate = hasRead * 100 / length; //必须用乘法写在最前，获取PROGRESS
                LogUtils.e("上传进度:" + FinalProgressUpdate);
                this.publishProgress(Math.abs(FinalProgressUpdate));
            }

            // 写结束标志
            dos.writeBytes("\r\n");
            // The closing boundary carries a trailing "--", which marks the end of the multipart
            // body.
            dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            is.close();
            dos.flush();
            // Reads the reply one byte at a time and casts each byte to a char, so only
            // single-byte characters come through unchanged.
            InputStream bs = urlConn.getInputStream();
            StringBuffer b = new StringBuffer();
            int ch;
            while ((ch = bs.read()) != -1) {
                b.append((char) ch);
            }
            dos.close();
        } catch (MalformedURLException e) {
            // Unlike doInBackground, failures here go straight to the fail listener rather than
            // through onPostExecute.
            if (mOnSendFailListener != null) {
                mOnSendFailListener.onSendFail(e.toString());
            }
            LogUtils.e("传输失败" + e.toString());
        } catch (IOException e) {
            if (mOnSendFailListener != null) {
                mOnSendFailListener.onSendFail(e.toString());
            }
            LogUtils.e("传输失败" + e.toString());
        }
    }
}
