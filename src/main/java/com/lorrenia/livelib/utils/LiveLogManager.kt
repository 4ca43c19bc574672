/*
 * Uploads three kinds of diagnostic logs: the app's own "live" logs, the Agora SDK log file and
 * the Zego SDK log folder as a zip. Each path follows the same chain: a per-kind flag blocks
 * overlapping runs, the API is asked for an upload URL for a chosen file name, and flatMap turns
 * that reply into an HTTP upload. The observer for each kind clears its flag on onNext, onError or
 * onComplete. No observeOn is applied, so the observers run on whichever thread the upload emits
 * on.
 */
package com.lorrenia.livelib.utils

import com.lorrenia.framework.App
import com.lorrenia.framework.network.HttpUploader
import com.lorrenia.framework.network.NetworkMonitor
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.cache.LivePrefs
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.log.AppLogger
import com.lorrenia.quasato.general.bean.UploadFileBean
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipOutputStream

object LiveLogManager {

    private const val TAG = "LiveLogManager"

    fun disableLiveLog() {
        LivePrefs.isExitLiveWithoutException = false
    }

    fun enableLiveLog() {
        LivePrefs.isExitLiveWithoutException = true
    }

    fun uploadLiveLogIfEnabled() {
        // Returns while isExitLiveWithoutException is true, which enableLiveLog sets, so the
        // upload proceeds only once disableLiveLog has cleared it.
        if (LivePrefs.isExitLiveWithoutException) return
        if (!NetworkMonitor.isNetworkAvailable()) return
        uploadLiveLog()
    }

    /**
     * Set just before subscribing and cleared only by LiveLogUploadObserver, so a second call made
     * while a request is pending returns at once.
     */
    private var liveLogUploading = false
    fun uploadLiveLog() {
        if (liveLogUploading) return
        if (!AppLogger.hasLogsFor("live")) return
        liveLogUploading = true
        LiveApiRepository
            .api2
            .getUploadLogUrl(buildLiveUploadName())
            .subscribeOn(Schedulers.io())
            .flatMap(LiveLogUploadMapper)
            .subscribe(LiveLogUploadObserver())
    }

    /**
     * For user id 42 this yields "live_42.zip".
     */
    private fun buildLiveUploadName(): String = String.format("%s_%s.zip", "live", UserManager.currentUserId)

    private object LiveLogUploadMapper : Function<UploadFileBean, Observable<EmptyResponse>> {
        override fun apply(it: UploadFileBean): Observable<EmptyResponse> {
            // Runs only after the upload URL arrives, and exports the "live" logs before their zip
            // file is handed to the uploader.
            AppLogger.exportLogs("live")
            LogUtils.warn(TAG, "start upload log file: ${it.live_upload_url}")
            return HttpUploader.uploadFile(it.live_upload_url, AppLogger.getZipFile("live"))
        }
    }

    /**
     * onSubscribe leaves the flag set and drops the Disposable, so a started upload cannot be
     * cancelled from here.
     */
    private class LiveLogUploadObserver : Observer<EmptyResponse> {
        override fun onComplete() {
            LogUtils.warn(TAG, "upload live log onComplete")
            liveLogUploading = false
        }

        override fun onSubscribe(d: Disposable) {
            LogUtils.warn(TAG, "upload live log onSubscribe")
        }

        override fun onError(e: Throwable) {
            LogUtils.warn(TAG, "upload live log onError")
            liveLogUploading = false
        }

        override fun onNext(response: EmptyResponse) {
            LogUtils.warn(TAG, "upload live log onNext")
            liveLogUploading = false
        }
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, so the root falls
     * back to internal filesDir; either way it ends in "/sdk".
     */
    private fun getLogRootDir(): String {
        val externalFilesDir = App.INSTANCE.getExternalFilesDir("")
        return if (externalFilesDir != null) {
            externalFilesDir.absolutePath + "/sdk"
        } else {
            App.INSTANCE.filesDir.absolutePath + "/sdk"
        }
    }

// ====================agora log upload====================

    /**
     * 构造 声网log 文件上传
     * */
    fun getAgoraLogPath(): String = getLogRootDir() + "/agora/agorasdk.log"

    private var agoraLogUploading = false

    fun uploadAgoraLog() {
        val agoraLogFile = File(getAgoraLogPath())
        // Skips the upload when one is already running or the Agora log file is absent.
        if (agoraLogUploading || !agoraLogFile.exists()) return
        agoraLogUploading = true

        // The timestamp keeps names distinct across uploads, e.g. user 42 at millis 1000 gives
        // "agorasdk_42_1000.log".
        val uploadFileName = "agorasdk" + "_" + UserManager.currentUserId + "_" + System.currentTimeMillis() + ".log"
        LiveApiRepository
            .api2
            .getUploadLogUrl(uploadFileName)
            .subscribeOn(Schedulers.io())
            .flatMap(AgoraLogUploadMapper(agoraLogFile))
            .subscribe(AgoraLogUploadObserver())
    }

