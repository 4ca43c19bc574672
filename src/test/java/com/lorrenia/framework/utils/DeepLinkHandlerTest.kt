package com.lorrenia.framework.utils

import android.app.Application
import android.net.Uri
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.router.provider.RouteProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkHandlerTest {

    /** The app module: its route table takes only profile links. */
    private class AppModule : RouteProvider {
        val calls = mutableListOf<String>()

        override fun call(uri: Uri, vararg params: Any?): Any? {
            calls.add("${uri.path} ${params.getOrNull(1)}")
            return if (uri.path == "/openRoute") (params[1] as String).contains("://profile") else null
        }

        override fun init() {}

        override fun getName() = "app"
    }

    @Test
    fun routesAppLinksAndFallsBackToTheWebForHttpOnly() {
        val app = AppModule()
        ModuleRouter.register(app)
        val context = RuntimeEnvironment.getApplication()

        // The short-link host is cut out before the route table sees the link.
        assertTrue(DeepLinkHandler.openUrl(context, "https://m-link.songapp.example/profile?promotion_id=p9"))
        assertEquals("/openRoute https://profile?promotion_id=p9", app.calls.last())
        assertEquals("p9", DeepLinkHandler.promotionId)

        assertTrue(DeepLinkHandler.openUrl(context, "https://example.org/a?new=false"))
        assertEquals("/web/webactivity https://example.org/a?new=false", app.calls.last())
        assertTrue(DeepLinkHandler.openUrl(context, "https://example.org/b"))
        assertEquals("/web/webpage https://example.org/b", app.calls.last())

        assertFalse(DeepLinkHandler.openUrl(context, "sm://unknown"))
        assertFalse(DeepLinkHandler.openUrl(context, ""))
        assertTrue(DeepLinkHandler.isSupportedUrl("quasato://x"))
        assertFalse(DeepLinkHandler.isSupportedUrl("ftp://x"))
    }
}
