package com.lorrenia.framework.log

import android.app.Application
import android.net.Uri
import com.lorrenia.framework.App
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.router.provider.RouteProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** What reaches the app module's logger (its /log/ paths) for the logger's call forms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventLoggerTest {

    private class AppModule : RouteProvider {
        val calls = mutableListOf<String>()
        override fun call(uri: Uri, vararg params: Any?): Any? {
            calls.add("${uri.path} ${params.joinToString(",")}")
            return null
        }
        override fun init() {}
        override fun getName() = "app"
    }

    private val app = AppModule()

    @Before
    fun setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        ModuleRouter.register(app)
    }

    @After
    fun tearDown() {
        // ModuleRouter loads a module only when its name is first registered: leave none behind.
        val field = ModuleRouter::class.java.getDeclaredField("providers").apply { isAccessible = true }
        (field.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun fourArgumentEventsPutTheirTypeFirstAndLogEventIsAClick() {
        val logger = EventLogger.getInstance()
        logger.trackClick("profile", "favorite", "feed", null)
        logger.logEvent("profile", "favorite", "feed", null)
        logger.logShow("profile", "banner", "feed", null)
        logger.trackPartyPullStream("party", "start", "room", null)
        assertEquals(listOf(
            "/log/recordLog profile,click,favorite,feed,null",
            "/log/recordLog profile,click,favorite,feed,null",
            "/log/recordLog profile,show,banner,feed,null",
            "/log/recordLog party,party_pull_stream,start,room,null"), app.calls)
    }

    @Test
    fun theConfigRegistersTheAppVersionForEveryEvent() {
        EventLogConfig.from(RuntimeEnvironment.getApplication()).apply()
        val names = app.calls.map { it.substringBefore(',') }
        assertEquals(true, "/log/registerPublicParam app_version" in names)
        assertEquals(true, "/log/registerPublicParam package_name" in names)
    }
}
