package com.lorrenia.common.view.floating

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.view.View
import com.lorrenia.framework.App
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.router.provider.RouteProvider
import com.lorrenia.quasato.playmanager.ui.floatview.FloatViewListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FloatViewManagerTest {

    /** The app module, answering whether the player's floating window is switched on. */
    private class AppModule(var windowOpen: Boolean) : RouteProvider {
        override fun call(uri: Uri, vararg params: Any?): Any? =
            if (uri.path == "/app/isPlayerFloatingWindowOpen") windowOpen else null

        override fun init() {}
        override fun getName() = "app"
    }

    private class Recorder : FloatViewListener {
        val calls = mutableListOf<String>()
        override fun onShow(floatView: FloatView) { calls.add("show") }
        override fun onHide(floatView: FloatView, isDropped: Boolean) { calls.add("hide $isDropped") }
        override fun onCollapse(floatView: FloatView) { calls.add("collapse") }
        override fun onDragStart(floatView: FloatView) { calls.add("dragStart") }
        override fun onDragEnd(floatView: FloatView) { calls.add("dragEnd") }
        override fun onRelease(floatView: FloatView) { calls.add("release") }
        override fun onDetach(floatView: FloatView) { calls.add("detach") }
        override fun onClick(floatView: FloatView) { calls.add("click") }
    }

    private fun floatView(activity: Activity): FloatView = object : FloatView(activity) {
        val head = View(activity).also { addView(it) }
        override fun getMagnetView() = head
        override fun getContentView() = head
    }

    @Test
    fun theViewIsShownInTheActivityHiddenAndRemoved() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        ModuleRouter.register(AppModule(true))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = Recorder()
        val view = floatView(activity)

        FloatViewManager.setFloatViewListener(listener)
        FloatViewManager.addFloatView(view)
        FloatViewManager.attachToActivity(activity)

        assertSame(activity.findViewById(android.R.id.content), view.parent)
        assertTrue(FloatViewManager.isShowing)
        FloatViewManager.hide(true)
        FloatViewManager.removeFloatView()

        assertNull(view.parent)
        assertFalse(FloatViewManager.isShowing)
        assertEquals(listOf("dragEnd", "show", "hide true", "detach"), listener.calls)
        FloatViewManager.detachFromActivity(activity)
        FloatViewManager.setEnabled(false)
    }

    @Test
    fun aClosedPlayerWindowKeepsTheViewOutAndTellsTheListenerItIsHidden() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        ModuleRouter.register(AppModule(false))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = Recorder()
        val view = floatView(activity)
        FloatViewManager.setFloatViewListener(listener)
        FloatViewManager.addFloatView(view)

        FloatViewManager.attachToActivity(activity)

        assertNull(view.parent)
        assertFalse(FloatViewManager.isShowing)
        assertEquals(listOf("hide false"), listener.calls)
        FloatViewManager.detachFromActivity(activity)
        FloatViewManager.setEnabled(false)
    }
}
