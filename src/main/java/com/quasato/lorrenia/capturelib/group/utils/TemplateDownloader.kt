/*
 * Downloads template zip archives with FileDownloader into a group_template folder under the app's
 * external files path, unzips each one next to itself, and reports the extracted directory through
 * DownloadCallback. downloadTemplate builds the target path, stores the task in downloads under
 * the template id, and starts it. The listener removes that entry on completion or error, so
 * downloads holds only tasks still running, and cancelAll pauses those.
 */
package com.quasato.lorrenia.capturelib.group.utils

import androidx.collection.LongSparseArray
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ZipUtils
import java.io.File

class TemplateDownloader {
    companion object

    interface DownloadCallback {
        fun onSuccess(tplId: Long, tplPath: String?)
        fun onError(tplId: Long, msg: String)
        fun onProgress(id: Long, progress: Float)
        fun onTimeout(tplId: Long)
    }

    /**
     * Keyed by template id, so a second download with the same id replaces the stored task and
     * only the newer one is reachable from cancelAll.
     */
    private val downloads = LongSparseArray<BaseDownloadTask?>()
    fun downloadTemplate(id: Long, url: String?, tplVersion: String, callback: DownloadCallback?) {
        // A null url returns silently without calling any callback.
        url ?: return
        val path = buildTemplatePath(id, tplVersion)
        if (path == null) {
            callback?.onError(id, "Create dir or file error!!!")
            return
        }
        val startTime = System.currentTimeMillis()
        // setForceReDownload makes an existing file at the same id and version path download
        // again, and a failure is retried twice before error fires.
        val task = FileDownloader.getImpl().create(url).setPath(path)
                .setAutoRetryTimes(2)
                .setForceReDownload(true)
                .setListener(object : FileDownloadSampleListener() {
                    override fun progress(task: BaseDownloadTask?, soFar: Int, total: Int) {
                        AppLog.d("$id:$soFar<--->$total")
                        // Reports a 0 to 1 fraction; for example, 512 of 2048 bytes gives 0.25.
                        callback?.onProgress(id, (1.0F * soFar) / total)
                        // 超过10分钟，且尚未开始下载，则取消任务，并返回超时提示
                        if (System.currentTimeMillis() - startTime > 600000 && soFar == 0) {
                            task?.pause()
                            callback?.onTimeout(id)
                        }
                    }

                    override fun completed(task: BaseDownloadTask?) {
                        AppLog.d("$id download success!!!")
                        // The entry is dropped before unzipping, so cancelAll no longer touches a
                        // finished task even while extraction is running.
                        downloads.remove(id)
                        unzipTemplate(callback, id, task?.targetFilePath)
                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        val msg = e?.message ?: "Unknown Error!!!"
                        AppLog.d("$id download error, msg:$msg!!!")
                        downloads.remove(id)
                        callback?.onError(id, msg)
                    }
                })
        downloads.put(id, task)
        task.start()
    }

    /**
     * For a zip at group_template/template_5_3.zip, the contents go into
     * group_template/template_5_3/. onSuccess fires only when ZipUtils reports true together with
     * a non-empty directory path; every other outcome ends in onError.
     */
    private fun unzipTemplate(callback: DownloadCallback?, id: Long, zipPath: String?) {
        if (zipPath.isNullOrEmpty()) {
            callback?.onError(id, "Can not find download zip file!!!")
            return
        }
        val file = File(zipPath)
        val zipDirPath = file.parentFile.absolutePath
        val zipDirName = file.nameWithoutExtension
        val result = ZipUtils.unzip(file, File(zipDirPath, zipDirName).absolutePath + File.separator)
        if (result.first == true) {
            val tplDirPath = result.second
            if (!tplDirPath.isNullOrEmpty()) {
                callback?.onSuccess(id, tplDirPath)
                return
            }
        }
        callback?.onError(id, "Unzip pkg file failed!!!")
    }

    /**
     * Pausing each task stops its transfer, and clearing the map afterwards forgets all of them.
     * No callback is sent for the cancelled ids.
     */
    fun cancelAll() {
        val size = downloads.size()
        for (index in 0 until size) {
            downloads.valueAt(index)?.pause()
        }
        downloads.clear()
    }


    /**
     * Returns null only when the folder is missing or not a directory and cannot be created. The
     * file name combines id and version, so each version of a template gets its own zip.
     */
    private fun buildTemplatePath(id: Long, tplVersion: String): String? {
        val tmplDir = File(FileUtils.getExternalFilesPath(App.INSTANCE.applicationContext), "group_template")
        if ((!tmplDir.exists() || !tmplDir.isDirectory) && !FileUtils.createDirectory(tmplDir)) return null
        val fileName = "template_${id}_${tplVersion}.zip"
        return File(tmplDir, fileName).absolutePath
    }
}
