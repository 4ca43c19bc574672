package com.lorrenia.framework.log

import android.content.Context
import android.os.Build
import com.lorrenia.framework.utils.DeviceUtils2

/**
 * The parameters that every event carries (app version, system, device), read from the
 * application and registered with the EventLogger by [apply].
 */
class EventLogConfig private constructor(private val context: Context) {

    fun apply() {
        val logger = EventLogger.getInstance()
        logger.setProperty("app_version", DeviceUtils2.getVersionName())
        logger.setProperty("app_version_code", DeviceUtils2.getVersionCode())
        logger.setProperty("package_name", context.packageName)
        logger.setProperty("os_version", Build.VERSION.RELEASE)
        logger.setProperty("device_model", Build.MODEL)
    }

    companion object {
        @JvmStatic
        fun from(context: Context): EventLogConfig = EventLogConfig(context.applicationContext ?: context)
    }
}
