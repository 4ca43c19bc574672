/*
 * Downloads profile videos into a cache directory and hands each caller the local file path. A
 * file name derived from the URL keys both the running download task and the list of callers
 * waiting on it, so repeated requests for one URL share a single download. Each download writes to
 * a temporary path, and the completion listener renames it to the final name, notifies every
 * waiting caller, and drops both map entries.
 */
package com.lorrenia.quasato.util

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.common.utils.CacheDirUtils as CacheDirectoryUtils
import com.lorrenia.framework.App
import java.io.File

object ProfileVideoCache {

    /** The name callers reach this object by: ProfileVideoCache.instance. */
    @JvmField
    val instance: ProfileVideoCache = this

    private val tasks by lazy { hashMapOf<String, BaseDownloadTask>() }
    val cacheDir: String = CacheDirectoryUtils.getCachePath(App.INSTANCE, "profile_video")
    private val listeners = hashMapOf<String, ArrayList<CompletionListener>>()

    fun downloadVideo(url: String?, listener: CompletionListener) {
        if (url.isNullOrEmpty()) return
        val fileName = fileNameFor(url) + ".mp4"
        // A cached file answers at once, without touching either map.
        if (File("$cacheDir$fileName").exists()) {
            listener.completed("$cacheDir$fileName")
        } else {
            // The listener is queued before the task check, so callers that join a running
            // download are told when it completes.
            listeners[fileName] = listeners[fileName] ?: ArrayList()
            listeners[fileName]?.add(listener)
            // A task for this file already exists; reuse it instead of starting another download
            tasks[fileName]?.let {
                // A task that is idle but still in use is restarted. Otherwise the caller just
                // waits on the existing one.
                if (it.isUsing && !it.isRunning) {
                    it.reuse()
                    it.start()
                }
                return
            }

            val task = FileDownloader.getImpl()
                    .create(url)
                    .setPath("${cacheDir}_$fileName")
                    .setForceReDownload(false)
                    .setListener(DownloadCompleteListener(fileName))

            tasks[fileName] = task
            task.start()
        }
    }

    /**
     * Only completed is overridden, so waiting listeners and the task entry are cleared only on
     * success.
     */
    class DownloadCompleteListener(private val fileName: String) : FileDownloadSampleListener() {
        override fun completed(task: BaseDownloadTask?) {
            val path = task?.targetFilePath
            File(path).renameTo(File(cacheDir + fileName))
            listeners.remove(fileName)?.let {
                it.forEach { it.completed(cacheDir + fileName) }
            }
            // The task entry and the listener list are both removed once the listeners are told.
            tasks.remove(fileName)
        }
    }

    private fun fileNameFor(url: String): String {
        // The name joins the hashes of the URL's two halves. A 7-character URL, for example, is
        // split into characters 0–2 and 3–6.
        return url.substring(0, url.length / 2).hashCode().toString() + url.substring(url.length / 2).hashCode().toString()
    }
}
