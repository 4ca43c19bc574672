/*
 * Fetches a shareable APK in the background and keeps one copy under the app cache's share folder.
 * checkForUpdate filters by region and network, then subscribes to two cached user-state streams.
 * The first event that arrives while the enabled flag is false calls startDownload, which sets the
 * flag and requests mission download info. ApkUpdateCallback then either deletes the stored file,
 * when the mission is completed, or queues a FileDownloader task, when the saved version differs
 * or the file is missing. ApkDownloadListener moves the finished file into place and records its
 * path and version in AppPreferences2.
 */
package com.lorrenia.quasato.share

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.user.state.UserStateConstants
import com.lorrenia.quasato.user.state.UserStateDefaults
import io.reactivex.functions.Consumer
import java.io.File

class ShareApkDownloader {
    /**
     * Receives the mission download response on the main thread and chooses between deleting the
     * stored APK, starting a new download, or doing nothing.
     */
    class ApkUpdateCallback(private val activity: MainActivity) : ApiObserver<MissionDownloadInfo>() {
        override fun onFinish() {
        }

        override fun onSuccess(asyncResult: MissionDownloadInfo?) {
            // A null result leaves files and preferences untouched.
            if (asyncResult == null) {
                return
            }
            // completed is a nullable Boolean, so only an explicit true takes this branch; a
            // completed mission removes the stored APK and never downloads, while null or false
            // falls through to the version check.
            if (asyncResult.completed == true) {
                if (ApkDownloadHelper.isApkDownloaded()) {
                    File(AppPreferences2.getShareApkFilePath()).delete()
                }
                return
            }
            // getApkPath here still uses the file name saved by the previous run, because the new
            // name is stored only on the next line. A download therefore starts when the server
            // version differs from the saved one or the earlier file is gone, and the version is
            // saved only once a download completes.
            if (AppPreferences2.getShareApkVersion() != asyncResult.version || !File(ApkDownloadHelper.getApkPath(activity)).exists()) {
                // Only the last path segment of the server name is kept, e.g. "files/reward"
                // becomes "reward"; a null or empty result falls back to the fixed name. The name
                // is saved before the download because ApkDownloadListener builds the final path
                // from it.
                val fileName = asyncResult.fileName?.let { File(it).name }?.takeIf { it.isNotEmpty() }
                AppPreferences2.setShareApkFileName(fileName ?: "Install_to_Earn_real_money")
                ApkDownloadHelper.downloadApk(activity, asyncResult.apkUrl, asyncResult.version)
            }
        }

        /**
         * Errors are ignored, and the enabled flag set in startDownload stays true, so the
         * consumers do not request again unless setEnabled(false) is called.
         */
        override fun showError(code: Int, msg: String?) {
        }

        override fun onDestroy2() {
        }

    }

