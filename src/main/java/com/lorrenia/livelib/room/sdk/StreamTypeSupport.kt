/*
 * Decides which stream types may be requested. Debug or development builds use the type list saved
 * in LivePrefs, which updateConfiguredType edits, and other builds use
 * StreamEngine.SUPPORTED_ENGINES.
 */
package com.lorrenia.livelib.room.sdk

import android.text.TextUtils
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.livelib.cache.LivePrefs

object StreamTypeSupport {

    /** The callers reach the object through instance (Java: a static field). */
    @JvmField
    val instance: StreamTypeSupport = this

    /**
     * Null or empty types are never supported; any other type must match an entry of activeTypes
     * exactly.
     */
    fun isSupported(streamType: String?): Boolean {
        if (streamType.isNullOrEmpty()) return false
        for (type in activeTypes) {
            if (TextUtils.equals(type, streamType)) return true
        }
        return false
    }

    val allSupportedTypes: List<String>
        get() = StreamEngine.SUPPORTED_ENGINES

    val configuredTypes: List<String>
        get() = LivePrefs.getCustomSupportStreamTypes()

    val activeTypes: List<String>
        get() = if (AppConfig.isDebug() || AppPreferences2.getDevelopmentEnable2()) configuredTypes else allSupportedTypes

    /**
     * Adds or removes one type in a copy of the saved list and writes the copy back; repeated
     * calls leave it unchanged.
     */
    fun updateConfiguredType(streamType: String, support: Boolean) {
        val types = ArrayList(configuredTypes)
        if (support) {
            if (!types.contains(streamType)) {
                types.add(streamType)
            }
        } else {
            if (types.contains(streamType)) {
                types.remove(streamType)
            }
        }
        LivePrefs.saveCustomSupportStreamTypes(types)
    }
}
