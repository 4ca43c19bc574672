package com.lorrenia.framework.router

import com.lorrenia.quasato.purchase.activity.google.GooglePruchaseAct
import com.lorrenia.standin.StandInLists
import com.lorrenia.standin.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Other modules' calls through AppRouter reach the app module (AppRouteHandler) that the launch registers. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = [StartApp.BeforeOnCreate::class])
class AppRouterTest {

    @Test
    fun callsReachTheAppModule() {
        val app = StartApp.createApplication()
        assertFalse(AppRouter.isAppInForeground())
        val shown = StartApp.launch(app)
        assertTrue(AppRouter.isAppInForeground())

        AppRouter.jumpToDiamonds(shown, 5)
        assertEquals(GooglePruchaseAct::class.java.name, StandInLists.awaitStarted(app, GooglePruchaseAct::class.java).component?.className)
    }
}
