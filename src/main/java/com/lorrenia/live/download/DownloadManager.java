/*
 * Lazily created singleton facade that builds download helpers. createTaskGroup wraps a task list
 * in a new DownloadQueue, and createTask wraps one task in a DownloadTaskStarter. Both start
 * downloading before returning. Each helper is returned so the caller can later pause or release
 * it through this manager.
 */
package com.lorrenia.live.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.List;

public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    private static DownloadManager instance;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        // Double-checked locking creates the instance once and skips the lock on later calls.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 不用的话 务必手动销毁队列
     */
    public void releaseTask(DownloadQueue queue) {
        // Delegates to the queue, which pauses every task bound to its internal listener.
        queue.release();
    }

    /**
     * 可用可不用
     */
    public void stopTask(DownloadQueue queue) {
        queue.pause();
    }

    public DownloadQueue createTaskGroup(List<BaseDownloadTask> tasks, DownloadListener listener) {
        DownloadQueue downloadQueue = new DownloadQueue();
        // Downloading starts inside enqueue, so the queue returned is already running.
        downloadQueue.enqueue(tasks, listener);
        return downloadQueue;
    }


    public DownloadTaskStarter createTask(BaseDownloadTask task, DownloadListener listener) {
        DownloadTaskStarter taskStarter = new DownloadTaskStarter();
        taskStarter.startDownload(task, listener);
        return taskStarter;
    }

}
