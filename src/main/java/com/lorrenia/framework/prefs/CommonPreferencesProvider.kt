/*
 * Exposes the app's private "common" SharedPreferences as a function object that can be passed
 * wherever a () -> SharedPreferences is expected.
 */
package com.lorrenia.framework.prefs

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App

object CommonPreferencesProvider : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return preferences
    }

    /**
     * Looked up through App.INSTANCE on each read, not held here.
     */
    val preferences: SharedPreferences
        get() = App.INSTANCE.getSharedPreferences(
                "common",
                Context.MODE_PRIVATE)
}
