/*
 * Wraps the Firebase Remote Config singleton, which is configured on first access with a two-hour
 * minimum fetch interval and defaults from an XML resource. fetchConfig fetches and activates
 * values in the background and logs the outcome. getBoolean and getString read the active values,
 * or the defaults until a fetch has been activated.
 */
package com.lorrenia.framework.prefs

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.framework.R

object RemoteConfigManager {
    private fun createConfig(): FirebaseRemoteConfig {
        val config = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(2 * 60 * 60L)
                .build()

        config.setConfigSettings(configSettings)

        config.setDefaults(R.xml.remote_config_defaults);
        return config
    }

    fun fetchConfig() {
        config.fetch()
        config.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                AppLog.info("fetch remote config success")
            } else {
                AppLog.error("fetch remote config failed", task.exception)
            }
        }
    }

    fun getBoolean(key: String): Boolean {
        return config.getBoolean(key)
    }

    fun getString(key: String): String {
        return config.getString(key)
    }

    /**
     * Lazy, so the settings and defaults are applied on first use through any method.
     */
    val config: FirebaseRemoteConfig by lazy { createConfig() }

    /** The same config, under the name its Java callers use. */
    fun getConfig2(): FirebaseRemoteConfig = config
}
