/*
 * Groups download tasks into one FileDownloader queue set with a single private
 * FileDownloadListener. Callbacks from tasks bound to another listener are ignored. Pending,
 * progress, completion and error events are forwarded to the caller's DownloadListener. Each
 * completed or failed task is removed, and when the list empties the caller gets
 * onDownloadTaskOver and the queue resets so a later enqueue builds a fresh queue set. Pausing and
 * releasing act on all tasks that share the internal listener.
 */
package com.lorrenia.live.download;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.lorrenia.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {
    private static final String TAG = DownloadQueue.class.getSimpleName();
    /**
     * The list passed to enqueue is stored as is and shrinks as tasks finish, so the caller's own
     * list is modified.
     */
    private List<BaseDownloadTask> tasks = new ArrayList<>();
    /**
     * Identity of the listener the tasks were built with; it is used for pausing and for filtering
     * out foreign tasks, and is null between groups.
     */
    private FileDownloadListener downloadListener;
    private FileDownloadQueueSet queue;

    private DownloadListener listener;

    DownloadQueue() {
    }

    private FileDownloadListener createDownloadListener() {
       // One listener instance serves every task in the group; events not forwarded here are only
       // logged.
       return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                LogUtils.warn(TAG, "FileDownload pending: " + task.getFilename());
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onDownloadPending(task, soFarBytes, totalBytes);
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                LogUtils.warn(TAG, "FileDownload connected: " + task.getFilename());
                if (isForeignTask(task)) {
                    return;
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onDownloadProgress(task, soFarBytes, totalBytes);
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                LogUtils.warn(TAG, "FileDownload blockComplete: " + task.getFilename());
                if (isForeignTask(task)) {
                    return;
                }

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
                LogUtils.warn(TAG, "FileDownload retry: " + task.getFilename());
                if (isForeignTask(task)) {
                    return;
                }

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                LogUtils.warn(TAG, "FileDownload completed: " + task.getFilename());
                // Forwarding happens before removal, so the caller sees the completion before any
                // onDownloadTaskOver.
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onDownloadComplete(task);
                }
                removeTask(task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                LogUtils.warn(TAG, "FileDownload paused: " + task.getFilename());
                if (isForeignTask(task)) {
                    return;
                }

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                LogUtils.warn(TAG, "FileDownload error: " + task.getFilename());
                if (isForeignTask(task)) {
                    return;
                }
                if (listener != null) {
                    listener.onDownloadError(task, e);
                }
                // A failed task also counts as finished, so a group of 3 with 1 error still ends
                // after the other 2 complete.
                removeTask(task);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                LogUtils.warn(TAG, "FileDownload warn: " + task.getFilename());
                if (isForeignTask(task)) {
                    return;
                }

            }
        };
    }

    private boolean isForeignTask(BaseDownloadTask task) {
        // While no internal listener exists every task counts as its own; otherwise a task must
        // carry exactly this listener instance.
        return downloadListener != null && task.getListener() != downloadListener;
    }

    private void removeTask(BaseDownloadTask task) {
        if (tasks != null) {
            tasks.remove(task);
            if (tasks.isEmpty()) {
                if (listener != null) {
                    listener.onDownloadTaskOver();
                    // Dropping the caller's listener makes onDownloadTaskOver fire at most once
                    // per enqueued group.
                    listener = null;
                }
                tasks.clear();
                downloadListener = null;
                // Clearing the queue set and listener makes the next enqueue create new ones.
                queue = null;
            }
        }
    }

    private FileDownloadQueueSet createQueue() {
        downloadListener = createDownloadListener();
        FileDownloadQueueSet queue = new FileDownloadQueueSet(downloadListener);
        queue.disableCallbackProgressTimes();
        // With one automatic retry, a failing task gets a second attempt before error reaches the
        // caller.
        queue.setAutoRetryTimes(1);
        return queue;
    }

    public void release() {
        // After the group has drained, downloadListener is null, so releasing is a no-op.
        if (isEmpty() || downloadListener == null) {
            return;
        }
        FileDownloader.getImpl().pause(downloadListener);
    }

    public void pause() {
        if (isEmpty() || queue == null) {
            return;
        }
        FileDownloader.getImpl().pause(downloadListener);
    }

    public void enqueue(List<BaseDownloadTask> tasks, DownloadListener listener) {
        // Tasks from an earlier group that share the old listener are paused before the new group
        // starts.
        if (downloadListener != null) {
            FileDownloader.getImpl().pause(downloadListener);
        }
        // A queue set that still exists is reused; after a drained group a new one is built.
        FileDownloadQueueSet queue = this.queue;
        if (queue == null) {
            queue = createQueue();
            this.queue = queue;
        }
        this.tasks = tasks;
        this.listener = listener;
        // downloadTogether followed by start runs the tasks in parallel under this queue set's
        // listener.
        queue.downloadTogether(tasks);
        queue.start();
    }

    public boolean isEmpty() {
        // A null list is treated as empty.
        if (tasks != null) {
            return tasks.isEmpty();
        }
        return true;
    }
}
