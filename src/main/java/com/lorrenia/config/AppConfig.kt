package com.lorrenia.config

import android.content.pm.ApplicationInfo
import com.lorrenia.framework.App

/**
 * Minimal copy (fw-net) of the app's configuration: the members the gateway code calls.
 */
object AppConfig {

    /**
     * True for a debuggable build of the app.
     */
    @JvmStatic
    fun isDebug(): Boolean {
        val app = App.INSTANCE ?: return false
        return app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /**
     * The package name of the running app, which the gateway sends as its app name.
     */
    @JvmStatic
    fun getAppName(): String = App.INSTANCE?.packageName ?: ""
}
