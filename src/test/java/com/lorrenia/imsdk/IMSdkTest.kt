package com.lorrenia.imsdk

import android.app.Application
import com.lorrenia.imsdk.internal.IMLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The SDK's configuration takes effect on apply.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IMSdkTest {

    @Test
    fun appliedSettingsKeepTheLastReportsInTheTraceFile() {
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "im-trace")
        val config = IMClient.newConfig().setLogFlags(true).setCacheConfig(maxCacheSize = 2, cacheName = "trace.log", cacheDir = dir)
        try {
            config.apply()
            assertSame(config, IMSdk.getInstance())

            listOf("first", "second", "third").forEach { IMLog.report("test", it, IllegalStateException(it)) }

            val lines = File(dir, "trace.log").readLines()
            assertEquals(2, lines.size)
            assertTrue(lines[0].contains("second"))
            assertTrue(lines[1].contains("third"))
        } finally {
            IMClient.newConfig().apply()
        }
    }
}
