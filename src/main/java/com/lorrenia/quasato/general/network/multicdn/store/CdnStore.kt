/*
 * Persists CDN configs and tested provider results as JSON strings in the private "multi_cdn"
 * SharedPreferences file, alongside two timestamps. Each getter parses its stored string, and each
 * setter serializes a list or clears the string. The four list methods lock on this object, so a
 * read cannot interleave with a write; the timestamp properties are not locked.
 */
package com.lorrenia.quasato.general.network.multicdn.store

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.PreferenceDelegate
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.general.network.multicdn.model.CdnConfig
import com.lorrenia.quasato.general.network.multicdn.model.CdnTestResult

object CdnStore {

    private val TAG = CdnStore::class.java.simpleName

    /**
     * Both timestamps read as -1 until a value has been stored.
     */
    var updateCdnConfigTime by PrefsDelegate("update_cdn_config_time", -1L)
    var testCdnTime by PrefsDelegate("cdn_test_time", -1L)
    private var cdnConfigData: String by PrefsDelegate("cdn_config", "")
    private var cdnProviderData: String by PrefsDelegate("cdn_provider", "")

    /**
     * Opened lazily on first property access, so App.INSTANCE must already be set by then.
     */
    private val mSharedPreferences by lazy { App.INSTANCE.getSharedPreferences("multi_cdn", Context.MODE_PRIVATE) }

    @Synchronized
    fun getCdnProviders(): List<CdnTestResult>? {
        return try {
            // An empty stored string makes Gson return null. A parse failure is logged and also
            // returns null, so callers cannot tell a missing value from a corrupt one.
            Gsons.defaultGson().fromJson(cdnProviderData, object : TypeToken<List<CdnTestResult>>() {}.type)
        } catch (e: Exception) {
            LogUtils.verbose(TAG, "get cdn providers error: ${e.message}")
            null
        }
    }

    @Synchronized
    fun setCdnProviders(value: List<CdnTestResult>?) {
        // A null or empty list is stored as an empty string rather than "[]", so the getter later
        // returns null, not an empty list.
        if (CollectionUtils.isNullOrEmpty(value)) {
            cdnProviderData = ""
            LogUtils.warn(TAG, "clear cdn providers")
            return
        }
        try {
            val json = Gsons.defaultGson().toJson(value)
            cdnProviderData = json
        } catch (e: Exception) {
            // If serialization fails, the previously saved JSON is kept.
            LogUtils.verbose(TAG, "save cdn providers error: ${e.message}")
       }
    }

    @Synchronized
    fun getCdnConfigs(): List<CdnConfig>? {
        return try {
            Gsons.defaultGson().fromJson(cdnConfigData, object : TypeToken<List<CdnConfig>>() {}.type)
        } catch (e: Exception) {
            LogUtils.verbose(TAG, "get cdn configs error: ${e.message}")
            null
        }
    }

    @Synchronized
    fun setCdnConfigs(value: List<CdnConfig>?) {
        if (CollectionUtils.isNullOrEmpty(value)) {
            cdnConfigData = ""
            LogUtils.warn(TAG, "clear cdn configs")
            return
        }
        try {
            val json = Gsons.defaultGson().toJson(value)
            cdnConfigData = json

        } catch (e: Exception) {
            LogUtils.verbose(TAG, "save cdn configs error: ${e.message}")
       }
    }

    /**
     * Points the shared PreferenceDelegate at this store's own preferences file, not the default
     * one.
     */
    class PrefsDelegate<T>(key: String, defaultValue: T) : PreferenceDelegate<T>(key, defaultValue) {
        override fun getPreferences(): SharedPreferences {
            return CdnStore.mSharedPreferences
        }
    }
}
