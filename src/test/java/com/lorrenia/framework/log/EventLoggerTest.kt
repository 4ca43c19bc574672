package com.lorrenia.framework.log

import android.os.Looper
import com.lorrenia.framework.db.DaoManager
import com.lorrenia.standin.StartApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The logger's events as the app keeps them (the app module's log paths, to LogUploader's store):
 * each with its type and the public parameters the launch registers (EventLogConfig).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = [StartApp.BeforeOnCreate::class])
class EventLoggerTest {

    /** The stored event of the object (LogUploader writes on its own thread). */
    private fun stored(obj: String): JSONObject {
        for (i in 0 until 300) {
            DaoManager.logsDao().loadAll().map { JSONObject(it.title) }.firstOrNull { it.optString("obj") == obj }?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        throw AssertionError("no event of $obj stored")
    }

    @Test
    fun eventsAreStoredWithTheirTypeAndTheLaunchsPublicParams() {
        val app = StartApp.createApplication()
        val logger = EventLogger.getInstance()
        logger.trackClick("profile", "favorite", "feed", null)
        logger.logEvent("profile", "like", "feed", null)
        logger.logShow("profile", "banner", "feed", null)
        logger.trackPartyPullStream("party", "start", "room", null)

        val click = stored("favorite")
        assertEquals(listOf("click", "profile", "feed"), listOf(click["type"], click["page"], click["source"]))
        assertEquals(app.packageName, click.getJSONObject("params")["package_name"])
        assertEquals("click", stored("like")["type"])
        assertEquals("show", stored("banner")["type"])
        assertEquals("party_pull_stream", stored("start")["type"])
    }
}
