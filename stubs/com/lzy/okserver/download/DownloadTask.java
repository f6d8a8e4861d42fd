// Stand-in for OkServer (OkGo 3): one download, run on the pool through OkHttp, resumable with a Range header.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public final Progress progress;
    public final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final Request<?, ? extends Request> request;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Call call;
    private volatile boolean pausing;

    public DownloadTask(String tag, Request<?, ? extends Request> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.folder = OkDownload.getInstance().getFolder();
        progress.url = request.getBaseUrl();
        progress.status = Progress.NONE;
        progress.totalSize = -1;
        progress.date = System.currentTimeMillis();
    }

    public DownloadTask folder(String folder) {
        if (folder != null && !TextUtils.isEmpty(folder.trim())) progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        if (fileName != null && !TextUtils.isEmpty(fileName.trim())) progress.fileName = fileName;
        return this;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /** Adds the task to OkDownload's task list. */
    public DownloadTask save() {
        // Only the in-memory map is updated; OkServer also writes the progress to its database, so
        // here a task is gone once the process ends.
        OkDownload.getInstance().addTask(progress.tag, this);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(DownloadListener listener) {
        listeners.remove(listener.tag);
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    public synchronized void start() {
        // There is no check that save() was called, unlike OkServer, whose start() throws
        // IllegalStateException for an unsaved task.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
        if (progress.status == Progress.FINISH && progress.filePath != null && new File(progress.filePath).exists()) {
            post(() -> {
                for (DownloadListener l : listeners.values()) l.onFinish(new File(progress.filePath), progress);
            });
            return;
        }
        pausing = false;
        progress.status = Progress.WAITING;
        post(() -> {
            for (DownloadListener l : listeners.values()) l.onProgress(progress);
        });
        // The task is queued without its priority, so priority() has no effect on order here,
        // unlike OkServer, whose pool runs higher priorities first.
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    public void restart() {
        pause();
        deleteFile();
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.totalSize = -1;
        progress.status = Progress.NONE;
        start();
    }

    public synchronized void pause() {
        OkDownload.getInstance().getThreadPool().remove(this);
        if (progress.status == Progress.WAITING) {
            progress.status = Progress.PAUSE;
            post(() -> {
                for (DownloadListener l : listeners.values()) l.onProgress(progress);
            });
        } else if (progress.status == Progress.LOADING) {
            pausing = true;
            Call c = call;
            if (c != null) c.cancel();
        }
    }

    /** Stops the task and drops it from OkDownload; with true also deletes its file. */
    public DownloadTask remove(boolean isDeleteFile) {
        pause();
        if (isDeleteFile) deleteFile();
        OkDownload.getInstance().removeTask(progress.tag);
        post(() -> {
            for (DownloadListener l : listeners.values()) l.onRemove(progress);
            listeners.clear();
        });
        return this;
    }

    public DownloadTask remove() {
        return remove(false);
    }

    private void deleteFile() {
        if (progress.filePath != null) new File(progress.filePath).delete();
    }

    @Override
    public void run() {
        long start = progress.currentSize;
        // The name comes from the URL alone, unlike OkServer, which first tries the response's
        // Content-Disposition header; here it is fixed before any request is sent.
        if (TextUtils.isEmpty(progress.fileName)) {
            String u = progress.url;
            String name = u.substring(u.lastIndexOf('/') + 1);
            int q = name.indexOf('?');
            progress.fileName = q >= 0 ? name.substring(0, q) : name;
            if (progress.fileName.isEmpty()) progress.fileName = "download";
        }
        File folder = new File(progress.folder == null ? "." : progress.folder);
        folder.mkdirs();
        File file = new File(folder, progress.fileName);
        progress.filePath = file.getAbsolutePath();
        if (!file.exists()) start = 0;
        progress.status = Progress.LOADING;
        post(() -> {
            for (DownloadListener l : listeners.values()) l.onStart(progress);
        });
        okhttp3.Request raw = request.generateRequest();
        if (start > 0) raw = raw.newBuilder().header("Range", "bytes=" + start + "-").build();
        call = OkGo.getInstance().getOkHttpClient().newCall(raw);
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
            ResponseBody body = response.body();
            if (response.code() != 206) start = 0;
            long length = body == null ? -1 : body.contentLength();
            progress.totalSize = length < 0 ? -1 : start + length;
            try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                if (start == 0) out.setLength(0);
                out.seek(start);
                byte[] buf = new byte[8192];
                long current = start;
                long lastPost = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (pausing) break;
                    out.write(buf, 0, n);
                    current += n;
                    // progress.speed is never set in this stub, whereas OkServer's Progress works
                    // out a speed on each update.
                    progress.currentSize = current;
                    progress.fraction = progress.totalSize > 0 ? (float) current / progress.totalSize : 0;
                    long now = System.currentTimeMillis();
                    if (now - lastPost > 300) {
                        lastPost = now;
                        post(() -> {
                            for (DownloadListener l : listeners.values()) l.onProgress(progress);
                        });
                    }
                }
            }
            if (pausing) {
                paused();
                return;
            }
            if (progress.totalSize < 0) progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            post(() -> {
                for (DownloadListener l : listeners.values()) l.onProgress(progress);
                for (DownloadListener l : listeners.values()) l.onFinish(file, progress);
            });
        } catch (Exception e) {
            if (pausing) {
                paused();
                return;
            }
            progress.exception = e;
            progress.status = Progress.ERROR;
            post(() -> {
                for (DownloadListener l : listeners.values()) l.onProgress(progress);
                for (DownloadListener l : listeners.values()) l.onError(progress);
            });
        }
    }

    private void paused() {
        pausing = false;
        progress.status = Progress.PAUSE;
        post(() -> {
            for (DownloadListener l : listeners.values()) l.onProgress(progress);
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
