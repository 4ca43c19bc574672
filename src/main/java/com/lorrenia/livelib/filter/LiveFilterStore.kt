/*
 * Saves filter and beauty beans as Gson JSON in LivePrefs, one entry per filterType, plus a
 * pointer key that holds the current type. The getters read the pointer first and then load the
 * entry it names, so the save and load key formats must stay in step. Filter and beauty use
 * separate key prefixes, so neither overwrites the other.
 */
package com.lorrenia.livelib.filter

import com.google.gson.JsonSyntaxException
import com.lorrenia.livelib.cache.LivePrefs

object LiveFilterStore {

    private fun loadString(key: String, defaultValue: String): String {
        return LivePrefs.getString(key, defaultValue)
    }

    private fun saveString(key: String, value: String) {
        LivePrefs.putString(key, value)
    }

    /**
     * Writes the bean under a key that includes its filterType, then records that type as current.
     * For example, filterType 2 writes "key_live_filter_type_2" and sets the pointer to "2". Any
     * exception is logged and swallowed, so a failed save leaves earlier values as they were.
     */
    fun saveFilter(filterBean: com.lorrenia.livelib.bean.LiveFilterBean?) {
        try {
            val filterType = filterBean?.filterType
            saveString(
                "key_live_filter_type_$filterType",
                com.lorrenia.framework.utils.Gsons.defaultGson().toJson(filterBean)
            )
            saveString("key_cur_filter_type", filterType?.toString() ?: "")
        } catch (e: Exception) {
            com.lorrenia.framework.utils.LogUtils.verbose(
                "setLiveFilter failed!!!",
                e.message
            )
        }
    }

    fun getFilter(): com.lorrenia.livelib.bean.LiveFilterBean? =
        loadFilter(loadString("key_cur_filter_type", ""))

    /**
     * Only JsonSyntaxException is caught and turned into null; other exceptions from Gson reach
     * the caller.
     */
    fun loadFilter(type: String): com.lorrenia.livelib.bean.LiveFilterBean? {
        return try {
            com.lorrenia.framework.utils.Gsons.defaultGson().fromJson(
                loadString("key_live_filter_type_$type", ""),
                com.lorrenia.livelib.bean.LiveFilterBean::class.java
            )
        } catch (e: JsonSyntaxException) {
            com.lorrenia.framework.utils.LogUtils.verbose(
                "getLiveFilter failed!!!",
                e.message
            )
            null
        }
    }

    /**
     * Uses the same pointer-and-entry scheme as saveFilter, under beauty keys.
     */
    fun saveBeauty(filterBean: com.lorrenia.livelib.bean.LiveFilterBean?) {
        try {
            val filterType = filterBean?.filterType
            saveString(
                "key_live_beauty_type_$filterType",
                com.lorrenia.framework.utils.Gsons.defaultGson().toJson(filterBean)
            )
            saveString("key_cur_beauty_type", filterType?.toString() ?: "")
        } catch (e: Exception) {
            com.lorrenia.framework.utils.LogUtils.verbose(
                "setLiveBeauty failed!!!",
                e.message
            )
        }
    }

    fun getBeauty(): com.lorrenia.livelib.bean.LiveFilterBean? =
        loadBeauty(loadString("key_cur_beauty_type", ""))

    /**
     * Reads only the beauty entries, so a type saved through saveFilter is not found here.
     */
    fun loadBeauty(type: String): com.lorrenia.livelib.bean.LiveFilterBean? {
        return try {
            com.lorrenia.framework.utils.Gsons.defaultGson().fromJson(
                loadString("key_live_beauty_type_$type", ""),
                com.lorrenia.livelib.bean.LiveFilterBean::class.java
            )
        } catch (e: JsonSyntaxException) {
            com.lorrenia.framework.utils.LogUtils.verbose(
                "getLiveBeauty failed!!!",
                e.message
            )
            null
        }
    }
}
