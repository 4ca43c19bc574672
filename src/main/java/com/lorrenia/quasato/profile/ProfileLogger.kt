/*
 * Wraps EventLogger calls for profile and ranking-record events, each building a small ArrayMap
 * payload. The page name comes from the caller, from StateManager's current page, or is passed as
 * null. Boolean flags are logged as 1 or 0. The methods differ in which EventLogger entry they
 * use: logEvent, logEventDetailed or logEventRaw.
 */
package com.lorrenia.quasato.profile

import androidx.collection.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager

object ProfileLogger {

    @JvmStatic
    fun logVerified(page: String, source: String, verifiedType: Int?) {
        val map = ArrayMap<String, Any>(1)
        // A null verifiedType is logged as the string "null".
        map["type"] = verifiedType.toString()
        EventLogger.getInstance().logEvent(page, "verified", source, map)
    }

    fun logRankRecord(subscribe: Boolean) {
        val map = ArrayMap<String, Any>()
        if (subscribe) {
            // Subscribing logs 1 and unsubscribing logs 0.
            map["Subscript"] = 1
        } else {
            map["Subscript"] = 0
        }
        val page = StateManager.getInstance().currentPageName
        EventLogger.getInstance().logEvent("profile", "rank_record", page, map)
    }

    fun logGiftSent(self: Boolean) {
        val map = ArrayMap<String, Any>()
        if (self) {
            // The flag inverts self: the viewer's own profile logs 0 and another user's logs 1.
            map["other_user"] = 0
        } else {
            map["other_user"] = 1
        }
        EventLogger.getInstance().logEvent("profile", "gift", null, map)
    }

    fun logGiftClicked(self: Boolean) {
        val map = ArrayMap<String, Any>()
        if (self) {
            map["other_user"] = 0
        } else {
            map["other_user"] = 1
        }
        // Same payload as logGiftSent, but sent through logEventDetailed.
        EventLogger.getInstance().logEventDetailed("profile", "gift", null, map)
    }

    fun logSelfRankingRecord(self: Boolean) {
        val map = ArrayMap<String, Any>()
        map["self"] = if (self) 1 else 0
        val page = StateManager.getInstance().currentPageName
        EventLogger.getInstance().logEventRaw("ranking_records", null, page, map)
    }

    fun logRecordingStart() {
        val page = StateManager.getInstance().currentPageName
        // Start and stop share the event and action names, and neither sends a payload; start goes
        // through logEventDetailed, while stop uses logEvent.
        EventLogger.getInstance().logEventDetailed("ranking_records", "recording", page, null)
    }

    fun logRecordingStop() {
        val page = StateManager.getInstance().currentPageName
        EventLogger.getInstance().logEvent("ranking_records", "recording", page, null)
    }
}
