/*
 * Runs one-time preference migrations keyed by an integer. Each migration that succeeds is flagged
 * under "key_migrate_<key>" so later runs skip it. A migration that throws stays unflagged and is
 * retried on the next run.
 */
package com.lorrenia.quasato.config

import android.content.SharedPreferences
import android.util.SparseArray
import androidx.core.util.forEach
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceIdUtils

class MigrationRunner {

    private val prefs: SharedPreferences = AppPreferences2.getSharedPreferences()
    private val migrations = SparseArray<() -> Unit>()
    private val keyPrefix = "key_migrate_"
    private val version = 1

    init {
        // Add Migration Here | 在这里添加需要执行的迁移
        // 请务必使用版本号做打标， eg： run to 1.9.0 -> migrations.put(190, { some thing })
        migrations.put(version){ ensureDeviceId() }
    }

    fun runMigrations() {

        val edit = prefs.edit()

        migrations.forEach { key, value ->
            if (!prefs.getBoolean("$keyPrefix$key", false)) {
                try {
                    value.invoke()
                    edit.putBoolean("$keyPrefix$key", true)
                } catch (e: Throwable) {
                    AppLog.error("", e)
                }
            }
        }
        // All flags are committed together through apply, after every migration has run.
        edit.apply()
    }

    private fun ensureDeviceId() {
        val deviceId = AppPreferences2.getDeviceId()
        // The id is written only when the stored one is empty, so an existing id is kept.
        if (deviceId.isEmpty()) {
            AppPreferences2.setDeviceId(DeviceIdUtils.getDeviceId())
        }
    }

}
