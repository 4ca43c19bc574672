package com.lorrenia.quasato.config

import android.app.Application
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MigrationRunnerTest {

    @Before
    fun setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
    }

    @Test
    fun theStartupMigrationFillsTheDeviceIdOnceAndIsMarkedDone() {
        assertFalse(AppPreferences2.getSharedPreferences().getBoolean("key_migrate_1", false))

        MigrationRunner().runMigrations()

        val deviceId = AppPreferences2.getDeviceId()
        assertTrue(deviceId.isNotEmpty())
        assertTrue(AppPreferences2.getSharedPreferences().getBoolean("key_migrate_1", false))

        // A later start finds the migration done and keeps whatever id is stored by then.
        AppPreferences2.setDeviceId("")
        MigrationRunner().runMigrations()
        assertEquals("", AppPreferences2.getDeviceId())
    }
}
