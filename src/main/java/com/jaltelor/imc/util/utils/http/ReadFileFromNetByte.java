/*
 * Downloads a URL's raw bytes straight into a file under MyConfig.FOLDER_PATH/file on a background
 * thread, then opens the file with ReadFile on the thread that made the call. If the file already
 * exists, it is opened at once with no network access. The worker reports completion by sending
 * message code 1 to a Handler created in readFileFromNet, which hides the progress bar before
 * opening the file.
 */
package com.jaltelor.imc.util.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 直接文件下载（包括图片）
 * 
 */
public class ReadFileFromNetByte {

	public static void readFileFromNet(final String url, String fileName,
			final Context context, final ProgressBar progressBar)
			throws IOException {

		File file = new File(MyConfig.FOLDER_PATH + "/file");
		if (!file.exists()) {
			file.mkdirs();
		}

		final File file_child = new File(MyConfig.FOLDER_PATH
				+ "/file/" + fileName);

		if (file_child.exists()) {
			ReadFile.readFile(file_child.getAbsolutePath(), context);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		} else {
			// Created on the calling thread, so that thread needs a Looper; code 1 is the only
			// code acted on.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						if (progressBar != null)
							progressBar.setVisibility(View.GONE);
						ReadFile.readFile(file_child.getAbsolutePath(), context);
						break;
					}
				}
			};

			new Thread(new Runnable() {
				@Override
				public void run() {
					InputStream iStream = null;
					FileOutputStream out = null;
					try {
						LogUtils.e("视频播放---------------url=" + url);
						iStream = new URL(url).openStream();
						int len = 0;
						byte[] buffer = new byte[1024];
						out = new FileOutputStream(file_child);
						// Copies in chunks of up to 1024 bytes and writes only len bytes each
						// time, since the last read is usually short; -1 marks the end of the
						// stream.
						while ((len = iStream.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						// Sent only after the whole body has been copied; the failure paths send
						// nothing to the handler.
						handler.sendEmptyMessage(1);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// Deleting on an I/O failure keeps a partial file from being taken as an
						// existing copy by the exists() check on the next call.
						file_child.delete();
					} finally {
						try {
							if (iStream != null)
								iStream.close();
							if (out != null)
								out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			}).start();
		}
	}
}
