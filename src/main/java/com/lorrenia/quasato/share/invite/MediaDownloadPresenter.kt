/*
 * Downloads a list of shared media URLs into a temporary directory with FileDownloader, then turns
 * each finished file into a DCIM copy and reports progress, success or failure to the view. Static
 * images and videos are watermarked on the way. startDownloads skips URLs whose DCIM file already
 * exists and queues the rest to run together. DownloadListener receives every task's callbacks and
 * runs processDownloadedFile on an I/O thread. File names come from the recording id, the URL's
 * index and its extension, so the temporary and DCIM copies share one name. mDownloadTasks and a
 * per-task percent map are shared: the listener divides by the task count, and cancelDownloads
 * pauses the same tasks.
 */
package com.lorrenia.quasato.share.invite

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.UrlUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.share.ShareOperator
import com.lorrenia.quasato.share.ShareFileUtils
import com.lorrenia.quasato.util.MediaWatermark
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.Callable
import kotlin.math.roundToInt

/**
 * desc: 媒体下载器
 */
class MediaDownloadPresenter : ShareOperator() {

    /**
     * Rebuilt by every startDownloads call. Its size is the divisor for each task's share of
     * progress in DownloadListener, and cancelDownloads pauses whatever it holds.
     */
    val mDownloadTasks: ArrayList<BaseDownloadTask> = arrayListOf()

    /**
     * Progress first shows the 25-point base. Each task is tagged with its list index, and the
     * listener keys percentMap by that tag, so each task writes only its own slot.
     */
    override fun startDownloads(userStartRecordingId: String?, userName: String?, duration: Long, videoMid: String?, sharedImgList: ArrayList<String>?) {
        view?.updateProgress(DEFAULT_DOWNLOAD_PROGRESS.toInt())

        // An empty list reports completion at once, and no queue is started.
        if (CollectionUtils.isNullOrEmpty(sharedImgList)) {
            view?.showSuccess()
            return
        }

        // 重新构建文件下载集合
        mDownloadTasks.clear()
        // With a null or empty recording id this list is always empty, so the check below reports
        // success without queuing anything.
        val newFiles = filterNewFiles(userStartRecordingId, sharedImgList)

        // When every file already exists locally, completion is reported and no queue is built.
        if (newFiles.isEmpty()) {
            view?.showSuccess()
            return
        }

        // Uses the same existence test as filterNewFiles, so exactly the URLs it returned get
        // tasks and the list holds at least one. Each temp file goes into the app's temp directory
        // under the name its DCIM copy will have.
        sharedImgList?.forEachIndexed { index, url ->
            if (File(getTempDirPath(buildFileName(userStartRecordingId, index, url))).exists()) return@forEachIndexed
            AppLog.debug("filepath:" + buildTempFilePath(userStartRecordingId, index, url))
            mDownloadTasks.add(
                FileDownloader.getImpl()
                    .create(url)
                    .setTag(index)
                    .setPath(buildTempFilePath(userStartRecordingId, index, url))
            )
        }

        val percentMap = hashMapOf<Any, Int>()
        // percentMap is shared by every task, keyed by the task's tag (its index), so progress is summed
        // across the whole queue.
        val queueSet = FileDownloadQueueSet(DownloadListener(this, userName, duration, videoMid, percentMap))
        // Requests up to 50 progress callbacks per task, and these drive the listener's progress
        // updates.
        queueSet.setCallbackProgressTimes(MAX_DOWNLOAD_TASK)
        // The queue is started after the tasks and limit are set.
        queueSet.setAutoRetryTimes(1)
        // The tasks are registered to download in parallel rather than one after another; nothing
        // runs until start() is called.
        queueSet.downloadTogether(mDownloadTasks)
        queueSet.start()
    }

    /**
     * Pauses the tasks of the current batch. The listener calls this on any failure, so the
     * remaining downloads stop.
     */
    override fun cancelDownloads() {
        for (task in mDownloadTasks) {
            task.pause()
        }
    }

    /**
     * Also true when the recording id is null or empty, since filterNewFiles then returns nothing.
     */
    override fun hasAllLocalFiles(userStartRecordingId: String?, sharedImgList: ArrayList<String>?): Boolean {
        return filterNewFiles(userStartRecordingId, sharedImgList).isEmpty()
    }

