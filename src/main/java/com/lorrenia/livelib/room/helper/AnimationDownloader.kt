/*
 * Maps animation URLs to local zip paths in the gift resource cache folder and downloads an anchor
 * task's missing zips as one task group. Each zip is unzipped into a big_anim subfolder named
 * after it. The download listener unzips right after a download. animPathObservable repeats the
 * unzip if the folder is absent, then reads config.json to return the animation path inside. Both
 * sides use the same path rules, so a change to animPath or bigAnimDir affects both.
 */
package com.lorrenia.livelib.room.helper

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.download.DownloadListener
import com.lorrenia.live.download.DownloadManager
import com.lorrenia.live.module.gift.resource.GiftResourceCache
import com.lorrenia.live.widget.video.AnimBean
import com.lorrenia.livelib.bean.LiveAnchorTaskBean
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File
import java.io.IOException

object AnimationDownloader {

    private fun bigAnimDir(): String {
        return GiftResourceCache.getInstance().mFolderPath + "big_anim"
    }

    /**
     * A null task does nothing. The finish animation and every chest animation are queued, except
     * files already on disk.
     */
    fun downloadAnimations(chiefTask: LiveAnchorTaskBean?) {
        if (chiefTask != null) {
            val tasks = mutableListOf<BaseDownloadTask>()
            chiefTask.finishAnimation?.let { url ->
                createDownloadTask(url)?.let(tasks::add)
            }
            chiefTask.chestAnimations?.forEach { animationBean ->
                createDownloadTask(animationBean.animation)?.let(tasks::add)
            }
            DownloadManager.getInstance()
                    .createTaskGroup(tasks, AnimDownloadListener())
        }
    }

    private fun createDownloadTask(url: String?): BaseDownloadTask? {
        // Drops everything up to and including the first slash: "gift/a.zip" becomes "a.zip"; with
        // no slash the whole URL is kept.
        var fileName: String? = url?.substring(url.indexOf("/") + 1)
        var path = animPath(url)
        // An existing file means no task, so present files are not fetched again; tasks that are
        // created overwrite whatever is at the path.
        if (!FileUtils.exists(path)) {
            return FileDownloader.getImpl()
                .create(url)
                .setTag(fileName as Any?)
                .setPath(path)
                .setForceReDownload(true)
        }
        return null
    }

    fun animPathObservable(url: String?): Observable<String> {
        // animPath runs when this method is called, not on subscription. A null or empty URL gives
        // an empty path, and the map step then emits an error.
        return Observable.just(animPath(url))
                .map(AnimUnzipFunction)
                .compose(RxCache.getWriteThroughTransformer())
    }

    private object AnimUnzipFunction : Function<String, String> {
        override fun apply(path: String): String {
            if (path.isEmpty()) {
                throw IOException("anim zip path is null")
            }
            val zipFile = File(path)
            val unzipFilePath = bigAnimDir() + File.separator + zipFile.nameWithoutExtension + File.separator
            // Unzips only when the target folder is missing; a failed unzip removes the partial
            // folder so a later call can retry.
            if (!File(unzipFilePath).exists() && !FileUtils.unzip(zipFile, unzipFilePath)) {
                FileUtils.deleteRecursive(File(unzipFilePath))
                throw IOException("unzip error: " + zipFile.path)
            }
            // The result is the unzip folder followed by the path from the config field of
            // config.json.
            return unzipFilePath + JsonUtils.fromJson(FileUtils.readFile(unzipFilePath + File.separator + "config.json"), AnimBean::class.java)
                .config?.path
        }
    }

    fun animPath(url: String?): String {
        if (url == null || url.isEmpty()) return ""
        // Example: the cache folder plus "gift/a.zip" gives the cache folder followed by "a.zip".
        return GiftResourceCache.getInstance().mFolderPath + url.substring(url.indexOf("/") + 1)
    }

    class AnimDownloadListener : DownloadListener() {
        override fun onDownloadComplete(task: BaseDownloadTask?) {
            super.onDownloadComplete(task)
            val zipFile = File(task?.path)
            val unzipFilePath = bigAnimDir() + File.separator + zipFile.nameWithoutExtension + File.separator
            // Same unzip rule as AnimUnzipFunction, but a failure only deletes the folder and
            // raises nothing, leaving a retry to animPathObservable.
            if (!File(unzipFilePath).exists() && !FileUtils.unzip(zipFile, unzipFilePath)) {
                FileUtils.deleteRecursive(File(unzipFilePath))
            }
        }
    }
}
