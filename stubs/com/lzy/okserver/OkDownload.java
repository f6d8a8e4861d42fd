// Stand-in for OkServer (OkGo 3): the shared download manager (tasks kept in memory by tag).
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private String folder;
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();

    private OkDownload() {
        folder = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task saved under this tag, else a new one. */
    public static DownloadTask request(String tag, Request<java.io.File, ? extends Request> request) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(tag);
            // The new task is not put in the map, unlike OkServer, which stores it here; in this
            // stub only save() or addTask makes it visible to getTask and the *All methods.
            if (task == null) task = new DownloadTask(tag, request);
            return task;
        }
    }

    public void startAll() {
        for (DownloadTask task : getTaskList()) task.start();
    }

    public void pauseAll() {
        for (DownloadTask task : getTaskList()) task.pause();
    }

    public void removeAll() {
        removeAll(false);
    }

    public void removeAll(boolean isDeleteFile) {
        for (DownloadTask task : getTaskList()) task.remove(isDeleteFile);
    }

    public String getFolder() {
        return folder;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    public List<DownloadTask> getTaskList() {
        synchronized (taskMap) {
            return new ArrayList<>(taskMap.values());
        }
    }

    public DownloadTask getTask(String tag) {
        synchronized (taskMap) {
            return taskMap.get(tag);
        }
    }

    public void addTask(String tag, DownloadTask task) {
        synchronized (taskMap) {
            taskMap.put(tag, task);
        }
    }

    public DownloadTask removeTask(String tag) {
        synchronized (taskMap) {
            return taskMap.remove(tag);
        }
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.getExecutor().addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.getExecutor().removeOnAllTaskEndListener(listener);
    }
}
