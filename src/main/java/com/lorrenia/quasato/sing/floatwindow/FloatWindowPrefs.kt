/*
 * Keeps sing float window settings in a private preferences file per user, named with the display
 * id read on first access.
 */
package com.lorrenia.quasato.sing.floatwindow

import android.content.Context
import android.content.SharedPreferences

import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.PreferenceDelegate
import com.lorrenia.quasato.user.UserManager

object FloatWindowPrefs {
    private val mSharedPreferences by lazy {
        App.INSTANCE.getSharedPreferences("sing_store_${UserManager.getDisplayId()}", Context.MODE_PRIVATE)
    }

    /**
     * Points each delegated property at that per-user file.
     */
    class PreferenceProperty<T>(key: String, defaultValue: T) : PreferenceDelegate<T>(key, defaultValue) {
        override fun getPreferences(): SharedPreferences {
            return mSharedPreferences
        }

    }

    /**
     * Last close time as a Long, 0 until first saved.
     */
    var lastCloseTime by PreferenceProperty("last_close_sing_float_time", 0L)

}