    companion object ApkDownloadHelper {
        /**
         * Set to true when a mission request starts; checkForUpdate and both event consumers skip
         * their work while it is true. Nothing in this file sets it back to false.
         */
        private var enabled: Boolean = false

        fun setEnabled(newVal: Boolean) { enabled = newVal }

        fun isEnabled(): Boolean { return enabled }

        /**
         * Checks the path recorded after the last completed download, not getApkPath, so it
         * follows the file name that was current at that time.
         */
        fun isApkDownloaded(): Boolean {
            return File(AppPreferences2.getShareApkFilePath()).exists()
        }

        fun checkForUpdate(activity: MainActivity) {
            // The guards run in order: unsupported region, then neither Wi-Fi nor 4G, then a
            // request already started. Each one returns before anything is subscribed.
            if (!RewardTaskManager.isInSupportedRegion()) {
                return
            }
            if (!NetworkUtils.isWifiConnected(activity) && !NetworkUtils.is4GNetwork(activity)) {
                return
            }
            if (isEnabled()) {
                return
            }

            // Both streams are observed on the main thread, so the two consumers never run at once
            // and their enabled checks allow only one startDownload call; the subscriptions go to
            // the activity's addDisposable.
            activity.addDisposable(CacheManager.getInstance()[UserStateConstants::class.java]
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(LoginEventConsumer(activity)))

            activity.addDisposable(CacheManager.getInstance()[UserStateDefaults::class.java]
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(ProfileEventConsumer(activity)))
        }

        private fun startDownload(activity: MainActivity) {
            // The flag is set before the request so that events arriving while it is in flight are
            // skipped.
            setEnabled(true)
            val callback = ApkUpdateCallback(activity)
            val component = QuasaToApplication.getAppComponent()
            // The response passes through RxCache's write-through transformer and reaches
            // ApkUpdateCallback on the main thread; the callback's disposable is then registered
            // with the activity.
            component.apiService.api()
                    .missionDownloadApk()
                    .compose(RxCache.getWriteThroughTransformer())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(callback)
            activity.addDisposable(callback.getDisposable())
        }

        /**
         * Final APK location, e.g. with the fallback name:
         * <cacheDir>/share/Install_to_Earn_real_money.apk. It reads the file name from
         * AppPreferences2 at call time.
         */
        private fun getApkPath(context: Context): String {
            return context.cacheDir.absolutePath + File.separator + "share" + File.separator + AppPreferences2.getShareApkFileName() + ".apk"
        }

        private fun downloadApk(context: Context, apkUrl: String?, version: String?) {
            // A null URL skips the download. The task writes into the same share folder under a
            // hashed name and is renamed when it completes.
            apkUrl?.apply {
                val savePath = context.cacheDir.absolutePath + File.separator + "share" + File.separator
                enqueueDownload(apkUrl, savePath, ApkDownloadListener(context, version))
            }
        }

        private fun enqueueDownload(url: String, savePath: String, listener: FileDownloadSampleListener) {
            val filename = buildFileName(url)
            // With forceReDownload off, the library may treat an existing file at this path as
            // already downloaded; the same URL always maps to the same temporary name.
            val task: BaseDownloadTask? = FileDownloader.getImpl()
                    .create(url)
                    .setPath(savePath + filename)
                    .setForceReDownload(false)
                    .setListener(listener)
            task?.start()
        }

        // file name from the hash codes of both halves of the url
        private fun buildFileName(url: String): String {
            // Integer division puts the middle character in the second half: a URL of length 9
            // gives half 4, so characters 0 to 3 and 4 to 8 are hashed. A negative hash code keeps
            // its minus sign in the name.
            val half = url.length / 2
            val start = url.substring(0, half).hashCode().toString()
            val end = url.substring(half).hashCode().toString()
            return "$start$end"
        }

        class ApkDownloadListener(private val context: Context, private val version: String?) : FileDownloadSampleListener() {
            /**
             * A null task or a missing target file leaves the saved path and version as they were.
             */
            override fun completed(task: BaseDownloadTask?) {
                if (task != null) {
                    if (!File(task.targetFilePath).exists()) {
                        return
                    }
                    // The previous APK is removed first, which also frees the destination when the
                    // old and new paths are the same.
                    if (File(AppPreferences2.getShareApkFilePath()).exists()) {
                        File(AppPreferences2.getShareApkFilePath()).delete()
                    }
                    File(task.targetFilePath).renameTo(File(ApkDownloadHelper.getApkPath(context)))
                    // ApkUpdateCallback compares against these saved values next time; a null
                    // version is saved as "0".
                    AppPreferences2.setShareApkFilePath(ApkDownloadHelper.getApkPath(context))
                    AppPreferences2.setShareApkVersion(version ?: "0")
                }
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

            }

            /**
             * A failed download records nothing, so the saved path and version stay unchanged.
             */
            override fun error(task: BaseDownloadTask?, e: Throwable?) {
            }
        }

        /**
         * The event is cast to UserStateConstants. The when has only an else branch, so the
         * event's value never changes the outcome.
         */
        class LoginEventConsumer(private val activity: MainActivity) : Consumer<Any> {
            override fun accept(event: Any) {
                event.let { it as UserStateConstants }.let {
                    when (it) {
                        else -> {
                            // if already enabled, just skip
                            if (ApkDownloadHelper.isEnabled()) {
                                return
                            }

                            ApkDownloadHelper.startDownload(activity)
                        }
                    }
                }
            }
        }

        /**
         * Works the same way as LoginEventConsumer but for UserStateDefaults events; whichever
         * consumer sees the flag as false first starts the download.
         */
        class ProfileEventConsumer(private val activity: MainActivity) : Consumer<Any> {
            override fun accept(event: Any) {
                event.let { it as UserStateDefaults }.let {
                    when (it) {
                        else -> {
                            // if already enabled, just skip
                            if (ApkDownloadHelper.isEnabled()) {
                                return
                            }

                            ApkDownloadHelper.startDownload(activity)
                        }
                    }
                }
            }
        }

    }
}
