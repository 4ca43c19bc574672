package com.quavarex.do_

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouteManagerTest {

    class FollowersActivity : Activity()
    class MeActivity : Activity()

    @Test
    fun aDeepLinkOpensItsRouteWithTheLinkParams() {
        RouteManager.registerRoute(Route("^/followers/(?<requestUserId>\\d+)", FollowersActivity::class.java), true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(RouteManager.openRoute(activity, "sm://followers/123?tab=2", params = mapOf("source" to "push")))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FollowersActivity::class.java.name, intent.component!!.className)
        assertEquals("123", intent.getStringExtra("requestUserId"))
        assertEquals("2", intent.getStringExtra("tab"))
        assertEquals("push", intent.getStringExtra("source"))
        assertEquals("sm://followers/123?tab=2", intent.getStringExtra("key_url"))
        assertTrue(RouteManager.isRouteIntent(intent))
        assertFalse(RouteManager.isRouteIntent(activity.intent))
    }

    @Test
    fun routesMatchInOrderAndUnknownLinksOpenNothing() {
        RouteManager.registerRoute(Route("^/me/?", MeActivity::class.java), false)
        RouteManager.registerRoute(Route("^/me/settings", FollowersActivity::class.java), false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(RouteManager.openRoute(activity, "quasato://me/settings", 7))
        // The first registered pattern that matches wins, and a request code starts it for a result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MeActivity::class.java.name, started.intent.component!!.className)
        assertEquals(7, started.requestCode)

        shadowOf(activity).clearNextStartedActivities()
        assertFalse(RouteManager.openRoute(activity, "sm://nowhere"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(RouteManager.match("sm://nowhere"))
    }
}
