/*
 * Downloads a batch of URLs into a temp directory, then copies each finished file into a ditto
 * folder under the app's download directory and asks the media scanner to index it. startDownload
 * skips URLs whose final file already exists. It queues the rest as parallel FileDownloader tasks
 * kept in tasks and gives one DownloadListener its own percent map. The listener turns per-task
 * progress and save results into one percent for the view. Each copy runs off the main thread and
 * reports back on it. Any download or copy failure pauses every queued task and shows an error.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.media.MediaScannerConnection
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloadListener
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.UrlUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.utils.StorageUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.concurrent.Callable
import kotlin.math.roundToInt

/**
 * 执行downolad任务的presenter
 */
class DittoDownloader : DittoDownloadPresenter() {
    /**
     * Tasks of the latest startDownload call. The list is cleared on each start and paused
     * together by cancel, and its size divides the progress shares.
     */
    val tasks = ArrayList<BaseDownloadTask>()
    /**
     * Pauses rather than removes tasks, so the list keeps them until the next startDownload.
     */
    override fun cancel() {
        tasks.forEach { task ->
            task.pause()
        }
    }

    /**
     * True when no URL lacks its final file. With a null or empty name filterUndownloaded returns
     * nothing, so this is then true.
     */
    override fun isAllDownloaded(name: String?, urls: ArrayList<String>?): Boolean {
        return filterUndownloaded(name, urls).isEmpty()
    }

    override fun startDownload(name: String?, urls: ArrayList<String>?) {
        // 25 is the base percent shown before any bytes arrive; getTotalPercent starts from the
        // same value.
        view?.showProgress(25)
        if (CollectionUtils.isNullOrEmpty(urls)) {
            view?.showEmpty()
            return
        }
        tasks.clear()
        // Only these URLs are queued. The index in each file name is the URL's position in the
        // full list, so names stay the same whichever files already exist.
        val undownloaded = filterUndownloaded(name, urls)
        if (undownloaded.isEmpty()) {
            view?.showEmpty()
        }
        urls?.forEachIndexed { index, s ->
            if (!undownloaded.contains(s)) return@forEachIndexed
            AppLog.debug("filepath:${getTempFilePath(name, index, s)}")
            // The tag holds the URL's index. The file first lands in the temp directory, and
            // DownloadCallable moves it to its final place later.
            tasks.add(FileDownloader.getImpl().create(s).setTag(index).setPath(getTempFilePath(name, index, s)))
        }
        // Keyed by each task's temp path and shared only with this batch's listener.
        val percentMap = HashMap<String, Int>()
        val queueSet = FileDownloadQueueSet(DownloadListener(percentMap))
        // Limits progress callbacks per task to 50, and a failing task is retried once before
        // error is reported.
        queueSet.setCallbackProgressTimes(50)
        queueSet.setAutoRetryTimes(1)
        // downloadTogether runs the tasks in parallel, but nothing begins until start is called.
        queueSet.downloadTogether(tasks)
        queueSet.start()
    }

    /**
     * Final paths for every URL in list order, whether downloaded yet or not. With a null or empty
     * name, the file stem is the current time in milliseconds at the moment of the call.
     */
    override fun getDownloadPaths(name: String?, urls: ArrayList<String>?): List<String> {
        return urls?.mapIndexed { index, s ->
            generateFilePath(buildFileName(name, index, s))
        } ?: emptyList()
    }

    /**
     * Builds the same name as buildFileName does for a non-empty name; for example, name "clip",
     * index 2 and an mp4 URL give clip_2.mp4. The URL is kept when that file is absent from the
     * download directory.
     */
    private fun filterUndownloaded(name: String?, urls: ArrayList<String>?): ArrayList<String> {
        val arrayList = arrayListOf<String>()
        if(name.isNullOrEmpty())return arrayList
        urls?.forEachIndexed { index, it ->
            val ext = UrlUtils.getFileExtension(it)
            val file = File(generateFilePath("${name}_${index}.${ext}"))
            if (!file.exists()) {
                arrayList.add(it)
            }
        }
        return arrayList
    }

    private fun generateFilePath(name: String?): String {
        // A null name falls back to the current time in milliseconds.
        val filePath = getDownloadDir(name?:System.currentTimeMillis().toString())
        return filePath
    }

