package com.lorrenia.framework.utils

import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.activity.WebViewActivity
import com.lorrenia.quasato.web.WebPage
import com.lorrenia.standin.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * Links through the app's routes (AppRouteHandler, registered at launch): a short link is routed as
 * the app link it stands for, with its promotion id kept; a web link no route takes opens in the
 * web activity (new=false) or the web page.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = [StartApp.BeforeOnCreate::class])
class DeepLinkHandlerTest {

    @Test
    fun routesShortLinksAndFallsBackToTheWebForHttpOnly() {
        val app = StartApp.createApplication()
        fun opened() = shadowOf(app).nextStartedActivity.component?.className

        assertTrue(DeepLinkHandler.openUrl(app, "https://m-link.songapp.example/search?promotion_id=p9"))
        assertEquals(SearchActivity::class.java.name, opened())
        assertEquals("p9", DeepLinkHandler.promotionId)

        assertTrue(DeepLinkHandler.openUrl(app, "https://example.org/a?new=false"))
        assertEquals(WebViewActivity::class.java.name, opened())
        assertTrue(DeepLinkHandler.openUrl(app, "https://example.org/b"))
        assertEquals(WebPage::class.java.name, opened())

        assertTrue(DeepLinkHandler.isSupportedUrl("quasato://x"))
        assertFalse(DeepLinkHandler.isSupportedUrl("ftp://x"))
    }
}
