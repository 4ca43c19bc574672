package com.lorrenia.framework.prefs

/**
 * Minimal copy (fw-net) of the remote config holder: the members the network code calls. This
 * copy holds no fetched values, so every key reads as its default (false, "", 0).
 */
object RemoteConfigManager {

    class Values {
        private val values = HashMap<String, String>()

        fun getBoolean(key: String): Boolean = values[key]?.toBoolean() ?: false

        fun getString(key: String): String = values[key] ?: ""

        fun getLong(key: String): Long = values[key]?.toLongOrNull() ?: 0L
    }

    val config: Values by lazy { Values() }
}
