/*
 * Downloads a props package zip for an id into the app's external files directory through
 * FileDownloader, and reports progress, completion, failure and a stall timeout through a
 * DownloadCallback. Each started task is kept in a map keyed by props id so that cancel and
 * cancelAll can pause it later. The completed and error paths remove the entry, while the timeout
 * branch pauses the task and leaves the entry in place. Each call builds a new file name from the
 * id and the current time, so a repeat download of the same id gets its own file.
 */
package com.lorrenia.quasato.general.props

import androidx.collection.LongSparseArray
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import java.io.File

object PropsDownloader {

    interface DownloadCallback {
        fun onSuccess(propsId: Long, path: String?)

        fun onError(propsId: Long, msg: String)

        fun onProgress(propsId: Long, progress: Float)

        fun onTimeout(propsId: Long)
    }

    private val tasks = LongSparseArray<BaseDownloadTask>()
    /**
     * Limit in milliseconds, 60 000, measured from the moment startDownload was called for that
     * task.
     */
    private var timeout = 60 * 1000

    fun startDownload(propsId: Long, url: String?, callback: DownloadCallback?) {
        // A null url returns at once without calling any callback method.
        url ?: return
        val dir = FileUtils.getExternalFilesPath(App.INSTANCE.applicationContext)
        // For id 42 this gives a name like "42_<current millis>.zip".
        val fileName = "${propsId}_${System.currentTimeMillis()}.zip"
        val path = File(dir, fileName).absolutePath
        val start = System.currentTimeMillis()
        val task = FileDownloader
            .getImpl()
            .create(url)
            .setPath(path)
            .setAutoRetryTimes(2)
            .setForceReDownload(true)
            .setListener(object : FileDownloadSampleListener() {
                override fun progress(task: BaseDownloadTask?, soFar: Int, total: Int) {
                    // 下载进度回调
                    AppLog.debug("$propsId:$soFar<--->$total")
                    // Reported as a fraction of the total, e.g. 512 of 2048 bytes gives 0.25.
                    callback?.onProgress(propsId, soFar * 1.0f / total)
                    val now = System.currentTimeMillis()
                    // The check runs only when a progress callback arrives, and it fires only if
                    // no bytes have come in after 60 s.
                    if (now - start > timeout && soFar == 0) {
                        // timeout
                        task?.pause()
                        callback?.onTimeout(propsId)
                    }
                }

                override fun completed(task: BaseDownloadTask?) {
                    // 下载完成
                    AppLog.debug("$propsId download success!!!")
                    tasks.remove(propsId)
                    callback?.onSuccess(propsId, task?.targetFilePath)
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    // 下载失败
                    val msg = e?.message ?: "Unknown Error!!!"
                    AppLog.debug("$propsId download error, msg:$msg!!!")
                    tasks.remove(propsId)
                    callback?.onError(propsId, msg)
                }
            })
        // A second download for the same id replaces the stored task, so cancel then reaches only
        // the newest one.
        tasks.put(propsId, task)
        task?.start()
    }

    fun cancel(propsId: Long) {
        val task = tasks.get(propsId)
        task?.pause()
    }

    fun cancelAll() {
        for (i in 0 until tasks.size()) {
            val task = tasks.valueAt(i)
            task?.pause()
        }
        // Clearing after the loop drops every entry, so a later cancel for any of these ids finds
        // nothing.
        tasks.clear()
    }

}
