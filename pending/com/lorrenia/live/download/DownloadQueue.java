package com.lorrenia.live.download;

import com.liulishuo.filedownloader.ac;
import com.liulishuo.filedownloader.f;
import com.liulishuo.filedownloader.h;
import com.liulishuo.filedownloader.x;
import com.lorrenia.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a group of download tasks on one shared listener, and reports when the last one completes
 * or fails.
 */
public class DownloadQueue {
    private static final String TAG = DownloadQueue.class.getSimpleName();
    private List<f> tasks = new ArrayList<>();
    private x downloadListener;
    private h queue;

    private DownloadListener listener;

    DownloadQueue() {
    }

    private x createDownloadListener() {
       return new x() {
            @Override
            protected void f(f task, int soFarBytes, int totalBytes) {
                LogUtils.warn(TAG, "FileDownload pending: " + task.cc());
                // Events from tasks bound to another listener are ignored.
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onDownloadPending(task, soFarBytes, totalBytes);
                }
            }

            @Override
            protected void f(f task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.f(task, etag, isContinue, soFarBytes, totalBytes);
                LogUtils.warn(TAG, "FileDownload connected: " + task.cc());
                if (isForeignTask(task)) {
                    return;
                }
            }

            @Override
            protected void c(f task, int soFarBytes, int totalBytes) {
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onDownloadProgress(task, soFarBytes, totalBytes);
                }
            }

            @Override
            protected void c(f task) {
                LogUtils.warn(TAG, "FileDownload blockComplete: " + task.cc());
                if (isForeignTask(task)) {
                    return;
                }

            }

            @Override
            protected void f(f task, Throwable ex, int retryingTimes, int soFarBytes) {
                super.f(task, ex, retryingTimes, soFarBytes);
                LogUtils.warn(TAG, "FileDownload retry: " + task.cc());
                if (isForeignTask(task)) {
                    return;
                }

            }

            @Override
            protected void d(f task) {
                LogUtils.warn(TAG, "FileDownload completed: " + task.cc());
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onDownloadComplete(task);
                }
                // Finished tasks leave the list so the group can detect its end.
                removeTask(task);
            }

            @Override
            protected void d(f task, int soFarBytes, int totalBytes) {
                LogUtils.warn(TAG, "FileDownload paused: " + task.cc());
                if (isForeignTask(task)) {
                    return;
                }

            }

            @Override
            protected void f(f task, Throwable e) {
                LogUtils.warn(TAG, "FileDownload error: " + task.cc());
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onDownloadError(task, e);
                }
                // A failed task also counts as finished for the group.
                removeTask(task);
            }

            @Override
            protected void e(f task) {
                LogUtils.warn(TAG, "FileDownload warn: " + task.cc());
                if (isForeignTask(task)) {
                    return;
                }

            }
        };
    }

    private boolean isForeignTask(f task) {
        // With no listener set, every task is treated as this queue's own.
        return downloadListener != null && task.zz() != downloadListener;
    }

    private void removeTask(f task) {
        if (tasks != null) {
            tasks.remove(task);
            // The last task to finish fires onDownloadTaskOver once, then drops the listener,
            // queue and shared listener so later events are not reported.
            if (tasks.isEmpty()) {
                if (listener != null) {
                    listener.onDownloadTaskOver();
                    listener = null;
                }
                tasks.clear();
                downloadListener = null;
                queue = null;
            }
        }
    }

    private h createQueue() {
        downloadListener = createDownloadListener();
        h queue = new h(downloadListener);
        queue.c();
        // Queue built with argument 1 passed to f.
        queue.f(1);
        return queue;
    }

    public void release() {
        // No-op when idle or once the group has ended.
        if (isEmpty() || downloadListener == null) {
            return;
        }
        ac.f().f(downloadListener);
    }

    public void pause() {
        if (isEmpty() || queue == null) {
            return;
        }
        queue.f();
    }

    public void enqueue(List<f> tasks, DownloadListener listener) {
        // Unbinds the previous listener's tasks before a new group is enqueued.
        if (downloadListener != null) {
            ac.f().f(downloadListener);
        }
        h queue = this.queue;
        if (queue == null) {
            queue = createQueue();
        }
        // Replaces the tracked list instead of adding to it; the caller's list is used directly
        // and is changed as tasks finish.
        this.tasks = tasks;
        this.listener = listener;
        queue.c(tasks);
        queue.f();
    }

    public boolean isEmpty() {
        if (tasks != null) {
            return tasks.isEmpty();
        }
        return true;
    }
}
