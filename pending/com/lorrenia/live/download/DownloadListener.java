package com.lorrenia.live.download;

import com.liulishuo.filedownloader.f;
import com.lorrenia.framework.utils.LogUtils;

/**
 * Default handler that only logs; subclasses override the callbacks they need.
 */
public class DownloadListener {

    public void onDownloadPending(f task, int soFarBytes, int totalBytes) {
        LogUtils.warn("SMFileDownloadListener", "onDownloadPending: " + task.x());

    }

    public void onDownloadComplete(f task) {
        LogUtils.warn("SMFileDownloadListener", "onDownloadComplete: " + task.x());

    }

    public void onDownloadError(f task, Throwable e) {
        LogUtils.warn("SMFileDownloadListener", "onDownloadTaskError: " + task.x());

    }

    public void onDownloadProgress(f task, int soFarBytes, int totalBytes) {
        LogUtils.warn("SMFileDownloadListener", "onDownloadProgress: " + task.x());
    }

    public void onDownloadTaskOver() {
        LogUtils.warn("SMFileDownloadListener", "onDownloadTaskOver");
    }

}
