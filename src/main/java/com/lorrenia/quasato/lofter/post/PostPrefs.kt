/*
 * Keeps posting-flow switches, such as the save-to-album flag, in the private SharedPreferences
 * file "sm_capture_post".
 */
package com.lorrenia.quasato.lofter.post

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App

object PostPrefs {
    @JvmStatic
    fun getPrefs(): SharedPreferences = App.INSTANCE.getSharedPreferences("sm_capture_post", Context.MODE_PRIVATE)

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        // apply() writes to disk asynchronously, while a read straight after already sees the new
        // value in memory.
        getPrefs().edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean? {
        return getPrefs().getBoolean(key, def)
    }

    @JvmStatic
    fun isSaveToAlbum() = getBoolean("key_save_to_album", true) ?: false

    @JvmStatic
    fun setSaveToAlbum(value: Boolean) {
        setBoolean("key_save_to_album", value)
    }

}
