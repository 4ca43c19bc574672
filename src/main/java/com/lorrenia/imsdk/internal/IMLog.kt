package com.lorrenia.imsdk.internal

import android.util.Log
import java.io.File

/**
 * The SDK's log. Messages reach Logcat while logging is on; reports of failures also go to a trace
 * file in the cache directory, which keeps the last maxCacheSize reports. The retry counts are
 * read by the media upload of IMStub.
 */
object IMLog {
    private var logEnabled = false
    private var reportEnabled = false
    private var traceEnabled = false
    var uploadRetries = 2
        private set
    var downloadRetries = 2
        private set
    private var maxCacheSize = 20
    private var cacheName = "imsdk-trace.log"
    private var cacheDir: File? = null

    fun setLogEnabled(value: Boolean) { logEnabled = value }
    fun setReportEnabled(value: Boolean) { reportEnabled = value }
    fun setTraceEnabled(value: Boolean) { traceEnabled = value }
    fun setUploadRetries(value: Int) { uploadRetries = value }
    fun setDownloadRetries(value: Int) { downloadRetries = value }
    fun setMaxCacheSize(value: Int) { maxCacheSize = value }
    fun setCacheName(value: String) { cacheName = value }
    fun setCacheDir(value: File) { cacheDir = value }

    fun debug(tag: String, message: String) {
        if (logEnabled) Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        if (logEnabled) Log.i(tag, message)
    }

    fun e(tag: String, message: String) {
        if (logEnabled) Log.e(tag, message)
    }

    /**
     * Reports that an action failed; with tracing on and a cache directory set, the line is kept in
     * the trace file, whose oldest lines go once it holds more than maxCacheSize.
     */
    @Synchronized
    fun report(tag: String, action: String, error: Throwable) {
        if (!reportEnabled) return
        val line = "${System.currentTimeMillis()} $tag $action: $error"
        Log.w(tag, line)
        val dir = cacheDir
        if (traceEnabled && dir != null) {
            val file = File(dir, cacheName)
            val lines = (if (file.exists()) file.readLines() else emptyList()) + line
            file.writeText(lines.takeLast(maxCacheSize).joinToString("\n", postfix = "\n"))
        }
    }
}