    /**
     * Unlike the live and Zego mappers this one is an instance holding the file resolved when
     * uploadAgoraLog ran; it uploads the raw log with no zipping.
     */
    private class AgoraLogUploadMapper(private val file: File) : Function<UploadFileBean, Observable<EmptyResponse>> {
        override fun apply(it: UploadFileBean): Observable<EmptyResponse> {
            LogUtils.warn(TAG, "start upload agorasdk log file: ${it.live_upload_url}")
            return HttpUploader.uploadFile(it.live_upload_url, file)
        }
    }


    private class AgoraLogUploadObserver : Observer<EmptyResponse> {
        override fun onComplete() {
            LogUtils.warn(TAG, "upload agorasdk log onComplete")
            agoraLogUploading = false
        }

        override fun onSubscribe(d: Disposable) {
            LogUtils.warn(TAG, "upload agorasdk log onSubscribe")
        }

        override fun onError(e: Throwable) {
            LogUtils.warn(TAG, "upload agorasdk log onError")
            agoraLogUploading = false
        }

        override fun onNext(response: EmptyResponse) {
            LogUtils.warn(TAG, "upload agorasdk log onNext")
            agoraLogUploading = false
        }
    }


// ====================zego log config====================

    fun getZegoDir(): String = getLogRootDir() + "/zego/"

    /**
     * getZegoDir already ends with "/", so this resolves to <root>/sdk/zego/log.
     */
    private fun getZegoLogFilePath(): String = getZegoDir() + getLogFolderName()

    /**
     * The zip is a sibling of the log folder, not inside it, so zipping the folder never includes
     * the archive itself.
     */
    private fun getZegoZipPath(): String = getZegoDir() + "zego.zip"

    fun getLogFolderName(): String = "log"


// ====================zego log upload====================

    private var zegoLogUploading = false

    fun uploadZegoLog() {
        val zegoLogFile = File(getZegoLogFilePath())
        // Requires the log folder to exist and hold at least one entry; exists() is checked first
        // so list() is reached only for an existing path.
        if (zegoLogUploading || !zegoLogFile.exists() || zegoLogFile.list().isEmpty()) return
        zegoLogUploading = true

        val uploadFileName = "zegosdk" + "_" + UserManager.currentUserId + "_" + System.currentTimeMillis() + ".zip"

        LiveApiRepository
            .api2
            .getUploadLogUrl(uploadFileName)
            .subscribeOn(Schedulers.io())
            .flatMap(ZegoLogUploadMapper)
            .subscribe(ZegoLogUploadObserver())
    }

    private object ZegoLogUploadMapper : Function<UploadFileBean, Observable<EmptyResponse>> {

        override fun apply(it: UploadFileBean): Observable<EmptyResponse> {
            val zegoZipPath = getZegoZipPath()
            // A failed zip becomes an error event, which reaches ZegoLogUploadObserver.onError and
            // clears zegoLogUploading.
            if (!zipFile(zegoZipPath, getZegoLogFilePath())) {
                return Observable.error(IOException("zego log zip failed"))
            }
            LogUtils.warn(TAG, "start upload zegosdk log file: ${it.live_upload_url}")
            // Uploads by path, pointing at the zip just written rather than the log folder.
            return HttpUploader.uploadFilePath(it.live_upload_url, zegoZipPath)
        }
    }

    private class ZegoLogUploadObserver : Observer<EmptyResponse> {
        override fun onComplete() {
            LogUtils.warn(TAG, "upload zegosdk log onComplete")
            zegoLogUploading = false
        }

        override fun onSubscribe(d: Disposable) {
            LogUtils.warn(TAG, "upload zegosdk log onSubscribe")
        }

        override fun onError(e: Throwable) {
            LogUtils.warn(TAG, "upload zegosdk log onError")
            zegoLogUploading = false
        }

        override fun onNext(response: EmptyResponse) {
            LogUtils.warn(TAG, "upload zegosdk log onNext")
            zegoLogUploading = false
        }
    }

// ==========================zip哦============================

    /**
     * @destZipFile：压缩后生成的文件
     * @srcFilePath：需要压缩的文件的路径，如果压缩文件夹，则为文件夹路径。
     */
    private fun zipFile(destZipFile: String, srcFilePath: String): Boolean {
        // Replaces any earlier archive at destZipFile, writes the source file or folder into it
        // through FileUtils.zipFile, and returns true only if no IOException escaped;
        // FileNotFoundException is caught first as a subclass of IOException, and other exceptions
        // propagate to the caller.
        var isZipSuccess = false
        try {
            val zipFile = File(destZipFile)
            if (zipFile.exists()) {
                zipFile.delete() // 删除旧文件
            }
            zipFile.createNewFile()

            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { outputStream ->
                val srcFile = File(srcFilePath)
                FileUtils.zipFile(outputStream, srcFile)
                // Closing writes the archive's central directory, so a failure there is still
                // caught below as an IOException.
                outputStream.close() // 输出流关闭
            }
            // 返回true，说明压缩成功
            isZipSuccess = true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return isZipSuccess
    }

}
