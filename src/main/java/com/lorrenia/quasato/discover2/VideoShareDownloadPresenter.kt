/*
 * Downloads a shared video to a temporary file with FileDownloader and then stores it at the path
 * given as checksum. sendMessage starts the download. If a file already exists at that path, the
 * download is skipped. While the download runs, the percentage goes to showError. On completion
 * the file is copied as it is when copyToGallery is set and mode is 1. For any other mode with
 * copyToGallery set, the file is watermarked first. Without copyToGallery, it is copied on an
 * AsyncTask. In every case, showEmpty marks the end. loadData only pauses the current task.
 */
package com.lorrenia.quasato.discover2

import android.os.AsyncTask
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.presenter.MessagePresenter
import com.lorrenia.quasato.share.ShareFileUtils
import com.lorrenia.quasato.util.MediaWatermark
import java.io.File

/**
 * checksum is used as the destination file path. The completion code reads it with !!, so it must
 * be non-null by then.
 */
class VideoShareDownloadPresenter(val mode: Int, private val checksum: String?, val copyToGallery: Boolean, val title: String?, val duration: Long, val coverUrl: String?) : MessagePresenter() {

    /**
     * Only the latest task is held. Starting a new download pauses the previous one through this
     * field.
     */
    private var downloadTask: com.liulishuo.filedownloader.BaseDownloadTask? = null

    override fun sendMessage(mediaUrl: String) {
        startDownload(mediaUrl)
    }

    private fun startDownload(url: String) {
        downloadTask?.pause()
        // Resets the reported progress to zero before a new attempt.
        view?.showError(0)
        val tempPath = ShareFileUtils.createTempFilePath()
        // When no temp path can be made, showLoading is called and nothing is downloaded.
        if (tempPath == null) {
            view?.showLoading()
            return
        }
        // Removes any leftover file at the temp path so the download writes a fresh file.
        FileUtils.deleteFile(tempPath)
        // An existing destination file ends the flow at once with showEmpty.
        if (FileUtils.exists(checksum)) {
            view?.showEmpty()
        } else {
            downloadTask = com.liulishuo.filedownloader.FileDownloader.getImpl().create(url).setPath(tempPath).setListener(object : com.liulishuo.filedownloader.FileDownloadLargeFileListener() {

                override fun started(task: com.liulishuo.filedownloader.BaseDownloadTask?) {

                }

                override fun pending(task: com.liulishuo.filedownloader.BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {

                }

                override fun warn(task: com.liulishuo.filedownloader.BaseDownloadTask) {
                }

                override fun paused(task: com.liulishuo.filedownloader.BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
                }

                override fun error(task: com.liulishuo.filedownloader.BaseDownloadTask, e: Throwable) {
                    view?.showToast(ResourceUtils.getString(R.string.share_video_fail))
                }

                override fun progress(task: com.liulishuo.filedownloader.BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
                    AppLog.debug("total=$totalBytes now=$soFarBytes")
                    // 2,500,000 of 10,000,000 bytes gives 25. A totalBytes of 0 makes the float
                    // division give NaN or Infinity, which toInt turns into 0 or Int.MAX_VALUE.
                    val progress = (soFarBytes * 100f / totalBytes).toInt()
                    view?.showError(progress)
                }

                override fun completed(task: com.liulishuo.filedownloader.BaseDownloadTask) {
                    if (copyToGallery) {
                        // Mode 1 copies the downloaded file from the temp path to checksum
                        // without a watermark.
                        if (mode == 1) {
                            // Mode 1 finishes without adding a watermark
                            io.reactivex.schedulers.Schedulers.io().scheduleDirect {
                                // These file operations run on an IO thread, so the view call is
                                // posted back to the main thread.
                                FileUtils.copyFile(tempPath, checksum!!)
                                FileUtils.deleteFile(tempPath)
                                MainThreadUtils.runOnMainThread { view?.showEmpty() }
                            }
                        } else {
                            io.reactivex.schedulers.Schedulers.io().scheduleDirect {
                                // The millisecond timestamp gives each watermarked output its own
                                // file name in the temp directory.
                                var filePath: String = FileUtils.getTempDir(App.INSTANCE).absolutePath + File.separator + "video_" + System.currentTimeMillis() + ".mp4"
                                MediaWatermark.overlayVideoWatermark(App.INSTANCE, tempPath, filePath, object : MediaWatermark.ResultCallback {

                                    override fun onSuccess() {
                                        FileUtils.deleteFile(tempPath)
                                        // When createWatermarkedVideo returns false, the
                                        // watermarked file is copied to the destination as it is.
                                        if (!MediaWatermark.createWatermarkedVideo(filePath, title, duration, coverUrl, checksum!!)) {
                                            FileUtils.copyFile(filePath, checksum)
                                        }
                                        FileUtils.deleteFile(filePath)
                                        MainThreadUtils.runOnMainThread { view?.showEmpty() }
                                    }

                                    override fun onFailure() {
                                        // When the watermark fails, the unwatermarked temp file
                                        // goes through the same createWatermarkedVideo-or-copy
                                        // path.
                                        if (!MediaWatermark.createWatermarkedVideo(tempPath, title, duration, coverUrl, checksum!!)) {
                                            FileUtils.copyFile(tempPath, checksum)
                                        }
                                        FileUtils.deleteFile(tempPath)
                                        MainThreadUtils.runOnMainThread { view?.showEmpty() }
                                    }
                                })
                            }
                        }
                    } else {
                        // onPostExecute runs on the main thread, so showEmpty is called there
                        // directly after the background copy.
                        object : AsyncTask<Void, Void, Void>() {

                            override fun doInBackground(vararg voids: Void?): Void? {
                                FileUtils.copyFile(tempPath, checksum!!)
                                FileUtils.deleteFile(tempPath)
                                return null
                            }

                            override fun onPostExecute(result: Void?) {
                                super.onPostExecute(result)
                                view?.showEmpty()
                            }

                        }.execute()
                    }
                }
            })
            // The task is started only after its path and listener are set.
            downloadTask?.start();
        }
    }

    override fun loadData() {
        // Pausing keeps the task and does not start another download.
        downloadTask?.pause()

    }
}
