/*
 * Collects SDK settings through chained setters and publishes them in apply(), which makes this
 * object the shared instance and copies log flags, retry counts and cache settings into IMLog,
 * IMService and IMStub. Setters only change fields, so nothing takes effect before apply(). The
 * constructor reads serial, package and version data via App, and the companion builds a default
 * instance at class load.
 */
package com.lorrenia.imsdk

import android.os.Build
import android.util.Log
import com.lorrenia.imsdk.internal.App
import com.lorrenia.imsdk.internal.IMException
import com.lorrenia.imsdk.internal.IMLog
import com.lorrenia.imsdk.internal.IMStub
import retrofit2.Retrofit
import java.io.File
import java.util.Locale

class IMSdk {

    private var debug = false

    private var logEnabled = false

    /**
     * Initializers chain from logEnabled, so all three log flags start false.
     */
    private var reportEnabled = logEnabled

    private var traceEnabled = reportEnabled

    private var uploadRetries = 2

    private var downloadRetries = 2

    private var maxCacheSize = 20

    private var cacheName: String? = null

    private var cacheDir: File? = null

    private var requestFactory: () -> Retrofit.Builder = DEFAULT_FACTORY

    private var uploader: (String, String, UploadCallback) -> Unit =
        DEFAULT_UPLOADER

    private var errorHandler: (Throwable) -> Unit = DEFAULT_ERROR_HANDLER

    fun isDebug() = debug

    val serial: String

    private var packageName: String

    fun getPackageName(): String = packageName

    val versionName: String

    private var locale: String

    fun getLocale(): String = locale

    init {
        val packageInfo =
            App.INSTANCE.packageManager.getPackageInfo(App.INSTANCE.packageName, 0)
        serial = Build.SERIAL
        packageName = App.INSTANCE.packageName
        // A null versionName from the package info becomes an empty string.
        versionName = packageInfo.versionName.orEmpty()
        locale = Locale.getDefault().toString()
    }

    fun getUploader(): (String, String, UploadCallback) -> Unit = uploader

    fun setDebug(debug: Boolean): IMSdk {
        this.debug = debug
        return this
    }

    /**
     * Report and trace default to the log value passed, so setLogFlags(true) enables all three
     * while setLogFlags(true, false) still enables trace.
     */
    fun setLogFlags(logEnabled: Boolean, reportEnabled: Boolean = logEnabled, traceEnabled: Boolean = logEnabled): IMSdk {
        this.logEnabled = logEnabled
        this.reportEnabled = reportEnabled
        this.traceEnabled = traceEnabled
        return this
    }

    /**
     * Every omitted argument resets to its default, so a second call without cacheDir clears a
     * directory set by an earlier call.
     */
    fun setCacheConfig(uploadRetries: Int = 2, downloadRetries: Int = 2, maxCacheSize: Int = 20, cacheName: String? = null, cacheDir: File? = null): IMSdk {
        this.uploadRetries = uploadRetries
        this.downloadRetries = downloadRetries
        this.maxCacheSize = maxCacheSize
        this.cacheName = cacheName
        this.cacheDir = cacheDir
        return this
    }

    fun setPackageName(value: String): IMSdk {
        this.packageName = value
        return this
    }

    fun setLocale(value: String): IMSdk {
        this.locale = value
        return this
    }

    fun getErrorHandler(): (Throwable) -> Unit = errorHandler

    fun getRequestFactory(): () -> Retrofit.Builder = requestFactory

    fun setRequestFactory(value: () -> Retrofit.Builder): IMSdk {
        requestFactory = value
        return this
    }

    fun setUploader(value: Uploader): IMSdk {
        uploader = { type, path, callback -> value.upload(type, path, callback) }
        return this
    }

    fun setErrorHandler(value: ErrorHandler): IMSdk {
        errorHandler = value::handle
        return this
    }

    /**
     * Calling apply again after more setters republishes everything; cacheName and cacheDir reach
     * IMLog only when non-null, and no call is made for them otherwise.
     */
    fun apply() {
        instance = this
        IMLog.setLogEnabled(logEnabled)
        IMLog.setReportEnabled(reportEnabled)
        IMLog.setTraceEnabled(traceEnabled)
        IMLog.setUploadRetries(uploadRetries)
        IMLog.setDownloadRetries(downloadRetries)
        IMLog.setMaxCacheSize(maxCacheSize)
        cacheName?.let { IMLog.setCacheName(it) }
        // Creates the directory if missing, then uses it only if it is a writable directory; a
        // failed mkdirs or a read-only path is skipped without error.
        cacheDir?.takeIf { it.exists() || it.mkdirs() }
            ?.takeIf { it.isDirectory && it.canWrite() }
            ?.also { IMLog.setCacheDir(it) }
        IMService.setDebugMode(debug)
        IMStub.setDebug(debug)
    }

    interface ErrorHandler {
        fun handle(error: Throwable)
    }

    interface Uploader {
        fun upload(type: String, filePath: String, callback: UploadCallback)
    }

    interface UploadCallback {
        fun onStart()

        fun onProgress(progress: Long, max: Long)

        fun onSuccess(accessUrl: String)

        fun onError(error: Exception)
    }

    companion object {

        private val DEFAULT_FACTORY: () -> Retrofit.Builder = { Retrofit.Builder() }

        /**
         * Fails through the callback instead of throwing, so callers get onError until setUploader
         * is called.
         */
        private val DEFAULT_UPLOADER: (String, String, UploadCallback) -> Unit = { _, _, callback ->
            callback.onError(UnsupportedOperationException("NO uploader implement"))
        }

        /**
         * Logs only when the current instance is in debug mode; an error that is not an
         * IMException is logged as "0: ".
         */
        private val DEFAULT_ERROR_HANDLER: (Throwable) -> Unit = { error ->
            if (getInstance().isDebug()) {
                val code = (error as? IMException)?.code ?: 0
                val message = (error as? IMException)?.message.orEmpty()
                Log.e("imsdk-ERROR_REPORT", "$code: $message")
            }
        }

        // Declared after the defaults above, which the constructor reads.
        private var instance = IMSdk()

        fun getInstance() = instance
    }
}
