/*
 * Base download callback type whose methods only log the task URL or an end marker. It is meant to
 * be subclassed: DownloadQueue forwards pending, progress, complete and error events here per
 * task, then calls onDownloadTaskOver once its task list has drained.
 */
package com.lorrenia.live.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lorrenia.framework.utils.LogUtils;

public class DownloadListener {

    public void onDownloadPending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        LogUtils.warn("SMFileDownloadListener", "onDownloadPending: " + task.getUrl());

    }

    public void onDownloadComplete(BaseDownloadTask task) {
        LogUtils.warn("SMFileDownloadListener", "onDownloadComplete: " + task.getUrl());

    }

    public void onDownloadError(BaseDownloadTask task, Throwable e) {
        LogUtils.warn("SMFileDownloadListener", "onDownloadTaskError: " + task.getUrl());

    }

    public void onDownloadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        LogUtils.warn("SMFileDownloadListener", "onDownloadProgress: " + task.getUrl());
    }

    /**
     * Takes no task because it marks the end of a whole group, not of one download.
     */
    public void onDownloadTaskOver() {
        LogUtils.warn("SMFileDownloadListener", "onDownloadTaskOver");
    }

}
