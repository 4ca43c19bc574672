/*
 * Keeps locker suggestion state in one private SharedPreferences file, holding timestamps and the
 * next suggestion kind as delegated properties plus a set of seen signatures for each kind. Each
 * property reads and writes through PreferenceValue, which points the shared delegate at this
 * file. Signature sets are read as copies and written back whole.
 */
package com.lorrenia.quasato.locker.suggest

import android.content.Context
import android.content.SharedPreferences
import androidx.collection.ArraySet
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.PreferenceDelegate
import java.util.Collections

object LockerCache {

    /**
     * Opened lazily on first use, so App.INSTANCE must already be set by then.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        App.INSTANCE.getSharedPreferences(
            "suggest_store",
            Context.MODE_PRIVATE
        )
    }

    /**
     * All cache times read as 0 until first written.
     */
    var songCacheTime: Long by PreferenceValue(
        "key_song_cache_time",
        0L
    )

    var recordingCacheTime: Long by PreferenceValue(
        "key_recording_cache_time",
        0L
    )

    var ktvCacheTime: Long by PreferenceValue("key_ktv_cache_time", 0L)

    var liveCacheTime: Long by PreferenceValue("key_live_cache_time", 0L)

    var nextShowSuggestKind: String by PreferenceValue("key_next_show_suggest_kind", "")

    // Returns a mutable copy, so the set held by SharedPreferences is never modified.
    private fun loadSignatures(key: String, defaultValue: Set<String>?): MutableSet<String> {
        val set = sharedPreferences.getStringSet(key, defaultValue)
        return Collections.synchronizedSet(set).toMutableSet()
    }

    fun addSignature(kind: String, signature: String) {
        // The lock keeps the read-add-write step whole, so two concurrent adds under one kind
        // cannot drop each other's signature.
        synchronized(this) {
            val set = loadSignatures(kind, ArraySet())
            set.add(signature)
            sharedPreferences.edit().putStringSet(kind, set).apply()
        }
    }

    fun hasSignature(kind: String, signature: String): Boolean {
        val set = loadSignatures(kind, ArraySet())
        return set.contains(signature)
    }

    fun clearSignatures(kind: String) {
        // A null value removes the key, so later loads fall back to the empty default.
        sharedPreferences.edit().putStringSet(kind, null).apply()
    }

    class PreferenceValue<T : Any>(key: String, defaultValue: T) :
        PreferenceDelegate<T>(key, defaultValue) {
        override fun getPreferences(): SharedPreferences {
            return LockerCache.sharedPreferences
        }
    }

}