    /**
     * Creates the folder <download path>/<app show name>/ditto when it is missing and returns the
     * absolute path of name inside it.
     */
    private fun getDownloadDir(name: String): String {
        val downloadPath = StorageUtils.getDownloadPath(App.INSTANCE)
        val dirName = "${AppConfig.getAppShowName()}/ditto"
        val externalFilesDir = File(downloadPath, dirName)
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs()
        }
        return File(externalFilesDir,name).absolutePath
    }

    private fun getTempFilePath(name: String?, index: Int, s: String): String {
        val cacheDir = FileUtils.getTempDir(App.INSTANCE.applicationContext)
        return "${cacheDir.absolutePath}${File.separator}${buildFileName(name, index, s)}"
    }

    private fun buildFileName(name: String?, index: Int, s: String): String {
        // The stem is the name, an underscore and the index; the extension comes from the URL.
        val filename = "${name?.takeIf{it.isNotEmpty()}?:System.currentTimeMillis().toString()}_${index}"
        val ext = UrlUtils.getFileExtension(s)
        return "${filename}.${ext}"
    }

    /**
     * The temp file is deleted and the scan requested whatever the copy returned; only the copy
     * result is passed on.
     */
    private fun moveAndScan(s: String, task: BaseDownloadTask): Boolean {
        val isSuc = FileUtils.copyFile(task.targetFilePath, s)
        FileUtils.deleteFile(task.targetFilePath)
        MediaScannerConnection.scanFile(App.INSTANCE, arrayOf(s), null, null)
        return isSuc
    }


    /**
     * One instance exists per startDownload call. savedPaths records the files already copied to
     * their final place.
     */
    internal inner class DownloadListener(private val percentMap: HashMap<String, Int>) : FileDownloadListener() {

        private val savedPaths = HashSet<String>()

        override fun warn(task: BaseDownloadTask?) {}

        override fun paused(task: BaseDownloadTask?, soFar: Int, total: Int) {}

        override fun progress(task: BaseDownloadTask?, soFar: Int, total: Int) {
            task?.let { task ->
                AppLog.debug("${task.url}<--->${soFar}<--->${total}<--->${Thread.currentThread().name}")
                // While downloading, each task owns 70/tasks.size percent. For example, with 2
                // tasks and 50 of 100 bytes: 50*100*0.7/(100*2)=17.5, rounded to 18.
                val downloadPercent = if (total > 0) ((soFar.toFloat() * 100 * 0.7f) / (total * tasks.size)) else 0f
                AppLog.debug("downloadpercent: ${task.path}<--->${downloadPercent.roundToInt()}")
                percentMap[task.path] = downloadPercent.roundToInt()
                view?.showProgress(getTotalPercent())
            }
        }

        private fun getTotalPercent(): Int {
            // Adds every task's share to the base of 25 and caps the sum at 100; two tasks at 18
            // each give 61.
            var percent = 25
            percentMap.values.forEach {
                percent += it
            }
            return if (percent > 100) 100 else percent
        }

        override fun completed(task: BaseDownloadTask?) {
            AppLog.debug("${task?.url} <---> ${task?.targetFilePath} download complete!!!")
            // The copy runs on the io scheduler and its result arrives on the main thread; the
            // subscription is passed to addDisposable.
            task?.let { f ->
                addDisposable(Observable.fromCallable(DownloadCallable(f))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(DownloadSuccessConsumer(f), DownloadErrorConsumer()))
            }
        }

        override fun pending(task: BaseDownloadTask?, soFar: Int, total: Int) {
        }

        /**
         * One failed task pauses the whole batch.
         */
        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            cancel()
            view?.showError()
        }


        /**
         * 异步处理文件保存
         */
        private inner class DownloadCallable(private val task: BaseDownloadTask) : Callable<Boolean> {
            override fun call(): Boolean {
                return saveFile()
            }

            private fun saveFile(): Boolean {
                // The target is the download-directory entry named after the task's filename.
                return moveAndScan(generateFilePath(task.filename), task)
            }

        }

        /**
         * 文件保存完毕后的消费事件
         */
        private inner class DownloadSuccessConsumer(private val task: BaseDownloadTask) : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                handleResult(t)
            }

            private fun handleResult(t: Boolean) {
                if (t) {
                    // A saved file raises its share to 100/tasks.size, which is 50 for two tasks.
                    // After both saves the sum is 25+50+50=125, shown as 100.
                    percentMap[task.path] = (100f / tasks.size).roundToInt()
                    view?.showProgress(getTotalPercent())
                    // showEmpty is signalled once, when every task's file has been saved.
                    if (savedPaths.add(task.path) && savedPaths.size == tasks.size) {
                        view?.showEmpty()
                    }
                } else {
                    // A failed copy aborts the whole batch, the same as Consumer download error.
                    cancel()
                    view?.showError()
                }
            }

        }

        private inner class DownloadErrorConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                handleError(t)
            }

            /**
             * An exception during the copy is handled the same way as a false copy result.
             */
            private fun handleError(t: Throwable) {
                cancel()
                view?.showError()
            }

        }
    }

}