    override fun buildFileNames(userStartRecordingId: String?, sharedImgList: ArrayList<String>?): List<String> {
        // Lists the DCIM path for every URL in order, whether or not the file exists. With a null
        // or empty id, each name gets the current time in milliseconds instead.
        return sharedImgList?.mapIndexed { index, url -> getTempDirPath(buildFileName(userStartRecordingId, index, url)) } ?: listOf()
    }

    /**
     * Resolves a file name through ShareFileUtils.getDcimFilePath, the final location the listener
     * writes to. A null name falls back to the current time in milliseconds.
     */
    private fun getTempDirPath(fileName: String?): String {
        val name = fileName ?: System.currentTimeMillis().toString()
        return ShareFileUtils.getDcimFilePath(name)
    }

    /**
     * Reads the temporary download at task.targetFilePath and writes the result to destPath.
     * Afterwards the temp file is deleted and destPath is handed to the media scanner, whatever
     * the outcome. The return value reports only whether the save or copy succeeded.
     */
    private fun processDownloadedFile(userName: String?, duration: Long, videoMid: String?, destPath: String, task: BaseDownloadTask): Boolean {
        var downloadSuccessful = false
        if (UrlUtils.isStaticImageUrl(task.url)) { // 静态图片处理
            // The decoded bitmap passes through Bitmap.createBitmap and is stamped with "@" plus
            // the user name, or just "@" when the name is null.
            val bitmap = MediaWatermark.addWatermark(Bitmap.createBitmap(BitmapUtils2.loadBitmap(task.targetFilePath)), "@" + (userName ?: ""))
            downloadSuccessful = BitmapUtils.saveJpeg(bitmap, destPath)
            BitmapUtils2.recycle(bitmap)
        } else if (UrlUtils.isVideoUrl(task.url)) {
            // If watermarking the video fails, the raw file is copied so a video is still saved.
            downloadSuccessful = MediaWatermark.createWatermarkedVideo(task.targetFilePath, userName, duration, videoMid, destPath)
                    || FileUtils.copyFile(task.targetFilePath, destPath)
        } else {
            // Any other URL type is copied unchanged.
            downloadSuccessful = FileUtils.copyFile(task.targetFilePath, destPath)
        }
        // Runs after every branch, so a failed conversion still leaves no temp file behind.
        FileUtils.deleteFile(task.targetFilePath)
        MediaScannerConnection.scanFile(App.INSTANCE, arrayOf(destPath), null, null)
        return downloadSuccessful
    }

    private fun buildTempFilePath(userStartRecordingId: String?, index: Int, url: String?): String {
        return FileUtils.getTempDir(App.INSTANCE.applicationContext).absolutePath + File.separator + buildFileName(userStartRecordingId, index, url)
    }

    /**
     * Builds "IMG_" or "VID_" (both if both URL checks match), then the id, an underscore, the
     * index, a dot and the URL's extension. For example, id "42", index 1 and an image URL give
     * "IMG_42_1." plus the extension. A null or empty id is replaced by the current time, so
     * repeated calls then yield different names.
     */
    private fun buildFileName(userStartRecordingId: String?, index: Int, url: String?): String {
        val fileNameSb = StringBuilder()
        val videoMid: String = if (userStartRecordingId.isNullOrEmpty()) System.currentTimeMillis().toString() else userStartRecordingId
        if (UrlUtils.isImageOrGifUrl(url)) fileNameSb.append("IMG_")
        if (UrlUtils.isVideoUrl(url)) fileNameSb.append("VID_")
        fileNameSb.append(videoMid)
                .append("_")
                .append(index)
                .append(".")
                .append(UrlUtils.getFileExtension(url))

        return fileNameSb.toString()
    }

    /**
     * Returns the URLs whose DCIM file is missing, naming files exactly as buildFileName does for
     * a non-empty id. The early return makes a missing id look like nothing to download.
     */
    private fun filterNewFiles(userStartRecordingId: String?, sharedImgList: ArrayList<String>?): ArrayList<String> {
        val result = arrayListOf<String>()
        if (userStartRecordingId.isNullOrEmpty()) return result

        sharedImgList?.forEachIndexed { index, url ->
            val fileNameSb = StringBuilder()
            if (UrlUtils.isImageOrGifUrl(url)) fileNameSb.append("IMG_")
            if (UrlUtils.isVideoUrl(url)) fileNameSb.append("VID_")
            fileNameSb.append(userStartRecordingId)
                    .append("_")
                    .append(index)
                    .append(".")
                    .append(UrlUtils.getFileExtension(url))

            if (!File(getTempDirPath(fileNameSb.toString())).exists()) {
                result.add(url)
            }
        }
        return result
    }

