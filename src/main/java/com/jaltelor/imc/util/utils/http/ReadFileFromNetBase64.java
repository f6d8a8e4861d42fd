/*
 * Fetches a JSON reply from a URL on a background thread and reads the object under the "Jaltelor"
 * key. When its EID is "0", the code decodes Base64Data and writes the bytes to a file; any other
 * EID sends ERROR_CODE and shows ErrorMessage as a toast. Results reach callers through an
 * android.os.Handler: REQUEST_CODE after the file is written, ERROR_CODE on a failed request,
 * parse or close. readFileFromNet opens an existing copy under FOLDER_PATH/file if there is one
 * and otherwise downloads and then opens it; downloadFile writes to a file the caller gives;
 * downloadFileByPage takes the name from the reply and checks it with checkInsideFolder before
 * writing.
 */
package com.jaltelor.imc.util.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltelor.imc.util.utils.MyConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadFileFromNetBase64 {

	/**
	 * Message code sent once the decoded bytes have been written; downloadFileByPage also puts the
	 * written file's absolute path in msg.obj.
	 */
	public static final int REQUEST_CODE = 1;
	/**
	 * Message code for every failure path: a non-zero EID, a malformed URL, an I/O or JSON error,
	 * or an error while closing the streams.
	 */
	public static final int ERROR_CODE = 2;

	/**
	 * Throws unless target resolves, after canonicalisation removes "..", "." and symlinks, to a
	 * path strictly below folder. Appending the separator makes the prefix match whole directory
	 * names: with base /d/file, /d/file/a.pdf passes, while /d/file2/a.pdf and /d/file itself are
	 * rejected.
	 */
	private static void checkInsideFolder(File folder, File target)
			throws IOException {
		String base = folder.getCanonicalPath();
		String path = target.getCanonicalPath();
		if (!path.startsWith(base + File.separator)) {
			throw new IOException("File name outside of download folder: "
					+ target.getName());
		}
	}

	/**
	 * Opens fileName from the local file folder at once if it is already there, hiding the
	 * progress bar. Otherwise it downloads the file in the background and opens it when the
	 * handler receives REQUEST_CODE. The handler binds to the calling thread's Looper, so this
	 * must be called from a thread that has one, and that is also the thread where the ProgressBar
	 * is changed.
	 */
	public static void readFileFromNet(final String url, String fileName,
			final Context context, final ProgressBar progressBar)
			throws IOException {

		File file = new File(MyConfig.FOLDER_PATH + "/file");
		if (!file.exists()) {
			// Creates the folder and its parents so that the later FileOutputStream has a
			// directory to write into.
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
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only REQUEST_CODE is acted on; other codes fall through with no action.
					switch (msg.what) {
					case REQUEST_CODE:
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						ReadFile.readFile(file_child.getAbsolutePath(), context);
						break;
					}
				}
			};

			new Thread(new Runnable() {
				@Override
				public void run() {

					BufferedReader reader = null;
					FileOutputStream out = null;

					InputStream inputStream;
					try {
						inputStream = new URL(url).openStream();
						reader = new BufferedReader(new InputStreamReader(
								inputStream, "utf-8"));
						StringBuilder builder = new StringBuilder();
						String line = null;
						// Lines are joined with no separator, so the whole body is read before it
						// is parsed as one JSON object.
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						String response = builder.toString();
						Log.i("response", response);
						JSONObject jsonObject;
						// The payload sits one level down under "Jaltelor"; a missing key throws
						// JSONException, which is reported as ERROR_CODE.
						jsonObject = new JSONObject(response)
								.getJSONObject("Jaltelor");

						if (jsonObject.getString("EID").equals("0")) {
							byte[] bytes = Base64.decode(
									jsonObject.getString("Base64Data"),
									Base64.DEFAULT);
							// Creates file_child or overwrites it, and writes all the decoded
							// bytes in one call.
							out = new FileOutputStream(file_child);
							out.write(bytes);
							handler.sendEmptyMessage(REQUEST_CODE);
						} else {
							handler.sendEmptyMessage(ERROR_CODE);
							// Looper.prepare gives this worker thread a message queue before
							// MyConfig.makeToast runs on it, and Looper.loop then processes that
							// queue on this thread.
							Looper.prepare();
							MyConfig.makeToast(jsonObject
									.getString("ErrorMessage"));
							Looper.loop();
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ERROR_CODE);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ERROR_CODE);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ERROR_CODE);
					} finally {

						try {
							// The reader is closed first, which also closes the URL stream it
							// wraps.
							if (reader != null)
								reader.close();
							if (out != null)
								out.close();
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(ERROR_CODE);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Uses the same request and decoding as readFileFromNet, but with no check for an existing
	 * file and no folder creation. The caller supplies the destination file and the Handler, whose
	 * Looper decides where REQUEST_CODE and ERROR_CODE are delivered.
	 */
	public static void downloadFile(final String url,
			final Handler handler, final File file) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				BufferedReader reader = null;
				FileOutputStream out = null;
				InputStream inputStream;
				try {
					inputStream = new URL(url).openStream();
					reader = new BufferedReader(new InputStreamReader(
							inputStream, "utf-8"));
					StringBuilder builder = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					String response = builder.toString();
					Log.i("response", response);
					JSONObject jsonObject = new JSONObject(response)
							.getJSONObject("Jaltelor");

					if (jsonObject.getString("EID").equals("0")) {
						byte[] bytes = Base64.decode(
								jsonObject.getString("Base64Data"),
								Base64.DEFAULT);
						out = new FileOutputStream(file);
						out.write(bytes);
						handler.sendEmptyMessage(REQUEST_CODE);
					} else {
						handler.sendEmptyMessage(ERROR_CODE);
						Looper.prepare();
						MyConfig.makeToast(jsonObject
								.getString("ErrorMessage"));
						Looper.loop();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR_CODE);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR_CODE);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR_CODE);
				} finally {

					try {
						if (reader != null)
							reader.close();
						if (out != null)
							out.close();
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ERROR_CODE);
					}
				}
			}
		}).start();
	}

	/**
	 * Works like downloadFile, but the destination name comes from the reply's FileName field, so
	 * the file lands under FOLDER_PATH/file and its absolute path is passed to the handler in
	 * msg.obj.
	 */
	public static void downloadFileByPage(final String url,
			final Handler handler) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				BufferedReader reader = null;
				FileOutputStream out = null;
				InputStream inputStream;
				try {
					inputStream = new URL(url).openStream();
					reader = new BufferedReader(new InputStreamReader(
							inputStream, "utf-8"));
					StringBuilder builder = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					String response = builder.toString();
					Log.i("response", response);
					JSONObject jsonObject = new JSONObject(response)
							.getJSONObject("Jaltelor");

					if (jsonObject.getString("EID").equals("0")) {
						String Base64Data = jsonObject.getString("Base64Data");
						String fileName = jsonObject.getString("FileName");
						File file = new File(MyConfig.FOLDER_PATH
								+ "/file");

						if (!file.exists()) {
							file.mkdirs();
						}

						byte[] bytes = Base64
								.decode(Base64Data, Base64.DEFAULT);

						File file_child = new File(file.getAbsolutePath()
								+ "/" + fileName);
						// Runs before the output stream is opened, so a FileName such as ../x that
						// resolves outside the folder throws IOException and becomes ERROR_CODE
						// before any file is created.
						checkInsideFolder(file, file_child);

						out = new FileOutputStream(file_child);
						out.write(bytes);
						// A full Message is built because it carries both the code and the path,
						// while sendEmptyMessage carries only the code.
						Message msg = new Message();
						msg.obj = file_child.getAbsolutePath();
						msg.what = REQUEST_CODE;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(ERROR_CODE);
						Looper.prepare();
						MyConfig.makeToast(jsonObject
								.getString("ErrorMessage"));
						Looper.loop();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR_CODE);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR_CODE);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR_CODE);
				} finally {

					try {
						if (reader != null)
							reader.close();
						if (out != null)
							out.close();
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ERROR_CODE);
					}
				}
			}
		}).start();
	}
}
