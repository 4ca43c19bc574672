/*
 * Starts a FileDownloader task after attaching a listener that forwards pending, progress,
 * completion and error callbacks to an optional DownloadListener.
 */
package com.lorrenia.live.download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener

class DownloadTaskStarter {

    /**
     * 开启下载
     */
    fun startDownload(task: BaseDownloadTask, listener: DownloadListener?) {
        // The listener is attached before start() so callbacks from the task go through it. Each
        // override calls super first and then passes the same arguments on, and a null listener
        // simply drops the events.
        task.setListener(object : FileDownloadSampleListener() {
            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                super.pending(task, soFarBytes, totalBytes)
                listener?.onDownloadPending(task, soFarBytes, totalBytes)
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                super.progress(task, soFarBytes, totalBytes)
                listener?.onDownloadProgress(task, soFarBytes, totalBytes)
            }

            override fun completed(task: BaseDownloadTask?) {
                super.completed(task)
                listener?.onDownloadComplete(task)
            }

            override fun error(task: BaseDownloadTask?, throwable: Throwable?) {
                super.error(task, throwable)
                listener?.onDownloadError(task, throwable)
            }
        })
        task.start()
    }
}
