/*
 * A logging front that does no work itself: each call is forwarded by ModuleRouter to a route in
 * the app module, such as /log/recordLog or /log/uploadLog, with its arguments passed through.
 * Flushing posts the upload to the Android main thread. The aliases below, including those in
 * ExposureTracker, all end in that same flushLogs call.
 */
package com.lorrenia.framework.log

import com.lorrenia.framework.byte_.route.ModuleRouter
import io.reactivex.android.schedulers.AndroidSchedulers

object LogManager {

    fun recordLog(
        logType: String?,
        action: String?,
        page: String?,
        objectId: String?,
        extraData: Map<String, Any?>?
    ) {
        ModuleRouter.open(
            "app",
            "/log/recordLog",
            logType,
            action,
            page,
            objectId,
            extraData
        )
    }

    fun flushLogs() {
        // scheduleDirect returns at once, and the upload runs later on the main thread rather than
        // in the caller's frame.
        AndroidSchedulers.mainThread().scheduleDirect {
            uploadLog()
        }
    }

    fun uploadLog() {
        ModuleRouter.open("app", "/log/uploadLog")
    }

    fun updateMaxRecordCount(count: Int) {
        ModuleRouter.open("app", "/log/updateMaxRecordCount", count)
    }

    fun registerPublicParam(key: String, value: Any?) {
        ModuleRouter.open(
            "app",
            "/log/registerPublicParam",
            key,
            value
        )
    }

    fun unregisterPublicParam(key: String) {
        ModuleRouter.open("app", "/log/unregisterPublicParam", key)
    }

    fun getPublicParam(key: String): Any? {
        // Returns the route's result unchanged as Any?, so callers must cast it themselves.
        return ModuleRouter.open("app", "/log/getPublicParam", key)
    }

    /*
     * Callers reach the same upload as LogManager.instance, getInstance(), flush(), and through
     * ExposureTracker after they have logged clicks and exposures.
     */
    @JvmField
    val instance: LogManager = this

    @JvmStatic
    fun getInstance(): LogManager = this

    fun flush() = flushLogs()

    fun recordSearchClick() = flushLogs()

    /**
     * Both delegate to the EventLogger singleton in this package, not to the object of the same
     * name in log.event.
     */
    fun logEvent(page: String?, action: String?, source: String?, extra: Map<String, *>?) =
        EventLogger.getInstance().logEvent(page, action, source, extra)

    fun logClick(page: String?, action: String?, source: String?, extra: Map<String, *>?) =
        EventLogger.getInstance().logClick(page, action, source, extra)

    @JvmField
    val exposureTracker: ExposureTracker = ExposureTracker

    object ExposureTracker {
        @JvmStatic fun flush() = flushLogs()
        @JvmStatic fun flushLogs() = LogManager.flushLogs()
        @JvmStatic fun track() = flushLogs()
        @JvmStatic fun trackExposures() = flushLogs()
    }

}
