/*
 * Keeps the list of profile animation beans and makes sure their files are on disk. On first
 * access it reads cached JSON from UserPreferences, or requests the list if none is stored. Each
 * successful request passes through AnimBeansConsumer, which updates the in-memory beans and
 * writes them back as JSON. fetchBeans() also starts a batch download of every animation, while
 * getLocalAnimPath() returns an existing folder or queues a download for just that one.
 * downloadTask holds the most recent group from either path, and onResume/onPause hand it to
 * DownloadManager.
 */
package com.lorrenia.quasato.profile.view

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.live.download.DownloadListener
import com.lorrenia.live.download.DownloadManager
import com.lorrenia.live.download.DownloadQueue
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.profile.bean.ProfileAnimationBeans
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File

object VisitAnimHelper {

    /**
     * Declared above the init block, so it is already set when init calls requestBeans().
     */
    private val httpClient: ApiClient = QuasaToApplication.getAppComponent().apiService
    /**
     * Stays null until the cache is parsed or a request succeeds, and getLocalAnimPath() returns
     * null in the meantime.
     */
    private var animBeans: ProfileAnimationBeans? = null
    private var downloadTask: DownloadQueue? = null
    /**
     * Set while a batch from downloadAll() runs and cleared when that group is over, so repeated
     * fetchBeans() calls do not start overlapping batches.
     */
    private var downloadStarted = false

    @Volatile
    private var active = false

    /**
     * Runs on first access to the object, so the first caller triggers either the cache read or a
     * network request.
     */
    init {
        loadCachedBeans()
    }

    private fun loadCachedBeans() {
        val json = UserPreferences.albumMovieUrl
        if (json.isNotBlank()) {
            animBeans = JsonUtils.fromJsonOrNull(json, ProfileAnimationBeans::class.java)
        } else {
            // The result only reaches animBeans and the preference through doOnNext; no downloads
            // are started from here.
            requestBeans().subscribeQuietly()
        }
    }

    fun fetchBeans() {
        // Unlike the request made during init, a success here goes on to downloadAll().
        requestBeans().subscribe(BeansSubscriber())
    }

    /**
     * doOnNext comes after the write-through transformer, so each emitted list updates both memory
     * and the stored JSON.
     */
    private fun requestBeans(): Observable<ProfileAnimationBeans> {
        return httpClient.apiService.profileVipAnim
                .compose(RxCache.getWriteThroughTransformer())
                .doOnNext(AnimBeansConsumer)
    }

    /** Returns the local folder of the animation with this id, or starts its download and returns null when it is missing. */
    fun getLocalAnimPath(vipId: Int?): String? {
        // The first bean whose id matches decides the result. A missing folder queues a download
        // and returns null, so the caller has to ask again later.
        if (vipId == null) return null
        animBeans?.list?.forEach { anim ->
            if (anim.id == vipId) {
                val localFolder = anim.getLocalFolderPath()
                val localFolderFile = File(localFolder)
                if (localFolderFile.exists()) {
                    return localFolder
                } else {
                    enqueueDownload(anim)
                    return null
                }
            }
        }
        return null
    }

    private fun enqueueDownload(bean: ProfileAnimationBeans.ProfileAnimBean) {
        val tasks = mutableListOf<BaseDownloadTask>()
        // Force re-download replaces whatever partial file sits at the path; the bean is attached
        // as the task tag.
        val task = FileDownloader.getImpl()
                .create(bean.link)
                .setTag(bean)
                .setPath(bean.getLocalFolderPath())
                .setForceReDownload(true)
        tasks.add(task)
        // Overwrites the reference to any earlier group, including a running batch from
        // downloadAll().
        downloadTask = DownloadManager.getInstance().createTaskGroup(tasks, ProfileVisitAnim())
    }

    fun onResume() {
        active = true
        // Acts only on the latest group; does nothing if no download has been created yet.
        downloadTask?.let {
            DownloadManager.getInstance().releaseTask(it)
        }
    }

    fun onPause() {
        active = false
        downloadTask?.let {
            DownloadManager.getInstance().stopTask(it)
        }
    }

    private fun downloadAll(beans: ProfileAnimationBeans) {
        if (downloadStarted) return

        val tasks = mutableListOf<BaseDownloadTask>()
        beans.list?.forEach { anim ->
            val task = FileDownloader.getImpl().create(anim.link)
                    .setTag(anim)
                    .setPath(anim.getLocalFolderPath())
                    .setForceReDownload(true)
            tasks.add(task)
        }
        // A null or empty list starts nothing and leaves downloadStarted false, so a later fetch
        // can try again.
        if (tasks.size > 0) {
            downloadStarted = true
            downloadTask = DownloadManager.getInstance().createTaskGroup(tasks, downloadListener)
        }
    }


    private object AnimBeansConsumer : Consumer<ProfileAnimationBeans> {
        override fun accept(model: ProfileAnimationBeans) {
            animBeans = model
            // A null JSON result is stored as an empty string, which loadCachedBeans() treats as
            // no cache and requests again.
            UserPreferences.albumMovieUrl = JsonUtils.toJson(model) ?: ""
        }
    }


    /**
     * Only success matters here; the finish and error hooks are left empty.
     */
    private class BeansSubscriber : ApiObserver<ProfileAnimationBeans>() {
        override fun onSuccess(model: ProfileAnimationBeans) {
            downloadAll(model)
        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
        }

        override fun showError(code: Int, message: String) {
        }
    }

    /**
     * Every override only calls super, so single-animation downloads never touch downloadStarted.
     */
    private class ProfileVisitAnim : DownloadListener() {
        override fun onDownloadError(task: BaseDownloadTask, e: Throwable) {
            super.onDownloadError(task, e)
        }

        override fun onDownloadComplete(task: BaseDownloadTask) {
            super.onDownloadComplete(task)
        }

        override fun onDownloadTaskOver() {
            super.onDownloadTaskOver()
        }
    }

    /**
     * This is set after the init block, but only downloadAll() reads it, and that runs only
     * through fetchBeans() after the object exists.
     */
    private val downloadListener: DownloadListener = object : DownloadListener() {
        override fun onDownloadTaskOver() {
            super.onDownloadTaskOver()
            downloadStarted = false
        }
    }

}
