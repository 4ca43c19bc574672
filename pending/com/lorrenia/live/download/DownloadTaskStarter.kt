package com.lorrenia.live.download

import com.liulishuo.filedownloader.cc
import com.liulishuo.filedownloader.f

class DownloadTaskStarter {

    /**
     * 开启下载
     */
    fun startDownload(task: f, listener: DownloadListener?) {
        // Each callback calls super first and then forwards to the listener, which may be null so
        // the events go nowhere.
        task.f(object : cc() {
            override fun f(task: f?, soFarBytes: Int, totalBytes: Int) {
                super.f(task, soFarBytes, totalBytes)
                listener?.onDownloadPending(task, soFarBytes, totalBytes)
            }

            override fun c(task: f?, soFarBytes: Int, totalBytes: Int) {
                super.c(task, soFarBytes, totalBytes)
                listener?.onDownloadProgress(task, soFarBytes, totalBytes)
            }

            override fun d(task: f?) {
                super.d(task)
                listener?.onDownloadComplete(task)
            }

            override fun f(task: f?, throwable: Throwable?) {
                super.f(task, throwable)
                listener?.onDownloadError(task, throwable)
            }
        })
        // Called after the listener is attached, so no early callbacks are missed.
        task.b()
    }
}