    /**
     * Receives the callbacks of every task in one queue, sharing percentMap and processedCount
     * across them. A task counts as done only after processDownloadedFile succeeds, not when its
     * bytes arrive.
     */
    class DownloadListener(
            private val presenter: MediaDownloadPresenter,
            private val userName: String?,
            private val duration: Long,
            private val videoMid: String?,
            private val percentMap: HashMap<Any, Int>
    ) : FileDownloadListener() {
        private var processedCount = 0

        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

        override fun completed(task: BaseDownloadTask?) {
            AppLog.debug("${task?.id} <---> ${task?.targetFilePath} download complete!!!")
            if (task != null) {
                // Processing runs on the I/O scheduler and its result is handled on the main
                // thread, registered through presenter.addDisposable. The destination is the DCIM
                // path for the task's file name.
                presenter.addDisposable(Observable.fromCallable(Callable { presenter.processDownloadedFile(userName, duration, videoMid, presenter.getTempDirPath(task.filename), task) })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ success ->
                            if (success) {
                                processedCount++
                                // On success the task's entry is overwritten with its full share,
                                // 100 / size. Example: 3 tasks give 33 each; sumPercent scales the
                                // sum into the 75 points above the 25 base.
                                percentMap[task.tag] = (100f / presenter.mDownloadTasks.size).roundToInt()
                                presenter.view?.updateProgress(sumPercent())

                                // Success needs both the processed count to equal the task count
                                // and every task to report status -3. Either condition alone
                                // leaves the view waiting.
                                var allDownloadComplete = processedCount == presenter.mDownloadTasks.size
                                presenter.mDownloadTasks.forEach {
                                    if (it.status.toInt() != -3) {
                                        allDownloadComplete = false
                                    }
                                }

                                if (allDownloadComplete) {
                                    presenter.view?.showSuccess()
                                }
                            } else {
                                // One failed conversion pauses every other task and reports
                                // failure.
                                presenter.cancelDownloads()
                                presenter.view?.showFailure()
                            }
                        }, {
                            presenter.cancelDownloads()
                            presenter.view?.showFailure()
                        }))
            }
        }

        override fun warn(task: BaseDownloadTask?) {}

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            if (task != null) {
                AppLog.debug("${task.id}<--->$soFarBytes<--->$totalBytes<--->${Thread.currentThread().name}")
                // Each task's share is scaled by 0.7 and divided by the task count. Example: 2
                // tasks, half of one done gives 50 * 100 * 0.7 / (100 * 2) ≈ 18. Scaled onto the
                // 25 base, byte progress alone tops out near 77.
                val downloadPercent = if (totalBytes > 0) (soFarBytes * 100f * MAX_DOWNLOAD_PERCENT / (totalBytes * presenter.mDownloadTasks.size)).roundToInt() else 0
                AppLog.debug("downloadpercent: ${task.tag}<--->$downloadPercent")
                // Replaces the slot's previous value; a later successful completion overwrites it
                // with the full share.
                percentMap[task.tag] = downloadPercent
                presenter.view?.updateProgress(sumPercent())
            }
        }

        /**
         * A task error stops the whole batch, and no partial success is reported.
         */
        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            presenter.cancelDownloads()
            presenter.view?.showFailure()
        }

        /**
         * Adds all per-task slots and maps them onto 25 plus up to 75 points. Example: 2 finished
         * tasks hold 50 each; 100 * 0.75 = 75, and 25 + 75 = 100, which is returned as 99.
         */
        private fun sumPercent(): Int {
            var percent = 0
            percentMap.forEach {
                percent += it.value
            }
            percent = DEFAULT_DOWNLOAD_PROGRESS.toInt() + (percent * 0.75f).roundToInt()
            // Capped at 99 because rounded shares can overshoot; a full bar completes the dialog,
            // so only showSuccess fills it.
            return if (percent > 99) 99 else percent
        }
    }

    companion object {
        private const val DEFAULT_DOWNLOAD_PROGRESS = 25f
        /**
         * Used as the progress-callback count per task, not as a limit on the number of tasks.
         */
        private const val MAX_DOWNLOAD_TASK = 50
        /**
         * Keeps in-flight downloads to at most 70 of the 100 task points. Completion raises each
         * slot to its full share, so only finished tasks reach 100.
         */
        private const val MAX_DOWNLOAD_PERCENT = 0.7f
    }
}
