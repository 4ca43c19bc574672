/*
 * Forwards both calls unchanged to the EventLogger singleton in com.lorrenia.framework.log, so
 * code in this package can log through a plain object.
 */
package com.lorrenia.framework.log.event

object EventLogger {
    fun logEvent(category: String?, action: String?, params: Map<String, Any>) {
        com.lorrenia.framework.log.EventLogger.getInstance().logEvent(category, action, params)
    }

    fun logEventWithType(logType: String?, action: String?, params: Map<String, Any>) {
        com.lorrenia.framework.log.EventLogger.getInstance()
                .logEventWithType(logType, action, params)
    }
}
