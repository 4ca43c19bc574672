package com.lorrenia.framework.log

/**
 * Exposure (show) events are recorded like any other event; flush sends what is recorded so far,
 * e.g. when a list page is left.
 */
object ExposureTracker {
    @JvmStatic
    fun flush() {
        LogManager.flushLogs()
    }
}
