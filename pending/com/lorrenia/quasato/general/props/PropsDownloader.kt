package com.lorrenia.quasato.general.props

import androidx.if_.e
import com.liulishuo.filedownloader.ac
import com.liulishuo.filedownloader.cc
import com.liulishuo.filedownloader.f
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import java.io.File

/**
 * Keeps one download task per propsId; a task is dropped from the map when it succeeds or fails.
 */
object PropsDownloader {

    interface DownloadCallback {
        fun onSuccess(propsId: Long, path: String?)

        fun onError(propsId: Long, msg: String)

        fun onProgress(propsId: Long, progress: Float)

        fun onTimeout(propsId: Long)
    }

    private val tasks = e<f>()
    private var timeout = 60 * 1000

    fun startDownload(propsId: Long, url: String?, callback: DownloadCallback?) {
        url ?: return
        val dir = FileUtils.getExternalFilesPath(App.INSTANCE.applicationContext)
        // The millisecond suffix gives each download of the same propsId its own file name, so a
        // new download never writes over an earlier one.
        val fileName = "${propsId}_${System.currentTimeMillis()}.zip"
        val path = File(dir, fileName).absolutePath
        val start = System.currentTimeMillis()
        val task = ac
            .f()
            .f(url)
            .f(path)
            .d(2)
            .c(true)
            .f(object : cc() {
                override fun c(task: f?, soFar: Int, total: Int) {
                    // 下载进度回调
                    AppLog.debug("$propsId:$soFar<--->$total")
                    // Progress is soFar / total, e.g. 512 of 2048 bytes gives 0.25; the value is
                    // NaN or infinite while total is still 0.
                    callback?.onProgress(propsId, soFar * 1.0f / total)
                    val now = System.currentTimeMillis()
                    // Timeout fires only when the 60 s budget has passed and no bytes have arrived
                    // yet; a slow download that has started is never timed out here.
                    if (now - start > timeout && soFar == 0) {
                        // timeout
                        task?.g()
                        callback?.onTimeout(propsId)
                    }
                }

                override fun d(task: f?) {
                    // 下载完成
                    AppLog.debug("$propsId download success!!!")
                    tasks.d(propsId)
                    callback?.onSuccess(propsId, task?.aa())
                }

                override fun f(task: f?, e: Throwable?) {
                    // 下载失败
                    val msg = e?.message ?: "Unknown Error!!!"
                    AppLog.debug("$propsId download error, msg:$msg!!!")
                    tasks.d(propsId)
                    callback?.onError(propsId, msg)
                }
            })
        // The task is stored before it is started, so the callbacks that remove it always find an
        // entry.
        tasks.c(propsId, task)
        task?.b()
    }

    /**
     * An unknown propsId does nothing.
     */
    fun cancel(propsId: Long) {
        val task = tasks.f(propsId)
        task?.g()
    }

    fun cancelAll() {
        for (i in 0 until tasks.c()) {
            val task = tasks.d(i)
            task?.g()
        }
        tasks.d()
    }

}
