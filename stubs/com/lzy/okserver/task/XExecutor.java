// Stand-in for OkServer (OkGo 3): a thread pool that tells when all its tasks have ended.
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XExecutor extends ThreadPoolExecutor {
    private final Handler innerHandler = new Handler(Looper.getMainLooper());
    private final List<OnAllTaskEndListener> allTaskEndListeners = new ArrayList<>();

    public XExecutor(int corePoolSize) {
        super(corePoolSize, Integer.MAX_VALUE / 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }

    @Override
    public void setCorePoolSize(int size) {
        super.setCorePoolSize(size);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (getActiveCount() <= 1 && getQueue().isEmpty()) {
            innerHandler.post(() -> {
                List<OnAllTaskEndListener> copy;
                synchronized (allTaskEndListeners) {
                    copy = new ArrayList<>(allTaskEndListeners);
                }
                for (OnAllTaskEndListener l : copy) l.onAllTaskEnd();
            });
        }
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        synchronized (allTaskEndListeners) {
            allTaskEndListeners.add(listener);
        }
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        synchronized (allTaskEndListeners) {
            allTaskEndListeners.remove(listener);
        }
    }

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }
}
