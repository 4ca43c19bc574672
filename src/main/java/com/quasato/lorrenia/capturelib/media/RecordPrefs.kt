/*
 * Wraps the private "sm_capture" SharedPreferences file with typed getters and setters. It holds
 * tip and guide flags, a ditto-support flag, and the last filter and beauty settings stored as
 * Gson JSON. Each access looks the preferences up again through App.INSTANCE. Each write uses
 * apply, which commits in the background.
 */
package com.quasato.lorrenia.capturelib.media

import android.content.SharedPreferences
import com.google.gson.JsonSyntaxException
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.video.model.RecordFilterBean

object RecordPrefs {
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    @JvmStatic
    val prefs: SharedPreferences
        get() = App.INSTANCE.getSharedPreferences("sm_capture", 0)

    @JvmStatic
    fun setString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String, defValue: String): String? {
        return prefs.getString(key, defValue)
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean? {
        return prefs.getBoolean(key, defValue)
    }

    /**
     * False when the key was never written.
     */
    @JvmStatic
    val isAddBgmTipShown: Boolean
        get() = getBoolean("key_has_show_add_bgm_tip", false) ?: false

    @JvmStatic
    fun setDittoSupported(value: Boolean) {
        setBoolean("key_is_support_ditto", value)
    }

    @JvmStatic
    val isDittoSupported: Boolean
        get() = getBoolean("key_is_support_ditto", false) ?: false

    @JvmStatic
    val isDittoGuideShown: Boolean
        get() = getBoolean("key_ditto_guide_showed", false) ?: false

    /**
     * Only ever writes true; no method in this object sets the flag back to false.
     */
    @JvmStatic
    fun markDittoGuideShown() {
        setBoolean("key_ditto_guide_showed", true)
    }

    /**
     * Serialization errors are logged and swallowed, so the value saved before stays in place.
     */
    fun setRecordVideoFilter(recordFilterBean: RecordFilterBean) {
        try {
            val json = Gsons.defaultGson().toJson(recordFilterBean)
            setString("key_record_video_filter", json)
        } catch (e: Exception) {
            AppLog.error("setRecordVideoFilter failed!!!", e)
        }

    }

    /**
     * When nothing was saved, Gson parses the empty default string. Only JsonSyntaxException is
     * caught; it is logged and turned into null.
     */
    fun getRecordVideoFilter(): RecordFilterBean? {
        try {
            val cacheFilter = getString("key_record_video_filter", "")
            return Gsons.defaultGson().fromJson(cacheFilter, RecordFilterBean::class.java)
        } catch (e: JsonSyntaxException) {
            AppLog.error("getRecordVideoFilter failed!!!", e)
            return null
        }

    }

    /**
     * Beauty settings share the bean type with the filter but have their own key, so the two never
     * overwrite each other.
     */
    fun setRecordVideoBeauty(recordFilterBean: RecordFilterBean) {
        try {
            val json = Gsons.defaultGson().toJson(recordFilterBean)
            setString("key_record_video_beauty", json)
        } catch (e: Exception) {
            AppLog.error("setRecordVideoBeauty failed!!!", e)
        }

    }

    fun getRecordVideoBeauty(): RecordFilterBean? {
        try {
            val cacheFilter = getString("key_record_video_beauty", "")
            return Gsons.defaultGson().fromJson(cacheFilter, RecordFilterBean::class.java)
        } catch (e: JsonSyntaxException) {
            AppLog.error("getRecordVideoBeauty failed!!!", e)
            return null
        }

    }
}
