package com.quavarex.do_

import android.app.Activity
import android.app.Application
import com.lorrenia.quasato.user.login.EmailLoginActivity
import com.lorrenia.quasato.user.login.LoginPageActivity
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

// The routes are UserRouteHandler's, registered here as the app module registers them for it
// (AppRouteHandler, still in pending/).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouteManagerTest {

    @Test
    fun aDeepLinkOpensItsRouteWithTheLinkParams() {
        RouteManager.registerRoute(Route("^/login/email", EmailLoginActivity::class.java), false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(RouteManager.openRoute(activity, "sm://login/email?tab=2", params = mapOf("source" to "push")))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EmailLoginActivity::class.java.name, intent.component!!.className)
        assertEquals("2", intent.getStringExtra("tab"))
        assertEquals("push", intent.getStringExtra("source"))
        assertEquals("sm://login/email?tab=2", intent.getStringExtra("key_url"))
        assertTrue(RouteManager.isRouteIntent(intent))
        assertFalse(RouteManager.isRouteIntent(activity.intent))
    }

    @Test
    fun aLinkWithABareFlagBeforeAParamStillOpensItsRouteWithThatParam() {
        RouteManager.registerRoute(Route("^/login/email", EmailLoginActivity::class.java), false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(RouteManager.openRoute(activity, "sm://login/email?fromPush&tab=2"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EmailLoginActivity::class.java.name, intent.component!!.className)
        assertEquals("2", intent.getStringExtra("tab"))
    }

    @Test
    fun aRequestCodeStartsTheRouteForAResultAndUnknownLinksOpenNothing() {
        RouteManager.registerRoute(Route("^/login_page", LoginPageActivity::class.java), false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(RouteManager.openRoute(activity, "quasato://login_page", 7))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginPageActivity::class.java.name, started.intent.component!!.className)
        assertEquals(7, started.requestCode)

        shadowOf(activity).clearNextStartedActivities()
        assertFalse(RouteManager.openRoute(activity, "sm://nowhere"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(RouteManager.match("sm://nowhere"))
    }
}
