// Stand-in for OkServer (OkGo 3): the download pool; its core size limits the downloads that run at once.
package com.lzy.okserver.download;

import com.lzy.okserver.task.XExecutor;

public class DownloadThreadPool {
    private final XExecutor executor = new XExecutor(3);

    public XExecutor getExecutor() {
        return executor;
    }

    public void setCorePoolSize(int corePoolSize) {
        if (corePoolSize <= 0) corePoolSize = 1;
        if (corePoolSize > 5) corePoolSize = 5;
        if (executor.getMaximumPoolSize() < corePoolSize) executor.setMaximumPoolSize(corePoolSize);
        executor.setCorePoolSize(corePoolSize);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void remove(Runnable runnable) {
        executor.remove(runnable);
    }
}
