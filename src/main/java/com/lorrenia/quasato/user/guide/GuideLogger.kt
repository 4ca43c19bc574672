/*
 * Top-level helpers that report guide events to EventLogger, exposed to Java as static methods of
 * GuideLogger. The first four share one shape: a map holding user_id, which becomes an empty
 * string when null, and r_info, which stays null when absent, then every entry of extra, sent as a
 * show or click event under a fixed element name.
 */
@file:JvmName("GuideLogger")

package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.log.EventLogger

fun logUserItemExpose(userId: String?, page: String?, source: String?, rInfo: String?, extra: Map<String, Any>?) {
    val params = androidx.collection.ArrayMap<String, Any?>()
    params["user_id"] = userId ?: ""
    params["r_info"] = rInfo
    // Extra goes in last, so its keys win: an extra of user_id to "42" replaces the id passed in.
    if (extra != null) {
        params.putAll(extra)
    }
    EventLogger.getInstance().logShow(page, "user_item", source, params)
}

fun logUserItemClick(userId: String?, page: String?, source: String?, rInfo: String?, extra: Map<String, Any>?) {
    val params = androidx.collection.ArrayMap<String, Any?>()
    params["user_id"] = userId ?: ""
    params["r_info"] = rInfo
    if (extra != null) {
        params.putAll(extra)
    }
    EventLogger.getInstance().logClick(page, "user_item", source, params)
}

fun logFollow(userId: String?, page: String?, source: String?, rInfo: String?, extra: Map<String, Any>?) {
    val params = androidx.collection.ArrayMap<String, Any?>()
    params["user_id"] = userId ?: ""
    params["r_info"] = rInfo
    if (extra != null) {
        params.putAll(extra)
    }
    EventLogger.getInstance().logClick(page, "follow", source, params)
}

fun logClose(userId: String?, page: String?, source: String?, rInfo: String?, extra: Map<String, Any>?) {
    val params = androidx.collection.ArrayMap<String, Any?>()
    params["user_id"] = userId ?: ""
    params["r_info"] = rInfo
    if (extra != null) {
        params.putAll(extra)
    }
    EventLogger.getInstance().logClick(page, "close", source, params)
}

/**
 * Carries only family_count, which is logged as null when not given.
 */
fun logFamilyNext(familyCount: Int?, page: String?, source: String?) {
    val params = androidx.collection.ArrayMap<String, Any?>()
    params["family_count"] = familyCount
    EventLogger.getInstance().logClick(page, "next", source, params)
}
