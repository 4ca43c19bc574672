package com.lorrenia.quasato.util

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.App
import java.io.File

/** Receives the local path of a downloaded video. */
interface DownloadCallback {
    fun completed(path: String)
}

/**
 * Downloads the profile page's background videos into the app's cache folder, once per URL: a video
 * already downloaded is handed back at once. An empty URL gives nothing.
 */
class ProfileVideoCache {

    fun downloadVideo(url: String?, callback: DownloadCallback) {
        if (url.isNullOrEmpty()) {
            return
        }
        val file = File(App.INSTANCE.cacheDir, "profile_video" + File.separator + url.hashCode() + ".mp4")
        if (file.exists()) {
            callback.completed(file.absolutePath)
            return
        }
        FileDownloader.getImpl().create(url).setPath(file.absolutePath).setListener(object : FileDownloadSampleListener() {
            override fun completed(task: BaseDownloadTask) {
                callback.completed(task.targetFilePath)
            }
        }).start()
    }

    companion object {
        @JvmField
        val instance = ProfileVideoCache()
    }
}
