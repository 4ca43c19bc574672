/*
 * A property delegate that reads and writes one SharedPreferences key, using the typed getter or
 * putter that matches the runtime type of the value. Subclasses supply the preferences through
 * getPreferences. When that returns null, reads return the default and writes are dropped.
 */
package com.lorrenia.framework.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class PreferenceDelegate<T>(private val key: String, private val defaultValue: T) : ReadWriteProperty<Any?, T> {
    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        @Suppress("UNCHECKED_CAST")
        return if (getPreferences() == null) defaultValue else getPreferences()!!.run {
            // The getter is chosen from defaultValue, not from the property's declared type. For
            // example, a default of 0L uses getLong; a null default matches no branch and throws.
            when (defaultValue) {
                is Long -> getLong(key, defaultValue)
                is Int -> getInt(key, defaultValue)
                is String -> getString(key, defaultValue)
                is Boolean -> getBoolean(key, defaultValue)
                is Float -> getFloat(key, defaultValue)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
        } as T
    }

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // apply() writes to disk in the background, but the new value is visible to getters on the
        // same preferences at once.
        getPreferences()?.edit()?.apply {
            // The putter is chosen from the value being written, so a null value matches no branch
            // and throws.
            when (value) {
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
        }?.apply()
    }

    abstract fun getPreferences(): SharedPreferences?
}
