/*
 * Downloads the background-music files for a request into a temp folder, then copies each one into
 * the app's bgm storage folder and reports progress, completion or failure to the view.
 * findMissingFiles and resolveDownloadUrls share one naming scheme, built from buildFileName and
 * getDownloadPath, so a saved file can be found again later. startDownload queues one task for
 * each missing url and runs the tasks together through a FileDownloadQueueSet with a single
 * DownloadListener. Each finished task is copied on an io thread by ScanCallable, and
 * CompleteAction then handles the result on the main thread. A download error, a failed copy or a
 * thrown error pauses every queued task and reports failure.
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import android.media.MediaScannerConnection
import android.net.Uri
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.utils.StorageUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import kotlin.math.roundToInt

class BgmDownloadPresenter : com.quasato.lorrenia.capturelib.pickbgm.ui.BaseBgmDownloadPresenter() {

    /**
     * Tasks of the current run, cleared at each startDownload; its size divides the progress
     * shares, sets the completion count, and release pauses its tasks.
     */
    val downloadTasks = arrayListOf<BaseDownloadTask>()

    /**
     * True when every url's saved file exists, and also true for a null or empty requestId,
     * because findMissingFiles then returns nothing.
     */
    override fun isDownloaded(requestId: String?, urls: ArrayList<String>?): Boolean {
        return findMissingFiles(requestId, urls).isEmpty()
    }

    override fun startDownload(requestId: String?, urls: ArrayList<String>?) {
        // The first 25 points are reported before any download starts; totalProgress builds on
        // this base.
        view?.updateProgress(25)

        if (CollectionUtils.isNullOrEmpty(urls)) {
            view?.onDownloadComplete()
            return
        }
        downloadTasks.clear()
        val missingFiles = findMissingFiles(requestId, urls)
        if (missingFiles.isEmpty()) view?.onDownloadComplete()
        // Only missing urls get a task; the tag and temp name use the url's index in the full
        // list, e.g. requestId "r1" and ".../song.mp3" give "<temp dir>/r1_song.mp3".
        urls?.forEachIndexed { index, url ->
            if (!missingFiles.contains(url)) return@forEachIndexed
            AppLog.debug("filepath:" + getTempFilePath(requestId, index, url))
            val downloadTask =
                FileDownloader.getImpl().create(url).setTag(index).setPath(getTempFilePath(requestId, index, url))

            downloadTasks.add(downloadTask)
        }
        // Keyed by temp path, holding each task's current share of the progress.
        val percentMap = hashMapOf<String, Int>()
        val queue = FileDownloadQueueSet(DownloadListener(percentMap))
        // Asks for up to 25 progress callbacks per task and one automatic retry before error is
        // called.
        queue.setCallbackProgressTimes(25)
        queue.setAutoRetryTimes(1)
        queue.downloadTogether(downloadTasks)
        queue.start()

    }

    /**
     * Deletes the temp file whatever the copy result, asks the media scanner to index the saved
     * path, and returns only whether the copy succeeded.
     */
    private fun scanDownloadedFile(willSavePath: String, downloadTask: BaseDownloadTask): Boolean {
        val success =  FileUtils.copyFile(downloadTask.targetFilePath, willSavePath)
        FileUtils.deleteFile(downloadTask.targetFilePath)
        MediaScannerConnection.scanFile(App.INSTANCE, arrayOf(willSavePath), null, null)
        return success
    }

    /**
     * Pauses every task of the current run; each failure path calls it before telling the view.
     */
    override fun release() {
        downloadTasks.forEach {
            it.pause()
        }
    }

    /**
     * Maps each url, in order, to the absolute saved path its file gets; null urls give an empty
     * list.
     */
    override fun resolveDownloadUrls(requestId: String?, urls: ArrayList<String>?):List<String> {
        return urls?.mapIndexed { index, url ->
            createFileName(buildFileName(requestId, index, url))
        } ?: emptyList()
    }

    private fun createFileName(fileName: String?): String {
        val timeStamp = System.currentTimeMillis().toString()
        return getDownloadPath(fileName ?: timeStamp)
    }

    private fun getTempFilePath(requestId: String?, index: Int, url: String?): String {
        return FileUtils.getTempDir(App.INSTANCE.applicationContext).absolutePath + File.separator + buildFileName(requestId, index, url)
    }

    private fun buildFileName(requestId: String?, index: Int, url: String?): String {
        val requestId = if (requestId.isNullOrEmpty()) System.currentTimeMillis().toString() else requestId
        return "${requestId}_${getLastPathSegment(url) ?: index}"
    }

    /**
     * Returns the urls whose saved file is absent; a null or empty requestId or null urls give an
     * empty list.
     */
    private fun findMissingFiles(requestId: String?, urls: ArrayList<String>?): ArrayList<String> {
        val result = arrayListOf<String>()
        if (requestId.isNullOrEmpty()) return result
        urls?.forEachIndexed { index, url ->
            val path = File(createFileName(buildFileName(requestId, index, url)))
            if (!path.exists()) {
                result.add(url)
            }
        }
        return result
    }

    /**
     * Builds "<storage root>/<app dir>/bgm/<fileName>", creating the folders when they are absent.
     */
    private fun getDownloadPath(fileName: String): String {
        val rootPath = StorageUtils.getStoragePath(App.INSTANCE)
        val bgmPath = AppConfig.getAppDirName() + "/bgm"
        val downloadDir = File(rootPath, bgmPath)
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }
        val downloadFile = File(downloadDir, fileName)
        return downloadFile.absolutePath
    }

    /**
     * Null for a null url or one with no path segments.
     */
    private fun getLastPathSegment(url: String?): String? {
        if (url != null) {
            val uri = Uri.parse(url)
            return uri.lastPathSegment
        }
        return null
    }

    /**
     * One listener serves the whole queue, so percentMap and savedPaths cover every task of one
     * run.
     */
    inner class DownloadListener(private val percentMap: HashMap<String, Int>) : FileDownloadListener() {
        /**
         * Temp paths of tasks whose file was saved; a set, so a task completing twice is counted
         * once.
         */
        private val savedPaths = HashSet<String>()

        /**
         * The copy runs off the main thread and its result is handled on the main thread; the
         * disposable is kept so the presenter can dispose it.
         */
        override fun completed(task: BaseDownloadTask?) {
            AppLog.debug("${task?.url} <---> ${task?.targetFilePath} download complete!!!")
            if (task != null) {
                addDisposable(
                    Observable.fromCallable(ScanCallable(task))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CompleteAction(task), ErrorAction())
                )
            }
        }

        override fun warn(task: BaseDownloadTask?) {

        }

        override fun pending(task: BaseDownloadTask?, soFar: Int, total: Int) {

        }

        override fun progress(task: BaseDownloadTask?, soFar: Int, total: Int) {
            if (task != null) {
                AppLog.debug("${task.url}<--->${soFar}<--->${total}<--->${Thread.currentThread().name}")
                // downloading fills 70% of each task's share; saving the file fills the rest
                val percent = if (total > 0) soFar * 100.0f * 0.7f / (total * downloadTasks.size) else 0f
                AppLog.debug("downloadpercent: ${task.path}<--->${percent.roundToInt()}")
                // E.g. two tasks with one half downloaded: 50 × 0.7 / 2 = 17.5, stored as 18, and
                // totalProgress gives 25 + 14 = 39.
                percentMap[task.path] = percent.roundToInt()
                view?.updateProgress(totalProgress())
            }
        }


        override fun paused(task: BaseDownloadTask?, soFar: Int, total: Int) {

        }

        /**
         * Any failing task pauses all the others and reports failure to the view.
         */
        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            release()
            view?.onDownloadFailed()
        }


        /**
         * Starts at the 25 already reported, adds three quarters of the summed task shares and caps
         * at 100, because rounding shares can push the sum past it.
         */
        private fun totalProgress(): Int {
            var t = 0
            percentMap.values.forEach {
                t += it
            }
            // E.g. two saved tasks at 50 each: 100 × 0.75 = 75, plus 25 gives 100.
            t = 25 + (t * 0.75f).roundToInt()
            return if (t > 100) 100 else t
        }

        inner class CompleteAction(private val task: BaseDownloadTask) : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                onSaved(t)
            }

            private fun onSaved(saved: Boolean) {
                if (saved) {
                    // A saved task takes its full share, e.g. 100 / 3 tasks rounds to 33.
                    percentMap[task.path] = (100.0f / downloadTasks.size).roundToInt()
                    view?.updateProgress(totalProgress())
                    // The view hears of completion once, when every task's file has been saved.
                    if (savedPaths.add(task.path) && savedPaths.size == downloadTasks.size) view?.onDownloadComplete()
                } else {
                    // The copy failed, so the whole run stops.
                    release()
                    view?.onDownloadFailed()
                }
            }
        }

        /**
         * Receives any exception thrown while copying the file.
         */
        inner class ErrorAction : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                onFailure(it)
            }

            private fun onFailure(it: Throwable) {
                release()
                view?.onDownloadFailed()
            }
        }

        inner class ScanCallable(private val task: BaseDownloadTask) : Callable<Boolean> {
            override fun call(): Boolean {
                return scanFile()
            }

            fun scanFile(): Boolean {
                // The saved name is the temp file's name, the same requestId-prefixed name
                // findMissingFiles checks.
                val fileName = createFileName(File(
                    task.path
                ).name)
                // Runs on the io thread from completed.
                return scanDownloadedFile(fileName, task)
            }
        }
    }
}
